package com.zalsavel.mangarock.android;

import android.app.ApplicationPackageManager;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSettings;

/**
 * What a device has and the host (Robolectric) lacks, met at App's start-up: the signing certificate of the
 * installed package, the device's ANDROID_ID, a TLS provider OkHttp knows, and the framework's classes where
 * RxJava looks for them. The shadows of library classes need their packages instrumented (StandInTest's Config).
 */
public final class HostShadows {

    private HostShadows() {
    }

    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class SignedPackages extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
            PackageInfo info = super.getPackageInfo(packageName, flags);
            if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
                info.signatures = new Signature[]{new Signature("5374616e642d696e")};
            }
            return info;
        }
    }

    @Implements(Settings.Secure.class)
    public static class SecureWithAndroidId extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static String getString(ContentResolver resolver, String name) {
            String value = ShadowSettings.ShadowSecure.getString(resolver, name);
            return value == null && Settings.Secure.ANDROID_ID.equals(name) ? "5374616e642d696e" : value;
        }
    }

    /**
     * OkHttp 3.2 takes the trust manager out of a TLS socket factory through its fields "sslParameters" and
     * "x509TrustManager", knowing the factories of Android's and Play services' Conscrypt; the host's TLS provider is
     * Conscrypt under its own package, with the same fields.
     */
    @Implements(className = "okhttp3.internal.Platform$Android", isInAndroidSdk = false)
    public static class OkHttpOnHostConscrypt {
        @Implementation
        public X509TrustManager trustManager(SSLSocketFactory factory) throws ReflectiveOperationException {
            Object parameters = field(factory, "sslParameters");
            return (X509TrustManager) field(parameters, "x509TrustManager");
        }

        private static Object field(Object owner, String name) throws ReflectiveOperationException {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
    }

    /**
     * RxJava 1 reads android.os.Build.VERSION through the system class loader; on the host the framework classes that
     * work are the sandbox's, so the system loader's copy fails to initialise and RxJava's schedulers with it.
     */
    @Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
    public static class RxOnHostFramework {
        @Implementation
        protected static int resolveAndroidApiVersion() {
            return Build.VERSION.SDK_INT;
        }
    }
}

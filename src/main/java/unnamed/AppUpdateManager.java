/*
 * Checks a remote service for a newer build and downloads an update APK in the background while a
 * notification shows progress. checkForUpdate runs the service call on the calling thread, no more
 * than once per 86400000 ms unless forced, and answers through UpdateCheckCallback; saveVersion
 * sets the version a later check must exceed. installFromUrl either opens the URL with a view
 * intent or starts ApkDownloadTask. That task writes update.apk to the cache directory, compares
 * its signing certificates with the installed package's and, on success, turns notification 1 into
 * a tap-to-install prompt.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.wrapper.AutoUpdateWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateManager {
    private static AppUpdateManager instance;
    protected Logger log = Logger.getInstance();
    private NotificationManager notificationManager = (NotificationManager)App.getContext().getSystemService("notification");
    /**
     * Set up once in the constructor and shared by all download tasks; onDownloadFinished changes
     * its content text and intent in place.
     */
    private NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.getContext());

    public AppUpdateManager() {
        super();
        this.notificationBuilder.setContentTitle(App.getContext().getText(R.string.update_download)).setContentText(App.getContext().getText(R.string.download_in_progress)).setSmallIcon(AppSettings.getNotificationIconResId()).setLargeIcon(AppSettings.getAppIconBitmap());
    }

    public static AppUpdateManager getInstance() {
        if(instance == null) {
            instance = new AppUpdateManager();
        }

        return instance;
    }

    public void installFromUrl(Context context, String url) {
        // URLs containing "storeurl" are handed to whatever activity handles ACTION_VIEW; every
        // other URL is downloaded as an APK.
        if(url.contains("storeurl")) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            // When settings report that non-market installs are disallowed, a warning dialog
            // appears, and the download starts either way.
            if(!AppSettings.isInstallNonMarketAppsAllowed()) {
                (new AlertDialog.Builder(context)).setTitle(R.string.common_Warning).setMessage(context.getText(R.string.enable_offline_install)).setPositiveButton(R.string.common_Close, null).show();
            }

            (new AppUpdateManager.ApkDownloadTask()).execute(new String[]{url});
        }

    }

    public void checkForUpdate(AppUpdateManager.UpdateCheckCallback callback, boolean force) {
        // Skips the service when not forced and the last stored check is under 86400000 ms old;
        // e.g. a check 3600000 ms after the previous one answers onNoUpdate at once.
        if(!force && System.currentTimeMillis() - AppSettings.getLastUpdateCheck() < 86400000L) {
            if(callback != null) {
                callback.onNoUpdate();
            }

        } else {
            // Stored before the call, so a call that throws still counts as this period's check.
            AppSettings.setLastUpdateCheck(System.currentTimeMillis());

            try {
                AutoUpdateWrapper wrapper = ServiceLocator.getInstance().getService().getAutoUpdate(App.getContext().getResources().getInteger(R.integer.app_internal_version_code));
                if(wrapper.isInvalid) {
                    if(callback != null) {
                        callback.onNoUpdate();
                    }

                    return;
                }

                // Example: with a saved minimum of 120, lastVersion 121 is reported and 120 is
                // not; with force set, lastVersion is reported whatever it is.
                if(force || wrapper.lastVersion > AppSettings.getUpdateMinVersion()) {
                    if(callback != null) {
                        callback.onUpdateAvailable(wrapper.lastVersion,wrapper.url,wrapper.description);
                    }

                    return;
                }
            } catch (Exception ex) {
                // A failure falls through to onNoUpdate below, so each call with a callback gets
                // exactly one answer.
                ex.printStackTrace();
            }

            if(callback != null) {
                callback.onNoUpdate();
            }

        }
    }

    /**
     * Sets the version a later unforced check must exceed: saving 121 lets 122 be reported but not
     * 121.
     */
    public void saveVersion(int version) {
        AppSettings.setUpdateMinVersion(version);
    }

    /**
     * Takes one URL and publishes (downloaded, total) byte pairs; apkFile is set in doInBackground
     * and read afterwards by the UI-thread callbacks.
     */
    class ApkDownloadTask extends AsyncTask<String, Long, Boolean> {
        File apkFile;
        /**
         * Last rounded percentage published, so the notification is redrawn only when it changes.
         */
        int lastPercent = 0;

        private ApkDownloadTask() {
        }

        /**
         * @param strings url to download apk
         * @return true if downloaded, false otherwise
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            Call call = (new OkHttpClient()).newCall((new Request.Builder()).url(strings[0]).get().build());
            apkFile = new File(App.getCacheDirectory(), "update.apk");
            if(apkFile.exists()) {
                apkFile.delete();
            }

            Response response;
            OutputStream out;

            try {
                response = call.execute();
                // The output file is opened only after the request returns; on a non-200 code both
                // the file stream and the body are closed before returning false.
                out = new FileOutputStream(apkFile);

                if(response.code() != 200) {
                    out.close();
                    response.body().close();
                    return Boolean.valueOf(false);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.valueOf(false);
            }

            InputStream in = null;

            Boolean result;
            try {
                try {
                    in = response.body().byteStream();
                    byte[] buffer = new byte[8192];
                    long downloaded = 0L;
                    // contentLength is -1 when the server gives no length, and the end-of-stream
                    // check then accepts any byte count.
                    long filesize = response.body().contentLength();
                    publishProgress(new Long[]{Long.valueOf(0L), Long.valueOf(filesize)});

                    while(true) {
                        int readed = in.read(buffer);
                        if(readed == -1) {
                            // When a length is advertised, success requires the byte count to
                            // equal it exactly.
                            result = Boolean.valueOf(filesize == -1L || downloaded == filesize);
                            break;
                        }

                        downloaded += (long)readed;
                        // Example: total 1,000,000 and 8,192 bytes read gives round(0.8192) = 1,
                        // unequal to 0, so progress is published and lastPercent becomes 1; at
                        // 16,384 it becomes 2.
                        if(Math.round(100.0F * (float)downloaded / (float)filesize) != this.lastPercent) {
                            publishProgress(new Long[]{Long.valueOf(downloaded), Long.valueOf(filesize)});
                            this.lastPercent = Math.round(100.0F * (float)downloaded / (float)filesize);
                        }

                        out.write(buffer, 0, readed);
                        // Cancellation is checked once per written chunk of at most 8192 bytes.
                        if(this.isCancelled()) {
                            // cancelled: drop the partial file
                            out.close();
                            this.apkFile.delete();
                            result = Boolean.valueOf(false);
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A read or write failure yields false; the finally block still closes both
                    // streams.
                    result = Boolean.valueOf(false);
                } finally {
                    if(in != null) {
                        in.close();
                    }

                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.valueOf(false);
            }

            // Only a complete download is checked; one whose certificates differ from the
            // installed app's is deleted and reported as failed.
            if(result.booleanValue() && !this.hasAppSignature(this.apkFile)) {
                this.apkFile.delete();
                return Boolean.valueOf(false);
            }

            return result;
        }

        /**
         * True only when the archive's signing certificates and the installed package's form equal
         * sets, so order and duplicates do not matter; an unparsable or unsigned archive, or a
         * failed package lookup, gives false.
         */
        private boolean hasAppSignature(File file) {
            PackageManager pm = App.getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }

            try {
                PackageInfo installed = pm.getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
                return installed.signatures != null && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            this.onDownloadFinished(result);
        }

        protected void onProgressUpdate(Long... values) {
            this.updateProgress(new Long[]{values[0], values[1]});
        }

        protected void updateProgress(Long... values) {
            AppUpdateManager.this.notificationBuilder.setProgress(values[1].intValue(), values[0].intValue(), false);
            AppUpdateManager.this.notificationManager.notify(1, AppUpdateManager.this.notificationBuilder.build());
        }

        protected void onDownloadFinished(Boolean result) {
            // A null or false result removes any partial file and the notification.
            if(result == null || !result.booleanValue()) {
                if(this.apkFile != null && this.apkFile.exists()) {
                    this.apkFile.delete();
                }

                AppUpdateManager.this.notificationManager.cancel(1);
                return;
            }

            // On success the same notification is reposted with new text and an intent that opens
            // the APK with the package-archive MIME type when tapped.
            AppUpdateManager.this.notificationBuilder.setContentText(App.getContext().getText(R.string.download_completed_touche_to_install));
            Intent i = new Intent("android.intent.action.VIEW");
            i.setDataAndType(Uri.fromFile(this.apkFile), "application/vnd.android.package-archive");
            i.setFlags(268435456);
            AppUpdateManager.this.notificationBuilder.setContentIntent(PendingIntent.getActivity(App.getContext(), 0, i, 0));
            AppUpdateManager.this.notificationManager.notify(1, AppUpdateManager.this.notificationBuilder.build());
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel, so the cleanup is repeated
         * here.
         */
        protected void onCancelled() {
            if(this.apkFile != null && this.apkFile.exists()) {
                this.apkFile.delete();
            }

            AppUpdateManager.this.notificationManager.cancel(1);
            super.onCancelled();
        }
    }

    /**
     * checkForUpdate calls exactly one of these per call when a callback is given.
     */
    public interface UpdateCheckCallback {
        void onUpdateAvailable(int version, String url, String description);

        void onNoUpdate();
    }
}

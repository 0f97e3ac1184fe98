/*
 * Looks up the writing script of a Locale by reflection on the platform's internal libcore.icu.ICU
 * class. The static initializer resolves addLikelySubtags and getScript once. getScript first
 * expands the locale string with likely subtags, then asks for the script of the result. Lookup
 * and invocation failures are logged, so a missing class or method makes getScript return null
 * instead of throwing.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

class ICUScriptCompat {
  private static final String TAG = "ICUCompatIcs";

  private static Method getScriptMethod;
  private static Method addLikelySubtagsMethod;

  static {
    try {
      Class clazz = Class.forName("libcore.icu.ICU");
      if (clazz != null) {
        getScriptMethod = clazz.getMethod("getScript", String.class);
        addLikelySubtagsMethod = clazz.getMethod("addLikelySubtags", String.class);
      }
    } catch (Exception e) {
      // Both methods are reset together, so a partial lookup never leaves one of them usable
      // without the other.
      getScriptMethod = null;
      addLikelySubtagsMethod = null;

      Log.w(TAG, e);
    }
  }

  public static String getScript(Locale locale) {
    String tmp = addLikelySubtags(locale);
    if (tmp != null) {
      return invokeGetScript(tmp);
    } else {
      return null;
    }
  }

  private static String invokeGetScript(String localeStr) {
    String scriptStr = null;
    try {
      if (getScriptMethod != null) {
        scriptStr = (String) getScriptMethod.invoke(null, localeStr);
      }
    } catch (IllegalAccessException e) {
      Log.w(TAG, e);
    } catch (InvocationTargetException e) {
      Log.w(TAG, e);
    }
    return scriptStr;
  }

  /**
   * Falls back to the plain locale string, such as "en_US" unchanged, when the method is missing
   * or its call fails.
   */
  private static String addLikelySubtags(Locale locale) {
    String localeStr = locale.toString();
    try {
      if (addLikelySubtagsMethod != null) {
        localeStr = (String) addLikelySubtagsMethod.invoke(null, localeStr);
      }
    } catch (IllegalAccessException e) {
      Log.w(TAG, e);
    } catch (InvocationTargetException e) {
      Log.w(TAG, e);
    }
    return localeStr;
  }
}

/*
 * Defines two fixed boolean flags and, once when the class loads, builds a downloads directory
 * path and a user-agent string from the device's Android build properties.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

public class DownloadConstants {
    public static final boolean flagOne = false;
    public static final boolean flagTwo = false;

    public static final String downloadDir;
    public static final String userAgent;

    static {
        downloadDir = "/" + Environment.DIRECTORY_DOWNLOADS;

        StringBuilder agentBuilder = new StringBuilder();
        boolean hasVer = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        // The model is added only on release builds, where the codename is exactly "REL", and only
        // when it is non-empty.
        boolean hasModel = "REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL);

        agentBuilder.append("AndroidDownloadManager");
        if (hasVer) {
            agentBuilder.append("/").append(Build.VERSION.RELEASE);
        }

        /* Some of the popular user agents show like this:
         * Mozilla/5.0 (Linux; U; Android 4.1.1; nl-nl; GT-I9100 Build/JRO03C) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30
         */
        agentBuilder.append(" (Linux; U; Android");
        if (hasVer) {
            agentBuilder.append(" ").append(Build.VERSION.RELEASE);
        }

        // The semicolon and this group appear only if a model or build id is present; release
        // 4.1.1, model GT-I9100 and id JRO03C give "AndroidDownloadManager/4.1.1 (Linux; U;
        // Android 4.1.1; GT-I9100 Build/JRO03C)".
        if (hasModel || hasId) {
            agentBuilder.append(";");
            if (hasModel) {
                agentBuilder.append(" ").append(Build.MODEL);
            }

            if (hasId) {
                agentBuilder.append(" Build/").append(Build.ID);
            }
        }

        agentBuilder.append(")");
        userAgent = agentBuilder.toString();
    }
}

/*
 * Static field checks for the account forms; null and empty input always fail both checks.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of the account forms' fields.
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        // Any non-empty password passes, whatever its length.
        return !TextUtils.isEmpty(password);
    }
}

/*
 * Adapts the Parse login callback to a static method of the email login screen, passing its
 * activity along with the user and error.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardHandleLoginResult.
 */
final public class LoginCallback implements com.parse.LogInCallback {
    final private LoginEmailActivity activity ;

    static public com.parse.LogInCallback create(LoginEmailActivity activity) {
        return new LoginCallback( activity ) ;
    }

    private LoginCallback(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void done(com.parse.ParseUser user, com.parse.ParseException e) {
        // Forwards both values as given, without checking either for null.
        LoginEmailActivity.forwardHandleLoginResult(this.activity, user, e) ;
    }
}

package unnamed;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;

/**
 * @generated
 */
final public class SignupParseCallback implements com.parse.SignUpCallback {
    final private SignupActivity activity ;

    static public com.parse.SignUpCallback create(SignupActivity activity) {
        return new SignupParseCallback( activity ) ;
    }

    private SignupParseCallback(SignupActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void done(com.parse.ParseException e) {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.onSignupDone(this.activity, e) ;
    }
}

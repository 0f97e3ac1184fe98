package unnamed;

import com.zalsavel.mangarock.android.screens.account.SignupActivity;

/**
 * @generated
 */
final public class SignupRunnable implements Runnable {
    final private SignupActivity activity ;

    static public Runnable create(SignupActivity activity) {
        return new SignupRunnable( activity ) ;
    }

    private SignupRunnable(SignupActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void run() {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.performSignup(this.activity) ;
    }
}

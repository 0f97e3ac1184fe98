/*
 * Binds one activity into a Runnable, made only through create, so the keyboard call can be posted
 * and run later.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardShowEmailKeyboard.
 */
final public class ShowEmailKeyboardTask implements Runnable {
    /**
     * The task keeps the activity referenced for as long as it stays queued.
     */
    final private LoginEmailActivity activity ;

    static public Runnable create(LoginEmailActivity activity) {
        return new ShowEmailKeyboardTask( activity ) ;
    }

    private ShowEmailKeyboardTask(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void run() {
        LoginEmailActivity.forwardShowEmailKeyboard(this.activity) ;
    }
}

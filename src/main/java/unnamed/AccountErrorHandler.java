package unnamed;

import com.zalsavel.mangarock.android.app.App;

import rx.functions.Action1;

/**
 * Passes a failure of the start-up account refresh to App.notifyAccountError.
 */
public final class AccountErrorHandler implements Action1<Throwable> {

    private AccountErrorHandler() {
    }

    public static AccountErrorHandler create() {
        return new AccountErrorHandler();
    }

    @Override
    public void call(Throwable error) {
        App.notifyAccountError(error);
    }
}

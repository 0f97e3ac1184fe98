package unnamed;

import com.zalsavel.mangarock.android.app.App;

import rx.functions.Action1;

/**
 * Passes the result of the start-up account refresh to App.notifyAccountUpdate.
 */
public final class AccountUpdateHandler implements Action1<Boolean> {

    private AccountUpdateHandler() {
    }

    public static AccountUpdateHandler create() {
        return new AccountUpdateHandler();
    }

    @Override
    public void call(Boolean result) {
        App.notifyAccountUpdate(result);
    }
}

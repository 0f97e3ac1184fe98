/*
 * Handles the Tapjoy balance reply requested by syncTapjoyCredits, keeping the user and the
 * possibly null context captured there. Without a user the balance goes to default shared
 * preferences; with one, the whole balance is spent and CurrencySpendListener adds it as slots.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsavel.mangarock.android.app.App;
import com.parse.ParseUser;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

final class CurrencyBalanceListener implements TJGetCurrencyBalanceListener {
    final ParseUser user;
    final Context context;

    CurrencyBalanceListener(ParseUser user, Context context) {
        this.user = user;
        this.context = context;
    }

    @Override
    public void onGetCurrencyBalanceResponse(String currency, int balance) {
        if (user == null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
            // Written even when zero, overwriting any earlier stored value.
            editor.putInt("tap-joy-point", balance);
            editor.apply();
        } else if (balance != 0) {
            Tapjoy.spendCurrency(balance, new CurrencySpendListener(this, balance));
        }
    }

    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
        UnlockSlotsAdManager.logger.info("refreshTapJoyCredit onGetCurrencyBalanceResponseFailure");
    }
}

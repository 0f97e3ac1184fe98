/*
 * Shows the premium upgrade screen: three HTML-formatted text blocks and an upgrade button. The
 * button's label carries the stored price and currency, and the button is hidden once premium is
 * owned. A click goes through checks in order. On the beta server region it shows an alert, a
 * signed-out user gets a sign-in dialog, and otherwise the hosting UpgradeActivity starts the
 * purchase.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.parse.ParseUser;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.SignInDialogHelper;

public class UpgradeFragment extends BaseFragment {
    @Bind(R.id.txt_1)
    TextView mTxt1;

    @Bind(R.id.txt_2)
    TextView mTxt2;

    @Bind(R.id.txt_3)
    TextView mTxt3;

    @Bind(R.id.btn_upgrade)
    Button mBtnUpgrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_upgrade, container, false);
        // This must run before the setText calls below because it fills the bound fields through
        // the view binder; without it mTxt1 to mBtnUpgrade are null.
        ButterKnife.bind(this, rootView);

        mTxt1.setText(Html.fromHtml(getString(R.string.upgrade_text_1)));
        mTxt2.setText(Html.fromHtml(getString(R.string.upgrade_text_2)));
        mTxt3.setText(Html.fromHtml(getString(R.string.upgrade_text_3)));

        updateUpgradeText();
        updateUpgradeVisibility();

        AppUtils.trackEvent("User Actions", getClass().getSimpleName(), "onCreateView", 1);

        return rootView;
    }

    @OnClick(R.id.btn_upgrade)
    public void onUpgradeClick(View v) {
        if (AppConfig.getServerRegion().equals(AppConfig.ServerRegion.BETA)) {
            ((BaseActivity) getActivity()).showAlertById(R.string.dialog_beta_not_available_title, R.string.dialog_beta_not_available_upgrade_feature_message);
        } else {
            if (ParseUser.getCurrentUser() == null) {
                SignInDialogHelper.showSignInDialog(getActivity(), false, R.string.dialog_required_sign_in_purchase_message);
            } else {
                // This guards against a fragment already detached from its activity. The cast
                // assumes the host is an UpgradeActivity and throws ClassCastException for any
                // other host.
                if (getActivity() != null) {
                    ((UpgradeActivity) getActivity()).startPurchase();
                }
            }
        }
    }

    /**
     * For premium users the button is hidden. Otherwise it is shown and re-enabled, which undoes
     * any earlier disable.
     */
    public void updateUpgradeVisibility() {
        if (AppSettings.isPremiumVersion()) {
            mBtnUpgrade.setVisibility(View.GONE);
        } else {
            mBtnUpgrade.setVisibility(View.VISIBLE);
            mBtnUpgrade.setEnabled(true);
        }
    }

    void updateUpgradeText() {
        // The price fills the upgrade_button format string and the currency is appended after one
        // space, so a price of 2.99 with currency USD gives the formatted text followed by " USD".
        mBtnUpgrade.setText(getString(R.string.upgrade_button, AppSettings.getPremiumPrice()) + " " + AppSettings.getPremiumCurrency());
    }
}

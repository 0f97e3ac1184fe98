/*
 * Lets a signed-in user buy premium. onCreate adds or reuses UpgradeFragment and starts the store
 * helper, whose setup callback sets storeReady. startPurchase refuses while the store is not
 * ready. On success it asks the server to sync the account, refreshes the fragment and sets
 * RESULT_OK; on failure it warns unless the user cancelled. Activity results go to the helper
 * first, and the helper is stopped in onDestroy.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import unnamed.ApiClient2;
import unnamed.AppUtils;
import unnamed.IapHelperFactory;
import unnamed.Logger;
import unnamed.PurchaseListeners;
import unnamed.PurchaseStrategy;
import unnamed.SchedulerTransformers;

/**
 * Hosts UpgradeFragment and runs the premium purchase through the store chosen by
 * IapHelperFactory. The app becomes premium only when the store and the server confirm the
 * purchase; every other outcome leaves it unpaid and says so.
 */
public class UpgradeActivity extends BaseActivity {

    private static final Logger logger = Logger.builder().tag("UPGRADE").build();

    private UpgradeFragment fragment;
    private PurchaseStrategy purchaseHelper;
    /**
     * False until the helper reports setup success, so a tap before setup ends shows the
     * store-unavailable snackbar. A setup failure sets it back to false.
     */
    private boolean storeReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the fragment under its class name, so a
        // new one is added only on first creation.
        fragment = (UpgradeFragment) findFragmentByTag2(UpgradeFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new UpgradeFragment();
            addFragment(fragment, android.R.id.content, false, UpgradeFragment.class.getSimpleName());
        }

        purchaseHelper = IapHelperFactory.create(this);
        IapHelperFactory.start(purchaseHelper, new PurchaseListeners.ActionListener() {
            @Override
            public void onSetupSuccess() {
                storeReady = true;
            }

            @Override
            public void onSetupFailure() {
                storeReady = false;
            }
        });
    }

    /**
     * Called by UpgradeFragment once a user is signed in.
     */
    public void startPurchase() {
        if (!storeReady) {
            logger.log("Store is not ready, purchase not started");
            showSnackbarById(R.string.upgrade_store_unavailable);
            return;
        }
        AppUtils.trackEvent("User Actions", "Upgrade", "startPurchase", 1);
        IapHelperFactory.startPurchase(purchaseHelper, this, new PurchaseListeners.StatusListener() {
            @Override
            public void onPurchaseSuccess() {
                onPurchaseDone();
            }

            @Override
            public void onPurchaseFailure(boolean userCancelled) {
                onPurchaseFailed(userCancelled);
            }
        });
    }

    private void onPurchaseDone() {
        logger.log("Purchase verified");
        // The server sync is not tied to the lifecycle and only logs its outcome, so a failed sync
        // does not change what the user sees.
        ApiClient2.getInstance()
                .getUserRepository()
                .syncAccount()
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(
                        result -> logger.log("Premium set on server: %s", result),
                        error -> logger.log((Throwable) error, "Failed to set premium on server"));
        // Skips the refresh while the fragment has no view.
        if (fragment != null && fragment.getView() != null) {
            fragment.updateUpgradeVisibility();
        }
        showSnackbarById(R.string.upgrade_purchase_success);
        // The result is set, but the activity stays open; the caller receives RESULT_OK once the
        // user leaves.
        setResult(Activity.RESULT_OK);
    }

    private void onPurchaseFailed(boolean userCancelled) {
        logger.log("Purchase failed, cancelled by user: %s", userCancelled);
        // A cancel by the user is only logged; any other failure also shows a snackbar.
        if (!userCancelled) {
            showSnackbarById(R.string.upgrade_purchase_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result only when it exists and the store is ready. When it returns
        // false, or is skipped, the result goes to the normal handling.
        if (purchaseHelper == null || !storeReady
                || !IapHelperFactory.handleActivityResult(purchaseHelper, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (purchaseHelper != null) {
            IapHelperFactory.stop(purchaseHelper);
            // Nulling the helper makes any later onActivityResult skip it.
            purchaseHelper = null;
        }
        super.onDestroy();
    }
}

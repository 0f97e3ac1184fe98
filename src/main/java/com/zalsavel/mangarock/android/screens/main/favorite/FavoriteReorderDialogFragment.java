/*
 * A dialog where the user chooses how favorites are ordered, by manga name, author name or last
 * read (stored as 0, 1 and 2), and whether they are grouped by source. The content view is bound
 * and filled from FilterPrefs when the dialog is created. OK writes the choices back to
 * FilterPrefs and then tells the listener; Cancel tells the listener without saving. The static
 * handle* methods expose the two button callbacks to code outside the class.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import unnamed.AlertDialogHelper;
import unnamed.FavoriteReorderFirstClick;
import unnamed.FavoriteReorderSecondClick;
import unnamed.FilterPrefs;
import android.support.v7.app.AlertDialog;

public class FavoriteReorderDialogFragment extends DialogFragment {
    @Bind(R.id.radio_group_sortby)
    RadioGroup mRadioGroupSortBy;
    @Bind(R.id.switch_group_by_sources)
    Switch mSwitchGroupBySources;

    /**
     * Optional; both button handlers check it for null.
     */
    private ReorderListener mListener;

    public FavoriteReorderDialogFragment() {
    }

    public static FavoriteReorderDialogFragment newInstance() {
        FavoriteReorderDialogFragment frag = new FavoriteReorderDialogFragment();
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = AlertDialogHelper.createBuilder(getContext())
                .setTitle(R.string.reorder)
                .setPositiveButton(android.R.string.ok, FavoriteReorderFirstClick.create(this))
                .setNegativeButton(android.R.string.cancel, FavoriteReorderSecondClick.create(this))
                .create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_favorite_reorder, null);
        // Views must be bound before restoreSelection, which sets them.
        ButterKnife.bind(this, contentView);
        restoreSelection();
        dialog.setView(contentView);

        return dialog;
    }

    private void onPositiveClicked(DialogInterface dialog, int which) {
        // The selection is saved before the listener is notified, so a listener that reloads reads
        // the new preferences.
        saveSelection();

        if (mListener != null) {
            mListener.onReorderConfirmed();
        }

        dialog.dismiss();
    }

    private void onNegativeClicked(DialogInterface dialog, int which) {
        if (mListener != null) {
            mListener.onReorderCancelled();
        }

        dialog.dismiss();
    }

    private void restoreSelection() {
        // A stored value other than 0, 1 or 2 leaves no radio button checked.
        switch (FilterPrefs.getFavoritesSortBy()) {
            case 1:
                mRadioGroupSortBy.check(R.id.radio_author_name);
                break;

            case 2:
                mRadioGroupSortBy.check(R.id.radio_last_read);
                break;

            case 0:
                mRadioGroupSortBy.check(R.id.radio_manga_name);
                break;
        }
        mSwitchGroupBySources.setChecked(FilterPrefs.isFavoritesGroupedBySources());
    }

    private void saveSelection() {
        // With no button checked, the sort preference is left unchanged; the grouping switch is
        // always saved.
        switch (mRadioGroupSortBy.getCheckedRadioButtonId()) {
            case R.id.radio_manga_name:
                FilterPrefs.setFavoritesSortBy(0);
                break;

            case R.id.radio_last_read:
                FilterPrefs.setFavoritesSortBy(2);
                break;

            case R.id.radio_author_name:
                FilterPrefs.setFavoritesSortBy(1);
                break;
        }

        FilterPrefs.setFavoritesGroupedBySources(mSwitchGroupBySources.isChecked());
    }

    public void setReorderListener(ReorderListener reorderListener) {
        mListener = reorderListener;
    }

    // ----- lambda ---------------------------------------------

    public static void handlePositive(FavoriteReorderDialogFragment instance, DialogInterface dialog, int which) {
        instance.onPositiveClicked(dialog, which);
    }

    public static void handleNegative(FavoriteReorderDialogFragment instance, DialogInterface dialog, int which) {
        instance.onNegativeClicked(dialog, which);
    }

    // ----------- classes -------------------------------------------------------

    public interface ReorderListener {
        void onReorderConfirmed();

        void onReorderCancelled();
    }
}

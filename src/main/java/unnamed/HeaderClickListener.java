/*
 * View click listener bound to one HeaderHolder. Each click passes the holder and the clicked view
 * to HeaderHolder.onAddAccountClicked.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.HeaderHolder;

public final class HeaderClickListener implements View.OnClickListener {

	private final HeaderHolder holder;

	private HeaderClickListener(HeaderHolder holder) {
		this.holder = holder;
	}

	public static View.OnClickListener create(HeaderHolder holder) {
		return new HeaderClickListener(holder);
	}

	@Override
	public void onClick(View target) {
		HeaderHolder.onAddAccountClicked(holder, target);
	}
}

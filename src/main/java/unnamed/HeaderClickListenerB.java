/*
 * View click listener bound to one HeaderHolder. Each click passes the holder and the clicked view
 * to HeaderHolder.onMarkerClicked.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.HeaderHolder;

public final class HeaderClickListenerB implements View.OnClickListener {

	private final HeaderHolder holder;

	private HeaderClickListenerB(HeaderHolder holder) {
		this.holder = holder;
	}

	public static View.OnClickListener create(HeaderHolder holder) {
		return new HeaderClickListenerB(holder);
	}

	@Override
	public void onClick(View target) {
		HeaderHolder.onMarkerClicked(holder, target);
	}
}

/*
 * Stateless singleton click listener that passes only the clicked view to
 * HeaderHolder.onAvatarClicked.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.HeaderHolder;

public final class HeaderDefaultClickListener implements View.OnClickListener {

	private static final HeaderDefaultClickListener INSTANCE = new HeaderDefaultClickListener();

	private HeaderDefaultClickListener() {
	}

	public static View.OnClickListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void onClick(View target) {
		HeaderHolder.onAvatarClicked(target);
	}
}

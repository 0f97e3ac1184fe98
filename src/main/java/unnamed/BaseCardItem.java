/*
 * Base for card items rendered with a Context. It keeps an attached flag that attach sets, and
 * defaults to a hash-based id, span size 0 and no-op callbacks.
 */
package unnamed;

import android.content.Context;

public abstract class BaseCardItem {

	protected boolean attached = false;

	public boolean isAttached() {
		return attached;
	}

	public void attach() {
		this.attached = true;
	}

	public String getIdString() {
		return String.valueOf(this.hashCode());
	}

	public int getSpanSize() {
		return 0;
	}

	public void setCallbacks(NativeAdViewHolder adViewHolder) {

	}

	public abstract void render(Context context);

}

/*
 * Starts SourceInfoActivity for one source, passing its id and name as Intent extras under the
 * keys "source-id" and "source-name", which any reader of those extras must use.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.screens._shared.select_source.SourceInfoActivity;

public class SourceInfoLauncher {

	public static void launch(Context context, final int sourceId, final String sourceName) {
		Intent intent = new Intent(context, SourceInfoActivity.class);
		intent.putExtra("source-id", sourceId);
		intent.putExtra("source-name", sourceName);
		context.startActivity(intent);
	}
}

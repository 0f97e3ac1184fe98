/*
 * Mixes header rows into a cursor-backed ListView adapter. Headers are keyed by list position, and
 * each header's id is taken as the number of cursor rows under it. Any other position maps back to
 * a cursor row by subtracting the headers before it. Subclasses supply the header views, while
 * cursor rows use CursorAdapter's newView and bindView.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import java.util.List;

public abstract class HeaderCursorAdapter extends CursorAdapter {
	private Context mContext;
	private SparseArray<MangaItem> mHeaders;

	
	public HeaderCursorAdapter(Context context) {
		this(context, null, null);
	}
	
	public HeaderCursorAdapter(Context context, Cursor cursor, List<MangaItem> headers) {
		super(context, cursor, false);
		mContext = context;
		mHeaders = new SparseArray<MangaItem>();
		setHeaders(headers);
	}
	
	private void setHeaders(List<MangaItem> headers) {
		mHeaders.clear();
		if (headers != null) {
			int count = 0;
			for (MangaItem header : headers) {
				mHeaders.put(count, header);
				// Example: headers with ids 3 and 2 get keys 0 and 4, so position 4 is a header
				// and position 5 maps to cursor row 3.
				count += header.id + 1;
			}
		}
	}
	
	protected int countHeadersBefore(int position) {
		int count = 0;
		for (int i = 0; i < mHeaders.size(); i++) {
			if (position > mHeaders.keyAt(i))
				count++;
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		int idx = mHeaders.indexOfKey(position);
		// -1 marks a header row and 0 a cursor row, and getView branches on this value.
		return idx >= 0 ? -1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == -1) {
			if (convertView == null) {
				convertView = createHeaderView(parent);
			}
			bindHeaderView(convertView, mHeaders.get(position).title);
		} else {
			Cursor cursor = getCursor();
			/* some header is before this position, we need to decrease position to get item from cursor */
			cursor.moveToPosition(position - countHeadersBefore(position));
			if (convertView == null) {
				convertView = newView(mContext, cursor, parent);
			}
			bindView(convertView, mContext, cursor);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		int count = super.getCount();
		// Headers count only when the cursor has rows, so an empty or missing cursor shows no
		// headers at all.
		return (count > 0 ? count + mHeaders.size() : 0);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Object getItem(int position) {
		if (mHeaders.indexOfKey(position) >= 0)
			return mHeaders.get(position);
		return super.getItem(position - countHeadersBefore(position));
	}
	
	@Override
	public long getItemId(int position) {
		if (mHeaders.indexOfKey(position) >= 0)
			return AdapterView.INVALID_ROW_ID;
		return super.getItemId(position - countHeadersBefore(position));
	}
	
	public abstract View createHeaderView(ViewGroup parent);
	
	public abstract void bindHeaderView(View headerView, String title);

}

/*
 * Deferred body of SectionLayoutBuilder.createSectionsWithSpans. It stores the cursor, spans,
 * column count, header flag and the two footer-spacing bounds, and on each subscription passes
 * them with the subscriber to loadSectionsWithSpans. firstSize and secondSize arrive as
 * expandSpanMin and expandSpanMax and are forwarded in that same order.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SectionsLoadActionB implements Observable.OnSubscribe {

	private final Cursor  cursor;
	private final List    spans;
	private final int     spanCount;
	private final boolean showHeaders;
	private final int     firstSize;
	private final int     secondSize;

	private SectionsLoadActionB(Cursor cursor, List spans, int spanCount, boolean showHeaders, int firstSize, int secondSize) {
		this.cursor      = cursor;
		this.spans       = spans;
		this.spanCount   = spanCount;
		this.showHeaders = showHeaders;
		this.firstSize   = firstSize;
		this.secondSize  = secondSize;
	}

	public static Observable.OnSubscribe create(Cursor cursor, List spans, int spanCount, boolean showHeaders, int firstSize, int secondSize) {
		return new SectionsLoadActionB(cursor, spans, spanCount, showHeaders, firstSize, secondSize);
	}

	@Override
	public void call(Object embitter) {
		SectionLayoutBuilder.loadSectionsWithSpans(cursor, spans, spanCount, showHeaders, firstSize, secondSize, (Subscriber) embitter);
	}
}

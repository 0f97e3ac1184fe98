/*
 * Holds the arguments of SectionLayoutBuilder.createSections until subscription. It then builds
 * the map for that subscriber by calling loadSectionsWithIds with the stored values and the
 * subscriber as emitter. Each new subscription repeats the build from the same cursor and span
 * list.
 */
package unnamed;

import android.database.Cursor;

import java.util.Collection;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

final class SectionsLoadAction implements Observable.OnSubscribe {

	private final Collection ids;
	private final Cursor     cursor;
	private final List       spans;
	private final int        columns;
	private final boolean    showHeaders;

	private SectionsLoadAction(Collection ids, Cursor cursor, List spans, int columns, boolean showHeaders) {
		this.ids         = ids;
		this.cursor      = cursor;
		this.spans       = spans;
		this.columns     = columns;
		this.showHeaders = showHeaders;
	}

	public static Observable.OnSubscribe create(Collection ids, Cursor cursor, List spans, int columns, boolean showHeaders) {
		return new SectionsLoadAction(ids, cursor, spans, columns, showHeaders);
	}

	@Override
	public void call(Object embitter) {
		SectionLayoutBuilder.loadSectionsWithIds(ids, cursor, spans, columns, showHeaders, (Subscriber) embitter);
	}
}

/*
 * OnSubscribe that hands each new subscriber, with the captured fragment and cursor, to
 * EditFavoriteDialogFragment.handleGroups; the subscriber receives only what that handler emits.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;
import rx.Observable;
import rx.Subscriber;


public final class EditFavoriteSubscriberConsumer implements Observable.OnSubscribe {
    private final EditFavoriteDialogFragment fragment;
    private final Cursor cursor;

    private EditFavoriteSubscriberConsumer(EditFavoriteDialogFragment fragment, Cursor cursor) {
        super();
        this.fragment = fragment;
        this.cursor = cursor;
    }

    public static Observable.OnSubscribe create(EditFavoriteDialogFragment fragment, Cursor cursor) {
        return new EditFavoriteSubscriberConsumer(fragment, cursor);
    }

    @Override
    public void call(Object emitter) {
        // Runs once per subscription, so subscribing twice calls handleGroups twice with the same
        // cursor.
        EditFavoriteDialogFragment.handleGroups(this.fragment, this.cursor, (Subscriber) emitter);
    }
}

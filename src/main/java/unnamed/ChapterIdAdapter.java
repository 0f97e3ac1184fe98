/*
 * Maps chapter rows from a cursor into list items keyed by a Long. createCursorMapper supplies a
 * binder that turns the current row into either an item holding the id and name, or just the key.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;

public class ChapterIdAdapter extends BaseChapterAdapter<Long> {
  public ChapterIdAdapter(Context context, Cursor cursor) {
    super(context, cursor, null, 1, false, 0, 0, true, false, null);
  }

  @Override
  protected CursorMapper<Long> createCursorMapper() {
    return new ChapterIdBinder();
  }

  static class ChapterIdItem implements ChapterItem {
    Long id;

    String name;

    @Override
    public Object getItem() {
      return getId();
    }

    public Long getId() {
      return id;
    }

    @Override
    public boolean isNew() {
      // Always false, so no chapter from this adapter is marked new.
      return false;
    }

    @Override
    public String getTitle() {
      return name;
    }
  }

  public static class ChapterIdBinder implements CursorMapper<Long> {
    protected ChapterIdBinder() {
    }

    @Override
    public ChapterItem toItem(Cursor cursor) {
      return readItem(cursor);
    }

    @Override
    public Long toKey(Cursor cursor) {
      return readId(cursor);
    }

    /**
     * Stays -1 until onCursorChanged finds chapter_name, so readItem depends on that call having
     * run for the current cursor.
     */
    int nameColumn = -1;

    @Override
    public void onCursorChanged(Cursor parent) {
      nameColumn = parent.getColumnIndex("chapter_name");
    }

    public ChapterIdItem readItem(Cursor parent) {
      ChapterIdItem child = new ChapterIdItem();

      // The id is read by position, so it must be the first column; toKey reads the same column.
      child.id = parent.getLong(0);
      child.name = parent.getString(nameColumn);

      return child;
    }

    public Long readId(Cursor parent) {
      return parent.getLong(0);
    }
  }
}

/*
 * Shows downloaded manga as list rows built from a cursor. createHelper supplies a binder whose
 * initColumns caches column indexes for the current cursor and whose createItem turns the row the
 * cursor is on into an item. The subtitle is a formatted downloaded-versus-total chapter count,
 * and the thumbnail URL comes from the source and manga ids.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;

import java.util.List;

public class DownloadedMangaSimpleAdapter extends MangaListAdapter {
  public DownloadedMangaSimpleAdapter(Context context, Cursor cursor, List<MangaItem> headers,
                                      boolean selectable, int rightPadding, int widthLimit) {
    // The fourth base argument is fixed to true, so callers cannot choose it.
    super(context, cursor, headers, true, selectable, rightPadding, widthLimit);
  }

  @Override
  protected ListCursorHelper createHelper() {
    return new DownloadedMangaSimpleBinder(getContext());
  }

  public static class DownloadedMangaSimpleItem implements ListItem {
    public int mangaId;
    public int sourceId;
    public String title;

    public int downloadedCount;
    public int totalCount;

    public String summary;

    @Override
    public Integer getMangaId() {
      return mangaId;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public String getSubtitle() {
      return summary;
    }

    /**
     * No detail or categories line; only title, subtitle and thumbnail carry data.
     */
    @Override
    public String getDetail() {
      return null;
    }

    @Override
    public String getCategories() {
      return null;
    }

    @Override
    public String getThumbnail() {
      return AppUtils.getThumbnailUrl(sourceId, mangaId);
    }
  }

  static class DownloadedMangaSimpleBinder implements ListCursorHelper {
    public DownloadedMangaSimpleBinder(Context context) {
      this.context = context;
    }

    /**
     * Indexes stay -1 until bindColumns runs, and a missing column also leaves -1. bindColumns
     * must therefore run for each new cursor before createItem.
     */
    private int idColumn = -1;
    private int nameColumn = -1;
    private int downloadedColumn = -1;
    private int totalColumn = -1;
    private int sourceColumn = -1;

    Context context;

    @Override
    public void initColumns(Cursor parent) {
      idColumn = parent.getColumnIndex("_id");
      sourceColumn = parent.getColumnIndex("source_id");
      nameColumn = parent.getColumnIndex("name");
      downloadedColumn = parent.getColumnIndex("num_downloaded");
      totalColumn = parent.getColumnIndex("totalChapters");
    }

    @Override
    public ListItem createItem(Cursor parent, int pos) {
      DownloadedMangaSimpleItem child = new DownloadedMangaSimpleItem();

      // pos is ignored; fields come from whatever row the cursor currently points at.
      child.mangaId = parent.getInt(idColumn);
      child.sourceId = parent.getInt(sourceColumn);
      child.title = parent.getString(nameColumn);
      child.downloadedCount = parent.getInt(downloadedColumn);
      child.totalCount = parent.getInt(totalColumn);

      // The counts fill the format's arguments in order, e.g. 3 downloaded of 12 total passes (3,
      // 12).
      child.summary = context.getString(R.string.download_downloaded_format, child.downloadedCount, child.totalCount);

      return child;
    }
  }
}

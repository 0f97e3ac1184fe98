/*
 * Grid adapter that lists sources from a cursor and adds a footer about the sources being
 * searched. CursorItemFactory turns each cursor row into a SourceItem read by fixed column
 * positions, and the grid shows it through the GridItem getters. On each footer bind, the adapter
 * shows or hides the no-item message and fetches the names of the configured search sources,
 * writing the result into the footer through a weak reference. A select-sources tap in the footer
 * reaches the SourcesListener given to setListener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SourceSearchAdapter extends MangaGridAdapter {
  private LayoutInflater inflater;
  /**
   * Null until setListener is called; it is copied into the footer on each bind, so a listener set
   * later reaches the footer at the next bind.
   */
  private SourcesListener listener;

  public SourceSearchAdapter(Context context, Cursor cursor, List<MangaItem> items,
      int displayMode, boolean enabled, int width, int height) {
    super(context, cursor, items, displayMode, enabled, width, height);
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  protected GridCursorHelper createHelper() {
    // Returns a new CursorItemFactory, whose column indices are set only by initColumns.
    return new SourceSearchAdapter.CursorItemFactory();
  }

  public void setListener(SourcesListener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
    return new FooterViewHolder(this.inflater.inflate(R.layout.footer_search_other_sources, parent, false));
  }

  @Override
  public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    FooterViewHolder footer = (FooterViewHolder) holder;
    footer.setListener(this.listener);
    // The no-item message shows only when getItemCount() is zero at bind time.
    footer.setNoItemVisible(getItemCount() == 0);
    // Weak so the pending name lookup does not keep the footer holder reachable; if the holder is
    // collected first, setSourcesText skips the update.
    WeakReference<FooterViewHolder> holderRef = new WeakReference<>(footer);

    int[] sources = AppSettings.getSearchingSources();
    // A null or empty source array skips the lookup and hides the sources text at once; a failed
    // lookup calls setSourcesText with null.
    if (sources != null && sources.length != 0) {
      ApiClient2.getInstance()
          .getSyncService()
          .getSourceNames(sources)
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(SourceTextConsumer.create(this, holderRef), e -> setSourcesText(holderRef, null));

    } else {
      footer.setSourcesText((String) null);
    }
  }

  /**
   * Updates only when both the text and the held footer are present; for example, text "A, B"
   * becomes the include label, a space, then "A, B". A null text changes nothing, so the footer
   * keeps its previous text.
   */
  void setSourcesText(WeakReference<FooterViewHolder> holderRef, String text) {
    if (text != null && holderRef.get() != null) {
      FooterViewHolder holder = holderRef.get();
      String str = getContext().getString(R.string.manga_search_across_sources_name_include) + " " + text;
      holder.setSourcesText(str);
    }
  }

  static class FooterViewHolder extends RecyclerView.ViewHolder {
    private SourcesListener listener;
    private TextView sourcesText;

    public FooterViewHolder(View itemView) {
      super(itemView);
      sourcesText = (TextView) ButterKnife.findById(itemView, R.id.text_sources);
      // The search-across button is always hidden in this footer; only the select-sources text is
      // wired to a click.
      itemView.findViewById(R.id.btn_search_across).setVisibility(View.GONE);
      itemView.findViewById(R.id.txt_select_sources).setOnClickListener(FooterSelectSourcesClickListener.create(this));
    }

    /**
     * Does nothing until the holder has a listener, which the adapter sets on each bind.
     */
    void onSelectClick(View v) {
      if (this.listener != null) {
        this.listener.onSelectSourcesClick();
      }
    }

    public void setNoItemVisible(boolean visible) {
      this.itemView.findViewById(R.id.no_item).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSourcesText(String text) {
      // TextUtils.isEmpty is true for both null and "", so either one hides the view; any other
      // text shows it.
      if (TextUtils.isEmpty(text)) {
        this.sourcesText.setVisibility(View.GONE);
      } else {
        this.sourcesText.setVisibility(View.VISIBLE);
        this.sourcesText.setText(text);
      }
    }

    public void setListener(SourcesListener listener) {
      this.listener = listener;
    }
  }

  /**
   * Every column index stays -1 until initColumns runs with a non-null cursor, so readItem relies
   * on that call coming first.
   */
  static class CursorItemFactory implements GridCursorHelper {
    private int countColumn = -1;
    private int descriptionColumn = -1;
    private int idColumn = -1;
    private int nameColumn = -1;

    private CursorItemFactory() {
    }

    @Override
    public GridItem createItem(Cursor cursor, int cursorPosition) {
      return readItem(cursor, cursorPosition);
    }


    // The query returns its columns in a fixed order: id, count, name, description.
    @Override
    public void initColumns(Cursor cursor) {
      if (cursor != null) {
        this.idColumn = 0;
        this.countColumn = 1;
        this.nameColumn = 2;
        this.descriptionColumn = 3;
      }
    }

    public SourceItem readItem(Cursor cursor, int position) {
      SourceItem result = new SourceItem();
      // Values come from the cursor's current row; the position argument is not used to move the
      // cursor.
      result.sourceId = cursor.getInt(this.idColumn);
      result.itemCount = cursor.getInt(this.countColumn);
      result.name = cursor.getString(this.nameColumn);
      result.description = cursor.getString(this.descriptionColumn);
      return result;
    }
  }

  public static class SourceItem implements GridItem {

    public int sourceId;
    public String name;
    public String description;
    public int itemCount;

    @Override
    public String getTitle() {
      return this.name;
    }

    @Override
    public String getSubtitle() {
      return this.description;
    }

    @Override
    public String getBadge() {
      return null;
    }

    @Override
    public String getThumbnail() {
      // The thumbnail depends on both the source column and the id column.
      return AppUtils.getThumbnailUrl(this.itemCount, this.sourceId);
    }

    @Override
    public Integer getMangaId() {
      // The source id is boxed and reported as the manga id, so this getter identifies a source by
      // its sourceId.
      return this.sourceId;
    }

  }

  public interface SourcesListener {
    void onSelectSourcesClick();
  }
}

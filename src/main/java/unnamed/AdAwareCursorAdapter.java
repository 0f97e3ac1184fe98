/*
 * Adapts a cursor and a list of section items into a RecyclerView list that mixes section headers,
 * cursor rows, ad slots and an optional trailing footer. Every cursor or section change goes
 * through buildSections. It computes a SectionLayoutBuilder.SectionMap off the main thread and
 * passes it to onSectionsLoaded through LoadCallback, together with the cursor and sections it was
 * built from. The shared sectionIndex answers all position queries: view type, cursor row and
 * section. So they reflect the last installed map, not the most recently passed cursor. Ad slots
 * get a presenter from NativeAdManager when bound, and their holders are told when recycled.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.util.Collection;
import java.util.List;

import rx.subscriptions.SerialSubscription;

public abstract class AdAwareCursorAdapter extends SectionedCursorAdapter<RecyclerView.ViewHolder> implements SectionIndexerSideBar.SectionIndexer2 {

    /**
     * Chooses the layout strategy in buildSections: true uses the min and max section sizes, false
     * uses sectionIds. Which constructor ran decides it.
     */
    private boolean useRangeSections;
    private int minSectionSize;
    private int maxSectionSize;
    /**
     * Set only by the id-based constructor; it stays null when range sections are used.
     */
    private Collection<Integer> sectionIds;


    /**
     * Receives each newly computed map through setItems in onSectionsLoaded.
     */
    public SectionLayoutBuilder sectionIndex;
    private LayoutInflater inflater;

    /**
     * Passed to the layout builder on every rebuild; sectionIndex keeps the interval it was
     * constructed with.
     */
    private int adInterval;
    private boolean adsEnabled;
    /**
     * Ad presenters cached by adapter position, so a fixed ad slot keeps the same ad across
     * rebinds; only bindAdPresenter fills it.
     */
    private SparseArray<BaseCardItem> presenters;
    private boolean footerShown = false;
    private final SerialSubscription layoutLoad = new SerialSubscription();

    public AdAwareCursorAdapter(Context context, Cursor cursor, List<MangaItem> sections,
                                int adInterval, boolean adsEnabled, int minSectionSize, int maxSectionSize) {
        super(context, cursor, sections);
        this.useRangeSections = true;
        this.minSectionSize = minSectionSize;
        this.maxSectionSize = maxSectionSize;
        // Runs before buildSections so the premium check already applies to the first layout.
        this.setAdsEnabled(adsEnabled);
        this.sectionIndex = new SectionLayoutBuilder(adInterval);
        this.inflater = LayoutInflater.from(context);
        this.adInterval = adInterval;
        this.presenters = new SparseArray<BaseCardItem>();
        // The layout is computed asynchronously, so sectionIndex reflects this cursor only once
        // onSectionsLoaded runs.
        this.buildSections(cursor, sections);

    }

    public AdAwareCursorAdapter(Context context, Cursor cursor, List<MangaItem> sections,
                                int adInterval, boolean adsEnabled, Collection<Integer> ids) {
        super(context, cursor, sections);
        // minSectionSize and maxSectionSize stay 0 here; buildSections ignores them because
        // useRangeSections is false.
        this.useRangeSections = false;
        this.sectionIds = ids;
        this.setAdsEnabled(adsEnabled);
        this.sectionIndex = new SectionLayoutBuilder(adInterval);
        this.inflater = LayoutInflater.from(context);
        this.adInterval = adInterval;
        this.presenters = new SparseArray<BaseCardItem>();
        this.buildSections(cursor, sections);

    }

    public void setAdsEnabled(boolean adsEnabled) {
        // Premium users never get ad slots, whatever the caller passes; the change affects only
        // layouts built afterwards.
        this.adsEnabled = adsEnabled && !AppSettings.isPremiumVersion();
    }

    public void setSpanCount(int adInterval) {
        // Only stores the value for later buildSections calls; neither the current layout nor
        // sectionIndex is recomputed.
        this.adInterval = adInterval;
    }

    @Override
    public void swapCursorAndSections(Cursor cursor, List<MangaItem> sections) {
        this.buildSections(cursor, sections);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The new cursor is applied later in onSectionsLoaded, so getCursor() here still returns
        // the previously installed cursor.
        this.buildSections(newCursor, getSections2());
        return getCursor();
    }

    public void changeCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public void setSections(List<MangaItem> sections) {
        // Rebuilds with the current cursor, so the map is always computed from a matching cursor
        // and section list.
        this.buildSections(getCursor(), sections);
    }

    /**
     * The layout is computed on the computation scheduler. LoadCallback keeps the cursor and
     * sections the map was built from, so the three are applied together; a newer request
     * unsubscribes the one before it, so the last one wins.
     */
    private void buildSections(Cursor cursor, List<MangaItem> sections) {
        layoutLoad.set((useRangeSections
                ? SectionLayoutBuilder.createSectionsWithSpans(cursor, sections, this.adInterval, this.adsEnabled, this.minSectionSize, this.maxSectionSize)
                : SectionLayoutBuilder.createSections(cursor, sections, this.adInterval, this.adsEnabled, this.sectionIds))
                .compose(SchedulerTransformers.<SectionLayoutBuilder.SectionMap>computationTransformer())
                .subscribe(LoadCallback.create(this, cursor, sections)));
    }

    /**
     * Order matters: the map is installed first, so onLayoutLoaded and the superclass swap see the
     * new positions. Observers are notified only after map, cursor and sections all match.
     */
    void onSectionsLoaded(Cursor cursor, List sections, SectionLayoutBuilder.SectionMap sectionMap) {
        sectionIndex.setItems(sectionMap);
        onLayoutLoaded(cursor);
        super.swapCursorAndSections(cursor, sections);
        this.notifyDataSetChanged();
    }

    /** Runs once a new layout is installed, before observers are notified. */
    protected void onLayoutLoaded(Cursor cursor) {
    }

    @Override
    public MangaItem getSection(int position) {
        // Maps the adapter position to its section through the layout; returns null while no
        // sections are set.
        return sections == null ? null : sections.get(sectionIndex.getGroupIndex(position));
    }

    /**
     * Delegates to the layout's isFooter test, the same test getItemViewType uses to pick the ad
     * type.
     */
    public boolean isHeader(int position) {
        return sectionIndex.isFooter(position);
    }

    @Override
    public boolean isSection(int position) {
        return sectionIndex.isHeader(position);
    }

    /**
     * Returning false means bindAdPresenter fetches a fresh ad on every bind; returning true for a
     * position caches its presenter.
     */
    protected boolean isAdPosition(int position) {
        return false;
    }

    // -3: footer, -2: cursor item, -1000: ad, -1: section header, > 0: custom section type
    @Override
    public int getItemViewType(int position) {

        // Checks run in a fixed order: the trailing footer wins over anything the layout says,
        // then items, then ad slots, then headers. Example: a selectable section with index 5
        // yields type 5, which onBindViewHolder sends to onBindCustomViewHolder.
        int value = -2;
        if (isFooterPosition(position)) {
            value = -3;
        } else if (sectionIndex.isItem(position)) {
            value = -2;
        } else if (sectionIndex.isFooter(position)) {
            value = -1000;
        } else if (sectionIndex.isHeader(position)) {
            MangaItem section = getSection(position);
            if (section.selectable) {
                // A selectable section uses its index as the view type, so the index must be
                // positive to stay clear of the negative reserved types; zero or below throws.
                if (section.index > 0) {
                    value = section.index;
                } else {
                    throw new ExceptionInInitializerError("Custom section type must be greater than 0. Currently is " + section.index);
                }
            } else {
                value = -1;
            }

        } else {
            value = -2;
        }

        return value;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Ad slots get their own holder; every other type goes to the superclass.
        if (viewType == -1000) {
            return createAdViewHolder(parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    protected boolean isLandscape() {
        return App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected NativeAdViewHolder createAdViewHolder(ViewGroup parent) {
        NativeAdViewHolder holder;
        // The layout is picked by the orientation at creation time: landscape gets the compact ad
        // card, otherwise the injection card.
        if (isLandscape()) {
            View view = inflater.inflate(R.layout.item_native_compact_ad, parent, false);
            holder = new CompactAdViewHolder(view);

        } else {
            View view = inflater.inflate(R.layout.item_native_injection_ad, parent, false);
            holder = new InjectionAdViewHolder(view);


        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's stored view type, so the binding always matches the layout
        // the holder was created with.
        int type = holder.getItemViewType();
        if (type == -1000) {
            bindAdPresenter((NativeAdViewHolder) holder, position);
        } else if (type == -1) {
            MangaItem section = getSection(position);
            onBindSectionHeaderViewHolder(holder, section.title);
        } else if (type == -2) {
            // A closed cursor is skipped so binding during a swap does not throw; the row keeps
            // its old content.
            if (!getCursor().isClosed()) {
                // The layout translates the adapter position into a cursor row, skipping header,
                // ad and footer positions.
                getCursor().moveToPosition(getCursorPosition(position));

                this.onBindCursorItemViewHolder(holder, getCursor(), sectionIndex.getGroupIndex(position));
            }
        } else if (type == -3) {
            this.onBindFooterViewHolder(holder, position);
        } else {
            onBindCustomViewHolder(holder, type, getSection(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Only ad holders receive the recycle callback.
        if (holder.getItemViewType() == -1000) {
            NativeAdViewHolder viewHolder = (NativeAdViewHolder) holder;
            viewHolder.onRecycle();

        }
    }

    @Override
    public int getCursorPosition(int position) {
        return sectionIndex.getColumnIndex(position);
    }

    protected void bindAdPresenter(NativeAdViewHolder holder, int position) {

        // A holder showing a network ad for under four seconds keeps it, so the ad is not swapped
        // on every quick rebind.
        if (holder.canRebind()) {
            BaseCardItem presenter;
            if (isAdPosition(position)) {

                presenter = presenters.get(position);
                if (presenter == null) {
                    presenter = NativeAdManager.getAd();
                    // House ads are not cached, so a position showing one gets a new ad on its
                    // next bind.
                    if (!(presenter instanceof HouseAdPresenter)) {
                        presenters.put(position, presenter);
                    }
                }
            } else {
                presenter = NativeAdManager.getAd();
            }
            holder.setPresenter(presenter);
        }
    }

    public int getItemCount() {
        // The footer, when shown, is appended after all layout rows, so it is always the last
        // position.
        int count = this.sectionIndex.getItemCount();
        if (isFooterShown()) {
            count++;
        }
        return count;
    }

    public int getSectionCount() {
        return this.sectionIndex.getItemCount();
    }

    public boolean isSpecialPosition(int position) {
        // True for positions the layout reports as expanded and for the footer.
        return sectionIndex.isExpanded(position) || isFooterPosition(position);
    }

    public int getSectionPosition(int position) {
        return sectionIndex.getSpanPosition(position);
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
    }

    public boolean isFooterPosition(int position) {
        // Example: with 20 layout rows and the footer shown, getItemCount is 21 and only position
        // 20 is the footer.
        return isFooterShown() && position == getItemCount() - 1;
    }

    @Override
    public int getSectionColor(int position) {
        // Returns the layout's header position for the given position, not a color value.
        return sectionIndex.getHeaderPosition(position);
    }

    @Override
    public List<?> getSections() {
        return this.getSections2();
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Any exception from registering is swallowed, so a repeated registration does not crash
        // the caller; unregistering below does the same.
        try {
            super.registerAdapterDataObserver(observer);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        try {
            super.unregisterAdapterDataObserver(observer);
        } catch (Exception ignored) {
        }
    }
}

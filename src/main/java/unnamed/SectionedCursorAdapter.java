/*
 * Interleaves section header rows with cursor rows in a RecyclerView adapter. rebuildSections maps
 * header positions to sections, giving each section one header slot followed by section.id cursor
 * rows. getItemViewType and onBindViewHolder use that map to tell headers from rows and to convert
 * an adapter position into a cursor position. Subclasses supply the header and cursor-row holders,
 * and the custom and footer hooks throw until overridden. When either the cursor or the sections
 * change, pass the new data through swapCursorAndSections or setSections so the header map is
 * rebuilt.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * View types: -1 section header, -2 cursor item, -3 footer, any positive value a custom section.
 */
public abstract class SectionedCursorAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> {
    private SparseArray<MangaItem> sectionMap = new SparseArray<>();
    /**
     * Holds header positions in ascending order, as the build loop adds them; countSectionsBefore
     * depends on that order.
     */
    private List<Integer> sectionPositions = new ArrayList<>();
    protected List<MangaItem> sections;

    public SectionedCursorAdapter(Context context, Cursor cursor, List<MangaItem> sections) {
        super(context, cursor);

        this.sections = sections;
        // Only the constructor replaces null with an empty list. setSections and
        // swapCursorAndSections keep a null list, which leaves no headers.
        if (sections == null) {
            this.sections = new ArrayList<>();
        }

        rebuildSections(this.sections);
    }

    private void rebuildSections(List<MangaItem> sections) {
        sectionMap.clear();
        sectionPositions.clear();
        if (sections == null) {
            return;
        }

        // each section header is followed by its items in the cursor
        int offset = 0;
        for(MangaItem section : sections) {
            sectionMap.put(offset, section);
            sectionPositions.add(offset);
            // The id is used as the number of cursor rows under the header. Example: ids 3 and 2
            // put headers at 0 and 4 and rows at 1 to 3 and 5 to 6, and the offset ends at 7.
            offset += section.id + 1;
        }
    }

    public void swapCursorAndSections(Cursor cursor, List<MangaItem> sections) {
        super.swapCursor(cursor);
        this.sections = sections;
        rebuildSections(sections);
    }

    public void setSections(List<MangaItem> sections) {
        this.sections = sections;
        rebuildSections(sections);
    }

    public boolean isSection(int position){
        return sectionMap.indexOfKey(position) >= 0;
    }

    public List<MangaItem> getSections2() {
        return sections;
    }

    public MangaItem getSection(int position){
        return sectionMap.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        if (isSection(position)) {
            MangaItem item = getSection(position);
            // A selectable section uses its index as a custom view type. The index must be
            // positive to stay clear of -1, -2 and -3, so zero or less throws.
            if (item.selectable) {
                if (item.index <= 0) {
                    throw new ExceptionInInitializerError("Custom section type must be greater than 0. Currently is " + item.index);
                }
                result = item.index;
            } else {
                result = -1;
            }
        } else {
            // Every non-header position is a cursor row. This method never returns -3, so footers
            // need an overriding getItemViewType.
            result = -2;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() == -1) {
            onBindSectionHeaderViewHolder(holder, getSection(position).title);
            return;
        }
        if (holder.getItemViewType() == -2) {
            getCursor().moveToPosition(getCursorPosition(position));
            // With headers at 0 and 4, position 5 has two headers at or before it, which gives
            // cursor row 3 and section index 1 for the bind call.
            int count = countSectionsBefore(position);
            onBindCursorItemViewHolder(holder, getCursor(), count > 0 ? count - 1 : 0);
            return;
        }

        if ( holder.getItemViewType() == -3) {
            onBindFooterViewHolder(holder, position);
            return;
        }

        onBindCustomViewHolder(holder, holder.getItemViewType(), getSection(position));
    }

    protected int countSectionsBefore(int position){
        int result = 0;
        int sectionCount = sectionPositions.size();
        // Counts the headers at or before position, including one at position itself, and stops at
        // the first header beyond it.
        for (int i = 0; i < sectionCount && position >= sectionPositions.get(i); i++) {
            result++;
        }
        return result;
    }

    public int getCursorPosition(int position){
        int count = countSectionsBefore(position);
        return position - count;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH result;
        if (viewType == -1) {
            result = onCreateSectionHeaderViewHolder(parent);
        } else if (viewType == -2) {
            result = onCreateCursorItemViewHolder(parent, viewType);
        } else if (viewType == -3) {
            result = onCreateFooterViewHolder(parent);
        } else {
            result = onCreateCustomViewHolder(parent, viewType);
        }
        return result;
    }

    public VH onCreateCustomViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("Custom view must be implemented this function before used");
    }

    public void onBindCustomViewHolder(VH holder, int customViewType, MangaItem section) {
        throw new UnsupportedOperationException("Custom view must be implemented this function before used");
    }

    //region Footer
    public VH onCreateFooterViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("Footer must be implemented this function before used");
    }

    public void onBindFooterViewHolder(VH holder, int position) {
        throw new UnsupportedOperationException("Footer view must be implemented this function before used");
    }
    //endregion

    @Override
    public final void onBindCursorViewHolder(VH holder, Cursor cursor) {
        // forbidden
    }

    public abstract VH onCreateCursorItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Here position is the section index of the row, not its adapter or cursor position.
     */
    public abstract void onBindCursorItemViewHolder(VH holder, Cursor cursor, int position);

    public abstract void onBindSectionHeaderViewHolder(VH holder, String title);

    public abstract VH onCreateSectionHeaderViewHolder(ViewGroup parent);

    @Override
    public int getItemCount() {
        int result;
        int superItemCount = super.getItemCount();
        // An empty cursor hides the headers too. Positions stay valid only when the section ids
        // add up to the cursor row count; e.g. 5 rows under sections with ids 3 and 2 give 7
        // items.
        if (superItemCount > 0) {
            result = superItemCount + sectionMap.size();
        } else {
            result = 0;
        }
        return result;
    }
}

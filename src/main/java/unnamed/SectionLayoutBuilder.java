/*
 * Turns a cursor's row count, optionally split into spans, into a position-keyed layout of header,
 * item and footer entries for a multi-column grid, then answers per-position questions about that
 * layout. The static loaders run at subscription time through SectionsLoadAction and
 * SectionsLoadActionB. They fill one SectionMap span by span with consecutive positions and emit
 * it once before completing. An instance receives the finished map through setItems, which also
 * records the last row's positions, and the query methods then read that stored map. Footers
 * follow full rows, chosen either by a set of row numbers or by SeededRandom thresholds.
 */
package unnamed;

import android.database.Cursor;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import rx.Observable;
import rx.Subscriber;

public class SectionLayoutBuilder {

    /**
     * One layout entry. column is the slot within its row (always 0 for headers and footers),
     * group is the span index (or -1 without spans), and sourceIndex is the cursor row (or -1 for
     * headers and footers).
     */
    static class SectionItem {

        byte type;
        byte column;
        int group;
        int sourceIndex;

        public SectionItem(byte type, byte column, int group) {
            this.type = type;
            this.column = column;
            this.group = group;
            this.sourceIndex = -1;
        }

        public SectionItem(byte type, byte column, int group, int sourceIndex) {
            this.type = type;
            this.column = column;
            this.group = group;
            this.sourceIndex = sourceIndex;
        }
    }

    /**
     * Keyed by adapter position, with keys running 0..size()-1 as the fill methods produce them.
     * headerCount counts inserted FOOTER entries, and headerPositions lists HEADER positions in
     * order.
     */
    public static class SectionMap extends SparseArray<SectionItem> {

        int headerCount = 0;
        List<Integer> headerPositions = new ArrayList<Integer>();

    }

    private int spanCount;
    private SectionMap items;
    private Set<Integer> selectedPositions;

    /**
     * Header constant.
     */
    private static final byte HEADER = 1;
    /**
     * Item constant.
     */
    private static final byte ITEM = 2;
    /**
     * Footer constant.
     */
    private static final byte FOOTER = 3;

    /**
     * Nothing is built until subscription, and each subscription rebuilds the map and rewrites the
     * id of the last span object.
     */
    public static Observable<SectionMap> createSections(Cursor cursor, List<MangaItem> spans, int columns, boolean showHeaders, Collection<Integer> ids) {
        return Observable.create(SectionsLoadAction.create(ids, cursor, spans, columns, showHeaders));
    }

    /**
     * Returns at once when the subscriber has already unsubscribed. A null cursor yields an empty
     * map, which is still emitted and completed.
     */
    static void loadSectionsWithIds(Collection ids, Cursor cursor, List spans, int columns, boolean showHeaders, Subscriber emitter) {
        if (!emitter.isUnsubscribed()) {
            SectionMap sectionsList = new SectionMap();
            Set<Integer> ids2 = new HashSet<Integer>();
            if(ids != null && ids.size() > 0) {
                ids2.addAll(ids);
            }

            if (cursor == null) {
                emitter.onNext(sectionsList);
                emitter.onCompleted();
                return;
            }

            int startPos = 0;
            int rowStartPos = 0;
            if (spans != null && !spans.isEmpty()) {
                // The last span's id is reset to the cursor count, and each earlier span's id is
                // subtracted from it as the loop passes that span. With 10 rows and spans [3, 4,
                // last], the last span therefore holds 10 - 3 - 4 = 3 by its turn. This changes
                // the caller's span objects.
                MangaItem lastSpan = (MangaItem) spans.get(spans.size() - 1);
                lastSpan.id = cursor.getCount();
                for (int i = 0; i < spans.size(); i++) {
                    MangaItem span = (MangaItem) spans.get(i);
                    if (span != lastSpan) {
                        lastSpan.id -= span.id;
                    }
                    // startPos chains positions across spans, and rowStartPos advances by the rows
                    // consumed so each item's sourceIndex is its cursor row.
                    startPos = fillSections(sectionsList, columns, i, span.id, startPos, rowStartPos, true, showHeaders, ids2);
                    rowStartPos += span.id;
                }
            } else {
                // Without spans, every row goes into a single group -1 with no header.
                fillSections(sectionsList, columns, -1, cursor.getCount(), startPos, rowStartPos, false, showHeaders, ids2);
            }
            emitter.onNext(sectionsList);
            emitter.onCompleted();
        }
    }

    /**
     * Example: spanCount 3, count 7, hasSpan and showHeaders true, and a set of {1}. The header
     * goes at 0, items at 1-3, a footer at 4 after row 1, items at 5-7, and the final item at 8.
     * The method returns 9, the next free position.
     */
    private static int fillSections(SectionMap map, int spanCount, int spanIndex, int count, int startPos, int rowStartPos, boolean hasSpan, boolean showHeaders, Set<Integer> expandedSections) {
        int rowCount = 0;
        int pos = startPos;
        int realPos = rowStartPos;
        // A row ends when i % spanCount equals this last column index. spanCount must be positive
        // whenever count > 0, because the modulo divides by it.
        int columnPos = spanCount - 1;
        // If has span, create header
        if (hasSpan) {
            SectionItem header = new SectionItem(HEADER, (byte) 0, spanIndex);
            map.put(pos, header);
            map.headerPositions.add(pos);
            pos++;
        }
        for (int i = 0; i < count; i++) {
            SectionItem item = new SectionItem(ITEM, (byte) (i % spanCount), spanIndex, realPos);
            map.put(pos, item);
            pos++;
            realPos++;
            // The i < count - 1 check keeps a footer from following the final item. rowCount is
            // local to each call, so row numbers in the set restart at 1 for every span.
            if (showHeaders && i % spanCount == columnPos && i < count - 1) {
                // end of a full row that is not the last item
                rowCount++;
                if (expandedSections.contains(rowCount)) {
                    SectionItem footer = new SectionItem(FOOTER, (byte) 0, spanIndex);
                    map.put(pos, footer);
                    pos++;
                    map.headerCount++;
                }
            }
        }
        return pos;
    }

    /**
     * Same deferred pattern as createSections, but footer spacing comes from the two bounds
     * instead of a set of row numbers.
     */
    public static Observable<SectionMap> createSectionsWithSpans(Cursor cursor, List<MangaItem> spans, int columns, boolean showHeaders, int expandSpanMin, int expandSpanMax) {
        return Observable.create(SectionsLoadActionB.create(cursor, spans, columns, showHeaders, expandSpanMin, expandSpanMax));
    }

    static void loadSectionsWithSpans(Cursor cursor, List spans, int columns, boolean showHeaders, int expandSpanMin, int expandSpanMax, Subscriber emitter) {
        if (!emitter.isUnsubscribed()) {
            SectionMap sections = new SectionMap();

            if (cursor == null) {
                emitter.onNext(sections);
                emitter.onCompleted();
                return;
            }

            int startPos = 0;
            // This is the position in the source items
            int realPos = 0;
            if (spans != null && !spans.isEmpty()) {
                MangaItem lastSpan = (MangaItem) spans.get(spans.size() - 1);
                // Same span-size derivation as in loadSectionsWithIds: the last span ends up
                // holding the cursor count minus every earlier span's id.
                lastSpan.id = cursor.getCount();
                for (int i = 0; i < spans.size(); i++) {
                    MangaItem span = (MangaItem) spans.get(i);
                    if (span != lastSpan) {
                        lastSpan.id -= span.id;
                    }
                    startPos = fillSectionsWithSpans(sections, columns, i, span.id, startPos, realPos, true, showHeaders, expandSpanMin, expandSpanMax);
                    realPos += span.id;
                }
            } else {
                fillSectionsWithSpans(sections, columns, -1, cursor.getCount(), startPos, realPos, false, showHeaders, expandSpanMin, expandSpanMax);
            }
            emitter.onNext(sections);
            emitter.onCompleted();
        }
    }

    private static int fillSectionsWithSpans(SectionMap sections, int columns, int spanIndex, int count, int startPos, int realPos, boolean hasSpan, boolean showHeaders, int expandSpanMin, int expandSpanMax) {
        int rowCount = 0;
        int pos = startPos;
        // The first threshold is drawn with the footer count so far, and that count carries over
        // between spans because the map is shared.
        int range = SeededRandom.randomInRangeReseeding(sections.headerCount, expandSpanMin, expandSpanMax);
        int columnPos = columns - 1;

        // If has span, create header
        if (hasSpan) {
            SectionItem header = new SectionItem(HEADER, (byte) 0, spanIndex);
            sections.put(pos, header);
            sections.headerPositions.add(pos);
            pos++;
        }

        for (int i = 0; i < count; i++) {
            SectionItem item = new SectionItem(ITEM, (byte) (i % columns), spanIndex, realPos);
            sections.put(pos, item);

            pos++;
            realPos++;

            if (showHeaders && i % columns == columnPos && i < count - 1) {
                // end of a full row that is not the last item
                rowCount++;
                // After a footer, the row counter restarts and a new threshold is drawn with the
                // incremented footer count, so spacing can differ between footers.
                if (rowCount >= range) {
                    SectionItem footer = new SectionItem(FOOTER, (byte) 0, spanIndex);
                    sections.put(pos, footer);
                    pos++;
                    rowCount = 0;
                    sections.headerCount++;
                    range = SeededRandom.randomInRangeReseeding(sections.headerCount, expandSpanMin, expandSpanMax);
                }
            }
        }
        return pos;
    }
    /**
     * Sets items of the layout builder
     */
    public void setItems(SectionMap sections) {
        //Creates empty list if list is null
        if (sections == null) {
            sections = new SectionMap();
        }
        this.items = sections;

        selectedPositions.clear();

        // Collects positions from the end back to the first column of the last row.
        for (int i = sections.size()-1; i >= 0; i--) {
            selectedPositions.add(i);
            if (items.get(i).column == 0)
                break;
        }
    }

    /**
     * @return true if positon is footer, false otherwise
     */
    public boolean isFooter(int position) {
        // Returns false for a position that has no entry, so out-of-range positions are not an
        // error here.
        if(items == null || items.get(position) == null) {
            return false;
        }
        return items.get(position).type == FOOTER;
    }

    /**
     * @return true if positon is header, false otherwise
     */
    public boolean isHeader(int position) {
        if(items == null || items.get(position) == null) {
            return false;
        }
        return items.get(position).type == HEADER;
    }

    /**
     * @return true if positon is item, false otherwise
     */
    public boolean isItem(int position) {
        if(items == null || items.get(position) == null) {
            return false;
        }
        return items.get(position).type == ITEM;
    }

    /**
     * @return groupIndex at position
     */
    public int getGroupIndex(int pos) {
        // pos must be present in the map; for a missing key, get returns null and the field access
        // fails.
        return items.get(pos).group;
    }

    /**
     * @return source index at position
     */
    public int getColumnIndex(int pos) {
        // Returns the entry's sourceIndex, which is -1 for headers and footers; pos must be
        // present.
        return items.get(pos).sourceIndex;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Constructor for default layout builder class
     */
    public SectionLayoutBuilder(int spanCount) {
        this.spanCount = spanCount; //Number of columns
        selectedPositions = new HashSet<>();
        items = new SectionMap(); //Our list of items
    }

    /**
     * @return true if position is in the selected positions, false otherwise
     */
    public boolean isExpanded(int position) {
        // True only for positions that setItems collected from the last row.
        return selectedPositions.contains(position);
    }

    /**
     * @return Span position at position.
     */
    public byte getSpanPosition(int index) {
        // Gives 0 for headers and footers; index must be present in the map.
        return items.get(index).column;
    }

    /**
     * @return Position of the header at index, or -1 if none.
     */
    public int getHeaderPosition(int position) {
        // position is the ordinal of a header, not an adapter position. With two spans of 3 and 4
        // rows in 3 columns and no footers, header 1 sits at 4, so the result for 1 is 4. Ordinals
        // past the end give -1, and the ordinal must not be negative.
        Integer pos = position < items.headerPositions.size() ? items.headerPositions.get(position) : null;
        return pos == null ? -1 : pos;
    }

}

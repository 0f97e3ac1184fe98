/*
 * Shows downloading chapters in sections, each row with the chapter name, a percentage and a
 * progress bar. A RowReader keeps the cursor's column indexes, refreshed whenever a non-null
 * cursor is set. It turns each row into a ChapterRow whose percent comes from the successful and
 * total request counts. swapData sets the sections and the cursor in one call.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

import java.util.List;

import unnamed.MangaItem;
import unnamed.SectionedCursorAdapter;

public class DownloadingChapterAdapter extends SectionedCursorAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private RowReader rowReader;

    public DownloadingChapterAdapter(Context context, Cursor cursor, List<MangaItem> sections) {
        super(context, cursor, sections);
        inflater = LayoutInflater.from(context);
        rowReader = new RowReader();
        // Columns are read only from a non-null cursor; until then every index stays -1.
        if (cursor != null) {
            rowReader.updateColumns(cursor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.section_header_text, parent, false);
        return new HeaderVH(view);
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, String section) {
        ((HeaderVH) holder).setHeaderText(section);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCursorItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_downloading_chapter, parent, false);
        ItemVH itemVH = new ItemVH(view);
        return itemVH;
    }

    @Override
    public void onBindCursorItemViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        ChapterRow row = rowReader.readRow(cursor);
        ItemVH itemVH = (ItemVH) holder;
        itemVH.setTitle(row.title);
        itemVH.setPercent(row.percent);
    }

    @Override
    public Cursor swapCursor(Cursor c) {
        // Unlike the chapter adapter, the base swap happens first here, and the column indexes are
        // refreshed afterwards for the new cursor; the old cursor is returned unchanged.
        Cursor oldCursor = super.swapCursor(c);
        if (c != null) {
            rowReader.updateColumns(c);
        }
        return oldCursor;
    }

    /**
     * The sections go in first, so the swap's change notification sees them with the new cursor,
     * and the cursor goes through swapCursor so the row reader's columns follow it.
     */
    public void swapData(Cursor cursor, List<MangaItem> sections) {
        setSections(sections);
        swapCursor(cursor);
    }

    static class ItemVH extends RecyclerView.ViewHolder {

        @Bind(android.support.design.R.id.title)
        TextView mTitle;

        @Bind(R.id.percent)
        TextView mPercent;

        @Bind(R.id.progress)
        ProgressBar mProgressBar;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setTitle(String title) {
            mTitle.setText(title);
        }

        public void setPercent(int percent) {
            // The same value drives both the text and the progress bar, so 37 shows as 37%.
            mPercent.setText(percent + "%");
            mProgressBar.setProgress(percent);
        }
    }

    static class HeaderVH extends RecyclerView.ViewHolder {

        @Bind(android.support.design.R.id.text)
        TextView mTextView;

        public HeaderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setHeaderText(String sectionName) {
            mTextView.setText(sectionName);
        }
    }

    static class ChapterRow {
        public long id;
        public String title;
        public int percent;

        private ChapterRow() {}
    }

    static class RowReader {
        /**
         * A value of -1 means no cursor has been seen yet; getColumnIndex also returns -1 for a
         * column the cursor lacks.
         */
        int idColumn = -1;
        int nameColumn = -1;
        int totalColumn = -1;
        int successColumn = -1;

        private RowReader() {}

        public void updateColumns(Cursor cursor) {
            idColumn = cursor.getColumnIndex("id");
            nameColumn = cursor.getColumnIndex("chapter_name");
            successColumn = cursor.getColumnIndex("success_requests");
            totalColumn = cursor.getColumnIndex("total_requests");
        }

        public ChapterRow readRow(Cursor cursor) {
            ChapterRow row = new ChapterRow();
            // The id is read from column 0, while title and counts use the indexes from
            // updateColumns, which must have been set from this cursor.
            row.id = cursor.getLong(0);
            row.title = cursor.getString(nameColumn);
            int success = cursor.getInt(successColumn);
            int total = cursor.getInt(totalColumn);
            // A zero total gives 0% instead of dividing by zero. Otherwise integer division
            // truncates, so 3 of 8 requests gives 300 / 8 = 37.
            if (total == 0) {
                row.percent = 0;
            } else {
                row.percent = success * 100 / total;
            }
            return row;
        }
    }
}

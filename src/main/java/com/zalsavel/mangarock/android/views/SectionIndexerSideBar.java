/*
 * Vertical index bar that draws the labels from a SectionIndexer2 from top to bottom and turns
 * touches into section positions for a FastScrollListener. setFontSize measures a capital letter
 * to set textHeight and a top margin of five text heights. drawSections spreads the labels over
 * the remaining height and stores the spacing, which onTouchEvent uses to map a y coordinate to a
 * section index and two fractions. Touches before the first draw with sections are not handled
 * because the spacing is still zero.
 */
package com.zalsavel.mangarock.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;

import java.util.List;

public class SectionIndexerSideBar extends View {

    /**
     * Supplies the labels, each drawn with toString(), and a color for each section, which is
     * passed to the scroll listener.
     */
    public static interface SectionIndexer2 {
        public List<?> getSections();
        public int getSectionColor(int position);
    }

    public static interface FastScrollListener {
        public void onScrollStart();
        public void onScrollEnd();
        public void onScroll(int position, int color, float positionInIndicator, float positionInSection);
    }

    public SectionIndexer2 sectionIndexer;
    FastScrollListener fastScrollListener;

    boolean pressed = false;

    /**
     * ARGB colors whose defaults are replaced by styled attributes in readAttributes.
     */
    int pressingBackground = 0x22000000;
    int normalBackground = 0x00000000;
    int textColor = 0xff000000;
    /**
     * Starts at -1 so the first setFontSize call always measures the text.
     */
    int fontSize = -1;

    /**
     * Height in pixels of a rendered "A" at fontSize.
     */
    float textHeight;
    float topOffset;
    /**
     * Set in drawSections; it stays 0 until the bar has drawn with sections, which onTouchEvent
     * checks.
     */
    float sectionSpacing;

    Paint paint;

    public SectionIndexerSideBar(final Context context) {
        this(context, null);
    }

    public SectionIndexerSideBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionIndexerSideBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public SectionIndexerSideBar(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectionIndexerSideBar);

        // Indices follow the SectionIndexerSideBar styleable: 0 is the font size, 1 the text
        // color, 2 the normal background and 3 the pressing background.
        textColor = a.getColor(1, 0xff000000);
        normalBackground = a.getColor(2, 0x00000000);
        pressingBackground = a.getColor(3, 0x22000000);
        setFontSize(a.getDimensionPixelSize(0,
                        (int)(getResources().getDisplayMetrics().scaledDensity * 11f)));
        a.recycle();
    }

    public void setSectionIndexer(final SectionIndexer2 sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
        invalidate();
    }

    public void setOnFastScroll(final FastScrollListener fastScrollListener) {
        this.fastScrollListener = fastScrollListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);

        // With no sections, the touch is not consumed.
        if (sectionIndexer == null || sectionIndexer.getSections() == null || sectionIndexer.getSections().isEmpty()) {
            return false;
        }

        final List<?> sections = sectionIndexer.getSections();

        // Down and move show the pressing color; up, cancel and any other action restore the
        // normal one.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            setBackgroundColor(pressingBackground);
        } else {
            setBackgroundColor(normalBackground);
        }

        if (fastScrollListener == null) {
            // The event is still consumed so the background keeps switching between the pressing
            // and normal colors.
            return true;
        }

        final float y = event.getY();

        // sections have not been laid out yet
        if (sectionSpacing <= 0) {
            return false;
        }

        // Fraction of the way down the label area, clamped to 0..1; for example, height 1000,
        // textHeight 20, topOffset 100 and y 430 give 330 / 880 = 0.375.
        float positionInSection = (y - topOffset)/(getMeasuredHeight() - topOffset - textHeight);

        if (positionInSection < 0) {
            positionInSection = 0;
        } else if (positionInSection > 1) {
            positionInSection = 1;
        }

        // With four sections the spacing is 880 / 4 = 220, so y 430 gives 330 / 220 + 0.25 = 1.75,
        // which is section 1 with fraction 0.75. The 0.25 makes section i cover the range from a
        // quarter spacing above its label's baseline to three quarters below it.
        float s = (y - topOffset) / sectionSpacing + 0.25f;
        if (s < 0)
        {
            s = 0;
        }
        else if (s > sections.size())
        {
            s = sections.size();
        }

        int section = (int) s;

        // s equals the size only at the clamp, which would index past the end, so it is pulled
        // back to the last section with a fraction of 1.
        if (section >= sections.size())
        {
            section = sections.size() - 1;
        }
        float positionInIndicator = s - section;

        if (positionInIndicator < 0)
        {
            positionInIndicator = 0;
        }
        else if (positionInIndicator > 1)
        {
            positionInIndicator = 1;
        }

        final int color = sectionIndexer != null ? sectionIndexer.getSectionColor(section) : -1;

        // onScroll fires for every handled event, so on a down it comes before onScrollStart and
        // on an up it comes before onScrollEnd.
        fastScrollListener.onScroll(section, color, positionInSection, positionInIndicator);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fastScrollListener.onScrollStart();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            fastScrollListener.onScrollEnd();
        }

        return true;
    }

    public int getPressingBackground() {
        return pressingBackground;
    }

    public void setPressingBackground(final int pressingBackground) {
        this.pressingBackground = pressingBackground;
        invalidate();
    }

    public int getNormalBackground() {
        return normalBackground;
    }

    public void setNormalBackground(final int normalBackground) {
        this.normalBackground = normalBackground;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(final int fontSize) {
        // An unchanged size skips the text measurement and the redraw.
        if (fontSize != this.fontSize) {
            this.fontSize = fontSize;
            getPaint().setTextSize(this.fontSize);
            final Rect textBounds = new Rect();
            // The bounds of one capital letter serve as the line height for all labels.
            getPaint().getTextBounds("A", 0, 1, textBounds);
            textHeight = textBounds.height();
            topOffset = 5 * textHeight;

            invalidate();
        }
    }

    /**
     * Created on first use because setFontSize runs from the constructor before any draw.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        return paint;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        applyPressedColor(canvas);
        drawSections(canvas);
    }

    private void applyPressedColor(final Canvas canvas) {
        if (pressed) {
            paint.setColor(pressingBackground);
        }
    }

    private void drawSections(final Canvas canvas) {

        if (sectionIndexer == null) {
            return;
        }

        final List<?> sections = sectionIndexer.getSections();
        if (sections == null || sections.isEmpty()) {
            return;
        }
        paint = getPaint();
        // Text settings are reapplied on every draw.
        paint.setTextSize(fontSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);

        final float x = getMeasuredWidth() / 2;

        // The height left after the top margin and one text height is split evenly, and the result
        // is kept for onTouchEvent's mapping.
        sectionSpacing = (getMeasuredHeight() - topOffset - textHeight) / (sections.size());
        for (int i = 0; i < sections.size(); i++) {
            // Label i is centered horizontally with its baseline at topOffset plus i spacings.
            canvas.drawText(sections.get(i).toString(), x, topOffset + i * sectionSpacing, paint);
        }


    }

}

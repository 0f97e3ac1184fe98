/*
 * Shows the three-state button as text, with a one-character marker before the base text and a
 * space after it. Construction reads custom markers, the base text, padding and the font family
 * from XML, applies the padding and typeface, then draws. updateView builds a SpannableString for
 * the current state, using the custom marker or a default of "+", "-" or a space, and sets both
 * end characters in bold monospace. Every setter for a marker or the base text redraws at once.
 */
package com.zalsavel.genrebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

/**
 * Button that use spannable to represent three states.
 */
public class GenreTextButton extends BaseGenreButton {

    /**
     * Each marker is empty or one character; empty means updateView falls back to its default
     * marker.
     */
    private String charNone, charAnd, charNot;
    private String baseText;

    public GenreTextButton(Context context) {
        this(context, null);
    }

    public GenreTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenreTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GeneButtonState);
        // Each setter turns null into "" and throws if the attribute holds more than one
        // character.
        setCharNone(ta.getString(R.styleable.GeneButtonState_text_none));
        setCharAnd(ta.getString(R.styleable.GeneButtonState_text_and));
        setCharNot(ta.getString(R.styleable.GeneButtonState_text_not));

        if(charAnd == "")
            charAnd = "+";

        if(charNot == "")
            charNot = "-";

        ta.recycle();

        // Getter indices below follow this array order: 0 text, 1 padding, 2 left, 3 top, 4 right,
        // 5 bottom, 6 fontFamily.
        ta = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.text,
                        android.R.attr.padding,
                        android.R.attr.paddingLeft,
                        android.R.attr.paddingTop,
                        android.R.attr.paddingRight,
                        android.R.attr.paddingBottom,
                        android.R.attr.fontFamily});
        baseText = ta.getString(0);

        int gPadding = ta.getDimensionPixelSize(1, -1);

        int leftPadding = ta.getDimensionPixelSize(2, -1),
                topPadding = ta.getDimensionPixelSize(3, -1),
                rightPadding = ta.getDimensionPixelSize(4, -1),
                bottomPadding = ta.getDimensionPixelSize(5, -1);

        // A general padding larger than a side value replaces it; unset sides read -1, so padding
        // 10px alone sets all four to 10px.
        if(bottomPadding < gPadding)
            bottomPadding = gPadding;

        if(leftPadding < gPadding)
            leftPadding = gPadding;

        if(rightPadding < gPadding)
            rightPadding = gPadding;

        if(topPadding < gPadding)
            topPadding = gPadding;

        // Unlike the drawable button, zero is also replaced here, so an explicit 0 padding still
        // gets the library dimension.
        if (leftPadding <= 0)
            leftPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingLeft2);

        if (rightPadding <= 0)
            rightPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingRight);

        if (topPadding <= 0)
            topPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingTop);

        if (bottomPadding <= 0)
            bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.paddingBottom);

        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        String family = ta.getString(6);
        ta.recycle();

        // With no fontFamily attribute, or an empty one, the typeface is sans-serif-medium.
        if(family == null || family.equals(""))
            family = "sans-serif-medium";

        Typeface typeface = Typeface.create(family, Typeface.NORMAL);
        setTypeface(typeface);

        updateView();
    }

    @Override
    public void updateView() {
        SpannableString text;

        // State and with no custom marker and base text "Drama" gives "+Drama "; the spans cover
        // index 0 to 1 and 6 to 7, so marker and trailing space share the same monospace width.
        if (isStateAnd()) {
            text = new SpannableString(marker(charAnd, "+") + baseText + " ");
            text.setSpan(new TypefaceSpan("monospace"), 0, 1, 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
            text.setSpan(new TypefaceSpan("monospace"), text.length() - 1, text.length(), 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length() - 1, text.length(), 0);
            setText(text);
        } else if (isStateNot()) {
            text = new SpannableString(marker(charNot, "-") + baseText + " ");
            text.setSpan(new TypefaceSpan("monospace"), 0, 1, 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
            text.setSpan(new TypefaceSpan("monospace"), text.length() - 1, text.length(), 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length() - 1, text.length(), 0);
            setText(text);
        } else if (isStateNone()) {
            // None uses a space as its default marker so the base text stays at the same offset as
            // in the other states.
            text = new SpannableString(marker(charNone, " ") + baseText + " ");
            text.setSpan(new TypefaceSpan("monospace"), 0, 1, 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
            text.setSpan(new TypefaceSpan("monospace"), text.length() - 1, text.length(), 0);
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length() - 1, text.length(), 0);
            setText(text);
        }
    }

    /**
     * Null or empty custom text gives the fallback, so the marker is always one character.
     */
    private static String marker(String custom, String fallback) {
        return (custom == null || custom.isEmpty()) ? fallback : custom;
    }

    /**
     * More than one character throws before any field changes; a valid value is stored and the
     * text redrawn.
     */
    public void setCharNone(String charNone) {
        if(charNone == null)
            this.charNone = "";
        else if (charNone.length() > 1)
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        else
            this.charNone = charNone;
        updateView();
    }

    public String getCharNone() {
        return this.charNone;
    }

    public void setCharAnd(String charAnd) {
        if(charAnd == null)
            this.charAnd = "";
        else if (charAnd.length() > 1)
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        else
            this.charAnd = charAnd;
        updateView();
    }

    public String getCharAnd() {
        return this.charAnd;
    }

    public void setCharNot(String charNot) {
        if(charNot == null)
            this.charNot = "";
        else if (charNot.length() > 1)
            throw new IllegalArgumentException("State texts must be empty or length equal to 1");
        else
            this.charNot = charNot;
        updateView();
    }

    public String getCharNot() {
        return this.charNot;
    }

    /**
     * Replaces the text shown between marker and trailing space; a null value is concatenated as
     * "null".
     */
    public void setBaseText(String text) {
        baseText = text;
        updateView();
    }

    public void setBaseText(int resId) {
        // With no context the resource is not loaded and the text stays unchanged.
        if (getContext() != null) {
            baseText = getContext().getString(resId);
            updateView();
        }
    }

    public String getBaseText() {
        return baseText;
    }
}

/*
 * Builds styled text in a single SpannableStringBuilder and keeps, in mStart, where the newest
 * piece begins. append, appendSpace and appendImage each move mStart to the builder's end before
 * they add text. That is why setBold and setUrl cover only the text from the latest append to the
 * end. Blanks and images are a single placeholder space drawn by a span, and create returns the
 * builder itself.
 */
package com.seltanex.timehut.helper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;

/**
 * Builds styled text piece by piece: each append starts a piece, and the setters that follow
 * style that piece.
 */
public class SpanUtils {
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start of the newest piece. Before any append it is 0 and the builder is empty, so a setter
     * called then covers no text.
     */
    private int mStart;
    private int mUrlColor;
    private boolean mHasUrlColor;

    public SpanUtils append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    /**
     * A blank of the given width in pixels.
     */
    public SpanUtils appendSpace(int size) {
        mStart = mBuilder.length();
        mBuilder.append(' ');
        // The span replaces the space character, so the width is the given size and not the font's
        // space width. Its draw paints nothing.
        mBuilder.setSpan(new SpaceSpan(size), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * An image resource in the text, aligned with ALIGN_BOTTOM, ALIGN_BASELINE or ALIGN_CENTER.
     */
    public SpanUtils appendImage(int drawableRes, int align) {
        mStart = mBuilder.length();
        mBuilder.append(' ');
        Drawable drawable = ResourceUtils.getDrawable(drawableRes);
        // Any align value other than ALIGN_CENTER or ALIGN_BASELINE gives bottom alignment.
        ImageSpan span = align == ALIGN_CENTER ? new CenterImageSpan(drawable)
                : new ImageSpan(drawable, align == ALIGN_BASELINE ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM);
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setBold() {
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The colour of the links set after this call.
     */
    public SpanUtils setUrlColor(int color) {
        mUrlColor = color;
        mHasUrlColor = true;
        return this;
    }

    /**
     * Makes the current piece a link to the url (shown without underline in the url colour).
     */
    public SpanUtils setUrl(String url) {
        mBuilder.setSpan(new URLSpan(url) {
            // The colour fields are read each time the link is drawn, not when the span is
            // created, so the latest setUrlColor applies to every link in this builder. super is
            // not called, so the platform link colour and underline are not applied. Without a url
            // colour the text keeps its paint colour.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (mHasUrlColor)
                    ds.setColor(mUrlColor);
                ds.setUnderlineText(false);
            }
        }, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the live builder, not a copy, so later appends change the returned text.
        return mBuilder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int mWidth;

        SpaceSpan(int width) {
            mWidth = width;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return mWidth;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        }
    }

    private static class CenterImageSpan extends ImageSpan {
        CenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable d = getDrawable();
            canvas.save();
            // Centres the drawable in the line box. With top 0, bottom 60 and a 40-pixel drawable,
            // transY is 0 + (60 - 0 - 40) / 2 = 10. save and restore stop the translation from
            // affecting the rest of the line.
            int transY = top + (bottom - top - d.getBounds().height()) / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }
}

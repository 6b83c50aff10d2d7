/*
 * Paints a filled rounded rectangle with centred text inside whatever bounds it is given. Two
 * anti-aliased paints, one for the box and one for the text, always get the same alpha and colour
 * filter. The Builder collects the sizes, and buildRoundRect copies them, together with the text
 * and colours, into final fields. Later builder calls therefore never reach a drawable that is
 * already built.
 */
package com.torrino.companion.modules.medadjustment.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A text button drawn on a rounded rectangle, set as the action bar's up indicator (the "Cancel"
 * button). Its size is width x height pixels; the rectangle is inset by the margin on every side.
 * Built with builder().beginConfig().width(..).height(..).margin(..).fontSize(..).endConfig()
 * .buildRoundRect(text, textColor, color, radius).
 */
public class ActionBarButtonDrawable extends Drawable {

    private final String text;
    private final int width;
    private final int height;
    /**
     * Applied on every side. For example, bounds 120 wide with margin 8 give a box 104 wide.
     */
    private final int margin;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ActionBarButtonDrawable(Builder builder, String text, int textColor, int color, int radius) {
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        this.margin = builder.margin;
        this.radius = radius;
        paint.setColor(color);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A font size of zero or less keeps the text size the Paint had by default.
        if (builder.fontSize > 0) {
            textPaint.setTextSize(builder.fontSize);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws into the bounds the host sets, not into width and height. The intrinsic sizes only
        // suggest a size to the host.
        RectF box = new RectF(getBounds());
        box.inset(margin, margin);
        canvas.drawRoundRect(box, radius, radius, paint);
        // Centres the text vertically. ascent is negative and descent positive, so subtracting
        // their mean from the box centre puts the middle of the glyphs on it. For example, ascent
        // -28, descent 7 and a centre of 40 give a baseline of 40 + 10.5 = 50.5.
        float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        // Align CENTER, set in the constructor, makes x the horizontal middle of the text.
        canvas.drawText(text, box.centerX(), baseline, textPaint);
    }

    /**
     * Returns -1 when the builder width was never set, which tells the host there is no intrinsic
     * width.
     */
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    /**
     * Likewise -1 when no height was set.
     */
    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints are changed so the text fades together with the box.
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sizes in pixels; a size left at -1 lets the drawable take its bounds.
     */
    public static final class Builder {

        private int width = -1;
        private int height = -1;
        private int margin = 0;
        private int fontSize = -1;

        /**
         * beginConfig and endConfig return the builder unchanged. They only frame the chain of
         * setters.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * Each call makes a new drawable from the builder's values at that moment.
         */
        public ActionBarButtonDrawable buildRoundRect(String text, int textColor, int color, int radius) {
            return new ActionBarButtonDrawable(this, text, textColor, color, radius);
        }
    }
}

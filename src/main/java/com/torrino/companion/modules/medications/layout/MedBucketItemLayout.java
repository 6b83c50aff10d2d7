/*
 * A rounded, pill-shaped row for one medication time bucket. After inflation, onFinishInflate
 * caches the child views. bind then fills them with a label, a schedule and an icon, all tinted in
 * one colour over a background colour, and shows an edit icon when asked. The bucket id given to
 * bind is kept so callers can read back which bucket a row shows. bind depends on the cached
 * children, so it can only run after inflation has finished.
 */
package com.torrino.companion.modules.medications.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

public class MedBucketItemLayout extends RelativeLayout {
    /**
     * Holds 0 until bind is first called.
     */
    private long medBucketId;
    private TextView labelText;
    private TextView scheduleText;
    private ImageView iconImage;
    private ImageView editImage;
    private LinearLayout backgroundFrame;

    public MedBucketItemLayout(Context context) {
        super(context);
    }

    public MedBucketItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setMedBucketId(long medBucketId) {
        this.medBucketId = medBucketId;
    }

    public long getMedBucketId() {
        return medBucketId;
    }

    /**
     * Children are looked up once, after the XML has been inflated. findViewById gives null for an
     * id the layout lacks, and bind would then fail on that field.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.labelText = (TextView) findViewById(R.id.med_times_item_label_text_view);
        this.scheduleText = (TextView) findViewById(R.id.med_times_item_schedule_text_view);
        this.iconImage = (ImageView) findViewById(R.id.med_times_item_icon_image_view);
        this.editImage = (ImageView) findViewById(R.id.med_times_item_edit_image_view);
        this.backgroundFrame = (LinearLayout) findViewById(R.id.med_times_item_background_frame);
    }

    public final void bind(long bucketId,
                           String label,
                           String schedule,
                           int iconResId,
                           int color,
                           int backgroundColor,
                           boolean isEditable) {
        setMedBucketId(bucketId);
        // Each bind builds a fresh drawable, so changing one row's colours never touches another
        // row's background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        // Both the corner radius and the stroke width below are raw pixels, not
        // density-independent units.
        gradientDrawable.setCornerRadius(200);
        gradientDrawable.setStroke(2, color);
        backgroundFrame.setBackground(gradientDrawable);
        iconImage.setImageResource(iconResId);
        // SRC_ATOP paints the colour only over the icon's opaque pixels, so the icon's shape is
        // kept and only its colour changes.
        iconImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        labelText.setText(label);
        labelText.setTextColor(color);
        scheduleText.setText(schedule);
        scheduleText.setTextColor(color);
        if (isEditable) {
            editImage.setVisibility(VISIBLE);
            editImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            // GONE, unlike INVISIBLE, also gives up the icon's space in the layout.
            editImage.setVisibility(GONE);
        }
    }
}

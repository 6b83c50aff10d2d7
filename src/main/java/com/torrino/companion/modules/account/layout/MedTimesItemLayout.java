/*
 * Custom row view that, once inflated from XML, looks up its label, schedule, icon, edit icon,
 * background frame and divider children and exposes them as public fields. It also carries a
 * MedTimes id that whoever fills the row sets and reads back.
 */
package com.torrino.companion.modules.account.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

/**
 * Typecast view replacement for layout item.
 *
 */
public class MedTimesItemLayout extends RelativeLayout {

    public TextView labelText;
    public TextView scheduleText;
    public ImageView iconImage;
    public ImageView editImage;
    public LinearLayout backgroundFrame;
    public View divider;
    /**
     * Stays 0 until setMedTimesId is called.
     */
    private long medTimesId;

    public MedTimesItemLayout(Context context) {
        super(context);
    }

    public MedTimesItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public long getMedTimesId() {
        return medTimesId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so the children exist by now and the fields are null before this
        // call. An id absent from the layout leaves its field null, and a child of another type
        // throws ClassCastException at the cast.
        labelText = (TextView) findViewById(R.id.med_times_item_label_text_view);
        scheduleText = (TextView) findViewById(R.id.med_times_item_schedule_text_view);
        iconImage = (ImageView) findViewById(R.id.med_times_item_icon_image_view);
        editImage = (ImageView) findViewById(R.id.med_times_item_edit_image_view);
        backgroundFrame = (LinearLayout) findViewById(R.id.med_times_item_background_frame);
        divider = findViewById(R.id.med_times_item_divider);
    }

    public void setMedTimesId(long medTimesId) {
        this.medTimesId = medTimesId;
    }
}

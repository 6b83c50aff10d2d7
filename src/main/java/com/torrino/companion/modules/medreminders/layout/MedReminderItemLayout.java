/*
 * Custom row view for a medication reminder. Once inflated from XML, it looks up its child views
 * and keeps them in fields, so the code that fills a row can set the label, schedule, subtext,
 * separator and edit icon without repeated lookups. The four constructors only forward to
 * RelativeLayout, so every field stays null until onFinishInflate has run.
 */
package com.torrino.companion.modules.medreminders.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

/**
 * Medication reminder custom layout class
 *
 */
public class MedReminderItemLayout extends RelativeLayout {
    /**
     * These public view fields are null until onFinishInflate runs, so read them only on an
     * instance inflated from a layout that contains these ids.
     */
    public LinearLayout backgroundFrame;
    private LinearLayout textContainer;
    public TextView labelTextView;
    public TextView scheduleTextView;
    public TextView subtextView;
    public View separatorView;
    public ImageView editImageView;

    /**
     * Public constructors
     * @param context (Context)
     * @param attrs (AttributeSet) Constructor attributes
     * @param defStyleAttr (int) The default style of the attributes
     * @param defStyleRes (int) The default style of the resource
     */
    public MedReminderItemLayout(Context context) {
        super(context);
    }

    public MedReminderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedReminderItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MedReminderItemLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * On layout inflate, set substructure child view elements
     */
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
        // The lookups are chained: the text views are searched inside the text container, which is
        // searched inside the background frame, so the XML must nest them that way. If the frame
        // or container is missing, findViewById returns null and the next lookup throws a
        // NullPointerException.
        backgroundFrame =
                (LinearLayout) findViewById(R.id.med_reminder_item_background_frame);
        textContainer =
                (LinearLayout) backgroundFrame.findViewById(R.id.med_reminder_text_container);
        labelTextView =
                (TextView) textContainer.findViewById(R.id.med_reminder_item_label_text_view);
        scheduleTextView =
                (TextView) textContainer.findViewById(R.id.med_reminder_item_schedule_text_view);
        subtextView = (TextView) textContainer.findViewById(R.id.med_reminder_item_subtext);
        separatorView = backgroundFrame.findViewById(R.id.med_reminder_item_separator);
        editImageView = (ImageView) backgroundFrame.findViewById(R.id
                .med_reminder_item_edit_image_view);
    }
}

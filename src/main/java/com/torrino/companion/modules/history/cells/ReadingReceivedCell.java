/*
 * A history row for a received reading: a date label beside a circle that is tinted dark blue
 * once, at inflation.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

public class ReadingReceivedCell extends RelativeLayout {
    public ReadingReceivedCell(Context ctx) {
        super(ctx);
    }

    public ReadingReceivedCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public TextView dateLabel;

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.dateLabel = (TextView) this.findViewById(R.id.dateLabel);
        // The cast needs the circle's background to be a GradientDrawable, as a shape drawable is;
        // any other background throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) (this.findViewById(R.id.circle).getBackground());
        drawable.setColor(this.getContext().getResources().getColor(R.color.app_blue_dark));
    }
}

/*
 * A header cell that shows one weekday name in a label found after inflation; setText dereferences
 * that label, so it works only once onFinishInflate has run.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

public class DayNameCell extends RelativeLayout {
    public DayNameCell(Context ctx) {
        super(ctx);
    }

    public DayNameCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public void setText(String value) {
        this.dayNameLabel.setText(value);
    }

    private TextView dayNameLabel;

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.dayNameLabel = (TextView) this.findViewById(R.id.dayNameLabel);
    }
}

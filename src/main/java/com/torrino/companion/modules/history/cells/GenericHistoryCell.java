/*
 * A history list entry that looks up a header container, icon, title, date label and body text
 * after inflation and exposes them as public fields for whatever code fills the row. Every field
 * stays null until onFinishInflate runs.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrino.companion.R;

public class GenericHistoryCell extends LinearLayout {
    public GenericHistoryCell(Context ctx) {
        super(ctx);
    }

    public GenericHistoryCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public View headerContainer;
    public ImageView iconView;
    public TextView titleView;
    public TextView dateLabel;
    public TextView bodyView;

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        // Typed as a plain View, so through this field callers can recolor or hide the header but
        // cannot reach its children as typed views.
        this.headerContainer = this.findViewById(R.id.colorizableHeaderContainer);
        this.iconView = (ImageView) this.findViewById(R.id.iconImageView);
        this.titleView = (TextView) this.findViewById(R.id.titleView);
        this.dateLabel = (TextView) this.findViewById(R.id.dateLabel);
        this.bodyView = (TextView) this.findViewById(R.id.bodyTextView);
    }
}

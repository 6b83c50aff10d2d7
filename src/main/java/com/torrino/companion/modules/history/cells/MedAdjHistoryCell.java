/*
 * Custom LinearLayout row whose child views come from its layout file. Once inflation finishes, it
 * looks up each child by id and keeps it in a public field, so code holding the row can set the
 * texts and show or hide the top and bottom dividers directly. It holds no data of its own.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrino.companion.R;

/**
 * History list row for a medication change: the title, the previous and current dose, added dose
 * and frequency, the instructions and the effective date. The public fields are null until
 * onFinishInflate binds them from the layout ids.
 */
public class MedAdjHistoryCell extends LinearLayout {
    public MedAdjHistoryCell(Context ctx) {
        super(ctx);
    }

    /**
     * Constructor used when the row is inflated from XML; the attributes are passed to
     * LinearLayout.
     */
    public MedAdjHistoryCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public View dividerTop;
    public View dividerBottom;
    public TextView titleView;
    public TextView previousDoseView;
    public TextView currentDoseView;
    public TextView previousNewDoseView;
    public TextView currentNewDoseView;
    public TextView previousFrequencyView;
    public TextView currentFrequencyView;
    public TextView instructionsView;
    public TextView dateLabel;

    @Override
    protected void onFinishInflate () {
        // The children exist only once inflation is finished, which is why the lookups happen here
        // and not in the constructors.
        super.onFinishInflate();

        this.dividerTop = this.findViewById(R.id.dividerTop);
        this.dividerBottom = this.findViewById(R.id.dividerBottom);
        // Each cast assumes the id names a TextView; findViewById returns null for an id missing
        // from the layout, which leaves that field null.
        this.titleView = (TextView) this.findViewById(R.id.titleView);
        this.previousDoseView = (TextView) this.findViewById(R.id.previousDoseView);
        this.currentDoseView = (TextView) this.findViewById(R.id.currentDoseView);
        this.previousNewDoseView = (TextView) this.findViewById(R.id.previousNewDoseView);
        this.currentNewDoseView = (TextView) this.findViewById(R.id.currentNewDoseView);
        this.previousFrequencyView = (TextView) this.findViewById(R.id.previousFrequencyView);
        this.currentFrequencyView = (TextView) this.findViewById(R.id.currentFrequencyView);
        this.instructionsView = (TextView) this.findViewById(R.id.instructionsView);
        this.dateLabel = (TextView) this.findViewById(R.id.dateLabel);
    }
}

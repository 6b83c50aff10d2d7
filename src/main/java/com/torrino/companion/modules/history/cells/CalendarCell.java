/*
 * A day cell of the history calendar that finds its child views after inflation and colors the
 * CircleView behind the day number. The color comes from three inputs: whether `day` is a reading
 * day, whether the circle is selected, and `highlighted`. Callers set `day` and `highlighted`
 * first, then call select, deselect or one of the show methods. All of these dereference child
 * views, so they work only once onFinishInflate has run.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;
import com.torrino.companion.modules.history.DayGroup;

public class CalendarCell extends RelativeLayout {
    public TextView dayNumberLabel;
    public TextView dotView;
    public CircleView circleView;
    public ImageView checkView;
    public ImageView missedView;
    public TextView questionLabel;

    /**
     * Null means no DayGroup is attached, which getCellColor treats the same as a non-reading day.
     */
    public DayGroup day = null;
    public boolean highlighted = false;

    public CalendarCell(Context ctx) {
        super(ctx);
    }

    public CalendarCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Order matters: setSelectedState flips circleView.selected before getCellColor reads it, so a
     * reading day gets the light blue fill rather than the dark one.
     */
    public final void select() {
        circleView.setSelectedState();
        circleView.setCircleColor(getCellColor());
    }

    public final void deselect() {
        circleView.setUnselectedState();
        circleView.setCircleColor(getCellColor());
    }

    /**
     * A reading day is light blue when selected and dark blue otherwise. Any other day, including
     * a null day, is lighter blue when highlighted and white otherwise; selection is ignored in
     * that branch.
     */
    public final int getCellColor() {
        Resources res = getResources();
        if (day != null && day.isReading) {
            if (circleView.selected) {
                return res.getColor(R.color.app_blue_light);
            } else {
                return res.getColor(R.color.app_blue_dark);
            }
        } else {
            if (highlighted) {
                return res.getColor(R.color.app_blue_lighter);
            } else {
                return res.getColor(R.color.white);
            }
        }
    }

    /**
     * Forces a white fill whatever getCellColor would give. setPendingState also turns the stroke
     * gray, and later select or deselect calls change only the fill color and drawn state, so the
     * gray stroke stays.
     */
    public final void showMissedState() {
        circleView.setVisibility(View.VISIBLE);
        circleView.setCircleColor(getResources().getColor(R.color.white));
        circleView.setPendingState();
        checkView.setVisibility(View.INVISIBLE);
        missedView.setVisibility(View.VISIBLE);
        questionLabel.setVisibility(View.INVISIBLE);
    }

    public final void showQuestionState() {
        circleView.setVisibility(View.VISIBLE);
        checkView.setVisibility(View.INVISIBLE);
        missedView.setVisibility(View.INVISIBLE);
        questionLabel.setVisibility(View.VISIBLE);
        circleView.setCircleColor(getCellColor());
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.dayNumberLabel = (TextView) this.findViewById(R.id.dayNumberLabel);
        this.dotView = (TextView) this.findViewById(R.id.dotView);
        this.circleView = (CircleView) this.findViewById(R.id.circleView);
        this.checkView = (ImageView) this.findViewById(R.id.checkView);
        this.missedView = (ImageView) this.findViewById(R.id.missedView);
        this.questionLabel = (TextView) this.findViewById(R.id.questionLabel);
        this.dotView.setVisibility(View.INVISIBLE);
    }
}

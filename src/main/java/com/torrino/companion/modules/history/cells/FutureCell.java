/*
 * A calendar cell for a day not yet reached: a day number over a gray, dashed outline circle with
 * no fill.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrino.companion.R;

public class FutureCell extends RelativeLayout {
    public FutureCell(final Context ctx) {
        super(ctx);
    }

    public FutureCell(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
    }

    public void setDayNumberText(final String value) {
        this.dayNumberLabel.setText(value);
    }

    private TextView dayNumberLabel;
    private CircleView circleView;

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        this.dayNumberLabel = (TextView) this.findViewById(R.id.dayNumberLabel);
        this.circleView = (CircleView) this.findViewById(R.id.circleView);
        // Relies on the child CircleView's own onFinishInflate having already built dashEffect.
        // That holds when the circle is inflated from this layout, because children finish
        // inflating before their parent.
        this.circleView.strokePaint.setPathEffect(this.circleView.dashEffect);
        this.circleView.strokePaint.setColor(this.circleView.getResources().getColor(R.color.app_gray_light));
        // OUTLINE skips the fill, so only the dashed stroke is drawn. updateRadii and invalidate
        // are called by hand because these fields are set directly rather than through a state
        // setter.
        this.circleView.state = CircleView.CircleState.OUTLINE;
        this.circleView.updateRadii();
        this.circleView.invalidate();
    }
}

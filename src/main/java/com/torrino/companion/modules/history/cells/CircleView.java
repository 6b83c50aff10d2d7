/*
 * Draws up to two concentric circles sized to the smaller side of the view: a solid fill and an
 * outlined stroke. `state` picks which are drawn (FILL, BOTH or OUTLINE), and `selected` shrinks
 * the fill so the stroke shows as a ring around it. The paints are changed in place by the state
 * setters and by owning cells that reach the package-visible fields. Diameters are recomputed on
 * each draw because the size is zero until layout.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrino.companion.R;

public class CircleView extends View {
    /**
     * The instance initializer runs after the View constructor has finished, so getResources here
     * resolves to this CircleView's resources and is already usable.
     */
    private final Paint fillPaint = new Paint() {
        {
            this.setColor(getResources().getColor(R.color.green_light));
        }
    };

    private float fillDiameter;

    final Paint strokePaint = new Paint() {
        {
            this.setStrokeCap(Paint.Cap.ROUND);
            this.setStyle(Paint.Style.STROKE);
            this.setColor(getResources().getColor(R.color.green_light));
            this.setAntiAlias(true);
        }
    };

    private float strokeDiameter;

    DashPathEffect dashEffect;

    int state = CircleState.FILL;

    public boolean selected = false;

    public CircleView(final Context ctx) {
        super(ctx);
    }

    public CircleView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Gives a white fill inside a gray ring and draws both circles.
     */
    public final void setPendingState() {
        this.fillPaint.setColor(getResources().getColor(R.color.white));
        this.strokePaint.setColor(getResources().getColor(R.color.app_gray_light));
        this.state = CircleState.BOTH;
        this.updateRadii();
        this.invalidate();
    }

    public final void setSelectedState() {
        this.selected = true;
        this.state = CircleState.BOTH;
        this.updateRadii();
        this.invalidate();
    }

    public final void setUnselectedState() {
        this.selected = false;
        this.state = CircleState.FILL;
        this.updateRadii();
        this.invalidate();
    }

    /**
     * Example at density 2 on a 48x48 px view: selected gives a fill of 48-16=32 px and a stroke
     * of 48-4=44 px, while unselected gives a 48 px fill. With a 4 px stroke width centered on
     * radius 22, the ring's outer edge reaches 24, the edge of the view.
     */
    final void updateRadii() {
        final int adjustDp = (this.selected) ? 8 : 0;
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        final int dimen = Math.min(this.getWidth(), this.getHeight());

        this.fillDiameter = dimen - (adjustDp * metrics.density);
        this.strokeDiameter = dimen - (2 * metrics.density);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Before layout the width and height are 0, so diameters computed earlier are 0 or
        // negative; recomputing here uses the real size.
        this.updateRadii();

        // only draw the fill if you're in that state
        if (this.state == CircleState.FILL || this.state == CircleState.BOTH) {
            // Integer division puts the center on whole pixels, for example 24 for a width of 49.
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.fillDiameter / 2, this.fillPaint);
        }

        // only draw the stroke for certain states
        if (this.state == CircleState.BOTH || this.state == CircleState.OUTLINE) {
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.strokeDiameter / 2, this.strokePaint);
        }
    }

    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();

        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        this.strokePaint.setStrokeWidth(2 * metrics.density);

        final float dashLength = 5 * metrics.density;
        final float gapLength = metrics.density;

        // Dashes and spaces are both 5dp long, and the second argument is the pattern's phase. The
        // effect is built only here, so a CircleView created in code has a null dashEffect.
        this.dashEffect = new DashPathEffect(new float[] {dashLength, dashLength}, gapLength);

        this.updateRadii();
    }

    public void setCircleColor(int color){
        this.fillPaint.setColor(color);
        this.invalidate();
    }

    /**
     * Int constants for `state`; onDraw draws nothing for any other value.
     */
    final static class CircleState {
        public final static int FILL = 1;
        public final static int BOTH = 2;
        public final static int OUTLINE = 3;
        private final static int[] VALUES = new int[] {FILL, BOTH, OUTLINE };
    }
}

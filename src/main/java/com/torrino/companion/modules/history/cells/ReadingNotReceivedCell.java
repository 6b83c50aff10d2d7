/*
 * Behaves exactly as a RelativeLayout. The subclass only gives the row a type of its own and adds
 * no state or drawing.
 */
package com.torrino.companion.modules.history.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * History list row telling that no reading was received on the selected day. Its text is static
 * in the layout; HistoryAdapter empties the row when the notice does not apply.
 */
public class ReadingNotReceivedCell extends RelativeLayout {
    public ReadingNotReceivedCell(Context ctx) {
        super(ctx);
    }

    /**
     * This is the constructor that layout inflation calls, passing the attributes from the XML.
     */
    public ReadingNotReceivedCell(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
}

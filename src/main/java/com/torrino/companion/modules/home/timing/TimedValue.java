package com.torrino.companion.modules.home.timing;

import java.util.Date;

/**
 * Holds int - Timestamp association
 */
public final class TimedValue {
    /**
     * Pairs an int position with a timestamp. Defaults are position 0 and timestamp null.
     */
    public int position;
    public Date timestamp;
}

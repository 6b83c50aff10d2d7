package com.torrino.companion.modules.home.timing;

import java.util.Date;

/**
 * Holds int - Timestamp association
 */
public final class TimedValue {
    /**
     * Pairs an int value with a timestamp. Defaults are value 0 and timestamp null.
     */
    public int value;
    public Date timestamp;
}

package com.torrino.companion.holder;

/**
 * Holds a single boolean flag
 */
public final class BooleanHolder {
    /**
     * Value is fixed at construction, so an instance never changes state.
     */
    public final boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}

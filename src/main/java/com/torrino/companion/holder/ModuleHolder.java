/*
 * Wraps one CompatibilityRecord in a final field so it can be passed around as a single fixed
 * reference.
 */
package com.torrino.companion.holder;

import com.torrino.companion.modules.compatibility.CompatibilityRecord;

/**
 * Holds a single module record
 */
public final class ModuleHolder {
    public final CompatibilityRecord module;

    public ModuleHolder(final CompatibilityRecord module) {
        this.module = module;
    }
}

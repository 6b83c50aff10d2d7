/*
 * An immutable pair: the fields are final, though the objects they refer to may still change.
 */
package com.torrino.companion.util;

/**
 * Two values returned together.
 */
public final class MedicationPair<F, S> {

    public final F first;
    public final S second;

    public MedicationPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}

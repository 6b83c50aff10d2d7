/*
 * Holds five values in a fixed order. Each position has its own type parameter, so callers read
 * first through fifth without casts. The fields are final and are set once in the constructor.
 */
package com.torrino.companion.util;

/**
 * Five values returned together; MedicationParser gives the change type, then the old medication
 * and change, then the new ones.
 */
public final class ParsedMedication<A, B, C, D, E> {

    public final A first;
    public final B second;
    public final C third;
    public final D fourth;
    public final E fifth;

    public ParsedMedication(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}

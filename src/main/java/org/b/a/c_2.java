package org.b.a;

import java.io.Serializable;
import java.util.Comparator;

import org.b.a.c.d;

/**
 * Compares date-time objects by their millis, optionally rounded at a lower field limit
 * and reduced to the remainder at an upper field limit.
 */
public final class c_2
        implements Serializable, Comparator<Object> {

    /**
     * Comparator without limits.
     */
    private static final c_2 a = new c_2(null, null);
    /**
     * Comparator with only a lower limit.
     */
    private static final c_2 b = new c_2(e_2.n(), null);
    /**
     * Comparator with only an upper limit.
     */
    private static final c_2 c = new c_2(null, e_2.n());

    /**
     * The lower limit.
     */
    private final e_2 d_3;

    /**
     * The upper limit.
     */
    private final e_2 e;

    /**
     * Instances come only from the static constants above, and a() hands out the upper-limit one.
     */
    private c_2(final e_2 lowerLimit, final e_2 upperLimit) {
        this.d_3 = lowerLimit;
        this.e = upperLimit;
    }

    /**
     * Gets the comparator that has only an upper limit.
     *
     * @return the instance
     */
    public static c_2 a() {
        return c;
    }

    @Override
    public int compare(final Object lhsObj, final Object rhsObj) {

        // The left side is converted before the identity check, so that check saves only the
        // right-hand work.
        org.b.a.c.h converter = d.a().a(lhsObj);
        a_2 lhsChronology = converter.a(lhsObj);

        long lhsMillis = converter.a(lhsObj, lhsChronology);

        if (lhsObj == rhsObj) {
            return 0;
        }

        converter = d.a().a(rhsObj);
        a_2 rhsChronology = converter.a(rhsObj);

        long rhsMillis = converter.a(rhsObj, rhsChronology);

        // Each side is reduced in its own chronology.
        if (d_3 != null) {
            lhsMillis = d_3.a(lhsChronology).d(lhsMillis);
            rhsMillis = d_3.a(rhsChronology).d(rhsMillis);
        }

        if (e != null) {
            lhsMillis = e.a(lhsChronology).i(lhsMillis);
            rhsMillis = e.a(rhsChronology).i(rhsMillis);
        }

        // Explicit comparison rather than subtraction: a long difference can overflow or lose its
        // sign when cast to int.
        if (lhsMillis < rhsMillis) {
            return -1;
        } else if (lhsMillis > rhsMillis) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(final Object object) {
        if (object instanceof c_2) {
            final c_2 other = (c_2)object;
            // Limits match by reference or by equals, and null matches only null.
            return (d_3 == other.d_3 ||
                d_3 != null && d_3.equals(other.d_3)) && (e == other.e ||
                e != null && e.equals(other.e));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The 123 factor keeps a comparator with swapped limits from usually sharing a hash with
        // the original.
        return (d_3 == null ? 0 : d_3.hashCode()) + 123 * (e == null ? 0 : e.hashCode());
    }

    /**
     * Output the comparator in a readable format.
     * @return readable ouput
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder;
        String upperLimitString;
        String lowerLimitString;

        // The same reference in both limits, including both null, prints one name; with no limits
        // the result is "DateTimeComparator[]".
        if (d_3 == e) {
            stringBuilder = new StringBuilder("DateTimeComparator[");
            if (d_3 != null) {
                final e_2 dateTimeFieldType = d_3;
                lowerLimitString = dateTimeFieldType.a;
            } else {
                lowerLimitString = "";
            }
            return stringBuilder.append(lowerLimitString).append("]").toString();
        }

        // Otherwise both limits print around a dash; an upper limit alone gives
        // "DateTimeComparator[-", its name, then "]".
        stringBuilder = new StringBuilder("DateTimeComparator[");
        lowerLimitString = d_3 == null ? "" : d_3.a;
        stringBuilder.append(lowerLimitString);

        stringBuilder.append("-");

        if (e != null) {
            final e_2 dateTimeFieldType = e;
            upperLimitString = dateTimeFieldType.a;
        } else {
            upperLimitString = "";
        }

        return stringBuilder.append(upperLimitString).append("]").toString();

    }
}

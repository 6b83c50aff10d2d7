package org.a.a.a;

public final class a_2 {

    /**
     * Returns true for a possibly null Boolean that is true
     * @param aValue a value
     * @return true, if so
     */
    public static boolean a(final Boolean aValue){
        // Null counts as false, and the short-circuit keeps unboxing from throwing.
        return aValue != null && aValue;
    }

}

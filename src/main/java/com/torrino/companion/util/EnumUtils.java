package com.torrino.companion.util;

public final class EnumUtils {

    /**
     * Gets the enum for the class in a case insensitive way with a String and will return a
     * null value if not found (opposed to an exception being thrown
     * @param enumClass The class of the enum to search
     * @param enumName The name of the enum to search for
     * @return The enum instance of the found enum or null if not found
     */
    public static <T extends Enum<?>> T valueOfIgnoreCase(Class<T> enumClass, String enumName) {
        // Linear scan in declaration order; the first case-insensitive match wins. A null enumName
        // matches nothing, so null is returned.
        for (T enumValue : enumClass.getEnumConstants()) {
            if (enumValue.name().equalsIgnoreCase(enumName))
                return enumValue;
        }
        return null;
    }
}

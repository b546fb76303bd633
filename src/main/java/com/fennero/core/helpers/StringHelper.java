package com.fennero.core.helpers;

/**
 * String utilities.
 */
public class StringHelper {

    /**
     * "name" gives "Name". Null or empty input is returned as is.
     */
    public static String uppercaseFirstLetter(String str) {
        if (str == null || str.length() == 0)
            return str;

        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}

/*
 * Stand-in for KJFrameForAndroid's StringUtils (org.kymjs.kjframe.utils): the two members the app calls.
 */
package org.kymjs.kjframe.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence input) {
        if (input == null || input.length() == 0) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The number in the text, or 0 when it holds none. */
    public static long toLong(String obj) {
        try {
            return Long.parseLong(obj.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

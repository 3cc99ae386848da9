package com.sylebex.dis.utility;

/**
 * <p>Operations on {@link String} that are
 * <code>null</code> safe.</p>
 * <p>
 * <ul>
 * <li><b>capitalize</b> - capitalizes the first character
 * in every word in a String.
 * <code>null</code> returns <code>null</code>.
 * </li>
 * </ul>
 */
public class WordUtils {
    /**
     * Splits words on whitespace only.
     */
    public static String capitalize(String str) {
        return capitalize(str, null);
    }

    /**
     * <p>Capitalizes all the delimiter separated words in a String.
     * Only the first letter of each word is changed.</p>
     * <p>
     * <p>Whitespace is defined by {@link Character#isWhitespace(char)}.
     * A <code>null</code> input String returns <code>null</code>.</p>
     *
     * @param str        the String to capitalize, may be null
     * @param delimiters set of characters to determine capitalization, null means whitespace
     * @return capitalized String, <code>null</code> if null String input
     */
    public static String capitalize(String str, char[] delimiters) {
        // Null and empty input are returned as they are.
        if (str == null || str.length() == 0) {
            return str;
        }
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        // Starts true so the first character is capitalized even with no delimiter before it.
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                // Title case differs from upper case for some digraph characters. Only the first
                // letter changes, so "hELLO world" becomes "HELLO World".
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Is the character a delimiter.
     *
     * @param ch         the character to check
     * @param delimiters the delimiters
     * @return true if it is a delimiter
     */
    private static boolean isDelimiter(char ch, char[] delimiters) {
        // A null delimiter set means whitespace; an empty array means no delimiters, so only the
        // first character is changed.
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (int i = 0, isize = delimiters.length; i < isize; i++) {
            if (ch == delimiters[i]) {
                return true;
            }
        }
        return false;
    }
}

package com.ixroza.service.definition.util;

/**
 * Checks XML name tokens (NMTOKEN): non-empty strings of XML 1.0 name
 * characters.
 */
public class NMToken {

    private NMToken() {
    }

    /**
     * Tells whether a character is an XML 1.0 NameChar: a letter, a digit,
     * '.', '-', '_', ':', a combining character or an extender.
     */
    public static boolean isName(char ch) {
        switch (ch) {
            case '.':
            case '-':
            case '_':
            case ':':
                return true;
            default:
                break;
        }
        switch (Character.getType(ch)) {
            // letters
            case Character.UPPERCASE_LETTER:
            case Character.LOWERCASE_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.OTHER_LETTER:
            case Character.LETTER_NUMBER:
            // digits
            case Character.DECIMAL_DIGIT_NUMBER:
            // combining characters
            case Character.NON_SPACING_MARK:
            case Character.COMBINING_SPACING_MARK:
            case Character.ENCLOSING_MARK:
            // extenders (most of them are modifier letters)
            case Character.MODIFIER_LETTER:
                return true;
            default:
                return isExtender(ch);
        }
    }

    /**
     * Tells whether a string is an NMTOKEN: not empty and made of name
     * characters only.
     */
    public static boolean isValid(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!isName(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The XML 1.0 extenders that are not modifier letters. */
    private static boolean isExtender(char ch) {
        return ch == '\u00B7' || ch == '\u0387' || ch == '\u0640' || ch == '\u0E46'
                || ch == '\u0EC6' || ch == '\u3005' || (ch >= '\u3031' && ch <= '\u3035')
                || (ch >= '\u309D' && ch <= '\u309E') || (ch >= '\u30FC' && ch <= '\u30FE');
    }
}

/*
 * Rewrites arbitrary strings into name tokens by replacing rejected characters with underscores,
 * in two variants that differ only in whether '/' is kept.
 */
package com.ixroza.swagger.impl;

import com.ixroza.service.definition.util.NMToken;

public class NMTokenConverter {

    /**
     * Converts a string into an nmtoken.
     * 
     * @param str
     *            The string.
     * @return The nmtoken.
     */
    public static String getNMToken(String str) {
        // Strings that NMToken.isValid accepts skip the rewrite; otherwise each character failing
        // NMToken.isName becomes one underscore, so the length is kept. Colons are replaced last
        // on both paths.
        if (!NMToken.isValid(str)) {
            StringBuilder result = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (NMToken.isName((ch))) {
                    result.append(ch);
                } else {
                    result.append('_');
                }
            }

            str = result.toString();
        }

        return str == null ? str : str.replace(':', '_');
    }

    /**
     * Same rules as getNMToken, except that '/' is always kept, so a slash-separated id keeps its
     * segments; colons still become underscores.
     */
    public static String getNMTokenForOperationId(String str) {
        
        if (!NMToken.isValid(str)) {
            StringBuilder result = new StringBuilder();

            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (NMToken.isName((ch))) {
                    result.append(ch);
                } else if ('/' == ch) {
                    result.append(ch);
                } else {
                    result.append('_');
                }
            }

            str = result.toString();
        }

        return str == null ? str : str.replace(':', '_');
    }

}

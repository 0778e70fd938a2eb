/*
 * Names cache files by the decimal string of the URI's Java hash code.
 */
package com.braronia.huicar.core.image;

public class HashCodeFileNameGenerator {
    public static String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}

/*
 * Holds one custom permission-name string in a nested permission class.
 */
package com.braronia.huicar;

public final class Manifest {
    public static final class permission {
        public static final String huicar="getui.permission.GetuiService.com.soo.huicar";
    }
}

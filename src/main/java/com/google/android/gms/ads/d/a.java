/*
 * Declares seven int constants in a nested class, each set once in a static block to consecutive
 * values; nothing in this code reads or changes them.
 */
package com.google.android.gms.ads.d;

public final class a {

    public static final class a_2 {
        public static final int s1;
        public static final int s2;
        public static final int s3;
        public static final int s4;
        public static final int s5;
        public static final int s6;
        public static final int s7;

        static {
            s1 = 2131558458;
            s2 = 2131558459;
            s3 = 2131558460;
            s4 = 2131558461;
            s5 = 2131558462;
            s6 = 2131558463;
            s7 = 2131558464;
        }
    }
}

/*
 * Provides string constants made by joining decoded suffixes onto a shared prefix. Labels and Tags
 * are nested classes, so their fields are computed when each class is first used, from the value
 * prefix has at that moment. Every label after label1 extends label1, and every Tags directory
 * after root extends root.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class Strings {

    /**
     * Because prefix is mutable and public, a change made before Labels or Tags is first used
     * shows up in all their values, while a later change has no effect on them.
     */
    public static String prefix = "";

    public static final class Labels {
        public static String label1 = prefix + StringDecoder._se_v1("").intern();
        /**
         * label2 through label37 each add one decoded suffix to label1, not to the label before
         * them. This relies on label1 being initialized first, which textual field order
         * guarantees.
         */
        public static String label2 = label1 + StringDecoder._se_v1("").intern();
        public static String label3 = label1 + StringDecoder._se_v1("").intern();
        public static String label4 = label1 + StringDecoder._se_v1("").intern();
        public static String label5 = label1 + StringDecoder._se_v1("").intern();
        public static String label6 = label1 + StringDecoder._se_v1("").intern();
        public static String label7 = label1 + StringDecoder._se_v1("").intern();
        public static String label8 = label1 + StringDecoder._se_v1("").intern();
        public static String label9 = label1 + StringDecoder._se_v1("").intern();
        public static String label10 = label1 + StringDecoder._se_v1("").intern();
        public static String label11 = label1 + StringDecoder._se_v1("").intern();
        public static String label12 = label1 + StringDecoder._se_v1("").intern();
        public static String label13 = label1 + StringDecoder._se_v1("").intern();
        public static String label14 = label1 + StringDecoder._se_v1("").intern();
        public static String label15 = label1 + StringDecoder._se_v1("").intern();
        public static String label16 = label1 + StringDecoder._se_v1("").intern();
        public static String label17 = label1 + StringDecoder._se_v1("").intern();
        public static String label18 = label1 + StringDecoder._se_v1("").intern();
        public static String label19 = label1 + StringDecoder._se_v1("").intern();
        public static String label20 = label1 + StringDecoder._se_v1("").intern();
        public static String label21 = label1 + StringDecoder._se_v1("").intern();
        public static String label22 = label1 + StringDecoder._se_v1("").intern();
        public static String label23 = label1 + StringDecoder._se_v1("").intern();
        public static String label24 = label1 + StringDecoder._se_v1("").intern();
        public static String label25 = label1 + StringDecoder._se_v1("").intern();
        public static String label26 = label1 + StringDecoder._se_v1("").intern();
        public static String label27 = label1 + StringDecoder._se_v1("").intern();
        public static String label28 = label1 + StringDecoder._se_v1("").intern();
        public static String label29 = label1 + StringDecoder._se_v1("").intern();
        public static String label30 = label1 + StringDecoder._se_v1("").intern();
        public static String label31 = label1 + StringDecoder._se_v1("").intern();
        public static String label32 = label1 + StringDecoder._se_v1("").intern();
        public static String label33 = label1 + StringDecoder._se_v1("").intern();
        public static String label34 = label1 + StringDecoder._se_v1("").intern();
        public static String label35 = label1 + StringDecoder._se_v1("").intern();
        public static String label36 = label1 + StringDecoder._se_v1("").intern();
        public static String label37 = label1 + StringDecoder._se_v1("").intern();
    }

    public static final class Tags {
        /**
         * root is built from prefix, and subDirB through subDirD each add one decoded suffix to
         * root, just as the labels build on label1.
         */
        public static String root = prefix + StringDecoder._se_v1("").intern();
        public static String subDirB = root + StringDecoder._se_v1("").intern();
        public static String subDirC = root + StringDecoder._se_v1("").intern();
        public static String subDirD = root + StringDecoder._se_v1("").intern();
    }
}

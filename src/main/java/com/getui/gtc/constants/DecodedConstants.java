/*
 * Holds two strings built once at class load, each by Base64-decoding StringDecoder output and
 * converting the bytes with the default charset.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class DecodedConstants {

    public static final String firstValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
    public static final String secondValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));

}

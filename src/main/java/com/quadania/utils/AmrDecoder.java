/*
 * Java binding to the AMR decoder in the native amr-codec library, which is loaded once when the
 * class initializes.
 */
package com.quadania.utils;

public class AmrDecoder {
    public static native void init();
    public static native void exit();
    public static native int decode(byte[] amrdata, short[] decoderbuf);

    static {
        System.loadLibrary("amr-codec");
    }
}

/*
 * Java binding to the AMR encoder in the native amr-codec library; init and encode each take a
 * format, and encode fills a byte array from a short buffer and returns an int.
 */
package com.quadania.utils;

public class AmrEncoder {
    public static native void init(int fmt);
    public static native int encode(int format, short[] buf, byte[] output);
    public static native void reset();
    public static native void exit();
    public enum Mode {
        MR475,
        MR515,
        MR59,
        MR67,
        MR74,
        MR795,
        MR102,
        MR122,
        MRDTX,
        N_MODES
    }

    static {
        // Runs in the static initializer, so the native methods are bound before any of them is
        // called.
        System.loadLibrary("amr-codec");
    }
}

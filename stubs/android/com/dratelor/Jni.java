package com.dratelor;

/**
 * Stand-in for the camera SDK's native command calls; settings go to the stand-in cameras of JniUtil.
 */
public class Jni {
    private static final byte TYPE_TEXT = 81;
    private static final byte TYPE_STOP_REMOTE = 54;

    /** param "effect_flag=n": the camera keeps it and reports it on the next JniUtil.requestTextChat. */
    public static void rotateVideo(int index, byte type, String param) {
        if (type == TYPE_TEXT) {
            JniUtil.applyText(index, param, false);
        }
    }

    /** Text settings such as "MobileQuality=n;"; the camera answers with its stream parameters (165/81). */
    public static void sendString(int index, byte type, boolean b, int i1, int i2, String text) {
        if (type == TYPE_TEXT) {
            JniUtil.applyText(index, text, true);
        }
    }

    /** Type 54 stops the remote file being played. */
    public static void sendBytes(int index, byte type, byte[] data, int length) {
        if (type == TYPE_STOP_REMOTE) {
            JniUtil.stopRemoteFile(index);
        }
    }
}

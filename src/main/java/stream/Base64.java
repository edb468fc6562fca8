/*
 * Fills BASE64 with the bytes of the standard alphabet, produced by MonitorController.fromText,
 * once when the class loads.
 */
package stream;

import monitor.MonitorController;

public abstract class Base64 {
    public static final byte[] BASE64;

    static {
        ByteString empty = ByteString.EMPTY;
        BASE64 = MonitorController.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // The URL-safe alphabet is built but not kept.
        MonitorController.fromText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}

/*
 * Message body that holds either a string (type 0) or a byte array form (type 1) plus ports;
 * getString works only for the string form.
 */
package app.webview.messaging;

import com.ironsource.adqualitysdk.sdk.i.A_2;

import ports.MessagePort;

public final class WebMessagePayload {

    public final String string;
    public final MessagePort[] ports;
    public final int type;

    public WebMessagePayload(String str, MessagePort[] ports) {
        this.string = str;
        this.ports = ports;
        this.type = 0;
    }

    public WebMessagePayload(byte[] bytes, MessagePort[] ports) {
        bytes.getClass();
        this.string = null;
        this.ports = ports;
        this.type = 1;
    }

    /**
     * Throws IllegalStateException for any type other than 0, so callers must check the type
     * before reading the string.
     */
    public final String getString() {
        int type = this.type;
        if (type != 0) {
            throw new IllegalStateException(A_2.p(new StringBuilder("Wrong data accessor type detected. "),
                    type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String", " expected, but got ", "String"));
        }
        return this.string;
    }

}

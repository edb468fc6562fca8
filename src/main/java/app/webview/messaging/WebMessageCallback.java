/*
 * Handler for a posted web message, given its source origin, main-frame flag and a reply port.
 */
package app.webview.messaging;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONException;

public interface WebMessageCallback {

    void onPostMessage(WebView webView, WebMessagePayload message, Uri sourceOrigin, boolean isMainFrame, WebMessagePortCompat replyProxy) throws JSONException;

}

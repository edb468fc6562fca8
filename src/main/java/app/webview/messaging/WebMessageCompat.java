/*
 * Adds and removes named web message listeners on a WebView through the WebView support library
 * boundary, after checking that the feature is supported, and reads the loaded WebView package
 * through reflection. Each add or remove wraps the WebView in a fresh adapter holding the
 * provider's boundary interface and calls the matching boundary method; the listener goes into a
 * holder and a wrapper before it crosses the boundary.
 */
package app.webview.messaging;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import adapters.WebViewAdapter;

import listeners.WebMessageListenerWrapper;

import support.WebMessageListenerHolder;
import support.WebViewFeatureGate;
import support.WebViewProviderFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebMessageCompat {

    /**
     * Mode value given to the listener holder built in addWebMessageListener2.
     */
    public static final int INITIAL_MODE = 0;

    static {
        // Parsed only for their side effects; the results are unused.
        Uri.parse("*");
        Uri.parse("");
    }

    /**
     * Fails fast with the gate's unsupported exception when the feature is missing; otherwise
     * copies the origin rules into an array in the set's iteration order, so an empty set yields
     * an empty rules array.
     */
    public static void addWebMessageListener2(WebView webview, String jsObjectName, Set allowedOriginRules, WebMessageCallback listener) {
        if (!WebViewFeatureGate.webMessageListenerFeature.isSupported()) {
            throw WebViewFeatureGate.unsupportedException();
        }
        WebViewAdapter webViewAdapter = createWebViewAdapter(webview);
        WebViewProviderBoundaryInterface boundaryInterface = (WebViewProviderBoundaryInterface) webViewAdapter.boundaryInterface;
        String[] rules = new String[allowedOriginRules.size()];
        rules = (String[]) allowedOriginRules.toArray(rules);

        WebMessageListenerHolder holder = new WebMessageListenerHolder(INITIAL_MODE, false);

        holder.listener = listener;


        WebMessageListenerWrapper wrapper = new WebMessageListenerWrapper(holder);
        boundaryInterface.addWebMessageListener(jsObjectName, rules, wrapper);
    }

    /**
     * Looks up WebViewFactory.getLoadedPackageInfo by reflection and calls it with no receiver;
     * reflection failures reach the caller as the declared checked exceptions.
     */
    public static PackageInfo getWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> webViewFactory = null;
        webViewFactory = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfo;
        getLoadedPackageInfo = webViewFactory.getMethod("getLoadedPackageInfo");
        return (PackageInfo) getLoadedPackageInfo.invoke(null);
    }

    public static WebViewAdapter createWebViewAdapter(WebView webview) {
        WebViewProviderBoundaryInterface boundaryInterface = WebViewProviderFactory.provider.createWebView(webview);
        WebViewAdapter adapter = new WebViewAdapter(28, false);
        adapter.boundaryInterface = boundaryInterface;
        return adapter;
    }

    public static void removeWebMessageListener2(WebView webview, String jsObjectName) {
        if (!WebViewFeatureGate.webMessageListenerFeature.isSupported()) {
            throw WebViewFeatureGate.unsupportedException();
        }
        WebViewAdapter webViewAdapter = createWebViewAdapter(webview);
        WebViewProviderBoundaryInterface boundaryInterface = (WebViewProviderBoundaryInterface) webViewAdapter.boundaryInterface;
        boundaryInterface.removeWebMessageListener(jsObjectName);
    }

}

/*
 * Host clears the static record before every test, and the web analytics tests compare scripts
 * with the exact list of calls they expect.
 */
package com.quadevia.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stands in for the WebView's renderer: a page it is given finishes loading when the main looper
 * runs, every script evaluated on any WebView is kept in order, and so is whether debugging is on.
 */
@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {
    /**
     * The field is static because scripts from every WebView instance go into one shared list.
     */
    public static final List<String> scripts = new ArrayList<>();
    public static boolean debugging;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Reports a successful load to the WebView's client for every page it is given, since no
        // renderer ever finishes one here.
        performSuccessfulPageLoadClientCallbacks();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Each script is recorded before the shadow's own handling, so the list keeps call order.
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }

    /** Forgets what earlier runs evaluated, as Robolectric resets only its own shadows. */
    public static void clear() {
        scripts.clear();
        debugging = false;
    }
}

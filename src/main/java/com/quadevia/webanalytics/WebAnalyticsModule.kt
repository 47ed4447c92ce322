/*
 * Sends analytics to JavaScript running inside an app-owned WebView rather than through a native
 * SDK. initializeWebMode must run first: it builds the WebView on the UI thread, stores it in wb
 * and loads the given HTML, resolving once the page finishes. Later calls turn their ReadableMap
 * into JSON and post a call to a page function such as addProject or logEvent onto the UI thread.
 * While wb is null or no activity exists, that call is dropped without error. debugMode and
 * setUserId only update fields that addInstance folds into each new instance's config, so they
 * must come first.
 */
package com.quadevia.webanalytics

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject

class WebAnalyticsModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    /**
     * Null until the UI-thread block in initializeWebMode runs; each later initializeWebMode call
     * replaces it with a new WebView.
     */
    private var wb: WebView? = null;
    private var _userId: String? = null;
    /**
     * Read only when an instance is added, so instances added earlier keep the value they were
     * given.
     */
    private var _debugMode: Boolean = false;

    @ReactMethod
    fun debugMode(enabled: Boolean) {
        _debugMode = enabled;
        // setWebContentsDebuggingEnabled applies to every WebView of the app; without a current
        // activity the flag is stored but this call is skipped.
        getCurrentActivity()?.runOnUiThread {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    @ReactMethod
    fun logEvent(name: String, data: ReadableMap, promise: Promise) {
        try {
            val payload: JSONObject = Utils.convertMapToJson(data);
            logEventToWb(name, payload);
            // The promise resolves once the script call is queued for the UI thread, without
            // waiting for the page to run it.
            promise.resolve(Arguments.createMap())
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    @ReactMethod
    fun logPageView(data: ReadableMap, promise: Promise) {
        try {
            val payload: JSONObject = Utils.convertMapToJson(data);
            logPageViewToWb(payload);
            promise.resolve(Arguments.createMap())
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    @ReactMethod
    fun logScreenView(data: ReadableMap, promise: Promise) {
        try {
            val payload: JSONObject = Utils.convertMapToJson(data);
            logScreenViewToWb(payload);
            promise.resolve(Arguments.createMap())
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    @ReactMethod
    fun setUserId(userId: String?, promise: Promise) {
        try {

            // Only stored here; it reaches the page when the next addInstance copies it into that
            // instance's config.
            _userId = userId;

            promise.resolve(Arguments.createMap())
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    @ReactMethod
    fun addInstance(config: ReadableMap, promise: Promise) {
        // There is no try here, so an exception from reading or converting config goes to the
        // bridge instead of rejecting the promise.
        val project: String? = config.getString("name");
        val data: JSONObject = Utils.convertMapToJson(config);
        addInstanceToWb(project, data);

        promise.resolve(Arguments.createMap())
    }

    @ReactMethod
    fun removeInstance(name: String, promise: Promise) {
        removeInstanceFromWb(name);

        promise.resolve(Arguments.createMap())
    }

    @ReactMethod
    fun initializeWebMode(html: String, promise: Promise) {
        try {
            // A missing activity rejects at once, since the WebView needs one to be created and to
            // post work to the UI thread.
            if (getCurrentActivity() == null) {
                promise.reject(Exception("Can't initialize WebView, missing activity context"));
                return;
            }
            // The WebView is created and configured on the UI thread; this method returns before
            // that block runs, leaving the promise to onPageFinished.
            getCurrentActivity()!!.runOnUiThread {
                wb = WebView(getCurrentActivity()!!);
                wb!!.getSettings().setJavaScriptEnabled(true);
                wb!!.getSettings().setAllowContentAccess(true);
                wb!!.getSettings().setAllowFileAccess(true);
                wb!!.getSettings().setAllowFileAccessFromFileURLs(true);
                wb!!.getSettings().setAllowUniversalAccessFromFileURLs(true);
                wb!!.getSettings().setDatabaseEnabled(true);
                wb!!.getSettings().setDomStorageEnabled(true);
                // Resolves the promise once the page has been loaded
                val client: WebViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        promise.resolve(Arguments.createMap())
                    }
                };
                wb!!.setWebViewClient(client);
                wb!!.setWebChromeClient(WebChromeClient());

                wb!!.loadDataWithBaseURL("http://localhost", html, "text/html", "UTF-8", null);
            }
        } catch (e: Exception) {
            // Only failures before the block is posted land here; an exception inside the
            // UI-thread block does not reject the promise.
            e.printStackTrace();
            promise.reject(e);
        }
    }

    override fun getName(): String {
        return "WebAnalytics"
    }

    // Arguments are passed as quoted JavaScript string literals so quotes in the values are escaped
    private fun addInstanceToWb(name: String?, config: JSONObject) {
        // The caller's config object is changed in place. With debug mode on and user id "u1",
        // {"name":"a"} gains debug_mode true and user_id "u1". An empty or null id leaves user_id
        // out.
        config.put("debug_mode", _debugMode);
        if (!_userId.isNullOrEmpty()) {
            config.put("user_id", _userId);
        }
        getCurrentActivity()?.runOnUiThread {
            // The "$name" template turns a null name into the text "null". The config goes over as
            // a quoted JSON string, so the page receives a string to parse, not an object.
            wb?.evaluateJavascript("addProject(${JSONObject.quote("$name")}, ${JSONObject.quote(config.toString())})", null);
        }
    }

    private fun removeInstanceFromWb(name: String?) {
        getCurrentActivity()?.runOnUiThread {
            // A null name becomes the text "null" here too, as in addInstanceToWb.
            wb?.evaluateJavascript("deleteProject(${JSONObject.quote("$name")})", null);
        }
    }

    private fun logEventToWb(name: String, data: JSONObject) {
        getCurrentActivity()?.runOnUiThread {
            // For example, name tap and data {"id":"x"} produce the script logEvent("tap",
            // "{\"id\":\"x\"}").
            wb?.evaluateJavascript("logEvent(${JSONObject.quote(name)}, ${JSONObject.quote(data.toString())})", null);
        }
    }

    private fun logPageViewToWb(data: JSONObject) {
        getCurrentActivity()?.runOnUiThread {
            // The page function receives one argument, the payload as a JSON string.
            wb?.evaluateJavascript("logPageView(${JSONObject.quote(data.toString())})", null);
        }
    }

    private fun logScreenViewToWb(data: JSONObject) {
        getCurrentActivity()?.runOnUiThread {
            wb?.evaluateJavascript("logScreenView(${JSONObject.quote(data.toString())})", null);
        }
    }
}

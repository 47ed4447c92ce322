/*
 * Bridges React Native calls to the Chartbeat Tracker, whose methods are all static, so the module
 * keeps no state of its own. setupTracker and trackView catch and print any exception. The other
 * methods let exceptions from conversion or from the tracker reach the bridge. Arrays are
 * flattened to lists of strings, and maps are passed on as they are.
 */
package com.quadevia.chartbeat

import android.app.Application
import com.chartbeat.androidsdk.Tracker
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

class ChartBeatModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {
    @ReactMethod
    fun setupTracker(withAccountId: String?, domain: String?) {
        try {
            // Debug mode is switched on before every setup call, not only the first.
            Tracker.DEBUG_MODE = true;
            val context = getReactApplicationContext()?.applicationContext;
            // A null context or one that is not an Application throws here, and the catch below
            // only prints it, so setup does not happen.
            Tracker.setupTracker(withAccountId, domain, context as Application)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    fun trackView(viewId: String?, viewTitle: String?) {
        try {
            // currentActivity is null when no activity is attached, and that null is handed to the
            // tracker as is.
            Tracker.trackView(getReactApplicationContext()?.currentActivity, viewId, viewTitle)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    fun setAuthors(authors: ReadableArray) {
        // Each element goes through toString, so a JS number 1 arrives as "1.0", since the bridge
        // carries numbers as doubles. A null element becomes the text "null".
        val list = authors.toArrayList().map { it.toString() }
        Tracker.setAuthors(list);
    }

    @ReactMethod
    fun setSections(sections: ReadableArray) {
        val list = sections.toArrayList().map { it.toString() }
        Tracker.setSections(list)
    }

    @ReactMethod
    fun setCustomData(data: ReadableMap) {
        val map = data.toHashMap() as HashMap<String, String>;
        Tracker.setCustomData(map)
    }

    @ReactMethod
    fun setAppReferrer(appReferrer: String) {
        Tracker.setAppReferrer(appReferrer)
    }

    @ReactMethod
    fun setPushReferrer(pushReferrer: String) {
        Tracker.setPushReferrer(pushReferrer)
    }

    @ReactMethod
    fun setDomain(domain: String) {
        Tracker.setDomain(domain)
    }

    @ReactMethod
    fun setSubDomain(subDomain: String) {
        Tracker.setSubdomain(subDomain)
    }

    @ReactMethod
    fun setUserPaid() {
        Tracker.setUserPaid()
    }

    @ReactMethod
    fun setUserLoggedIn() {
        Tracker.setUserLoggedIn()
    }

    @ReactMethod
    fun setUserAnonymous() {
        Tracker.setUserAnonymous()
    }

    @ReactMethod
    fun userLeftView(viewId: String) {
        Tracker.userLeftView(viewId)
    }

    @ReactMethod
    fun userInteracted() {
        Tracker.userInteracted()
    }

    /**
     * JS finds this module under NativeModules.ChartBeatModule.
     */
    override fun getName(): String {
        return "ChartBeatModule"
    }
}

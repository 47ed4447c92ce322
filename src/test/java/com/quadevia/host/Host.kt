/*
 * Setup runs in declaration order: the measurement service is bound, FA logging is opened and an
 * activity is resumed before the modules property is built from the packages. call and faLog both
 * poll through waitFor, which runs the main looper between short sleeps so that posted work and
 * background threads can finish.
 */
package com.quadevia.host

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.INTERNET
import android.Manifest.permission.WAKE_LOCK
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.measurement.AppMeasurementService
import com.quadevia.chartbeat.ChartBeatPackage
import com.quadevia.firebaseanalytics.FirebaseAnalyticsPackage
import com.quadevia.webanalytics.WebAnalyticsPackage
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Stands in for the React Native host, whose JS engine doesn't load on a JVM: it builds the React
 * context on the application with a resumed activity, gets the modules from the project's packages
 * as an app's getPackages() would, and calls their methods by JS name as the bridge does. It also
 * binds Firebase's measurement service, which Robolectric doesn't bind by itself.
 */
class Host(withActivity: Boolean = true) {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)

    init {
        val service = Robolectric.setupService(AppMeasurementService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AppMeasurementService::class.java),
            service.onBind(Intent("com.google.android.gms.measurement.START")))
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, WAKE_LOCK)
        // Firebase writes its detailed FA lines only when Log.isLoggable allows verbose output for
        // the tag, which this turns on.
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        // The script list is static and would otherwise carry over from earlier Host instances.
        PageLoadingWebView.clear()
        // WebAnalyticsModuleTest builds a Host without an activity to check the rejection when
        // none is current.
        if (withActivity) {
            context.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        }
    }

    private val modules = listOf(ChartBeatPackage(), FirebaseAnalyticsPackage(), WebAnalyticsPackage())
        .flatMap { it.createNativeModules(context) }
        .associateBy { it.name }

    /**
     * Calls the module's @ReactMethod of that name. Where it takes a promise, this runs the main
     * looper until the promise settles and returns what it resolved with, or the rejection's error.
     */
    fun call(module: String, method: String, vararg args: Any?): Any? {
        val target = modules.getValue(module)
        val function = target.javaClass.methods
            .single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
        var result: Any? = null
        val takesPromise = function.parameterTypes.lastOrNull() == Promise::class.java
        var settled = !takesPromise
        // Whichever method the module calls on the promise, resolve or reject, its first argument
        // becomes the result.
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, _, a ->
            result = a[0]
            settled = true
            null
        }
        function.invoke(target, *(if (takesPromise) arrayOf(*args, promise) else args))
        waitFor { settled }
        // If the promise never settles, waitFor gives up and this returns null.
        return result
    }

    /** Waits for Firebase's worker and returns FA's first log line holding the text. */
    fun faLog(text: String): String? {
        var line: String? = null
        // The log is searched afresh each round, as the worker may add the line at any time.
        waitFor { line = ShadowLog.getLogsForTag("FA").map { it.msg }.firstOrNull { text in it }; line != null }
        return line
    }

    private fun waitFor(done: () -> Boolean) {
        // It runs at most 2000 rounds with a 10 ms sleep in each, about 20 seconds, and then
        // returns without failing.
        for (i in 0 until 2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }
}

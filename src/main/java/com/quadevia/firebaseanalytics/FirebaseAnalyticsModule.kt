/*
 * Exposes Firebase Analytics calls to React Native, and each call settles the JS promise it is
 * given. Every method but getInstance wraps its work in Tasks.call, which runs it on the main
 * thread. There, any exception rejects the promise; otherwise the promise resolves with an empty
 * map. getInstance instead resolves asynchronously with the result of the app instance id task.
 * The FirebaseAnalytics instance is fetched in each call rather than held in a field.
 */
package com.quadevia.firebaseanalytics

import android.os.Bundle
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsModule(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    /**
     * Keeps the last id passed to setUserId, including null.
     */
    private var _userId: String? = null;

    @ReactMethod
    fun logEvent(name: String, data: ReadableMap, promise: Promise) {
        // The promise is settled inside the callable; the Task that Tasks.call returns is not
        // used.
        Tasks.call {
            try {
                // Arguments.toBundle copies the map into a Bundle, and JS numbers arrive as
                // doubles, so Firebase sees 3 as 3.0.
                val bundle: Bundle? = Arguments.toBundle(data);

                FirebaseAnalytics.getInstance(getReactApplicationContext()).logEvent(name, bundle);

                promise.resolve(Arguments.createMap())
            } catch (e: Exception) {
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    fun setAnalyticsCollectionEnabled(enabled: Boolean, promise: Promise) {
        Tasks.call {
            try {
                FirebaseAnalytics.getInstance(getReactApplicationContext()).setAnalyticsCollectionEnabled(enabled);

                promise.resolve(Arguments.createMap())
            } catch (e: Exception) {
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    fun setUserId(userId: String?, promise: Promise) {
        Tasks.call {
            try {

                _userId = userId;

                FirebaseAnalytics.getInstance(getReactApplicationContext()).setUserId(userId);

                promise.resolve(Arguments.createMap())
            } catch (e: Exception) {
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    fun setSessionTimeoutDuration(milliseconds: Long, promise: Promise) {
        Tasks.call {
            try {
                // The value is passed through unchanged as milliseconds, for example 1800000 for
                // thirty minutes.
                FirebaseAnalytics.getInstance(getReactApplicationContext()).setSessionTimeoutDuration(milliseconds)

                promise.resolve(Arguments.createMap())
            } catch (e: Exception) {
                promise.reject(e);
            }
        }
    }

    @ReactMethod
    fun resetAnalyticsData(promise: Promise) {
        Tasks.call {
            try {
                // Clears the analytics data Firebase holds on the device for this app; the promise
                // resolves once the call returns.
                FirebaseAnalytics.getInstance(getReactApplicationContext()).resetAnalyticsData()

                promise.resolve(Arguments.createMap())
            } catch (e: Exception) {
                promise.reject(e);
            }
        }
    }

    /**
     * Returns at once on the calling thread; the promise is settled later by the completion
     * listener.
     */
    @ReactMethod
    fun getInstance(promise: Promise) {
        try {
            // The try only catches failures raised while starting the request; a failed task
            // rejects through task.exception instead.
            FirebaseAnalytics.getInstance(getReactApplicationContext()).getAppInstanceId()
                .addOnCompleteListener { task: Task<String?> ->
                    if (task.isSuccessful) {
                        promise.resolve(task.result)
                    } else {
                        promise.reject(task.exception)
                    }
                }
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    override fun getName(): String {
        // JS reaches this module as NativeModules.FirebaseAnalytics.
        return "FirebaseAnalytics"
    }
}

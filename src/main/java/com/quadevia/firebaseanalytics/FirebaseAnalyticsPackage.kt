/*
 * Gives React Native one FirebaseAnalyticsModule bound to the context it passes in, and no view
 * managers, since the module draws nothing.
 */
package com.quadevia.firebaseanalytics

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers FirebaseAnalyticsModule with React Native: an app lists it in getPackages().
 */
class FirebaseAnalyticsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new module, so every React context gets its own.
        return listOf(FirebaseAnalyticsModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}

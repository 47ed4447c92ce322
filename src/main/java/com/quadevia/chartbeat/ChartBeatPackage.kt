/*
 * Gives React Native one ChartBeatModule bound to the context it passes in, and no view managers,
 * since the module draws nothing.
 */
package com.quadevia.chartbeat

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers ChartBeatModule with React Native: an app lists it in getPackages().
 */
class ChartBeatPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Each call builds a new module for that context.
        return listOf(ChartBeatModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}

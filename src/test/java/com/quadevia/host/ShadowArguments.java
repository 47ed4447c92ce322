/*
 * Makes Arguments.createMap return a JavaOnlyMap, so that a resolved empty map equals
 * JavaOnlyMap() in the tests' assertions.
 */
package com.quadevia.host;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for React Native's native side: createMap() makes a Java map, as no C++ bridge loads on a JVM. */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}

/*
 * Calls FirebaseAnalyticsModule's methods and checks that each one resolves with an empty map and
 * that Firebase's own code logged the matching FA line.
 */
package com.quadevia.firebaseanalytics

import com.facebook.react.bridge.JavaOnlyMap
import com.quadevia.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseAnalyticsModuleTest {
    private val host = Host()

    private fun call(method: String, vararg args: Any?) = host.call("FirebaseAnalytics", method, *args)

    @Test
    fun logsAnEventWithItsData() {
        // The empty map compares equal because createMap gives a JavaOnlyMap under
        // ShadowArguments.
        assertEquals(JavaOnlyMap(), call("logEvent", "purchase", JavaOnlyMap.of("item", "book", "value", 3.5)))
        // Firebase logs events on a worker thread, so faLog polls until the line appears; the !!
        // fails the test if it never does.
        val line = host.faLog("origin=app,name=purchase,")!!
        assertTrue(line, line.contains("item=book") && line.contains("value=3.5"))
    }

    @Test
    fun disablesAndEnablesCollection() {
        assertEquals(JavaOnlyMap(), call("setAnalyticsCollectionEnabled", false))
        assertNotNull(host.faLog("Setting app measurement enabled (FE): false"))
        // An event logged while collection is off is dropped, and Firebase says so in its log.
        call("logEvent", "while_off", JavaOnlyMap())
        assertNotNull(host.faLog("Event not sent since app measurement is disabled"))
        call("setAnalyticsCollectionEnabled", true)
        call("logEvent", "while_on", JavaOnlyMap())
        assertNotNull(host.faLog("origin=app,name=while_on,"))
    }

    @Test
    fun setsTheUserId() {
        assertEquals(JavaOnlyMap(), call("setUserId", "user-7"))
        assertNotNull(host.faLog("Setting user property: user_id(_id), user-7"))
    }

    @Test
    fun setsTheSessionTimeout() {
        assertEquals(JavaOnlyMap(), call("setSessionTimeoutDuration", 1800000L))
        assertNotNull(host.faLog("Session timeout duration set: 1800000"))
    }

    @Test
    fun resetsDataAndGivesANewAppInstanceId() {
        val id = call("getInstance") as String
        // The id is 32 lowercase hex digits.
        assertTrue(id, id.matches(Regex("[0-9a-f]{32}")))
        assertEquals(JavaOnlyMap(), call("resetAnalyticsData"))
        assertNotNull(host.faLog("Resetting analytics data (FE)"))
        // Resetting the data makes Firebase hand out a different id.
        assertNotEquals(id, call("getInstance"))
    }
}

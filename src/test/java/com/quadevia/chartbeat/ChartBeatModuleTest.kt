/*
 * Checks that each ChartBeatModule method reaches the tracker with the right values, by reading
 * the state line the tracker logs after every call. Tracker state lives in static fields that
 * tests in one sandbox share, so each test starts with setupTracker and checks only what its own
 * calls change.
 */
package com.quadevia.chartbeat

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.quadevia.host.Host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ChartBeatModuleTest {
    private val host = Host()

    /**
     * The newest line under the tag is the state after this call, and it doubles as the failure
     * message.
     */
    private fun assertPing(expected: String, method: String, vararg args: Any?) {
        host.call("ChartBeatModule", method, *args)
        val ping = ShadowLog.getLogsForTag("ChartbeatTracker").last().msg
        assertTrue(ping, ping.contains(expected))
    }

    @Test
    fun setsUpTheTrackerAndTracksAView() {
        assertPing("account=acc app=com.quadevia.host domain=a.example", "setupTracker", "acc", "a.example")
        assertPing("view=home title=Home", "trackView", "home", "Home")
    }

    @Test
    fun setsAuthorsSectionsCustomDataReferrersAndDomains() {
        assertPing("account=acc", "setupTracker", "acc", "a.example")
        // A number inside the authors array still reaches the tracker, printed as 3.0.
        assertPing("authors=[Ann, 3.0]", "setAuthors", JavaOnlyArray.of("Ann", 3.0))
        assertPing("sections=[news]", "setSections", JavaOnlyArray.of("news"))
        assertPing("custom={plan=gold}", "setCustomData", JavaOnlyMap.of("plan", "gold"))
        assertPing("appReferrer=app-ref", "setAppReferrer", "app-ref")
        assertPing("pushReferrer=push-ref", "setPushReferrer", "push-ref")
        assertPing("domain=b.example", "setDomain", "b.example")
        assertPing("subdomain=m.b.example", "setSubDomain", "m.b.example")
    }

    @Test
    fun marksTheUserType() {
        assertPing("user=anonymous", "setupTracker", "acc", "a.example")
        assertPing("user=paid", "setUserPaid")
        assertPing("user=loggedIn", "setUserLoggedIn")
        assertPing("user=anonymous", "setUserAnonymous")
    }

    @Test
    fun countsInteractionsUntilTheUserLeavesTheView() {
        assertPing("account=acc", "setupTracker", "acc", "a.example")
        assertPing("view=story title=Story", "trackView", "story", "Story")
        // The count is 1 because trackView just reset interactions to 0.
        assertPing("interactions=1", "userInteracted")
        // Leaving a view other than the current one keeps the view and title.
        assertPing("view=story title=Story", "userLeftView", "other")
        // Leaving the current view clears its id and title.
        assertPing("view=null title=null", "userLeftView", "story")
    }

    /** Runs in a sandbox of its own (the extra config), so no other test has set the tracker up. */
    @Test
    @Config(instrumentedPackages = ["com.chartbeat.androidsdk"])
    fun printsSetupAndTrackingFailures() {
        val err = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(err, true))
        try {
            // A null account is refused, so trackView then finds the tracker unset and fails too;
            // both errors must reach System.err and not escape host.call.
            host.call("ChartBeatModule", "setupTracker", null, "a.example")
            host.call("ChartBeatModule", "trackView", "home", "Home")
        } finally {
            // Restored in finally so later tests print to the real stream even when a call throws.
            System.setErr(stderr)
        }
        assertTrue(err.toString().contains("IllegalArgumentException: Tracker needs an account id"))
        assertTrue(err.toString().contains("IllegalStateException: Tracker is not set up"))
    }
}

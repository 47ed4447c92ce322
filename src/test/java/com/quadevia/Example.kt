/*
 * Nothing is asserted here: the test passes unless a call throws, and the printed lines are the
 * result. Chartbeat setup comes first because the tracker rejects trackView until an account is
 * set. As in the module's own tests, initializeWebMode comes before the other WebAnalytics calls.
 */
package com.quadevia

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.quadevia.host.Host
import com.quadevia.host.PageLoadingWebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Runs the three modules as an app would, through their packages and by JS name, and prints what
 * each call settled with and what reached the Chartbeat tracker, Firebase and the page.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * A fresh Host binds Firebase's service, resumes an activity and clears earlier page scripts
     * before any call is made.
     */
    private val host = Host()

    /**
     * Prints what the call returns: the value a promise resolved with, the rejection's first
     * argument, or null for a method without a promise.
     */
    private fun run(module: String, method: String, vararg args: Any?) =
        println("$module.$method -> ${host.call(module, method, *args)}")

    @Test
    fun main() {
        run("ChartBeatModule", "setupTracker", "12345", "news.example")
        run("ChartBeatModule", "trackView", "home", "Home")
        run("ChartBeatModule", "setAuthors", JavaOnlyArray.of("Ann", "Bob"))
        run("ChartBeatModule", "setSections", JavaOnlyArray.of("world"))
        run("ChartBeatModule", "setCustomData", JavaOnlyMap.of("plan", "gold"))
        run("ChartBeatModule", "setAppReferrer", "newsletter")
        run("ChartBeatModule", "setPushReferrer", "breaking")
        run("ChartBeatModule", "setDomain", "news.example")
        run("ChartBeatModule", "setSubDomain", "m.news.example")
        run("ChartBeatModule", "setUserLoggedIn")
        run("ChartBeatModule", "setUserAnonymous")
        run("ChartBeatModule", "setUserPaid")
        run("ChartBeatModule", "userInteracted")
        run("ChartBeatModule", "userLeftView", "home")
        // Lists, in order, the lines the tracker logged under its tag during the calls above.
        ShadowLog.getLogsForTag("ChartbeatTracker").forEach { println("  tracker: ${it.msg}") }

        run("FirebaseAnalytics", "getInstance")
        run("FirebaseAnalytics", "logEvent", "purchase", JavaOnlyMap.of("item", "book", "value", 9.5))
        run("FirebaseAnalytics", "setUserId", "user-1")
        run("FirebaseAnalytics", "setSessionTimeoutDuration", 1800000L)
        run("FirebaseAnalytics", "setAnalyticsCollectionEnabled", false)
        run("FirebaseAnalytics", "setAnalyticsCollectionEnabled", true)
        run("FirebaseAnalytics", "resetAnalyticsData")
        // Waits until Firebase's worker thread has logged the reset, so that the FA lines printed
        // next include it.
        host.faLog("Resetting analytics data")
        ShadowLog.getLogsForTag("FA").forEach { println("  FA: ${it.msg}") }

        run("WebAnalytics", "initializeWebMode", "<html></html>")
        run("WebAnalytics", "debugMode", true)
        run("WebAnalytics", "setUserId", "user-1")
        run("WebAnalytics", "addInstance", JavaOnlyMap.of("name", "main", "measurementId", "G-1"))
        run("WebAnalytics", "logEvent", "share", JavaOnlyMap.of("method", "mail", "count", 2.0))
        run("WebAnalytics", "logPageView", JavaOnlyMap.of("page", "home"))
        run("WebAnalytics", "logScreenView", JavaOnlyMap.of("screen", "Home"))
        run("WebAnalytics", "removeInstance", "main")
        PageLoadingWebView.scripts.forEach { println("  page: $it") }
    }
}

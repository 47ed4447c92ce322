/*
 * Checks the scripts WebAnalyticsModule evaluates on its WebView, read back in order from
 * PageLoadingWebView, and checks the JSON conversion in Utils. Because the lists must match
 * exactly, the tests also prove which calls evaluate nothing.
 */
package com.quadevia.webanalytics

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.quadevia.host.Host
import com.quadevia.host.PageLoadingWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebAnalyticsModuleTest {
    private val host = Host()

    private fun call(method: String, vararg args: Any?) = host.call("WebAnalytics", method, *args)

    @Test
    fun initializesOnlyWithAnActivity() {
        assertEquals(JavaOnlyMap(), call("initializeWebMode", "<html></html>"))
        // A second Host without a resumed activity makes the same call reject, and its error comes
        // back as the result.
        val error = Host(withActivity = false).call("WebAnalytics", "initializeWebMode", "<html></html>")
        assertEquals("Can't initialize WebView, missing activity context", (error as Exception).message)
    }

    @Test
    fun addsProjectsWithTheUserIdAndDebugModeSetBeforeAndRemovesThem() {
        call("initializeWebMode", "<html></html>")
        // This project is added before setUserId and debugMode, so its config has debug_mode false
        // and no user_id.
        assertEquals(JavaOnlyMap(), call("addInstance", JavaOnlyMap.of("name", "one")))
        assertEquals(JavaOnlyMap(), call("setUserId", "u-1"))
        call("debugMode", true)
        // This project is added after both setters, so it carries debug_mode true and user_id u-1;
        // neither setter evaluated a script itself.
        call("addInstance", JavaOnlyMap.of("name", "two"))
        assertEquals(JavaOnlyMap(), call("removeInstance", "one"))
        assertEquals(listOf(
            """addProject("one", "{\"name\":\"one\",\"debug_mode\":false}")""",
            """addProject("two", "{\"name\":\"two\",\"debug_mode\":true,\"user_id\":\"u-1\"}")""",
            """deleteProject("one")"""), PageLoadingWebView.scripts)
        // debugMode also turned on WebView debugging.
        assertTrue(PageLoadingWebView.debugging)
    }

    @Test
    fun passesEventsAndViewsToThePage() {
        call("initializeWebMode", "<html></html>")
        assertEquals(JavaOnlyMap(), call("logEvent", "share", JavaOnlyMap.of("method", "mail")))
        assertEquals(JavaOnlyMap(), call("logPageView", JavaOnlyMap.of("page", "home")))
        assertEquals(JavaOnlyMap(), call("logScreenView", JavaOnlyMap.of("screen", "Home")))
        // Events pass a name and JSON params, while page and screen views pass only the JSON.
        assertEquals(listOf(
            """logEvent("share", "{\"method\":\"mail\"}")""",
            """logPageView("{\"page\":\"home\"}")""",
            """logScreenView("{\"screen\":\"Home\"}")"""), PageLoadingWebView.scripts)
    }

    @Test
    fun convertsEveryValueTypeAtAnyDepth() {
        // The map mixes every value type, including null and an array holding a map and another
        // array, two levels down.
        val json = Utils.convertMapToJson(JavaOnlyMap.of(
            "text", "a", "number", 2.5, "flag", true, "none", null,
            "nested", JavaOnlyMap.of("list", JavaOnlyArray.of(1.0, false, null, JavaOnlyMap.of("deep", "b"), JavaOnlyArray.of("c")))))
        assertEquals("a", json.getString("text"))
        assertEquals(2.5, json.getDouble("number"), 0.0)
        // A null map value is kept as JSON null, not dropped.
        assertTrue(json.getBoolean("flag") && json.isNull("none"))
        // 1.0 prints as 1 because the JSON writer drops a zero fraction.
        assertEquals("[1,false,null,{\"deep\":\"b\"},[\"c\"]]", json.getJSONObject("nested").getJSONArray("list").toString())
    }
}

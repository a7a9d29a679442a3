/*
 * Checks WebViewScriptExecutor against Robolectric's WebView shadow, which records the last script
 * evaluated and its result callback. The callback test feeds results in by hand and records which
 * ScriptCallback method fires.
 */
package webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.iab.omid.library.applovin.utils.WebViewScriptExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WebViewScriptsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own WebView and sees only
     * its own last script.
     */
    private final WebView web = new WebView(RuntimeEnvironment.getApplication());

    @Test
    public void executeScriptRunsItInTheWebView() {
        new WebViewScriptExecutor().executeScript(web, "a()");
        assertEquals("a()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void callbackSucceedsOnlyWithARequiredResult() {
        List<String> got = new ArrayList<>();
        // Set.of("true") holds the results that count as success; any other result goes to
        // onFailure with the value as received.
        new WebViewScriptExecutor().executeScriptWithCallback(web, "b()", Set.of("true"),
                new WebViewScripts.ScriptCallback() {
                    public void onSuccess(String r) { got.add("ok " + r); }
                    public void onFailure(String r) { got.add("no " + r); }
                });
        assertEquals("b()", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // The JSON-quoted string "x" is not in the set, so it fails, and the callback gets it
        // still quoted.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"x\"");
        assertEquals(List.of("ok true", "no \"x\""), got);
    }
}

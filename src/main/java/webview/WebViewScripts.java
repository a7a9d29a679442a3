package webview;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Runs JavaScript in a WebView for the OMID script executors.
 */
public final class WebViewScripts {

    /**
     * Gets the result of a script as WebView reports it, in JSON (a string comes quoted).
     */
    public interface ScriptCallback {

        /**
         * The result was one of the required results.
         */
        void onSuccess(String result);

        /**
         * The result was none of the required results.
         */
        void onFailure(String result);
    }

    public static void executeScript(@NonNull WebView webView, @NonNull String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * The callback succeeds only with one of requiredResults.
     */
    public static void executeScriptWithCallback(@NonNull WebView webView, @NonNull String script,
                                                 @NonNull Set<String> requiredResults, @NonNull ScriptCallback callback) {
        webView.evaluateJavascript(script, result -> {
            if (requiredResults.contains(result)) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        });
    }
}

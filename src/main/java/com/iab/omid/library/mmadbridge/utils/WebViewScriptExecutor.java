/*
 * Forwards JavaScript execution for a WebView to the static WebViewScripts helpers, one instance
 * method per helper. The class keeps no state, so calls through it are independent.
 */
package com.iab.omid.library.mmadbridge.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

import webview.WebViewScripts;

public class WebViewScriptExecutor {
    public void executeScript(@NonNull WebView webView, @NonNull String script) {
        WebViewScripts.executeScript(webView, script);
    }

    /**
     * Nothing is returned; results can only come back through the callback passed along to
     * WebViewScripts.
     */
    public void executeScriptWithCallback(@NonNull WebView webView, @NonNull String script,
                                          @NonNull Set<String> requiredResults, @NonNull WebViewScripts.ScriptCallback callback) {
        WebViewScripts.executeScriptWithCallback(webView, script, requiredResults, callback);
    }
}

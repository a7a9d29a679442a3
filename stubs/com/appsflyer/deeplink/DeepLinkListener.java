// Stand-in for the AppsFlyer SDK: the unified deep link listener.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}

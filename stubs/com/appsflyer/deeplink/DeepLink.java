// Stand-in for the AppsFlyer SDK: a deep link, read from its click event (the link's parameters).
package com.appsflyer.deeplink;

import org.json.JSONObject;

public class DeepLink {
    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }

    /** The named parameter, or null when the link lacks it. */
    public String getStringValue(String key) {
        return clickEvent.optString(key, null);
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public Boolean isDeferred() {
        return clickEvent.optBoolean("is_deferred");
    }

    @Override
    public String toString() {
        return clickEvent.toString();
    }
}

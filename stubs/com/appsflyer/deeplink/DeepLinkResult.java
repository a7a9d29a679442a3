// Stand-in for the AppsFlyer SDK: the outcome of a deep link lookup, FOUND with its DeepLink or NOT_FOUND.
package com.appsflyer.deeplink;

public class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND }

    /** Why a lookup failed; the stand-in's lookups are local and never fail. */
    public enum Error { }

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink != null ? Status.FOUND : Status.NOT_FOUND;
    }

    public Error getError() {
        return null;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}

package di.factory;

/**
 * Keeps its primary and fallback sources in the order it was given them.
 */
public final class AdShowListener {
    final FetchSource primary;
    final FetchSource fallback;

    public AdShowListener(FetchSource primary, FetchSource fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }
}

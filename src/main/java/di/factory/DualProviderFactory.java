/*
 * Builds a new AdShowListener from two FetchSource providers on each get(), resolving both
 * providers at call time.
 */
package di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory for {@link AdShowListener}, built from two {@link FetchSource} providers.
 */
public final class DualProviderFactory implements Factory<AdShowListener> {
    private final Provider<FetchSource> firstProvider;
    private final Provider<FetchSource> secondProvider;

    public DualProviderFactory(
            Provider<FetchSource> primaryProvider,
            Provider<FetchSource> fallbackProvider) {
        // The primary and fallback providers are stored as firstProvider and secondProvider, and
        // get() passes them in that same order, so swapping the constructor arguments swaps the
        // listener's primary and fallback loaders.
        this.firstProvider = primaryProvider;
        this.secondProvider = fallbackProvider;
    }

    public static DualProviderFactory create(
            Provider<FetchSource> primaryProvider,
            Provider<FetchSource> fallbackProvider) {
        return new DualProviderFactory(primaryProvider, fallbackProvider);
    }

    public static AdShowListener newInstance(
            FetchSource primaryLoader,
            FetchSource fallbackLoader) {
        return new AdShowListener(primaryLoader, fallbackLoader);
    }

    @Override
    public AdShowListener get() {
        return newInstance(
                firstProvider.get(),
                secondProvider.get()
        );
    }
}

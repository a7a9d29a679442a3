/*
 * Supplies a new ConfigSource built from a ConfigLoader; get() pulls the loader from the provider
 * given to create or the constructor.
 */
package di.factory;

import config.ConfigLoader;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory implementation that creates instances of {@link ConfigSource}.
 */
public final class ConfigFactory implements Factory<ConfigSource> {
    private final Provider<ConfigLoader> configProvider;

    public ConfigFactory(Provider<ConfigLoader> configProvider) {
        this.configProvider = configProvider;
    }

    public static ConfigFactory create(Provider<ConfigLoader> configProvider) {
        return new ConfigFactory(configProvider);
    }

    public static ConfigSource newInstance(ConfigLoader configLoader) {
        return new ConfigSource(configLoader);
    }

    @Override
    public ConfigSource get() {
        // Each call asks the provider again and builds a fresh ConfigSource, so any sharing
        // depends on that provider.
        return newInstance(this.configProvider.get());
    }
}

package di.factory;

import config.ConfigLoader;

/**
 * Keeps the loader it was built with.
 */
public final class ConfigSource {
    final ConfigLoader configLoader;

    public ConfigSource(ConfigLoader configLoader) {
        this.configLoader = configLoader;
    }
}

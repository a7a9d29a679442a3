package config;

/**
 * Declared for the factories; no member is called.
 */
public interface ConfigLoader {
}

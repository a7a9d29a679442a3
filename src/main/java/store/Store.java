package store;

/**
 * Declared for the factories; no member is called.
 */
public interface Store {
}

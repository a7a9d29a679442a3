package data;

/**
 * Declared for the factories; no member is called.
 */
public interface Repository {
}

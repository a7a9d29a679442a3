package inject;

/**
 * Supplies instances of {@code T}.
 */
public interface Provider<T> {
    T get();
}

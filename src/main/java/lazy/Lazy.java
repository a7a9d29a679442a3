package lazy;

/**
 * A value that is computed when get() is first called.
 */
public interface Lazy<T> {
    T get();
}

package di.provider;

import dagger.Lazy;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} implementation that returns the same instance each time.
 */
public final class InstanceFactory<T extends Object> implements Factory<T>, Lazy<T> {
    /**
     * Built through the private constructor, which skips the null check in of(). Only this class
     * can create a factory holding null.
     */
    private static final Factory<Object> EMPTY = new InstanceFactory<>(null);

    private final T instance;

    private InstanceFactory(T instance) {
        this.instance = instance;
    }

    /**
     * Returns a {@link Factory} that returns the same instance each time.
     *
     * @param instance any object
     * @return an instance {@link Factory}
     */
    public static <T extends Object> Factory<T> of(T instance) {
        // Rejects null, so every factory built from outside this class returns a non-null value.
        return new InstanceFactory<>(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override
    public T get() {
        // Returns the same reference on every call and makes no copy.
        return instance;
    }
}

/*
 * Caches the first result of a wrapped Provider and returns it on later get() calls; lazy() and
 * provider() build instances. Double-checked locking on the volatile instance field lets threads
 * racing on the first call share one result, and checkResult rejects a re-entrant call that cached
 * a different value first.
 */
package di.provider;

import javax.inject.Provider;
import dagger.Lazy;
import dagger.internal.Preconditions;

public final class ScopedProvider<T extends Object> implements Provider<T>, Lazy<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> delegate;

    private volatile Object instance = UNINITIALIZED;

    private ScopedProvider(Provider<T> provider) {
        this.delegate = provider;
    }

    public static <P> Lazy<P> lazy(Provider<P> provider) {
        // A provider that already implements Lazy is returned as is, so no second cache is added;
        // otherwise it must be non-null.
        if (provider instanceof Lazy) {
            return (Lazy) provider;
        }

        return new ScopedProvider<P>(Preconditions.checkNotNull(provider));
    }

    public static <P> Provider<P> provider(Provider<P> provider) {
        Preconditions.checkNotNull(provider);
        // An existing ScopedProvider is not wrapped again.
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        return new ScopedProvider<P>(provider);
    }

    private static Object checkResult(Object expected, Object newResult) {
        // Example: a recursive inner get() caches A, then the outer delegate call returns B, so
        // this throws; if it returns A again, A is kept.
        if (expected != UNINITIALIZED && expected != newResult) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + expected + " & " + newResult + ". This is likely due "
                    + "to a circular dependency.");
        }
        return newResult;
    }

    /**
     * Returns an instance from this {@link Provider} and caches the instance for all future calls.
     */
    @Override
    public T get() {
        // Double-checked locking on the volatile cache field.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // The delegate is released once the instance is cached.
                    result = delegate.get();
                    instance = checkResult(instance, result);
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}

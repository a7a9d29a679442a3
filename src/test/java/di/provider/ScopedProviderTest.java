/*
 * Checks the caching wrappers ScopedProvider.provider and ScopedProvider.lazy and the constant
 * InstanceFactory. The tests count how often the wrapped provider runs, show which inputs come
 * back unwrapped and that nulls are refused, and show that a reentrant get yielding a second
 * instance fails.
 */
package di.provider;

import static org.junit.Assert.*;

import javax.inject.Provider;
import dagger.Lazy;
import dagger.internal.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopedProviderTest {
    @Test
    public void providerAndLazyCallTheWrappedProviderOnce() {
        int[] calls = {0};
        // Gives an object only on the first call and null on every later one, so the count in
        // calls shows how often each wrapper reached it.
        Provider<Object> counted = () -> ++calls[0] == 1 ? new Object() : null;
        Provider<Object> scoped = ScopedProvider.provider(counted);
        assertSame(scoped.get(), scoped.get());
        Lazy<Object> lazy = ScopedProvider.lazy(counted);
        assertNull(lazy.get());
        assertNull(lazy.get());
        // Two calls in all: one serves both scoped gets, and one serves both lazy gets, so a null
        // result is kept rather than fetched again, which would have made the count 3.
        assertEquals(2, calls[0]);
    }

    @Test
    public void instanceFactoryGivesTheSameInstanceAndIsNotWrapped() {
        Object instance = new Object();
        Factory<Object> factory = InstanceFactory.of(instance);
        assertSame(instance, factory.get());
        // Lazy over an InstanceFactory returns the factory itself, since its value is already
        // fixed.
        assertSame(factory, ScopedProvider.lazy(factory));
    }

    @Test
    public void scopedOrLazyProvidersAreNotWrappedAgainAndNullsAreRejected() {
        Provider<Object> scoped = ScopedProvider.provider(Object::new);
        assertSame(scoped, ScopedProvider.provider(scoped));
        assertSame(scoped, ScopedProvider.lazy(scoped));
        assertThrows(NullPointerException.class, () -> ScopedProvider.provider(null));
        assertThrows(NullPointerException.class, () -> ScopedProvider.lazy(null));
        assertThrows(NullPointerException.class, () -> InstanceFactory.of(null));
    }

    @Test
    public void recursionReturningAnotherInstanceThrows() {
        Provider<?>[] self = new Provider<?>[1];
        int[] depth = {0};
        // The outer get (depth 0) re-enters through self[0]; the inner one (depth 1) returns one
        // object, then the outer returns a different one, which must throw.
        self[0] = ScopedProvider.provider(() -> {
            if (depth[0]++ == 0) {
                self[0].get();
            }
            return new Object();
        });
        assertThrows(IllegalStateException.class, self[0]::get);
    }
}

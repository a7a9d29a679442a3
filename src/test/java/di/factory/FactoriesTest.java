/*
 * Checks that the provider-based factories build a new product on every `get` by calling their
 * providers again, and that a session asks its listener provider only when the listener is first
 * read. The products are checked through their public fields.
 */
package di.factory;

import static org.junit.Assert.*;

import config.ConfigLoader;
import data.Repository;
import java.lang.reflect.Proxy;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {
    /**
     * A FetchSource whose methods all return null, built as a dynamic proxy.
     */
    private static FetchSource source() {
        return (FetchSource) Proxy.newProxyInstance(FetchSource.class.getClassLoader(),
                new Class<?>[] {FetchSource.class}, (p, m, a) -> null);
    }

    @Test
    public void everyGetBuildsANewProductFromItsProviders() {
        ConfigFactory configs = ConfigFactory.create(() -> new ConfigLoader() {});
        // Two gets call the provider twice, so the loaders differ.
        assertNotSame(configs.get().configLoader, configs.get().configLoader);
        ContextBoundFactory bound = ContextBoundFactory.create(RuntimeEnvironment::getApplication);
        assertNotSame(bound.get(), bound.get());
        TaskFactory tasks = TaskFactory.create(() -> new Repository() {}, () -> EmptyCoroutineContext.INSTANCE);
        assertNotSame(tasks.get().repository, tasks.get().repository);
        FetchSource primary = source();
        FetchSource fallback = source();
        AdShowListener listener = DualProviderFactory.create(() -> primary, () -> fallback).get();
        assertSame(primary, listener.primary);
        assertSame(fallback, listener.fallback);
        // The interface's default fetch returns Unit even when the proxy behind it returns null
        // for everything.
        assertSame(Unit.INSTANCE, FetchSource.Defaults.fetchDefault(primary, null));
    }

    @Test
    public void sessionResolvesItsListenerOnceWhenAsked() {
        int[] calls = {0};
        Session session = SessionFactory.create(() -> EmptyCoroutineContext.INSTANCE, () -> new Store() {},
                () -> new Repository() {}, () -> (params, invoke, post, continuation) -> null,
                () -> ++calls[0]).get();
        // Building the session does not call the listener provider yet.
        assertEquals(0, calls[0]);
        assertEquals(1, session.listener.get());
        // The second read returns the cached 1 instead of calling the provider again.
        assertEquals(1, session.listener.get());
    }
}

/*
 * Builds a new Session on each get() from five providers: the coroutine context, Store, Repository
 * and FlowRunner are resolved at once, while the listener provider is wrapped with
 * ScopedProvider.lazy so it is resolved only when first asked for and then cached.
 */
package di.factory;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.Factory;
import di.provider.ScopedProvider;
import store.Store;
import data.Repository;
import javax.inject.Provider;
import dagger.Lazy;

public final class SessionFactory implements Factory<Session> {
    private final Provider<CoroutineContext> contextProvider;
    private final Provider<Store> storeProvider;
    private final Provider<Repository> taskProvider;
    private final Provider<FlowRunner> actionProvider;
    /**
     * Typed as Object; newInstance takes a Lazy<Object> over it rather than a resolved value.
     */
    private final Provider<Object> listenerProvider;

    public SessionFactory(
            Provider<CoroutineContext> contextProvider,
            Provider<Store> storeProvider,
            Provider<Repository> taskProvider,
            Provider<FlowRunner> actionProvider,
            Provider<Object> listenerProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.taskProvider = taskProvider;
        this.actionProvider = actionProvider;
        this.listenerProvider = listenerProvider;
    }

    public static SessionFactory create(
            Provider<CoroutineContext> contextProvider,
            Provider<Store> storeProvider,
            Provider<Repository> taskProvider,
            Provider<FlowRunner> actionProvider,
            Provider<Object> listenerProvider) {
        return new SessionFactory(contextProvider, storeProvider, taskProvider, actionProvider, listenerProvider);
    }

    public static Session newInstance(
            CoroutineContext context,
            Store store,
            Repository repository,
            FlowRunner action,
            Lazy<Object> listener) {
        return new Session(context, store, repository, action, listener);
    }

    @Override
    public Session get() {
        // Each call makes a fresh ScopedProvider wrapper, so the cached listener is per Session,
        // unless listenerProvider already implements Lazy, in which case that same object is
        // passed to every Session.
        return newInstance(
                contextProvider.get(),
                storeProvider.get(),
                taskProvider.get(),
                actionProvider.get(),
                ScopedProvider.lazy(listenerProvider)
        );
    }
}

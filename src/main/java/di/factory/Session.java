package di.factory;

import kotlin.coroutines.CoroutineContext;

import data.Repository;
import dagger.Lazy;
import store.Store;

/**
 * Keeps what it was built with; the listener stays an unresolved Lazy until someone asks for it.
 */
public final class Session {
    final CoroutineContext context;
    final Store store;
    final Repository repository;
    final FlowRunner action;
    final Lazy<Object> listener;

    public Session(CoroutineContext context, Store store, Repository repository, FlowRunner action,
            Lazy<Object> listener) {
        this.context = context;
        this.store = store;
        this.repository = repository;
        this.action = action;
        this.listener = listener;
    }
}

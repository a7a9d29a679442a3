package di.factory;

import kotlin.coroutines.CoroutineContext;

import data.Repository;

/**
 * Keeps the repository and coroutine context it was built with.
 */
public final class TaskHandler {
    final Repository repository;
    final CoroutineContext context;

    public TaskHandler(Repository repository, CoroutineContext context) {
        this.repository = repository;
        this.context = context;
    }
}

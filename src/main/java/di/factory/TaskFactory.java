/*
 * Dagger-style factory that builds a new TaskHandler on each get() from the current values of a
 * Repository provider and a CoroutineContext provider.
 */
package di.factory;

import kotlin.coroutines.CoroutineContext;

import dagger.internal.Factory;
import data.Repository;
import javax.inject.Provider;

/**
 * Factory for {@link TaskHandler}, wiring together a repository provider
 * and a coroutine context provider.
 */
public final class TaskFactory implements Factory<TaskHandler> {
    private final Provider<Repository> taskProvider;
    private final Provider<CoroutineContext> contextProvider;

    public TaskFactory(Provider<Repository> taskProvider, Provider<CoroutineContext> contextProvider) {
        this.taskProvider = taskProvider;
        this.contextProvider = contextProvider;
    }

    public static TaskFactory create(Provider<Repository> taskProvider, Provider<CoroutineContext> contextProvider) {
        return new TaskFactory(taskProvider, contextProvider);
    }

    /**
     * Lets callers build a handler from ready values without providers; get() delegates here, so
     * both paths construct it the same way.
     */
    public static TaskHandler newInstance(Repository repository, CoroutineContext context) {
        return new TaskHandler(repository, context);
    }

    @Override
    public TaskHandler get() {
        // The repository is requested before the context.
        return newInstance(this.taskProvider.get(), this.contextProvider.get());
    }
}

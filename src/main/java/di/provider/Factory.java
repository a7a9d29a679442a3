package di.provider;

import inject.Provider;

/**
 * A {@link Provider} that builds its instances.
 */
public interface Factory<T> extends Provider<T> {
}

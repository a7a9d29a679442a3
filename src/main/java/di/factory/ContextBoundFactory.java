/*
 * Supplies a new ContextBound wrapping a Context taken from the provider at each get() call.
 */
package di.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextBoundFactory implements Factory<ContextBound> {
    private final Provider<Context> contextProvider;

    public ContextBoundFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextBoundFactory create(Provider<Context> contextProvider) {
        return new ContextBoundFactory(contextProvider);
    }

    /**
     * Builds one directly from a known Context; get() goes through here too, so both paths
     * construct it the same way.
     */
    public static ContextBound createWithContext(Context context) {
        return new ContextBound(context);
    }

    @Override
    public ContextBound get() {
        return createWithContext(this.contextProvider.get());
    }
}

package di.factory;

import android.content.Context;

/**
 * Keeps the context it was built with.
 */
public final class ContextBound {
    final Context context;

    public ContextBound(Context context) {
        this.context = context;
    }
}

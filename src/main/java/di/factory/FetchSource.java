package di.factory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface FetchSource {
    Boolean isEnabled();
    Duration getTimeout();
    Double getRatio();
    abstract class Defaults {
        /**
         * Returns {@code Unit} without doing anything.
         */
        public static Object fetchDefault(FetchSource instance, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
    
    /**
     * Suspend function; the parameter is its continuation.
     */
    Object fetchAsync(Continuation<? super Unit> continuation);
}

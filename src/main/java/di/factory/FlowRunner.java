package di.factory;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Suspending call that takes a map of values and two callbacks.
 */
public interface FlowRunner {
    /**
     * Suspending call in Kotlin's convention: it returns the result or the suspension marker, and
     * terminator is its continuation.
     */
    Object execute(Map params, Function2 invokeAction, Function2 postAction, Continuation terminator);
}

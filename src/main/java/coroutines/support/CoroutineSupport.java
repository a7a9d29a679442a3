/*
 * Exposes CoroutineState.COROUTINE_SUSPENDED through the static accessor suspended().
 */
package coroutines.support;

class CoroutineSupport extends CoroutineBase {
    public CoroutineSupport() {}

    public static Object suspended() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}

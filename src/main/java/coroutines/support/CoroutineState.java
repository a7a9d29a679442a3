package coroutines.support;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Kotlin's own suspension marker, so Kotlin callers see a suspension.
 */
final class CoroutineState {
    static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineState() {}
}

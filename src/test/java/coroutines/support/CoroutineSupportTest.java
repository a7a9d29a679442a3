/*
 * Checks that `CoroutineSupport.suspended()` returns the very same marker object as Kotlin's
 * COROUTINE_SUSPENDED.
 */
package coroutines.support;

import static org.junit.Assert.*;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineSupportTest {
    @Test
    public void suspendedIsKotlinsMarker() {
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), CoroutineSupport.suspended());
    }
}

/*
 * Checks that each error factory in b_2 produces the expected code, message and argument list in
 * order, and the "GMA" domain. `check` compares `a()` with the code, `b()` with the message and
 * `c()` with the arguments. The not-loaded case also shows its message built from the placement
 * token "tok".
 */
package com.unity3d.scar.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import model.login.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScarErrorsTest {

    private static void check(m_2 e, c_2 code, String message, Object... args) {
        assertEquals(code, e.a());
        assertEquals(message, e.b());
        assertArrayEquals(args, e.c());
        assertEquals("GMA", e.getDomain());
    }

    @Test
    public void factoriesKeepCodeMessageAndArgumentsInOrder() {
        LoginInfo info = new LoginInfo("tok", "acc");
        String notLoaded = "Cannot show ad that is not loaded for placement tok";
        check(b_2.a(info), c_2.AD_NOT_LOADED_ERROR, notLoaded, "tok", "acc", notLoaded);
        check(b_2.b("m"), c_2.SCAR_UNSUPPORTED, "m");
        check(b_2.c(info, "m"), c_2.INTERNAL_LOAD_ERROR, "m", "tok", "acc", "m");
        check(b_2.d(info, "m"), c_2.INTERNAL_SHOW_ERROR, "m", "tok", "acc", "m");
        check(b_2.e("m"), c_2.INTERNAL_SIGNALS_ERROR, "m", "m");
        check(b_2.f("ad", "uid", "m"), c_2.NO_AD_ERROR, "m", "ad", "uid", "m");
    }
}

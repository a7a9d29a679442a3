/*
 * Builds typed errors: each static factory picks a c_2 constant and passes a message plus
 * positional arguments to the m_2 constructor. getDomain returns GMA.
 */
package com.unity3d.scar.adapter.common;

import model.login.LoginInfo;

public class b_2 extends m_2 {

    public b_2(c_2 error, Object... args) {
        super(error, null, args);
    }

    public b_2(
            c_2 error, String rawMessage, Object... args) {
        super(error, rawMessage, args);
    }

    public static b_2 b(String message) {
        return new b_2(c_2.SCAR_UNSUPPORTED, message, new Object[0]);
    }

    /**
     * Formats the message from the token, so token p1 gives "Cannot show ad that is not loaded for
     * placement p1". It then passes token, account and that message as arguments; c and d use the
     * same argument order with a caller-supplied message.
     */
    public static b_2 a(LoginInfo loginInfo) {
        String message = String.format(
                "Cannot show ad that is not loaded for placement %s", loginInfo.getToken());
        return new b_2(
                c_2.AD_NOT_LOADED_ERROR, message,
                loginInfo.getToken(), loginInfo.getAccount(), message);
    }

    public static b_2 c(LoginInfo loginInfo, String message) {
        return new b_2(c_2.INTERNAL_LOAD_ERROR,
                message, loginInfo.getToken(), loginInfo.getAccount(),
                message);
    }

    public static b_2 d(LoginInfo loginInfo, String message) {
        return new b_2(
                c_2.INTERNAL_SHOW_ERROR,
                message, loginInfo.getToken(), loginInfo.getAccount(),
                message);
    }

    public static b_2 e(String message) {
        return new b_2(c_2.INTERNAL_SIGNALS_ERROR, message, message);
    }

    public static b_2 f(String adString, String uid, String message) {
        return new b_2(c_2.NO_AD_ERROR, message, adString, uid, message);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }
}

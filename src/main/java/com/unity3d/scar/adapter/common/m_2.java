package com.unity3d.scar.adapter.common;

/**
 * An ad error: its code, its message and the arguments that go with it. Subclasses name the domain.
 */
public abstract class m_2 {

    private final c_2 a;
    private final String b;
    private final Object[] c;

    public m_2(c_2 error, String rawMessage, Object... args) {
        a = error;
        b = rawMessage;
        c = args;
    }

    /**
     * Gives the error code.
     */
    public c_2 a() {
        return a;
    }

    /**
     * Gives the message, null if none was given.
     */
    public String b() {
        return b;
    }

    /**
     * Gives the arguments in the order they were given.
     */
    public Object[] c() {
        return c;
    }

    public abstract String getDomain();
}

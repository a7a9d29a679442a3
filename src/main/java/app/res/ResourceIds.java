/*
 * Holds one int resource id, assigned once in a static initializer.
 */
package app.res;

public abstract class ResourceIds {
    public static final int resId;

    static {
        resId = 2131231196;
    }
}

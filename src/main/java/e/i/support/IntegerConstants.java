/*
 * Two shared Integer constants; the static block gives fallbackCode the same value as defaultCode,
 * 2.
 */
package e.i.support;

public final class IntegerConstants {
    public static final Integer defaultCode = 2;
    public static final Integer fallbackCode;

    static {
        fallbackCode = defaultCode;
    }
}

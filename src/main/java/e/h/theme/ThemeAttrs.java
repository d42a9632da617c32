/*
 * Holds one shared constant array, themeIds, of ten int values for lookup by index.
 */
package e.h.theme;

public final class ThemeAttrs {
    public static final int[] themeIds = {
            2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
            2130969151, 2130969152, 2130969153, 2130969154, 2130969155
    };
}

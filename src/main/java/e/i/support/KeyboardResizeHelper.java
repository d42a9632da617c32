package e.i.support;

import android.view.View;
import android.view.ViewGroup;

/**
 * The state KeyboardVisibilityListener keeps for the content view it resizes.
 */
public class KeyboardResizeHelper {
    public View contentView;
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Both heights start at 0 until the listener assigns them.
     */
    public int previousHeight;
    public int originalHeight;
}

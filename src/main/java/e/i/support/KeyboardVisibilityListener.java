/*
 * Resizes a content view around the soft keyboard. On each layout pass, it measures the visible
 * window frame and compares that height with the last one seen. If more than a quarter of the root
 * view is hidden, it sets the layout height to the visible height; otherwise it restores the saved
 * original height.
 */
package e.i.support;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        this.owner.contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.bottom - r.top;

        if (screenHeight != this.owner.previousHeight) {
            int heightDiff = this.owner.contentView.getRootView().getHeight() - screenHeight;
            // Example: root 2000 px and visible 1200 px give a difference of 800, above 500, so
            // the view shrinks to 1200.
            if (heightDiff > this.owner.contentView.getRootView().getHeight() / 4) {
                // keyboard is visible
                this.owner.layoutParams.height = screenHeight;
            } else {
                // keyboard has gone away
                this.owner.layoutParams.height = this.owner.originalHeight;
            }

            this.owner.contentView.requestLayout();
            // Remembered so later passes with the same height skip requestLayout, which stops the
            // relayout from triggering itself again.
            this.owner.previousHeight = screenHeight;
        }
    }

    public KeyboardVisibilityListener(KeyboardResizeHelper owner) {
        this.owner = owner;
    }

    public KeyboardResizeHelper owner;
}

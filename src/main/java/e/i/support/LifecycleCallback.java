package e.i.support;

/**
 * The two answers of a confirmation dialog.
 */
public interface LifecycleCallback {
    /**
     * The negative answer of the dialog; onConfirm is the positive one.
     */
    void onCancel();

    void onConfirm();
}

/*
 * Dialog callback that, on confirm, passes its stored name to the owner's presenter through
 * handleAction; cancel does nothing.
 */
package e.i.support;

public final class ConfirmAction implements LifecycleCallback {
    public DialogHost owner;
    public String name;

    public ConfirmAction(DialogHost owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        this.owner.presenter.handleAction(this.name);
    }
}

/*
 * On confirm, sends an event named by the stored name through the owner's presenter with no
 * payload; cancel is ignored.
 */
package e.i.support;

import org.json.JSONObject;

public final class DismissAction implements LifecycleCallback {
    public DialogHost owner;
    public String name;

    public DismissAction(DialogHost owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        // The cast selects the sendEvent overload that takes a JSONObject when passing null.
        this.owner.presenter.sendEvent(this.name, (JSONObject) null);
    }
}

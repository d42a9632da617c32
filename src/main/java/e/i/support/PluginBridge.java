/*
 * Contract for a plugin provider: report whether an action can run, create a plugin, run an action
 * with a callback, and receive activity results. The Keep annotations stop ProGuard from renaming
 * or removing it.
 */
package e.i.support;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public interface PluginBridge {
    boolean canExecute(String action, JSONObject args, Activity context);

    Plugin createPlugin(String pkg, int version, String data);

    void execute(String action, JSONObject args, Activity context, PluginCallback callback);

    void onActivityResult(String pkg, int requestCode, int resultCode, Intent data);
}

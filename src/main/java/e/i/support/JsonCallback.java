/*
 * One-method callback that hands a parsed JSONObject to its receiver.
 */
package e.i.support;

import org.json.JSONObject;

public interface JsonCallback {
  void onJson(JSONObject json);
}

/*
 * Parses the stored string as JSON and passes the object to the listener. On any failure, such as
 * malformed text, it reports the message, then calls onError with code 0 instead.
 */
package e.i.support;

import org.json.JSONObject;

public final class JsonParseTask implements Runnable {
  public ResultPresenter listener;
  public String json;
    
  public JsonParseTask(ResultPresenter listener, String json) {
    this.listener = listener;
    this.json = json;
  }
    
  @Override
  public final void run() {
    try {
      JSONObject jo = new JSONObject(this.json);
      this.listener.onJsonParsed(jo);
    } catch(Exception e) {
      ErrorReporter.report("CxPsntrImpl", "S0", e.getMessage());
      this.listener.onError(0, e.getMessage());
    }
  }
}

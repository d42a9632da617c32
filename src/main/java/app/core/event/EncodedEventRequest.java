/*
 * Wraps one payment event for upload: toJson nests the event's whole JSON text, Base64-encoded,
 * under a single "data" key, and toMap yields null. EventBatchHandler builds one per stored record
 * for RequestTask.
 */
package app.core.event;

import android.util.Base64;
import android.util.Log;

import app.core.AppLogger;
import app.core.Event;
import app.events.CfPaymentEvent;

import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncodedEventRequest implements Event
{


  public final CfPaymentEvent event;

  public EncodedEventRequest(CfPaymentEvent cfPaymentEvent)
  {
    event = cfPaymentEvent;
  }

  @Override
  public final Map<String, String> toMap()
  {
    return null;
  }


  @Override
  public final JSONObject toJson()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // NO_WRAP keeps the encoded text on one line; if the put fails, the empty object is still
      // returned.
      jsonObject.put("data", Base64.encodeToString(event.toJson().toString().getBytes(),
          Base64.NO_WRAP));
    }
    catch (JSONException e)
    {
      Objects.requireNonNull(AppLogger.getInstance());
      Log.e("SDKLoggingRequest", e.getMessage());
    }
    return jsonObject;
  }
}

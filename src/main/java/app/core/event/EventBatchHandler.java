/*
 * Receives the stored payment records read by QueryEventsTask and uploads each one as its own
 * request. For every record it rebuilds a CfPaymentEvent with its child events and logged
 * exceptions, wraps it in an EncodedEventRequest, and queues a RequestTask on the client taken
 * from a new PaymentListener. The EventCleaner set as that listener's callback deletes the
 * record's rows when it is given true. An empty list does nothing.
 */
package app.core.event;

import android.util.Log;

import app.util.AppUtils;
import app.core.AppLogger;
import app.core.Callback;
import app.events.CfEvent;
import app.events.CfPaymentEvent;
import app.network.ApiClient;
import app.network.RequestTask;
import storage.db.DbEvent;
import storage.db.PaymentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public final class EventBatchHandler implements Callback
{
  public final EventReporter owner;

  public EventBatchHandler(EventReporter eventReporter)
  {
    owner = eventReporter;
  }

  @Override
  public final void onResult(Object o)
  {
    EventReporter eventReporter = owner;
    // The query result arrives as an untyped Object and is treated as the list of stored records.
    List<PaymentEvent> events = (List) o;
    Objects.requireNonNull(eventReporter);
    if (events.size() > 0)
    {
      for (PaymentEvent paymentEvent : events)
      {
        // Created per record, so a later true result deletes exactly this record's rows.
        EventCleaner eventCleaner = new EventCleaner(eventReporter, paymentEvent);
        CfPaymentEvent cfPaymentEvent = new CfPaymentEvent(paymentEvent.environment,
            paymentEvent.token, paymentEvent.appId, paymentEvent.releaseVersion,
            paymentEvent.sdkVersion, paymentEvent.source, paymentEvent.requestId,
            paymentEvent.contexts, paymentEvent.timestamp);
        ArrayList<CfEvent> cfEvents = new ArrayList<>();
        for (DbEvent df : paymentEvent.dbEvents)
        {
          // Each stored child event becomes a CfEvent whose network type, time and memory are
          // copied from the stored row.
          CfEvent cfEvent = new CfEvent(df.name, null, eventReporter.prefs, eventReporter.context);
          cfEvent.networkType = df.networkType;
          cfEvent.timeStamp = df.timestamp;
          cfEvent.memoryAvailable = df.memoryAvailable;
          String eps = df.extraParameters;
          HashMap<String, String> map = new HashMap<>();
          try
          {
            // The extras were stored as a JSON object string, and each key is copied with its
            // value as a string. If parsing fails, the error is logged and the event keeps an
            // empty map, so a malformed string gives no extras.
            JSONObject jsonObject = new JSONObject(eps);

            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext())
            {
              String key = keys.next();
              map.put(key, jsonObject.getString(key));
            }
          }
          catch (Exception e)
          {
            Objects.requireNonNull(AppLogger.getInstance());
            Log.e("CFEvent", e.getMessage());
          }
          cfEvent.extras = map;
          cfEvents.add(cfEvent);
        }
        cfPaymentEvent.events = cfEvents;
        cfPaymentEvent.exceptions = paymentEvent.loggedExceptions;
        EncodedEventRequest encodedEventRequest = new EncodedEventRequest(cfPaymentEvent);
        ExecutorService eventQueue = eventReporter.storage.executor;
        PaymentListener paymentListener = new PaymentListener(encodedEventRequest,
            eventQueue, eventCleaner);
        HashMap<String, String> commonUrlParams = AppUtils.mapOf("orderToken",
            paymentEvent.token, "appID", paymentEvent.appId);
        final ApiClient client = paymentListener.executor;
        client.listener = paymentListener;
        // The event's environment string goes to RequestTask together with the order token and app
        // id as URL parameters.
        String pr = encodedEventRequest.event.environment;
        try
        {
          client.executor.execute(new RequestTask(client, pr, commonUrlParams,
              encodedEventRequest));
        }
        catch (Exception e)
        {
          Objects.requireNonNull(AppLogger.getInstance());
          // A failed submission is only logged, and the loop moves on to the next record.
          Log.e("NetworkRequest",
              "Failed to execute network request for : " + "CFLoggingRequest");
        }
      }
    }
  }
}

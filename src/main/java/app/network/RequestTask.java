/*
 * Sends one Event by HTTPS POST to a test or production endpoint and reports the outcome as a
 * Boolean through the ApiClient listener's callback. run checks connectivity first. On each
 * attempt it opens a fresh connection on the client's shared HttpTransport, applies the encoder's
 * content headers and then the caller's headers, writes the encoded body, and reads either the
 * success stream or the error stream. The transport's connection field is overwritten by every
 * attempt, so tasks sharing one ApiClient interfere if they run concurrently.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.core2.AppContext;
import app.core.AppLogger;
import app.core.Event;
import app.core.PaymentStatus;

import app.core.event.PaymentListener;

import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Represents a deferred execution of a network request.
  */
 public final class RequestTask implements Runnable {

  public final ApiClient client;
  public final String environment;
  /**
   * Raw map. Keys and values are cast to String when applied, so a non-String entry throws
   * ClassCastException inside an attempt and counts as a failed attempt.
   */
  public final Map headers;
  public final Event payload;


     /**
      * @param client to access transport and content type parameters
      * @param environment "TEST" selects the test endpoint, any other value the production one
      * @param headers the headers map
      * @param payload the event to send
      */
  public RequestTask(ApiClient client, String environment, Map headers, Event payload) {
   this.client = client;
   this.environment = environment;
   this.headers = headers;
   this.payload = payload;
  }

  @Override
  public final void run() {
   HttpTransport transport = client.transport;
   // The comparison is case-sensitive and fails on a null environment, so "test" selects
   // production and null throws before any callback.
   String url = this.environment.equals("TEST") ?
           "https://api-test.payments.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry" :
           "https://api.payments.example/pgbillpayuiapi/exceptions/sentry/v1/androidParseDataToSentry" ;
   ContentType contentType = client.contentType;
   PaymentListener listener = client.listener;
   // Never changes from FAILED. Only its name is written into the error objects.
   PaymentStatus status = PaymentStatus.FAILED;

   // without an application context the request is attempted anyway
   Context appContext = AppContext.getInstance().context;
   boolean connected;
   if (appContext != null) {
    NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService("connectivity"))
            .getActiveNetworkInfo();
    // A network that is still connecting counts as connected.
    connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
   } else {
    connected = true;
   }

   // With no connection, the callback receives false immediately and no attempt is made.
   if (!connected) {
    JSONObject error = new JSONObject();
    try {
     error.put("status", status.name());
     error.put("message", "check your internet connection");
     error.put("code", "no_internet_connection");
     error.put("type", "request_failed");
    } catch (JSONException ignored) {
    }
    listener.callback.onResult(Boolean.FALSE);
    return;
   }

   // Any exception thrown inside the try uses up one attempt, whether it comes from opening,
   // writing, reading, JSON parsing or the callback itself. If the first attempt fails, attempts
   // drops to 1 and the task sleeps 2000 ms before retrying. If the second fails, attempts reaches
   // 0 and the failure is only logged, and the loop ends without calling the callback.
   int attempts = 2;
   while (attempts > 0) {
    try {
     transport.connection = (HttpsURLConnection) new URL(url).openConnection();
     transport.connection.setRequestMethod("POST");
     transport.connection.setDoInput(true);
     transport.connection.setDoOutput(true);
     transport.connection.setConnectTimeout(10000);
     transport.connection.setReadTimeout(10000);
     Map<String, String> contentHeaders = contentType.encoder.getHeaders();
     for (String key : contentHeaders.keySet()) {
      transport.connection.setRequestProperty(key, contentHeaders.get(key));
     }
     // Applied after the content headers, so a caller header with the same name replaces the
     // encoder's value.
     for (String key : (Set<String>) this.headers.keySet()) {
      transport.connection.setRequestProperty(key, (String) this.headers.get(key));
     }
     // Must run before getOutputStream, because reading request properties on a connected
     // HttpURLConnection throws IllegalStateException.
     transport.logRequest(url, this.payload, transport.connection);
     // prepare payload in utf-8 encoding
     try (OutputStream outputStream = transport.connection.getOutputStream()) {
      byte[] body = contentType.encoder.getBody(this.payload);
      outputStream.write(body, 0, body.length);
     }
     int responseCode = transport.connection.getResponseCode();
     // Only codes 200 to 206 count as success. The success body must parse as a JSON object, and a
     // parse failure is retried like any other exception.
     if (responseCode >= 200 && responseCode <= 206) {
      transport.logResponse(url, transport.readJson(transport.connection.getInputStream()).toString(),
              responseCode, transport.connection);
      listener.callback.onResult(Boolean.TRUE);
     } else {
      // The error body must also be a JSON object. The "status" field added here appears only in
      // the logged text.
      JSONObject error = transport.readJson(transport.connection.getErrorStream());
      error.put("status", status.name());
      transport.logResponse(url, error.toString(), responseCode, transport.connection);
      listener.callback.onResult(Boolean.FALSE);
     }
     // Returns after either outcome, so an HTTP error response is reported once and not retried.
     return;
    } catch (Exception e) {
     try {
      AppLogger.getInstance();
      Log.e("RestApi", String.valueOf(e.getMessage()));
      if (--attempts <= 0) {
       throw new Exception("Retry Failed: Total 2 attempts made at interval 2000ms");
      }
      try {
       // An interrupt is swallowed, which cuts the wait short and lets the next attempt start at
       // once.
       Thread.sleep(2000L);
      } catch (InterruptedException ignored) {
      }
     } catch (Exception retryFailure) {
      AppLogger.getInstance();
      // Logs the original attempt's message, not the "Retry Failed" text.
      Log.e("RestApi", String.valueOf(e.getMessage()));
     }
    } finally {
     // Runs after every attempt, including the one that returns, so each connection is
     // disconnected before the next is opened.
     if (transport.connection != null) {
      transport.connection.disconnect();
     }
    }
   }
  }
 }

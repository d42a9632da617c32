package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.Event;

/**
 * Holds one mutable connection that RequestTask replaces on each attempt.
 */
public class HttpTransport {
 public HttpsURLConnection connection = null;

 public HttpTransport() {

 }


 /**
  * formats the request line, request headers and body for logging;
  * the formatted lines are not emitted
  */
 public void logRequest(String url, Event payload, HttpsURLConnection connection) {
  AppLogger.getInstance();
  // The formatted strings are thrown away, so nothing is logged.
  String.format("--> %s %s", "POST", url);
  Map<String, List<String>> headers = connection.getRequestProperties();
  for (String key : headers.keySet()) {
   List<String> values = headers.get(key);
   if (values.size() != 0) {
    AppLogger.getInstance();
    String.format("%s: %s", key, values.size() > 1
            ? Arrays.toString(headers.get(key).toArray())
            : values.get(0));
   }
  }
  AppLogger.getInstance();
  // Calling toJson again serialises the payload a second time, apart from the body that is sent.
  String.format("Body: %s", payload.toJson());
  AppLogger.getInstance();
 }


 /**
  * formats the response line, response headers and response body for logging;
  * the formatted lines are not emitted
  * @throws IOException
  */
 public void logResponse(String url, String response, int responseCode, HttpsURLConnection connection) throws IOException {
  AppLogger.getInstance();
  // getResponseMessage can perform network I/O, which is why this method declares IOException.
  String.format("<-- %s %s %s", responseCode, connection.getResponseMessage(), url);
  Map<String, List<String>> headers = connection.getHeaderFields();
  // The status line appears under a null key in the header map; the format prints it as "null".
  for (String key : headers.keySet()) {
   List<String> values = headers.get(key);
   if (values.size() != 0) {
    AppLogger.getInstance();
    String.format("%s: %s", key, values.size() > 1
            ? Arrays.toString(headers.get(key).toArray())
            : values.get(0));
   }
  }
  AppLogger.getInstance();
  String.format("Response Body: %s", response);
  AppLogger.getInstance();
 }


 /**
  * converts inputstream to JSON Object.
  * @param inputStream
  * @return JSONObject
  * @throws IOException
  * @throws JSONException
  */
 public final JSONObject readJson(InputStream inputStream) throws IOException, JSONException {
  // The reader is never closed.
  BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
  String line;
  StringBuilder responseBuilder = new StringBuilder();
  while ((line = reader.readLine()) != null) {
   // Lines are trimmed and joined with no separator, which is safe for JSON structure but removes
   // line breaks and edge spaces from inside multi-line string values.
   responseBuilder.append(line.trim());
  }
  // An empty body throws JSONException.
  return new JSONObject(responseBuilder.toString());
 }
}

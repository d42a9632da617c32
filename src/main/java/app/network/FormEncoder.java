/*
 * Encodes an Event as application/x-www-form-urlencoded. The headers declare that format for both
 * the request and the accepted response. The body is the event's toMap entries, with each key and
 * value URL-encoded in UTF-8 and joined as key=value pairs.
 */
package app.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.RequestProvider;
import app.core.Event;

import app.util.AppUtils;

public class FormEncoder implements RequestProvider {
 @Override
 public HashMap<String, String> getHeaders() {
  return AppUtils.mapOf("Content-Type", "application/x-www-form-urlencoded", "Accept", "application/x-www-form-urlencoded");
 }

 @Override
 public byte[] getBody(Event payload) throws UnsupportedEncodingException {
  final StringBuilder builder = new StringBuilder();
  for (final Map.Entry<String, String> entry : payload.toMap().entrySet()) {
   // A null key or value aborts the whole body with IllegalArgumentException instead of encoding
   // the text "null".
   if (entry.getKey() == null || entry.getValue() == null ) {
    throw new IllegalArgumentException(String.format("All keys and values must be non-null. %s : %s", entry.getKey(), entry.getValue()));
   }
   builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
   builder.append('=');
   builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
   // Every pair, including the last, is followed by '&', so {a=1, b=2} gives "a=1&b=2&" in the
   // map's iteration order.
   builder.append('&');
  }
  return builder.toString().getBytes("UTF-8");
 }
}

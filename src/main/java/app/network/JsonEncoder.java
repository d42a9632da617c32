/*
 * Encodes an Event as JSON. The headers declare application/json for the request and the accepted
 * response, and the body is the UTF-8 bytes of the event's toJson text.
 */
package app.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import app.RequestProvider;
import app.core.Event;

import app.util.AppUtils;

public class JsonEncoder implements RequestProvider {

 @Override
 public HashMap<String, String> getHeaders() {
  return AppUtils.mapOf("Content-Type", "application/json", "Accept", "application/json");
 }

 @Override
 public byte[] getBody(Event payload) throws UnsupportedEncodingException {
  return payload.toJson().toString().getBytes("UTF-8");
 }
}

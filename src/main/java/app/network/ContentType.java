/*
 * Pairs each request body format with the encoder that supplies its headers and turns an Event
 * into bytes.
 */
package app.network;

import app.RequestProvider;

public enum ContentType {

 APPLICATION_JSON(new JsonEncoder()),
 FORM_URL_ENCODED(new FormEncoder());

 public final RequestProvider encoder;

 ContentType(RequestProvider requestProvider) {
  this.encoder = requestProvider;
 }
}

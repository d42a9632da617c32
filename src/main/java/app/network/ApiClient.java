/*
 * Holds the encoding choice, HTTP transport, executor and payment listener that a RequestTask
 * reads when it sends an event. The listener is not set by the constructor. RequestTask
 * dereferences listener.callback, so it must be assigned before any task runs.
 */
package app.network;

import java.util.concurrent.ExecutorService;

import app.core.event.PaymentListener;

public abstract class ApiClient {

 public final ContentType contentType;
 public final HttpTransport transport;
 public final ExecutorService executor;
 public PaymentListener listener;

 public ApiClient(String baseUrl, ContentType contentType, HttpTransport transport, ExecutorService executor) {
  this.contentType = contentType;
  this.transport = transport;
  this.executor = executor;
 }
}

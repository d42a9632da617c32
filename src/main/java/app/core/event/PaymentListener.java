/*
 * Bundles one encoded upload with its result callback and a SerialExecutor built over the given
 * queue. EventBatchHandler uses that executor as the network client and registers this object as
 * its listener.
 */
package app.core.event;

import app.core.Callback;
import app.executor.SerialExecutor;

import java.util.concurrent.ExecutorService;

public final class PaymentListener
{
  public final SerialExecutor executor;
  public final EncodedEventRequest request;
  public final Callback<Boolean> callback;

  public PaymentListener(EncodedEventRequest encodedEventRequest, ExecutorService networkQueue,
                         Callback<Boolean> callback)
  {
    executor = new SerialExecutor(networkQueue);
    request = encodedEventRequest;
    this.callback = callback;
  }
}

package app.executor;

import java.util.concurrent.ExecutorService;

import app.network.ApiClient;
import app.network.ContentType;
import app.network.HttpTransport;

/**
 * The client that sends the event uploads as JSON, one after another on the queue it is given.
 */
public class SerialExecutor extends ApiClient {

    public SerialExecutor(ExecutorService executorService) {
        // The first argument is null; uploads are sent as JSON on the given executor.
        super(null, ContentType.APPLICATION_JSON, new HttpTransport(), executorService);
    }
}

/*
 * send builds a POST on the shared background thread, writes the encoded form fields, reads the
 * whole answer and posts the result to a main-thread Handler. Any exception is posted instead,
 * through ExceptionReportTask.
 */
package app.net.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.callback.ExceptionReportTask;
import app.net.callback.QueryStringEncoder;
import app.net.callback.ResponseBuilderTaskAlt;

/**
 * Posts a checkout report (form fields) to the SDK's report endpoint of the given stage, off the
 * main thread; the answer text, or the error text, is handed to the callback on the main thread.
 */
public class ReportSender {
    /**
     * Static and single-threaded, so reports from all senders go out one at a time in the order
     * they were sent.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * "TEST" selects the test endpoint, any other stage the production one.
     */
    public static String getUrl(String stage) {
        // Comparing the constant to the stage also handles a null stage, which selects production.
        return "TEST".equals(stage) ?
                "https://api-test.payments.example/pgbillpayuiapi/checkout/v1/eventLog" :
                "https://api.payments.example/pgbillpayuiapi/checkout/v1/eventLog";
    }

    public void send(Context context, final String stage, final HashMap<String, String> params,
                     final HashMap<String, String> headers, final StringCallback callback) {
        // Built on the main looper, so the callback runs on the main thread whatever thread calls
        // send.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(getUrl(stage)).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // A connect or read taking over 10 s throws, and the callback then gets the
                    // error text.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Set after the default Content-Type, so a "Content-Type" entry in headers
                    // replaces it.
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    byte[] body = new QueryStringEncoder().encode(params, "UTF-8").getBytes("UTF-8");
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        outputStream.write(body);
                    }
                    // A status of 400 or more reads the error stream, so an error body still
                    // reaches the callback as an ordinary result.
                    InputStream inputStream = connection.getResponseCode() < 400 ?
                            connection.getInputStream() : connection.getErrorStream();
                    StringBuilder builder = new StringBuilder();
                    // The error stream can be null; the result is then empty text.
                    if (inputStream != null) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                            String line;
                            // Lines are joined with no separator, so the answer's line breaks are
                            // dropped.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        }
                    }
                    handler.post(new ResponseBuilderTaskAlt(callback, builder));
                } catch (Exception e) {
                    handler.post(new ExceptionReportTask(callback, e));
                } finally {
                    // Runs on success and failure alike, releasing the connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}

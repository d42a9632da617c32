package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working replacement for the app's own backend and, beside it, plain stand-ins for the set-top-box
 * platforms (NXT, InCable) and the BRDS SMS service. It answers on 127.0.0.1, http on port 80 and https on 443,
 * so the app's URLs stay as written: the JVM hosts file stubs/server/hosts maps every host the code names to
 * 127.0.0.1, and the build makes a certificate for those names (pom.xml) that the JVM trusts.
 *
 * Routing ignores the host: "/prod/x", "/production/x" and "/x" on any host are the one route "x", so the same
 * path on several hosts is one handler. Handlers live in BackendHandlers, PlatformHandlers and BrdsHandlers and
 * are registered with {@link #handle}. Every call is also recorded in the store's "requests" table.
 *
 * System properties: cableguy.server.seed (seed file, default stubs/server/seed.json) and
 * cableguy.server.keystore (the PKCS12 key store the build makes, password "changeit").
 */
public final class ReplacementServer implements AutoCloseable {
    /** What a route does: returns the answer (a JSONObject, JSONArray or text). */
    public interface Handler {
        Object handle(Call call, Store store) throws Exception;
    }

    static final String STORE_PASSWORD = "changeit";
    private static final String RUNNING = "stubs.server.running";
    private static ReplacementServer running;

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private ReplacementServer(Path seed) {
        store = new Store(seed);
        store.reset();
        BackendHandlers.register(this);
        PlatformHandlers.register(this);
        BrdsHandlers.register(this);
        CustomerEditHandlers.register(this);
        NxtHandlers.register(this);
        EntryHandlers.register(this);
        ComplaintHandlers.register(this);
        PackHandlers.register(this);
        CollectHandlers.register(this);
        HomeHandlers.register(this);
        ReportHandlers.register(this);
        CheckoutHandlers.register(this);
    }

    /** Starts the server with the seed file (or, when it already runs, resets its data to the seed). */
    public static synchronized ReplacementServer start() throws IOException {
        return start(Paths.get(System.getProperty("cableguy.server.seed", "stubs/server/seed.json")));
    }

    public static synchronized ReplacementServer start(Path seed) throws IOException {
        if (running != null) {
            running.store.reset();
            return running;
        }
        // A server started by another class loader (e.g. another Robolectric sandbox) holds the ports: stop it.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof AutoCloseable) {
            try {
                ((AutoCloseable) other).close();
            } catch (Exception e) {
                throw new IOException("cannot stop the running replacement server", e);
            }
        }
        ReplacementServer server = new ReplacementServer(seed);
        server.listen();
        running = server;
        System.getProperties().put(RUNNING, server);
        return server;
    }

    /** The start command: runs the server until the process ends. */
    public static void main(String[] args) throws Exception {
        ReplacementServer server = args.length > 0 ? start(Paths.get(args[0])) : start();
        System.out.println("replacement server: http://127.0.0.1:80 and https://127.0.0.1:443, "
                + server.handlers.size() + " routes");
        Thread.currentThread().join();
    }

    /** Adds (or replaces) the handler of one or more routes. */
    public ReplacementServer handle(Handler handler, String... routes) {
        for (String route : routes) {
            handlers.put(route, handler);
        }
        return this;
    }

    public Store store() {
        return store;
    }

    @Override
    public synchronized void close() {
        synchronized (ReplacementServer.class) {
            if (http != null) {
                http.stop(0);
                https.stop(0);
                pool.shutdownNow();
                http = null;
            }
            if (running == this) {
                running = null;
            }
            if (System.getProperties().get(RUNNING) == this) {
                System.getProperties().remove(RUNNING);
            }
        }
    }

    public void stop() {
        close();
    }

    private void listen() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pool = Executors.newFixedThreadPool(4);
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(pool);
            s.start();
        }
    }

    private static SSLContext sslContext() throws IOException {
        String file = System.getProperty("cableguy.server.keystore");
        if (file == null) {
            throw new IOException("set -Dcableguy.server.keystore to the server key store the build makes");
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("cannot load the server key store " + file + ": " + e, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Call call = new Call(exchange);
            Handler handler = handlers.get(call.route);
            synchronized (store) {
                store.insert("requests", new JSONObject().put("method", call.method).put("host", call.host)
                        .put("path", call.path).put("query", new JSONObject(call.query)).put("body", call.body)
                        .put("time", Store.now()));
                if (handler == null) {
                    status = 404;
                    answer = new JSONObject().put("message", "no handler for " + call.path).toString();
                    System.err.println("replacement server: no handler for " + call.method + " " + call.host + call.path);
                } else {
                    answer = String.valueOf(handler.handle(call, store));
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
            e.printStackTrace();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

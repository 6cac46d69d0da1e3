// Stand-in servers: the exam API (the app's backend) and Baidu's face API, both https on port 443.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Starts both stand-in servers on 127.0.0.1 port 443, told apart by path, and holds the HTTP helpers they share. */
public class StubServers {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** Baidu access tokens issued by the exam API's baiduaccesstoken. */
    static final Set<String> BAIDU_TOKENS = ConcurrentHashMap.newKeySet();
    private static final ThreadFactory DAEMONS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }
    };
    /** Once per JVM: a system property, since Robolectric loads this class again in each sandbox. */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        final Exception[] failure = new Exception[1];
        // Created on a daemon thread so that the servers' own threads are daemons too.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    startServers();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stub servers failed to start", failure[0]);
        }
        System.setProperty("stubserver.started", "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub servers listening on 127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static void startServers() throws Exception {
        ExamData data;
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("stub.data", "stubs/exam-data.json")), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, ExamData.class);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Bound to the loopback address, so only clients on this machine reach it, and it presents
        // the certificate from the local keystore, unlike the real exam API and Baidu's face API,
        // which are remote hosts.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/", wrap(new ExamApi(data)));
        https.createContext("/", wrap(new FaceApi()));
        https.setExecutor(Executors.newCachedThreadPool(DAEMONS));
        https.start();
    }

    /** Answers 500 with the error printed when a handler throws, instead of a dropped connection. */
    private static HttpHandler wrap(final HttpHandler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    handler.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        exchange.sendResponseHeaders(500, -1);
                    } catch (IOException ignored) {
                    }
                } finally {
                    exchange.close();
                }
            }
        };
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}


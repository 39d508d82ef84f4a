// Stand-in for the app's data backend (which can't be had), for tests and local runs.
// Plain JDK HTTP server on http://127.0.0.1:8089/ serving what SplashScreen fetches, from the
// JSON files of stubs/server/data/ (path relative to the project folder):
//   /version.json  data version (R.string.data_version)       /radios.json  radios (R.string.data)
//   /settings.json app settings (properties_specific_data)     /language.json texts (properties_language_data)
// and /stream/<reference>: an endless 16-bit PCM WAV tone (real time), the radios' stream url.
package radio.tunisie.fm.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataServer {

    public static final int PORT = 8089;
    public static final int SAMPLE_RATE = 22050;
    static final File DATA = new File("stubs/server/data");

    private static HttpServer server;
    private static ExecutorService executor;
    private static volatile String version;
    private static final Map<String, String> settings = new ConcurrentHashMap<>();

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "DataServer");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", DataServer::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Serves this data version instead of the one in version.json (null: back to the file). */
    public static void setVersion(String newVersion) {
        version = newVersion;
    }

    /** Serves this value for a key of settings.json (null: back to the file). */
    public static void setSetting(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/stream/")) {
                stream(exchange, path.substring("/stream/".length()));
                return;
            }
            File file = new File(DATA, path.substring(1));
            if (!path.endsWith(".json") || path.indexOf('/', 1) >= 0 || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (path.equals("/version.json") && version != null) {
                json = json.replaceFirst("\"value\"\\s*:\\s*\"[^\"]*\"", "\"value\": \"" + version + "\"");
            }
            for (Map.Entry<String, String> s : path.equals("/settings.json") ? settings.entrySet() : Collections.<String, String>emptyMap().entrySet()) {
                json = json.replaceFirst("(\"key\"\\s*:\\s*\"" + s.getKey() + "\",\\s*\"value\"\\s*:\\s*\")[^\"]*", "$1" + s.getValue());
            }
            // Non-ASCII as \\uXXXX: the app reads the body with the platform charset.
            StringBuilder ascii = new StringBuilder();
            for (char c : json.toCharArray()) {
                ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            byte[] body = ascii.toString().getBytes(StandardCharsets.US_ASCII);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
        }
    }

    /**
     * A WAV header whose sizes say "huge", then a sine tone (pitch from the reference) sent
     * chunked at the rate it plays, until the client goes away or the server stops.
     */
    static void stream(HttpExchange exchange, String reference) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        byte[] header = new byte[44];
        put(header, 0, "RIFF");
        int32(header, 4, 0x7FFFFFFF);
        put(header, 8, "WAVEfmt ");
        int32(header, 16, 16);
        header[20] = 1;                       // PCM
        header[22] = 1;                       // mono
        int32(header, 24, SAMPLE_RATE);
        int32(header, 28, SAMPLE_RATE * 2);   // byte rate
        header[32] = 2;                       // block align
        header[34] = 16;                      // bits per sample
        put(header, 36, "data");
        int32(header, 40, 0x7FFFFFFF - 36);
        double frequency = 330 + 55 * Math.floorMod(reference.hashCode(), 8);
        long start = System.currentTimeMillis();
        long sample = 0;
        byte[] chunk = new byte[SAMPLE_RATE / 10 * 2];   // 100 ms
        try {
            out.write(header);
            while (true) {
                for (int i = 0; i < chunk.length; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * frequency * sample / SAMPLE_RATE));
                    chunk[i] = (byte) v;
                    chunk[i + 1] = (byte) (v >> 8);
                }
                out.write(chunk);
                out.flush();
                // one second ahead at most
                long ahead = sample * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - start) - 1000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException | InterruptedException e) {
            // client gone or server stopped
        }
    }

    private static void put(byte[] b, int at, String ascii) {
        System.arraycopy(ascii.getBytes(StandardCharsets.US_ASCII), 0, b, at, ascii.length());
    }

    private static void int32(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}

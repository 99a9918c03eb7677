// Stand-in for the app's servers, on this machine: the correction and crash upload server, and
// the hosts that serve ad scripts. HTTPS with the self-signed certificate in stubs/server.p12
// (it names localhost, ads.example and ads-config.example; stubs/hosts sends those names here).
//  - POST /autodora/uploadCorrection.php and /autodora/uploadCrash.php: parses the multipart form
//    and stores each upload in a folder of its own under the uploads folder: every text field in a
//    file named after the field, every file under the name it was sent with. Answers with what it
//    stored, as JSON.
//  - GET /index.php/ad/get?aid=..&deviceid=..: a house ad from the inventory (stubs/inventory.json,
//    a plain stand-in of an ad service) as {"code":200,"data":{"id","imgs","url","pkgname"}}; for an
//    aid the inventory lacks, a code other than 200. /index.php/ad/show, /click and /installed
//    are recorded with their aid and deviceid (events()).
//  - GET: serves files from the data folder (stubs/data).
// Run: java stubserver.StubServer [ports...] (default 443 and 4443).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class StubServer {

    public static final File STUBS = new File(System.getProperty("stub.dir", "stubs"));
    public static final File DATA = new File(STUBS, "data");

    private final List<HttpsServer> mServers = new ArrayList<HttpsServer>();
    private final AtomicInteger mUploadCount = new AtomicInteger();
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private final File mUploads;

    private StubServer(File uploads) {
        mUploads = uploads;
    }

    public static void main(String[] args) throws Exception {
        int[] ports = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        StubServer server = start(new File("target/uploads"), ports);
        System.out.println("stand-in server on " + (ports.length > 0 ? java.util.Arrays.toString(ports) : "443, 4443")
                + ", uploads in " + server.mUploads);
    }

    /** Starts on the given ports (443 and 4443 when none are given) and stores uploads in the folder. */
    public static StubServer start(File uploads, int... ports) throws Exception {
        if (ports.length == 0) {
            ports = new int[] {443, 4443};
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(STUBS, "server.p12"))) {
            keys.load(in, "autodora".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "autodora".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        StubServer stub = new StubServer(uploads);
        for (int port : ports) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            stub.mServers.add(server);
        }
        return stub;
    }

    public void stop() {
        for (HttpsServer server : mServers) {
            server.stop(0);
        }
    }

    /** The house-ad calls recorded so far, each as "show aid=.. deviceid=..". */
    public List<String> events() {
        return mEvents;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("POST") && path.startsWith("/autodora/upload")) {
                store(ex, path.substring("/autodora/".length()).replace(".php", ""));
            } else if (path.startsWith("/index.php/ad/")) {
                houseAd(ex, path.substring("/index.php/ad/".length()));
            } else if (ex.getRequestMethod().equals("GET")) {
                File file = new File(DATA, path);
                if (file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                    String type = path.endsWith(".json") ? "application/json" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    reply(ex, 200, type, Files.readAllBytes(file.toPath()));
                } else {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                reply(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void houseAd(HttpExchange ex, String action) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String aid = query.getOrDefault("aid", "");
        JSONObject answer = new JSONObject();
        if (action.equals("get")) {
            JSONObject inventory = (JSONObject) JSONValue.parse(Files.readString(new File(STUBS, "inventory.json").toPath()));
            JSONObject ad = (JSONObject) inventory.get(aid);
            JSONObject data = new JSONObject();
            if (ad != null) {
                data.putAll(ad);
                answer.put("code", 200);
            } else {
                data.put("imgs", new JSONArray());
                data.put("url", "");
                data.put("pkgname", "");
                answer.put("code", 404);
            }
            data.put("id", aid);
            answer.put("data", data);
        } else if (action.equals("show") || action.equals("click") || action.equals("installed")) {
            mEvents.add(action + " aid=" + aid + " deviceid=" + query.get("deviceid"));
            answer.put("code", 200);
        } else {
            answer.put("code", 404);
        }
        reply(ex, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parses a multipart form and writes each part into a new folder named after the upload kind. */
    private void store(HttpExchange ex, String kind) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("multipart form expected");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        File folder = new File(mUploads, kind + "-" + mUploadCount.incrementAndGet());
        folder.mkdirs();

        Map<String, Integer> stored = new LinkedHashMap<String, Integer>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                throw new IllegalArgumentException("unterminated multipart form");
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            String name = param(headers, "filename");
            if (name == null) {
                name = param(headers, "name");
            }
            name = new File(name).getName();
            // The part's content ends with the CRLF that comes before the next delimiter.
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Files.write(new File(folder, name).toPath(), content);
            stored.put(name, content.length);
            start = next;
        }

        StringBuilder json = new StringBuilder("{\"folder\":\"" + folder.getName() + "\",\"stored\":{");
        String sep = "";
        for (Map.Entry<String, Integer> e : stored.entrySet()) {
            json.append(sep).append('"').append(e.getKey()).append("\":").append(e.getValue());
            sep = ",";
        }
        reply(ex, 200, "application/json", json.append("}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String param(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the school's server: the central school directory (.../webserviceapi/) and each
 * school's eclassappapi/index.php, for the tests and the start command. One small HTTP server on a
 * loopback port answers for every host: start() sets the system property school.server, which
 * app.network.RequestQueueHolder reads to send each request here with its path kept.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protocol: the app posts a JSON body, either plain or as {"eClassRequestEncrypted": text},
 * text being the Base64 (URL-safe) of the JSON encrypted with AES/ECB/PKCS5Padding under the MD5
 * digest of the key text both sides hold. The JSON names the method in "RequestMethod", at its top
 * (the school list, the payment gateway) or inside "eClassRequest", with the fields in "Request"
 * (the school list request has them at its top). An encrypted request gets an encrypted answer,
 * {"eClassResponseEncrypted": text}; a plain one a plain answer. SchoolData answers each method.
 */
public final class SchoolServer {

    /** The seed data the server starts with, unless the system property school.seed names another. */
    public static final String DEFAULT_SEED = "stubs/schoolserver/seed.json";

    /** The key text of the request bodies; the app holds the same (MyApplication.getAesKey()). */
    private static final String KEY_TEXT = "studentAppRequestKeyForSchoolSrv";

    private static HttpServer server;
    private static SchoolData data;

    private SchoolServer() {
    }

    /**
     * Starts the server with the default seed data (or the file school.seed names); returns its port.
     */
    public static int start() throws IOException {
        return start(new File(System.getProperty("school.seed", DEFAULT_SEED)));
    }

    /**
     * Starts the server with the data of seedFile on a free loopback port and points the app at it
     * (school.server); returns the port. A running server is stopped first.
     */
    public static synchronized int start(File seedFile) throws IOException {
        stop();
        try {
            data = SchoolData.load(seedFile);
        } catch (JSONException e) {
            throw new IOException("bad seed data " + seedFile + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", SchoolServer::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("school.server", "http://127.0.0.1:" + port);
        try {
            GroupChat.startServer();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("school.server");
        }
        try {
            GroupChat.stopServer();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The data of the running server, as the requests so far have left it. */
    public static SchoolData data() {
        return data;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET")) {
            Object feed;
            try {
                synchronized (data) {
                    feed = data.feed(path);
                }
            } catch (JSONException e) {
                feed = null;
            }
            if (feed != null) {
                // A public data feed (the bus routes and arrival times): its JSON as it is.
                byte[] out = feed instanceof byte[] ? (byte[]) feed : feed.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", feed instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                try (OutputStream stream = exchange.getResponseBody()) {
                    stream.write(out);
                }
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            servePage(exchange, query == null ? path : path + "?" + query);
            return;
        }
        int status = 200;
        String answerText;
        try {
            String bodyText = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JSONObject body = bodyText.isEmpty() ? new JSONObject() : new JSONObject(bodyText);
            boolean encrypted = body.has("eClassRequestEncrypted");
            if (encrypted) {
                body = new JSONObject(decrypt(body.getString("eClassRequestEncrypted")));
            }
            JSONObject call = body.has("eClassRequest") ? body.getJSONObject("eClassRequest") : body;
            String method = call.optString("RequestMethod");
            JSONObject request = call.has("Request") ? call.getJSONObject("Request") : call;
            JSONObject answer;
            synchronized (data) {
                answer = data.answer(path, method, call, request);
            }
            if (answer == null) {
                System.err.println("school server: no " + method + " at " + path);
                status = 404;
                answer = new JSONObject().put("ReturnResult", "N").put("ErrorCode", "UnknownRequestMethod");
            }
            answerText = encrypted ? new JSONObject().put("eClassResponseEncrypted", encrypt(answer.toString())).toString()
                    : answer.toString();
        } catch (Exception e) {
            System.err.println("school server: bad request at " + path + ": " + e);
            status = 400;
            answerText = "{\"ReturnResult\":\"N\",\"ErrorCode\":\"BadRequest\"}";
        }
        byte[] out = answerText.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * The web pages the modules open in their WebViews (a school's module pages): the record of
     * the seed's "WebPages" whose "Path" begins the address (path with its query; e.g. the sign-on
     * page of one module: "/hvps/api/eClassApp/sso_intranet.php?Module=iMail"), the longest such,
     * as an HTML page of its "Title" and "Body"; 404 when there is none.
     */
    private static void servePage(HttpExchange exchange, String address) throws IOException {
        String html = null;
        String found = "";
        try {
            synchronized (data) {
                for (JSONObject page : data.records("WebPages")) {
                    String path = page.optString("Path");
                    if (!path.isEmpty() && address.startsWith(path) && path.length() > found.length()) {
                        found = path;
                        html = "<html><head><title>" + page.optString("Title") + "</title></head><body>"
                                + page.optString("Body") + "</body></html>";
                    }
                }
            }
        } catch (JSONException e) {
            html = null;
        }
        byte[] out = (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html == null ? 404 : 200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY_TEXT.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private static String decrypt(String text) throws Exception {
        // The app sends URL-safe Base64; the standard alphabet and line breaks are read too.
        String urlSafe = text.replaceAll("\\s", "").replace('+', '-').replace('/', '_');
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getUrlDecoder().decode(urlSafe)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String json) throws Exception {
        return Base64.getUrlEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }
}

// Stand-in for the kit's backend: the AirTouch service, the analytics collector and the card pictures, on loopback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the kit's server calls from one JSON data file and records what it receives. Start it with
 * {@link #start()} or {@link #start(String)}, read back with {@link #received}, {@link #reports} and
 * {@link #analyticsBatches}, end it with {@link #stop}.
 */
public class StubServer {
    /** The credential secret (Base64 of the HMAC key), shared with the credential-service stand-in. */
    public static final String SECRET_PROPERTY = "airtouch.tss.secret";
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final String ROUTE_CONFIG = "src/main/assets/grs_app_global_route_config.json";
    public static final String API = "/WiseCloudAirTouchCoreService/v1";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final File pictures;
    private final String baseUrl;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, List<JsonObject>> received = Collections.synchronizedMap(new LinkedHashMap<String, List<JsonObject>>());
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final List<String> batches = new CopyOnWriteArrayList<>();

    private StubServer(String dataPath) throws IOException {
        File dataFile = new File(dataPath).getAbsoluteFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        pictures = new File(dataFile.getParentFile(), "pictures");
        int port = configuredPort();
        baseUrl = "http://127.0.0.1:" + port;
        secret();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public static StubServer start(String dataPath) throws IOException {
        return new StubServer(dataPath);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** http://127.0.0.1:port, the address the route config names. */
    public String baseUrl() {
        return baseUrl;
    }

    /** Parsed JSON bodies received on a path, e.g. "/app/airtouch/query" (under {@link #API}) or "/common/hmshimaintqrt". */
    public List<JsonObject> received(String path) {
        String key = path.startsWith(API) || path.startsWith("/common/") ? path : API + path;
        List<JsonObject> list = received.get(key);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** The reports accepted by /app/airtouch/report (airTouchId, airTouchTagId, requestTime, ...). */
    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The decompressed analytics batches of both collector paths, in arrival order. */
    public List<String> analyticsBatches() {
        return new ArrayList<>(batches);
    }

    public void clear() {
        received.clear();
        reports.clear();
        batches.clear();
    }

    /** The port of the AIRTOUCH address in the kit's route config. */
    public static int configuredPort() throws IOException {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ROUTE_CONFIG)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement service : config.getAsJsonArray("services")) {
            JsonObject serving = service.getAsJsonObject().getAsJsonArray("servings").get(0).getAsJsonObject();
            JsonElement address = serving.getAsJsonObject("addresses").get("AIRTOUCH");
            if (address != null) {
                return URI.create(address.getAsString()).getPort();
            }
        }
        throw new IOException("no AIRTOUCH address in " + ROUTE_CONFIG);
    }

    /** The credential secret; made (32 random bytes, Base64) and set as the property when unset. */
    public static synchronized String secret() {
        String secret = System.getProperty(SECRET_PROPERTY);
        if (secret == null || secret.isEmpty()) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            secret = Base64.getEncoder().encodeToString(key);
            System.setProperty(SECRET_PROPERTY, secret);
        }
        return secret;
    }

    /** The text a label's signValue signs: airTouchId=..&airTouchLink=..&airTouchLinkParam=..&airTouchVer=.., empty fields left out. */
    public static String labelContent(String id, String link, String linkParam, String ver) {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("airTouchId", id);
        fields.put("airTouchLink", link);
        fields.put("airTouchLinkParam", linkParam);
        fields.put("airTouchVer", ver);
        return join(fields);
    }

    /** Signs a label's fields with a PKCS#8 PEM private key: SHA256withRSA/PSS, Base64. */
    public static String signLabel(String keyPemPath, String id, String link, String linkParam, String ver)
            throws IOException, GeneralSecurityException {
        String pem = new String(Files.readAllBytes(Paths.get(keyPemPath)), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "");
        Signature signature = pss();
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem))));
        signature.update(labelContent(id, link, linkParam, ver).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The request sign as the kit makes it: HMAC-SHA256 (key: Base64-decoded secret) over the sorted non-empty fields, upper hex. */
    public static String requestSign(JsonObject body, String secret) throws GeneralSecurityException {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue().isJsonPrimitive()) {
                fields.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(secret), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(join(fields).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    private static String join(TreeMap<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return text.toString();
    }

    private static Signature pss() throws GeneralSecurityException {
        Signature signature = Signature.getInstance("RSASSA-PSS");
        signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
        return signature;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/pictures/")) {
                File file = new File(pictures, new File(path).getName());
                byte[] png = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, png == null ? 404 : 200, png);
                return;
            }
            if (path.equals("/common/hmshioperqrt") || path.equals("/common/hmshimaintqrt")) {
                boolean gzip = body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b;
                String text = new String(gzip ? readAll(new GZIPInputStream(new ByteArrayInputStream(body))) : body,
                        StandardCharsets.UTF_8);
                batches.add(text);
                record(path, text);
                send(exchange, 200, new byte[0]);
                return;
            }
            JsonObject answer = path.startsWith(API) ? answer(path.substring(API.length()),
                    record(path, new String(body, StandardCharsets.UTF_8)),
                    exchange.getRequestHeaders().getFirst("Authorization")) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            send(exchange, answer == null ? 404 : 200, answer == null ? null : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException | GeneralSecurityException e) {
            send(exchange, 500, null);
        } finally {
            exchange.close();
        }
    }

    private JsonObject record(String path, String text) {
        JsonObject json;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            json = new JsonObject();
        }
        synchronized (received) {
            if (!received.containsKey(path)) {
                received.put(path, new CopyOnWriteArrayList<JsonObject>());
            }
            received.get(path).add(json);
        }
        return json;
    }

    private JsonObject answer(String op, JsonObject request, String authorization) throws GeneralSecurityException {
        if (!accessKeyValid(authorization) || !requestSign(request, secret()).equals(text(request, "sign"))) {
            return code(7, "access key expired or sign invalid");
        }
        if ("/app/airtouch/query".equals(op)) {
            JsonObject label = text(request, "airTouchId").isEmpty() ? find("labels", "airTouchLink", text(request, "airTouchLink"))
                    : find("labels", "airTouchId", text(request, "airTouchId"));
            if (label == null) {
                return code(100, "airTouchId or airTouchLink is not registered");
            }
            JsonObject answer = code(0, null);
            for (Map.Entry<String, JsonElement> entry : label.deepCopy().entrySet()) {
                answer.add(entry.getKey(), entry.getValue());
            }
            if (answer.has("applyExtendParams")) {
                for (JsonElement param : answer.getAsJsonArray("applyExtendParams")) {
                    String value = text(param.getAsJsonObject(), "value");
                    if ("backgroundPic".equals(text(param.getAsJsonObject(), "key")) && value.startsWith("/")) {
                        param.getAsJsonObject().addProperty("value", baseUrl + value);
                    }
                }
            }
            return answer;
        } else if ("/app/airtouch/tag/query".equals(op)) {
            JsonObject tag = find("tags", "tagId", text(request, "tagId"));
            if (tag == null || !text(tag, "airTouchId").equals(text(request, "airTouchId"))) {
                return code(100, "tag is not registered");
            }
            JsonObject spExtendParam = new JsonObject();
            spExtendParam.addProperty("returnCode", "0");
            spExtendParam.addProperty("returnMsg", "success");
            spExtendParam.addProperty("tagIdLinkParams", text(tag, "tagIdLinkParams"));
            JsonObject answer = code(0, null);
            answer.add("spExtendParam", spExtendParam);
            return answer;
        } else if ("/app/airtouch/verify".equals(op)) {
            JsonObject label = find("labels", "airTouchId", text(request, "airTouchId"));
            if (label == null) {
                return code(100, "airTouchId is not registered");
            }
            return verify(label, request) ? code(0, null) : code(1, "signValue does not match");
        } else if ("/app/airtouch/rulelist/query".equals(op)) {
            JsonObject answer = code(0, null);
            answer.add("trustList", data.has("trustList") ? data.get("trustList").deepCopy() : new JsonArray());
            answer.add("blockList", data.has("blockList") ? data.get("blockList").deepCopy() : new JsonArray());
            return answer;
        } else if ("/app/airtouch/report".equals(op)) {
            reports.add(request);
            return code(0, null);
        }
        return null;
    }

    private boolean verify(JsonObject label, JsonObject request) {
        byte[] content = labelContent(text(request, "airTouchId"), text(request, "airTouchLink"),
                text(request, "airTouchLinkParam"), text(request, "airTouchVer")).getBytes(StandardCharsets.UTF_8);
        if (!label.has("signPubKeys")) {
            return false;
        }
        for (JsonElement key : label.getAsJsonArray("signPubKeys")) {
            try {
                if (Long.parseLong(text(key.getAsJsonObject(), "expireTime")) <= System.currentTimeMillis()) {
                    continue;
                }
                Signature signature = pss();
                signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(Base64.getDecoder().decode(text(key.getAsJsonObject(), "signPubKey")))));
                signature.update(content);
                if (signature.verify(Base64.getDecoder().decode(text(request, "signValue")))) {
                    return true;
                }
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // a malformed key, expiry or signature does not verify
            }
        }
        return false;
    }

    /** The access key (header "Authorization: Bearer <key>") is Base64 of {"timestamp": expiry ms}. */
    private static boolean accessKeyValid(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        try {
            String accessKey = authorization.substring("Bearer ".length());
            JsonObject json = JsonParser.parseString(new String(Base64.getDecoder().decode(accessKey),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return json.get("timestamp").getAsLong() > System.currentTimeMillis();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject find(String list, String field, String value) {
        if (value.isEmpty() || !data.has(list)) {
            return null;
        }
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (value.equals(text(item.getAsJsonObject(), field))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject code(int returnCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", returnCode);
        if (message != null) {
            JsonObject errorInfo = new JsonObject();
            errorInfo.addProperty("errorCode", String.valueOf(returnCode));
            errorInfo.addProperty("codeMsg", message);
            answer.add("errorInfo", errorInfo);
        }
        return answer;
    }

    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }
}

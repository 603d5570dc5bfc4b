package com.huawei.holosens.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's cloud service (the user service and the operation service behind the
 * base URLs of data/network/api): an HTTP server on 127.0.0.1 that sends login codes, logs users
 * in by code or password, answers the account and main-screen requests in the shapes the beans
 * parse, and keeps what it is sent so that later reads return it.
 * <p>
 * A code "sent by SMS" is kept here; {@link #lastCode(String)} reads it as a phone would.
 * Success bodies are the bean itself; failures are HTTP 400 with error_code and error_msg, the
 * shape ErrorReturnTransform reads.
 */
public class CloudServer {
    /**
     * Answered for a code that does not match the one sent to the account.
     */
    public static final String ERROR_WRONG_CODE = "UMS.10000005";
    /**
     * Answered for an unknown account or a wrong password.
     */
    public static final String ERROR_WRONG_PASSWORD = "UMS.10000002";

    private static final Pattern USER_PATH = Pattern.compile("/v1/users/([^/]+)/users");

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    private final Map<String, String> codesByPhone = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stored = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> lists = new ConcurrentHashMap<>();
    private final Map<String, String> refusals = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    private static final class Account {
        final String userId;
        final String phone;
        final String password;

        Account(String userId, String phone, String password) {
            this.userId = userId;
            this.phone = phone;
            this.password = password;
        }
    }

    public CloudServer() {
        forgetAnswers();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    /**
     * Starts listening on 127.0.0.1 over TLS and returns the base URL ("https://localhost:port/").
     */
    public String start() throws IOException {
        server.useHttps(tlsSocketFactory(), false);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    /**
     * The app's clients speak TLS only and trust only the certificate in res/raw/app_elb; that
     * certificate was made for this machine's stand-in (CN=localhost), and standin-key.pem beside
     * this file is its private key.
     */
    private static SSLSocketFactory tlsSocketFactory() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("src/main/res/raw/app_elb"))) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            String pem = new String(Files.readAllBytes(
                    Paths.get("stubs/server/com/huawei/holosens/standin/standin-key.pem")), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setKeyEntry("standin", key, new char[0], new Certificate[] {certificate});
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, new char[0]);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * Registers an account that can log in by SMS code or with the password.
     */
    public void addAccount(String phone, String password) {
        String userId = UUID.nameUUIDFromBytes(phone.getBytes()).toString().replace("-", "");
        accountsByPhone.put(phone, new Account(userId, phone, password));
        JsonObject info = new JsonObject();
        info.addProperty("user_id", userId);
        info.addProperty("account", phone);
        info.addProperty("phone", phone);
        info.addProperty("nick_name", phone);
        stored.put("/v1/users/" + userId + "/users", info);
    }

    /**
     * Forgets what earlier tests published, refused and were asked, as a fresh service would; the
     * registered accounts stay. Each test's application calls it before the test runs.
     */
    public void forgetAnswers() {
        stored.clear();
        lists.clear();
        refusals.clear();
        requests.clear();
        bodies.clear();
        // No agreement is published yet: the operation service lists none.
        JsonObject protocols = new JsonObject();
        protocols.addProperty("total", 0);
        protocols.add("protocols", new com.google.gson.JsonArray());
        stored.put("/v1/operation/protocols", protocols);
    }

    /**
     * Keeps the JSON object under the path, as the operators publish it; reads of the path
     * answer it, in place of a list published there before.
     */
    public void publish(String path, String json) {
        lists.remove(path);
        stored.put(path, JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Keeps the JSON array under the path, as the operators publish a list; requests to the path
     * (the old services read by POST too) answer it.
     */
    public void publishList(String path, String json) {
        lists.put(path, JsonParser.parseString(json).getAsJsonArray());
    }

    /**
     * Refuses every request to the path with HTTP 400 and the error code, as the service turns a
     * request down; a null code lifts the refusal.
     */
    public void refuse(String path, String errorCode) {
        if (errorCode == null) {
            refusals.remove(path);
        } else {
            refusals.put(path, errorCode);
        }
    }

    /**
     * The last code sent to the phone, or null.
     */
    public String lastCode(String phone) {
        return codesByPhone.get(phone);
    }

    /**
     * "METHOD path" of every request received, in order.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * The body of the last request "METHOD path" received, or null.
     */
    public String lastBody(String request) {
        return bodies.get(request);
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        String method = request.getMethod();
        requests.add(method + " " + path);
        String body = request.getBody().readUtf8();
        bodies.put(method + " " + path, body);
        if ("/v1/users/verification-code".equals(path)) {
            return sendCode(param(body, url, "account"));
        }
        if ("/v1/users/login".equals(path)) {
            return login(param(body, url, "account"), param(body, url, "login_type"), param(body, url, "login_code"));
        }
        if ("/v1/users/verification".equals(path)) {
            return checkCode(param(body, url, "account"), param(body, url, "verification_code"));
        }
        if ("/v1/users/register".equals(path) || "/v1/users/forget-pwd".equals(path)) {
            return setPassword(param(body, url, "account"), param(body, url, "verification_code"),
                    param(body, url, "password"), "/v1/users/register".equals(path));
        }
        if ("/v1/users/oauth2/token".equals(path)) {
            return signIn(param(body, url, "code"), param(body, url, "ticket"), param(body, url, "user_id"));
        }
        if (refusals.containsKey(path)) {
            return error(400, refusals.get(path), "refused");
        }
        if (lists.containsKey(path)) {
            return ok(lists.get(path));
        }
        if ("/v1/mns/disPush_time_config".equals(path)) {
            return disPushTimes(method, body);
        }
        Matcher userMatcher = USER_PATH.matcher(path);
        if (userMatcher.matches() && "GET".equals(method) && !stored.containsKey(path)) {
            return error(404, "IVM.10000008", "no such user");
        }
        return keep(method, path, body);
    }

    private MockResponse sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return error(400, "UMS.10000009", "account is empty");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codesByPhone.put(phone, code);
        return ok(new JsonObject());
    }

    private MockResponse login(String phone, String loginType, String loginCode) {
        Account account = phone == null ? null : accountsByPhone.get(phone);
        if ("PASSWORD".equals(loginType)) {
            if (account == null || !account.password.equals(loginCode)) {
                return error(400, ERROR_WRONG_PASSWORD, "wrong account or password");
            }
        } else {
            String sent = phone == null ? null : codesByPhone.get(phone);
            if (sent == null || !sent.equals(loginCode)) {
                return error(400, ERROR_WRONG_CODE, "wrong verification code");
            }
            // A code is good for one login.
            codesByPhone.remove(phone);
            if (account == null) {
                // A phone that logs in by code for the first time gets an account.
                addAccount(phone, "");
                account = accountsByPhone.get(phone);
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("token", UUID.randomUUID().toString());
        bean.put("user_id", account.userId);
        bean.put("user_role", 0);
        bean.put("token_expires_in", 86400);
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("refresh_token_expires_in", 2592000);
        bean.put("enterprises", new ArrayList<>());
        return ok(gson.toJsonTree(bean));
    }

    private MockResponse checkCode(String phone, String code) {
        JsonObject result = new JsonObject();
        result.addProperty("is_correct", code != null && code.equals(codesByPhone.get(phone)));
        return ok(result);
    }

    /**
     * Registers the phone (register) or changes its password (forget-pwd), once the code sent to
     * it is given back.
     */
    private MockResponse setPassword(String phone, String code, String password, boolean register) {
        if (code == null || !code.equals(codesByPhone.get(phone))) {
            return error(400, ERROR_WRONG_CODE, "wrong verification code");
        }
        if (!register && !accountsByPhone.containsKey(phone)) {
            return error(400, ERROR_WRONG_PASSWORD, "no such account");
        }
        codesByPhone.remove(phone);
        addAccount(phone, password);
        return ok(new JsonObject());
    }

    /**
     * Signs in whoever the ID sign-in page vouched for (its code, a legacy account's ticket or a
     * migrated user id), giving each its own account.
     */
    private MockResponse signIn(String code, String ticket, String userId) {
        String identity = code != null ? code : ticket != null ? ticket : userId;
        if (identity == null || identity.isEmpty()) {
            return error(400, "IVM.10028010", "nothing to sign in with");
        }
        if (!accountsByPhone.containsKey(identity)) {
            addAccount(identity, "");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("token", UUID.randomUUID().toString());
        bean.put("user_id", accountsByPhone.get(identity).userId);
        bean.put("account_type", "HW");
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("token_expiration_time", 86400);
        bean.put("refresh_token_expiration_time", 2592000);
        bean.put("enterprises", new ArrayList<>());
        return ok(gson.toJsonTree(bean));
    }

    /**
     * Any other request: a write (POST, PUT) merges the fields of its JSON body into what is kept
     * under its path and answers the result; a DELETE drops it and answers it; a read answers what
     * is kept, or an empty object.
     */
    /**
     * The do-not-push periods: a POST keeps the time_list it sends, and its operation_type ("open",
     * "close") sets every period's status, answering the periods; a GET reads them back.
     */
    private MockResponse disPushTimes(String method, String body) {
        JsonObject config = stored.computeIfAbsent("/v1/mns/disPush_time_config",
                p -> JsonParser.parseString("{\"code\":1000,\"data\":{\"time_list\":[]}}").getAsJsonObject());
        JsonElement sent = parse(body);
        if (!"POST".equals(method) || sent == null || !sent.isJsonObject()) {
            return ok(config);
        }
        JsonObject request = sent.getAsJsonObject();
        if (request.has("time_list")) {
            config.getAsJsonObject("data").add("time_list", request.getAsJsonArray("time_list"));
        }
        JsonArray times = config.getAsJsonObject("data").getAsJsonArray("time_list");
        if (request.has("operation_type")) {
            for (JsonElement time : times) {
                time.getAsJsonObject().add("status", request.get("operation_type"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        answer.add("data", times);
        return ok(answer);
    }

    private MockResponse keep(String method, String path, String body) {
        JsonObject current = stored.get(path);
        switch (method) {
            case "POST":
            case "PUT":
            case "PATCH": {
                JsonObject merged = current == null ? new JsonObject() : current.deepCopy();
                JsonElement sent = parse(body);
                if (sent != null && sent.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject().entrySet()) {
                        merged.add(entry.getKey(), entry.getValue());
                    }
                }
                stored.put(path, merged);
                return ok(merged);
            }
            case "DELETE": {
                // Answers what it dropped, as a delete answers the id of what is gone.
                JsonObject removed = stored.remove(path);
                return ok(removed == null ? new JsonObject() : removed);
            }
            default:
                return ok(current == null ? new JsonObject() : current);
        }
    }

    private String param(String body, HttpUrl url, String name) {
        JsonElement json = parse(body);
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                && !json.getAsJsonObject().get(name).isJsonNull()) {
            return json.getAsJsonObject().get(name).getAsString();
        }
        return url == null ? null : url.queryParameter(name);
    }

    private static JsonElement parse(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private MockResponse ok(JsonElement json) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(json));
    }

    private MockResponse error(int status, String errorCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error_code", errorCode);
        json.addProperty("error_msg", message);
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(json));
    }
}

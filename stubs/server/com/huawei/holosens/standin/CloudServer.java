package com.huawei.holosens.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
    /**
     * The model that a camera added to an account reports to the service.
     */
    public static final String ADDED_CAMERA_MODEL = "D2120-10-SIU";

    private static final Pattern USER_PATH = Pattern.compile("/v1/users/([^/]+)/users");
    private static final Pattern CHANNELS = Pattern.compile("/v1/([^/]+)/devices/channels");
    private static final Pattern CHANNEL_GROUPS = Pattern.compile("/v1/([^/]+)/channel-groups(?:/([^/]+))?(/channels/.*)?");
    private static final Pattern SCENES = Pattern.compile("/v1/([^/]+)/groups/([^/]+)/scenes(?:/([^/]+))?");
    private static final Pattern ALARM_HISTORY = Pattern.compile("(/v2/[^/]+/alarms/history)(/read-status)?");
    private static final Pattern ALARM_READ_TAGS = Pattern.compile("(/v2/[^/]+/alarms/history)/tag-read-status");
    /**
     * The service's alarm classifications, each with its alarm types (the first word).
     */
    private static final String[] ALARM_CLASSES = {"TARGET face_alarm face_high_frequency_alarm blacklist",
            "STRANGER stranger", "TARGET_DET mask_alarm", "CROWD people_count_line_alarm people_leave_station_alarm "
            + "people_count_region_alarm people_queue_alarm", "THIRDPARTY_INTELLIGENT thirdparty_intelligent",
            "INTELLIGENT region_invasion_alarm over_line_alarm linger_alarm abandon_alarm removed_alarm region_in_alarm "
            + "region_out_alarm fast_move_alarm electric_bicycle_alarm occlusion_alarm beh_parking_detection "
            + "lift_electric_alarm io_event motion_detection human_detection",
            "DEVICE device_offline channel_offline disk_failure record_loss",
            "SYS_MSG upgrade_succeed upgrade_failed cloud_storage_package_opening cloud_storage_package_automatic_renewal "
            + "cloud_storage_package_due_soon cloud_storage_package_due one_touch_call"};
    private static final Pattern ENTERPRISE_DEVICES = Pattern.compile("/v1/internal/eudms/enterprises/([^/]+)/orgs/([^/]+)/devices");
    private static final Pattern ORG_DEVICE_LIST = Pattern.compile("/v1/([^/]+)/device-orgs/([^/]+)/devices");
    private static final Pattern OWN_SHARES = Pattern.compile("/v1/udms/([^/]+)/shares(/own-shares|/others-shares|/detail)?");
    private static final Pattern USER_SHARES = Pattern.compile(
            "/v1/([^/]+)/shares/(batch-add|own-channels-shares|own-users-shares|channels-detail|([^/]+)/users-detail)");
    private static final Pattern SHARE_DETAIL = Pattern.compile("/v1/([^/]+)/shares/([^/]+)(/power-detail)?");
    /**
     * Paths of the old device and user services that the other version's network layer (AppImpl)
     * calls: their answers come in its envelope, {"code":1000,"data":...}, which the current
     * version's old-service client reads too.
     */
    private static final Pattern ENVELOPED = Pattern.compile("/v1/ums/(logout|cancel_user)|/v1/feedback/upload"
            + "|/v1/udms/(add_device|add_group|check_update_necessity|del_devices|get_all_devices|get_channel_info|get_device_info"
            + "|get_devices|get_group|get_group_and_device_tree|get_user_device|modify_group|send_cmd/.*|share/.*|[^/]+/shares(/.*)?)");
    private static final Pattern ENVELOPED_LISTS = Pattern.compile("/v1/udms/(get_group|get_group_and_device_tree|get_user_device)");
    /**
     * The other version's account login, its code and its account read (AppImpl).
     */
    private static final Pattern OTHER_LOGIN = Pattern.compile("/v1/ums/(login|verification_code|get_own_user)");
    private static final String ORG_LIST = "/v2/eudms/devices/get_user_device_org_list";
    private static final String ORG_DEVICES = "/v2/eudms/devices/get_org_by_parent_id";
    private static final String CHILD_ORGS = "/v2/eudms/devices/get_child_org";
    private static final String ALL_DEVICES = "/v1/udms/get_all_devices";
    private static final String SCENE_LIST = "/v1/udms/get_group";
    private static final String USER_ORGS = "/v2/eums/select_user_org";
    private static final String TREE = "/v1/udms/get_group_and_device_tree";
    /**
     * A command to a device or its channel, by either version: its device id and channel id.
     */
    /**
     * What lists or describes devices and channels by name: a device or channel renamed is renamed there.
     */
    private static final Pattern NAMED_IN = Pattern.compile("/v1/udms/(get_all_devices|get_group_and_device_tree|get_device_info"
            + "|get_channel_info|get_devices|get_user_device)|/v2/eudms/devices/.+|/v1/[^/]+/devices/channels"
            + "|/v1/internal/eudms/enterprises/.+/devices|/v1/[^/]+/device-orgs/[^/]+/devices");
    private static final Pattern DEVICE_CMD = Pattern.compile(
            "/v1/udms/send_cmd/([^/]+)/([^/]+)(?:/[^/]+)?|/v2/eudms/send_cmd/[^/]+/([^/]+)/([^/]+)/[^/]+");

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
    private final List<String[]> allBodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Channels of the devices added through the app, by device id.
     */
    private final Map<String, JsonArray> addedChannels = new ConcurrentHashMap<>();
    /**
     * Shares sent through the other version, by the sender's user id.
     */
    private final Map<String, JsonArray> sentShares = new ConcurrentHashMap<>();
    /**
     * The org each moved device is filed under, by device id; a device not moved stays where it
     * was published. The enterprise's org counts and device lists are read through it.
     */
    private final Map<String, String> deviceOrgs = new ConcurrentHashMap<>();
    /**
     * The ids of the devices assigned to each person of the enterprise, by the person's user id.
     */
    private final Map<String, JsonArray> userDevices = new ConcurrentHashMap<>();
    /**
     * The phone of each account logged in (by either version's login or the ID sign-in), by the
     * token it was given.
     */
    private final Map<String, String> phonesByToken = new ConcurrentHashMap<>();
    /**
     * The firmware updates the cameras were told to start and have not finished, by "device/channel":
     * the command path whose update check offered the package.
     */
    private final Map<String, String> updates = new ConcurrentHashMap<>();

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
        allBodies.clear();
        addedChannels.clear();
        sentShares.clear();
        deviceOrgs.clear();
        userDevices.clear();
        updates.clear();
        // No agreement is published yet: the operation service lists none.
        JsonObject protocols = new JsonObject();
        protocols.addProperty("total", 0);
        protocols.add("protocols", new com.google.gson.JsonArray());
        stored.put("/v1/operation/protocols", protocols);
        // An account starts with no devices: the device list is empty, not absent.
        JsonObject devices = new JsonObject();
        devices.addProperty("device_total", 0);
        devices.add("device_list", new JsonArray());
        stored.put(ALL_DEVICES, devices);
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

    /**
     * The bodies of every request "METHOD path" received, in order.
     */
    public List<String> bodies(String request) {
        List<String> out = new ArrayList<>();
        synchronized (allBodies) {
            for (String[] sent : allBodies) {
                if (sent[0].equals(request)) {
                    out.add(sent[1]);
                }
            }
        }
        return out;
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? request.getPath() : url.encodedPath();
        String method = request.getMethod();
        requests.add(method + " " + path);
        String body = request.getBody().readUtf8();
        bodies.put(method + " " + path, body);
        allBodies.add(new String[] {method + " " + path, body});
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
        if (OTHER_LOGIN.matcher(path).matches() && !stored.containsKey(path)) {
            return otherVersionLogin(path, body, url, request.getHeader("Authorization"));
        }
        if (refusals.containsKey(path)) {
            return error(400, refusals.get(path), "refused");
        }
        if ("/v1/ums/cancel_user".equals(path) && !stored.containsKey(path)) {
            // A cancelled account is gone: its token and its phone's password log in no more.
            String phone = phonesByToken.remove(String.valueOf(request.getHeader("Authorization")).replaceFirst("^Bearer ", ""));
            accountsByPhone.remove(phone == null ? "" : phone);
        }
        if (USER_ORGS.equals(path) && lists.containsKey(path)) {
            return ok(userOrgs(param(body, url, "user_org_id"), false));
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
        JsonElement answer = listJob(method, path, body, url);
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("error_code")) {
            return error(400, answer.getAsJsonObject().get("error_code").getAsString(),
                    answer.getAsJsonObject().get("error_msg").getAsString());
        }
        if (answer == null) {
            answer = keep(method, path, body);
        }
        if (ALL_DEVICES.equals(path) && answer.isJsonObject()) {
            answer = withReceived(answer.getAsJsonObject(), request.getHeader("Authorization"));
        }
        if (ENVELOPED.matcher(path).matches() && !(answer.isJsonObject() && answer.getAsJsonObject().has("code"))) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 1000);
            boolean empty = answer.isJsonObject() && answer.getAsJsonObject().size() == 0;
            envelope.add("data", empty && ENVELOPED_LISTS.matcher(path).matches() ? new JsonArray() : answer);
            answer = envelope;
        }
        return ok(answer);
    }

    /**
     * The jobs whose result the app reads from another path than the one it writes to, each made
     * from what was sent: a device added shows in the device lists and in its detail (personal and
     * enterprise), a device's channels are read by its id, a channel group or a group of the scene
     * shows in the scene's group list, a share sent shows in the sent list and the receiver's, a
     * target group created in its device's list, a channel's rotation and light switch set are read
     * back without ptz in the path, a device's setting set by command is read back in its result,
     * a device deleted leaves the device and channel lists. Null for any other request.
     */
    private JsonElement listJob(String method, String path, String body, HttpUrl url) {
        JsonObject sent = parse(body) != null && parse(body).isJsonObject() ? parse(body).getAsJsonObject() : new JsonObject();
        if (("/v1/udms/add_device".equals(path) || "/v2/eudms/devices/add_holo_device".equals(path))
                && !stored.containsKey(path)) {
            return addDevice(sent);
        }
        if (("/v1/udms/get_device_info".equals(path) || "/v2/eudms/devices/get_holo_device_detail".equals(path))
                && !stored.containsKey(path)) {
            JsonObject device = listedDevice(param(body, url, "device_id"));
            if (device == null) {
                return null;
            }
            JsonObject info = device.deepCopy();
            info.addProperty("device_state", device.has("online_state") && device.get("online_state").getAsInt() == 0
                    ? "OFFLINE" : "ONLINE");
            return info;
        }
        if (path.matches("/v1/[^/]+/devices/channels/p2p-connect/playback") && !stored.containsKey(path)) {
            // Each ask gets the connection of the cameras sent, online as the device list has them.
            JsonArray connections = new JsonArray();
            for (JsonElement channel : sent.has("channels") ? sent.getAsJsonArray("channels") : new JsonArray()) {
                JsonObject device = listedDevice(text(channel.getAsJsonObject(), "device_id"));
                if (device != null) {
                    JsonObject connection = new JsonObject();
                    connection.add("device_id", device.get("device_id"));
                    connection.addProperty("device_state", offline(device) ? "OFFLINE" : "ONLINE");
                    if (offline(device)) {
                        // An offline camera's connection carries the service's error result.
                        JsonObject result = new JsonObject();
                        result.addProperty("code", "IVM.20000036");
                        result.addProperty("msg", "device offline");
                        connection.add("result", result);
                    }
                    connections.add(connection);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("p2p_connections", connections);
            return connections.size() == 0 ? null : answer;
        }
        if ("/v1/udms/do_connect_device_jvmp".equals(path)) {
            // A camera the device list has offline is refused with the service's offline code.
            for (JsonElement channel : sent.has("channels") ? sent.getAsJsonArray("channels") : new JsonArray()) {
                JsonObject device = listedDevice(text(channel.getAsJsonObject(), "device_id"));
                if (device != null && offline(device)) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("code", 22092);
                    refused.addProperty("msg", "device offline");
                    return refused;
                }
            }
            return null;
        }
        if (path.matches("/v2/eudms/devices/get_(holo|gb28181)_livestream")) {
            // Enterprise: a camera its org's device list has offline is refused with the same offline code.
            for (JsonElement channel : sent.has("channels") ? sent.getAsJsonArray("channels") : new JsonArray()) {
                JsonObject device = publishedDevices().get(text(channel.getAsJsonObject(), "device_id"));
                JsonObject listed = device != null && device.has("channels")
                        ? find(device.getAsJsonArray("channels"), "channel_id", text(channel.getAsJsonObject(), "channel_id")) : null;
                if ("OFFLINE".equals(listed != null ? text(listed, "channel_state") : device == null ? "" : text(device, "device_state"))) {
                    JsonObject refused = new JsonObject();
                    refused.addProperty("code", 22092);
                    refused.addProperty("msg", "device offline");
                    return refused;
                }
            }
            return null;
        }
        if (("/v1/udms/get_channel_info".equals(path) || "/v2/eudms/devices/get_holo_channel_info".equals(path))
                && !stored.containsKey(path)) {
            return channelInfo(param(body, url, "device_id"), param(body, url, "channel_id"));
        }
        if (SCENE_LIST.equals(path)) {
            return sceneList();
        }
        if (TREE.equals(path)) {
            return deviceTree();
        }
        if ("/v1/udms/modify_group".equals(path) || "/v1/udms/add_group".equals(path)) {
            // The scene list changes; the answer is what is kept under the path, as published.
            JsonArray scenes = sceneList().getAsJsonArray("data");
            JsonObject scene = find(scenes, "group_id", param(body, url, "group_id"));
            if (scene == null && path.endsWith("add_group") && sent.has("group_name")) {
                scene = new JsonObject();
                scene.addProperty("group_id", UUID.randomUUID().toString().replace("-", ""));
                scene.addProperty("group_type", 1);
                scenes.add(scene);
            }
            if (scene != null && sent.has("group_name")) {
                scene.add("group_name", sent.get("group_name"));
            }
            // A group renamed reads its new name in the group tree too, unless the kept answer refuses it.
            JsonObject grouped = stored.containsKey(TREE) && stored.get(TREE).has("data") && stored.get(TREE).get("data").isJsonArray()
                    ? find(stored.get(TREE).getAsJsonArray("data"), "group_id", param(body, url, "group_id")) : null;
            if (grouped != null && sent.has("group_name") && !(stored.containsKey(path) && stored.get(path).has("code")
                    && stored.get(path).get("code").getAsInt() != 1000)) {
                grouped.add("group_name", sent.get("group_name"));
            }
            return stored.containsKey(path) || scene == null ? null : scene;
        }
        if ("/v2/eums/get_top_user_org".equals(path) && !stored.containsKey(path) && lists.containsKey(USER_ORGS)) {
            JsonArray top = userOrgs(null, true).getAsJsonArray();
            return top.size() == 0 ? null : top.get(0);
        }
        if (ORG_LIST.equals(path) && !stored.containsKey(path)) {
            return orgList(param(body, url, "enterprise_id"));
        }
        Matcher channels = CHANNELS.matcher(path);
        if (channels.matches()) {
            // A channel group, or a group of the scene (group_id) sent, that holds the channels put in it.
            String group = param(body, url, "scene_id");
            String scene = param(body, url, "group_id");
            JsonObject members = stored.get("/v1/" + channels.group(1) + "/channel-groups/" + group);
            JsonObject sceneGroups = stored.get("/v1/" + channels.group(1) + "/groups/" + scene + "/scenes");
            if (members == null && sceneGroups != null && sceneGroups.has("scenes")) {
                members = find(sceneGroups.getAsJsonArray("scenes"), "scene_id", group);
            }
            return channelsOf(path, param(body, url, "device_id"), members != null && members.has("channels") ? members : null,
                    group, scene);
        }
        if (path.matches("/v1/[^/]+/alarms/subscription") && "POST".equals(method) && !sent.has("devices")) {
            // The account's types sent subscribed read back "ALL", those unsubscribed "NONE".
            JsonObject kept = stored.computeIfAbsent(path, p -> new JsonObject());
            JsonArray alarms = kept.has("alarms") ? kept.getAsJsonArray("alarms") : new JsonArray();
            for (String[] change : new String[][] {{"alarm_types", "ALL"}, {"unsubscribe_alarm_types", "NONE"}}) {
                for (JsonElement type : sent.has(change[0]) ? sent.getAsJsonArray(change[0]) : new JsonArray()) {
                    JsonObject alarm = find(alarms, "type", type.getAsString());
                    if (alarm == null) {
                        alarm = new JsonObject();
                        alarm.add("type", type);
                        alarms.add(alarm);
                    }
                    alarm.addProperty("state", change[1]);
                }
            }
            kept.add("alarms", alarms);
            return kept;
        }
        Matcher history = ALARM_HISTORY.matcher(path);
        if (history.matches() && "POST".equals(method) && history.group(2) == null && stored.containsKey(path)) {
            // The history lists the alarms of the classifications asked for (of the types named, when a
            // classification names them), the page asked for: from offset, or after the alarm of the id
            // sent, or earlier than min_alarm_time, at most limit of them; total counts all that match.
            JsonObject kept = stored.get(path).deepCopy();
            JsonArray listed = new JsonArray();
            for (JsonElement alarm : kept.has("alarms") ? kept.getAsJsonArray("alarms") : new JsonArray()) {
                String type = alarmType(alarm.getAsJsonObject());
                if (!sent.has("alarm_types")) {
                    listed.add(alarm);
                }
                for (JsonElement asked : sent.has("alarm_types") ? sent.getAsJsonArray("alarm_types") : new JsonArray()) {
                    JsonObject bean = asked.getAsJsonObject();
                    JsonArray types = bean.has("alarm_type") && bean.get("alarm_type").isJsonArray()
                            ? bean.getAsJsonArray("alarm_type") : new JsonArray();
                    if (types.size() > 0 ? types.contains(new JsonPrimitive(type))
                            : text(bean, "classification").equals(alarmClass(type))) {
                        listed.add(alarm);
                        break;
                    }
                }
            }
            for (int i = listed.size() - 1; i >= 0 && sent.has("min_alarm_time"); i--) {
                if (!java.time.OffsetDateTime.parse(text(listed.get(i).getAsJsonObject(), "alarm_time"))
                        .isBefore(java.time.OffsetDateTime.parse(text(sent, "min_alarm_time")))) {
                    listed.remove(i);
                }
            }
            int from = sent.has("offset") ? sent.get("offset").getAsInt() : 0;
            for (int i = 0; i < listed.size() && sent.has("id"); i++) {
                from = i + 1;
                if (text(listed.get(i).getAsJsonObject(), "id").equals(text(sent, "id"))) {
                    break;
                }
            }
            int limit = sent.has("limit") ? sent.get("limit").getAsInt() : listed.size();
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(listed.size(), from + limit); i++) {
                page.add(listed.get(i));
            }
            kept.add("alarms", page);
            kept.addProperty("total", listed.size());
            return kept;
        }
        if (history.matches() && !"POST".equals(method) && stored.containsKey(history.group(1))) {
            // The alarms sent (when none is named, every one of the page sent, or every one) leave the
            // history, or read back read.
            JsonArray alarms = stored.get(history.group(1)).has("alarms")
                    ? stored.get(history.group(1)).getAsJsonArray("alarms") : new JsonArray();
            JsonArray uuids = sent.has("alarm_uuids") ? sent.getAsJsonArray("alarm_uuids") : null;
            for (int i = alarms.size() - 1; i >= 0; i--) {
                JsonObject alarm = alarms.get(i).getAsJsonObject();
                JsonElement id = alarm.has("alarm_uuid") ? alarm.get("alarm_uuid") : alarm.get("msg_id");
                if (uuids != null ? !uuids.contains(id)
                        : sent.has("classification") && !text(sent, "classification").equals(alarmPage(alarm))) {
                    continue;
                }
                if (history.group(2) == null) {
                    alarms.remove(i);
                } else {
                    alarm.addProperty("read_status", 1);
                }
            }
            stored.get(history.group(1)).addProperty("total", alarms.size());
            return new JsonObject();
        }
        Matcher readTags = ALARM_READ_TAGS.matcher(path);
        if (readTags.matches() && !stored.containsKey(path)) {
            // Each page's flag (1 read, 0 unread) follows its own alarms kept: 0 while one of them is unread.
            JsonObject kept = stored.get(readTags.group(1));
            JsonObject flags = new JsonObject();
            for (String page : new String[] {"event_alarm", "device_alarm", "sys_alarm"}) {
                flags.addProperty(page, 1);
            }
            for (JsonElement alarm : kept != null && kept.has("alarms") ? kept.getAsJsonArray("alarms") : new JsonArray()) {
                String page = alarmPage(alarm.getAsJsonObject());
                if (page != null && alarm.getAsJsonObject().has("read_status") && alarm.getAsJsonObject().get("read_status").getAsInt() == 0) {
                    flags.addProperty(page.replace("system", "sys"), 0);
                }
            }
            return flags;
        }
        Matcher groups = CHANNEL_GROUPS.matcher(path);
        if (groups.matches()) {
            return channelGroup(method, groups.group(1), groups.group(2), groups.group(3) != null, sent);
        }
        Matcher scenes = SCENES.matcher(path);
        if (scenes.matches()) {
            return scenes.group(3) == null ? groupsOfScene(method, path, scenes.group(2), sent)
                    : groupOfScene(method, "/v1/" + scenes.group(1) + "/groups/" + scenes.group(2) + "/scenes",
                    scenes.group(3), sent);
        }
        if ("/v2/eudms/devices/add_device_org".equals(path) && sent.has("parent_id")
                && stored.containsKey(CHILD_ORGS) && stored.get(CHILD_ORGS).has("org_list")) {
            // An org created is its parent's child (the parent no longer a leaf) on later reads; the answer names it.
            JsonArray orgs = stored.get(CHILD_ORGS).getAsJsonArray("org_list");
            JsonObject parent = find(orgs, "device_org_id", text(sent, "parent_id"));
            JsonObject org = new JsonObject();
            org.addProperty("device_org_id", "org-" + UUID.randomUUID().toString().substring(0, 8));
            org.add("device_org_name", sent.get("device_org_name"));
            org.add("device_org_parent_id", sent.get("parent_id"));
            org.addProperty("is_leaf", 1);
            if (parent != null) {
                parent.addProperty("is_leaf", 0);
            }
            orgs.add(org);
            JsonObject answer = new JsonObject();
            answer.add("device_org_id", org.get("device_org_id"));
            return answer;
        }
        if ("/v2/eudms/devices/delete_device_org".equals(path) && sent.has("device_org_id")
                && stored.containsKey(CHILD_ORGS) && stored.get(CHILD_ORGS).has("org_list")) {
            // An org deleted leaves the org tree on later reads; the answer is what is kept under the path.
            JsonArray orgs = stored.get(CHILD_ORGS).getAsJsonArray("org_list");
            orgs.remove(find(orgs, "device_org_id", text(sent, "device_org_id")));
            return null;
        }
        if ("/v2/eudms/devices/edit_device_org".equals(path) && sent.has("device_org_name")
                && stored.containsKey(CHILD_ORGS) && stored.get(CHILD_ORGS).has("org_list")) {
            // An org renamed reads its new name in the org tree on later reads; the answer is what is kept under the path.
            JsonObject org = find(stored.get(CHILD_ORGS).getAsJsonArray("org_list"), "device_org_id", text(sent, "device_org_id"));
            if (org != null) {
                org.add("device_org_name", sent.get("device_org_name"));
            }
            return null;
        }
        if ("/v2/eudms/devices/get_child_org".equals(path) && stored.containsKey(path)) {
            JsonElement orgs = childOrgs(stored.get(path), param(body, url, "device_org_id"));
            return orgs == null && deviceOrgs.isEmpty() ? null
                    : countMoves(orgs == null ? stored.get(path).deepCopy() : orgs.getAsJsonObject());
        }
        if (ORG_DEVICES.equals(path) && stored.containsKey(path)) {
            return devicesOfOrg(stored.get(path), param(body, url, "device_org_id"));
        }
        Matcher orgDevices = ORG_DEVICE_LIST.matcher(path);
        if (orgDevices.matches() && !deviceOrgs.isEmpty()) {
            JsonObject answer = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
            int listed = answer.has("devices") ? answer.getAsJsonArray("devices").size() : 0;
            JsonArray devices = filedIn(orgDevices.group(2), answer.has("devices") ? answer.getAsJsonArray("devices") : new JsonArray());
            answer.add("devices", devices);
            answer.addProperty("device_total", (answer.has("device_total") ? answer.get("device_total").getAsInt() : listed)
                    - listed + devices.size());
            return answer;
        }
        if ("/v2/eudms/devices/move_devices".equals(path) && sent.has("device_ids") && sent.has("new_device_org_id")) {
            // The devices moved are filed under their new org; the answer is what is kept under the path.
            for (JsonElement device : sent.getAsJsonArray("device_ids")) {
                deviceOrgs.put(device.getAsString(), sent.get("new_device_org_id").getAsString());
            }
            return null;
        }
        if ("/v2/eudms/devices/add_user_devices".equals(path) && sent.has("device_ids")) {
            // The devices assigned are the person's (operator) on later reads; the answer is what is kept under the path.
            JsonArray assigned = userDevices.computeIfAbsent(String.valueOf(param(body, url, "operator")), u -> new JsonArray());
            for (JsonElement device : sent.getAsJsonArray("device_ids")) {
                if (!assigned.contains(device)) {
                    assigned.add(device);
                }
            }
            return null;
        }
        if ("/v2/eudms/devices/del_single_operator".equals(path) && sent.has("user_id") && sent.has("device_id")) {
            // A device taken off a person (with its channels) is no longer theirs, nor the person one of the device's
            // users in its detail; the answer is what is kept under the path.
            JsonArray assigned = userDevices.getOrDefault(text(sent, "user_id"), new JsonArray());
            for (int i = assigned.size() - 1; i >= 0; i--) {
                if (assigned.get(i).getAsString().split("/")[0].equals(text(sent, "device_id"))) {
                    assigned.remove(i);
                }
            }
            JsonObject detail = stored.get("/v2/eudms/devices/get_holo_device_detail");
            if (detail != null && text(sent, "device_id").equals(text(detail, "device_id")) && detail.has("user_list")) {
                detail.getAsJsonArray("user_list").remove(find(detail.getAsJsonArray("user_list"), "user_id", text(sent, "user_id")));
            }
            return null;
        }
        if ("/v2/eudms/devices/add_single_operator".equals(path) && sent.has("user_id") && sent.has("device_id")) {
            // A device given to a person is theirs, and the person (named as the member lists name them) one of the
            // device's users in its detail; the answer is what is kept under the path.
            JsonArray assigned = userDevices.computeIfAbsent(text(sent, "user_id"), u -> new JsonArray());
            if (!assigned.contains(sent.get("device_id"))) {
                assigned.add(sent.get("device_id"));
            }
            JsonObject detail = stored.get("/v2/eudms/devices/get_holo_device_detail");
            if (detail != null && text(sent, "device_id").equals(text(detail, "device_id")) && detail.has("user_list")
                    && find(detail.getAsJsonArray("user_list"), "user_id", text(sent, "user_id")) == null) {
                JsonObject user = new JsonObject();
                user.add("user_id", sent.get("user_id"));
                for (String[] list : new String[][] {{"/v2/eums/get_user_org", "users"}, {"/v2/eums/query_user_org", "user_items"}}) {
                    JsonObject listed = stored.get(list[0]);
                    JsonObject member = listed != null && listed.has(list[1]) && listed.get(list[1]).isJsonArray()
                            ? find(listed.getAsJsonArray(list[1]), "user_id", text(sent, "user_id")) : null;
                    if (member != null && !user.has("nickname")) {
                        user.add("nickname", member.get("nickname"));
                    }
                }
                detail.getAsJsonArray("user_list").add(user);
            }
            return null;
        }
        if ("/v2/eudms/devices/edit_gb28181_device_app".equals(path) && sent.has("device_id")) {
            // A GB28181 device's new name and username are its own in its detail on later reads; the answer is what
            // is kept under the path.
            JsonObject detail = stored.get("/v2/eudms/devices/get_gb28181_device_detail");
            for (String field : new String[] {"device_name", "device_username"}) {
                if (detail != null && text(sent, "device_id").equals(text(detail, "device_id")) && sent.has(field)) {
                    detail.add(field, sent.get(field));
                }
            }
            return null;
        }
        if ("/v2/eudms/devices/modify_gb28181_channel_name".equals(path) && sent.has("device_id") && sent.has("channel_name")) {
            // A GB28181 channel renamed reads its new name in every list and info that holds it on later reads;
            // the answer is what is kept under the path.
            for (Map.Entry<String, JsonObject> held : stored.entrySet()) {
                if (NAMED_IN.matcher(held.getKey()).matches()) {
                    rename(held.getValue(), null, text(sent, "device_id"), text(sent, "channel_id"), sent.get("channel_name"));
                }
            }
            return null;
        }
        if ("/v2/eudms/devices/get_user_device_list".equals(path) && !stored.containsKey(path)) {
            // The person's devices (a channel's, device/channel, once), as the enterprise's lists publish them or
            // named as published elsewhere (a search's), in the old service's envelope.
            JsonArray devices = new JsonArray();
            Map<String, JsonObject> known = publishedDevices();
            for (JsonElement assigned : userDevices.getOrDefault(String.valueOf(param(body, url, "user_id")), new JsonArray())) {
                String id = assigned.getAsString().split("/")[0];
                JsonObject device = known.containsKey(id) ? known.get(id) : namedDevice(id);
                device.addProperty("device_id", id);
                if (find(devices, "device_id", id) == null) {
                    devices.add(device);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1000);
            answer.add("data", devices);
            return answer;
        }
        Matcher enterprise = ENTERPRISE_DEVICES.matcher(path);
        if (enterprise.matches() && !stored.containsKey(path)) {
            return deviceList(path, "devices", "device_total");
        }
        Matcher shares = OWN_SHARES.matcher(path);
        if (shares.matches() && shares.group(2) == null && "PUT".equals(method) && sent.has("power_ids")
                && sent.get("power_ids").isJsonArray()) {
            // A receiver's share edited: the share kept takes the powers (each once) and the
            // receiver sent; the answer is what is kept under the path, as published.
            JsonObject share = find(sentShares.getOrDefault(shares.group(1), new JsonArray()), "share_detail_id",
                    param(body, url, "share_detail_id"));
            JsonArray powers = new JsonArray();
            for (JsonElement id : sent.getAsJsonArray("power_ids")) {
                if (!powers.contains(id)) {
                    powers.add(id);
                }
            }
            if (share != null) {
                share.add("power_ids", powers);
                share.addProperty("receiver", param(body, url, "receiver") == null ? text(share, "receiver")
                        : param(body, url, "receiver"));
            }
            return null;
        }
        if (shares.matches() && !("PUT".equals(method) && sent.has("power_ids"))) {
            return shares(method, path, shares.group(1), shares.group(2), sent,
                    param(body, url, "device_id"), param(body, url, "channel_id"));
        }
        if (path.matches("/v1/udms/[^/]+/shares/powers") && stored.containsKey(path) && url != null
                && url.queryParameter("function_type") != null) {
            return powersOfType(stored.get(path), url.queryParameter("function_type"));
        }
        if (path.matches("/v1/users/[^/]+/info") && sent.has("nickname") && stored.containsKey(path.replace("/info", "/users"))) {
            // A new nickname is the account's name on later reads; the answer is what is kept under the path.
            stored.get(path.replace("/info", "/users")).add("nick_name", sent.get("nickname"));
            return null;
        }
        if (path.matches("/v1/[^/]+/devices/channels/favorite/delete") && sent.has("channels")
                && stored.containsKey("/v2/eudms/devices/get_favorite_list")) {
            // Favourites deleted leave the favourite list on later reads; the answer is what is kept under the path.
            JsonArray items = stored.get("/v2/eudms/devices/get_favorite_list").getAsJsonArray("channel_items");
            for (JsonElement gone : sent.getAsJsonArray("channels")) {
                for (int i = items == null ? -1 : items.size() - 1; i >= 0; i--) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    if (text(item, "device_id").equals(text(gone.getAsJsonObject(), "device_id"))
                            && text(item, "channel_id").equals(text(gone.getAsJsonObject(), "channel_id"))) {
                        items.remove(i);
                    }
                }
            }
            return null;
        }
        if (path.matches("/v1/[^/]+/alarms/alarm-voices/batch-delete") && sent.has("file_ids")
                && stored.containsKey(path.replace("/batch-delete", ""))) {
            // Voice files deleted (the app sends their encoded names) leave the list on later reads; the answer is
            // what is kept under the path.
            JsonArray voices = stored.get(path.replace("/batch-delete", "")).getAsJsonArray("voices");
            for (JsonElement gone : sent.getAsJsonArray("file_ids")) {
                String name = java.net.URLDecoder.decode(gone.getAsString(), StandardCharsets.UTF_8);
                for (int i = voices == null ? -1 : voices.size() - 1; i >= 0; i--) {
                    if (name.equals(text(voices.get(i).getAsJsonObject(), "file_name"))) {
                        voices.remove(i);
                    }
                }
            }
            stored.get(path.replace("/batch-delete", "")).addProperty("total", voices == null ? 0 : voices.size());
            return null;
        }
        if (path.matches("/v1/[^/]+/alarms/alarm-voices") && param(body, url, "offset") != null && stored.containsKey(path)
                && stored.get(path).has("voices")) {
            // The page of the voice files kept that was asked for (offset, limit), with the count of all of them.
            JsonArray voices = stored.get(path).getAsJsonArray("voices");
            int offset = Integer.parseInt(param(body, url, "offset"));
            int limit = param(body, url, "limit") == null ? voices.size() : Integer.parseInt(param(body, url, "limit"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(voices.size(), offset + limit); i++) {
                page.add(voices.get(i));
            }
            JsonObject answer = stored.get(path).deepCopy();
            answer.add("voices", page);
            answer.addProperty("total", voices.size());
            return answer;
        }
        if (path.matches("/v1/udms/[^/]+/customers") && param(body, url, "offset") != null && stored.containsKey(path)) {
            // The page of the customers kept that was asked for: offset counts from 1, at most limit of them.
            JsonObject answer = stored.get(path).deepCopy();
            JsonObject list = answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
            if (list.has("customers")) {
                JsonArray customers = list.getAsJsonArray("customers");
                int offset = Integer.parseInt(param(body, url, "offset")) - 1;
                int limit = param(body, url, "limit") == null ? customers.size() : Integer.parseInt(param(body, url, "limit"));
                JsonArray page = new JsonArray();
                for (int i = Math.max(offset, 0); i < Math.min(customers.size(), offset + limit); i++) {
                    page.add(customers.get(i));
                }
                list.add("customers", page);
                return answer;
            }
        }
        Matcher single = Pattern.compile("(/v1/udms/[^/]+)/single-alarm-voice/([^/]+)").matcher(path);
        if (single.matches() && "DELETE".equals(method) && stored.containsKey(single.group(1) + "/alarm-voice")) {
            // A camera's voice file deleted leaves its voice list on later reads; the answer is what is kept under
            // the path.
            JsonObject kept = stored.get(single.group(1) + "/alarm-voice");
            JsonObject list = kept.has("data") && kept.get("data").isJsonObject() ? kept.getAsJsonObject("data") : kept;
            JsonArray voices = list.has("alarm_voice") ? list.getAsJsonArray("alarm_voice") : new JsonArray();
            String name = java.net.URLDecoder.decode(single.group(2), StandardCharsets.UTF_8);
            for (int i = voices.size() - 1; i >= 0; i--) {
                if (name.equals(text(voices.get(i).getAsJsonObject(), "file_name"))) {
                    voices.remove(i);
                }
            }
            return null;
        }
        Matcher alarms = Pattern.compile("(/v1/uac/[^/]+)/(update_read_status|delete)(_all)?").matcher(path);
        if (alarms.matches() && stored.containsKey(alarms.group(1) + "/query_history")) {
            // Alarms marked read or deleted (those of the uuid list sent, or all) are so on the list's later reads.
            JsonObject kept = stored.get(alarms.group(1) + "/query_history");
            JsonObject list = kept.has("data") && kept.get("data").isJsonObject() ? kept.getAsJsonObject("data") : kept;
            JsonArray items = list.has("alarms") ? list.getAsJsonArray("alarms") : new JsonArray();
            JsonArray uuids = sent.has("alarm_uuid_list") ? sent.getAsJsonArray("alarm_uuid_list") : new JsonArray();
            for (int i = items.size() - 1; i >= 0; i--) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (alarms.group(3) != null || uuids.contains(item.get("alarm_uuid"))) {
                    if ("delete".equals(alarms.group(2))) {
                        items.remove(i);
                    } else {
                        item.addProperty("read_status", 1);
                    }
                }
            }
            return JsonParser.parseString("{\"code\":1000}");
        }
        Matcher voice = Pattern.compile("(/v1/[^/]+/alarms/alarm-voices)/([^/]+)").matcher(path);
        if (voice.matches() && param(body, url, "file_name") != null && stored.containsKey(voice.group(1))) {
            // A voice file renamed (its id in the path) has the new name on later reads; the answer is what is
            // kept under the path.
            JsonArray voices = stored.get(voice.group(1)).getAsJsonArray("voices");
            JsonObject file = voices == null ? null : find(voices, "file_id", voice.group(2));
            if (file != null) {
                file.addProperty("file_name", param(body, url, "file_name"));
            }
            return null;
        }
        Matcher client = Pattern.compile("(/v1/users/[^/]+)/clients/([^/]+)").matcher(path);
        if (client.matches() && lists.containsKey(client.group(1) + "/login-clients")) {
            // A login phone renamed (its id in the path) has the new name in the list read next, and those
            // deleted (client_ids) leave it; the answer is what is kept under the path.
            JsonArray clients = lists.get(client.group(1) + "/login-clients").getAsJsonArray();
            for (JsonElement id : "batch-delete".equals(client.group(2)) && sent.has("client_ids")
                    ? sent.getAsJsonArray("client_ids") : new JsonArray()) {
                clients.remove(find(clients, "client_id", id.getAsString()));
            }
            JsonObject renamed = sent.has("client_name") ? find(clients, "client_id", client.group(2)) : null;
            if (renamed != null) {
                renamed.add("client_name", sent.get("client_name"));
            }
            return null;
        }
        if ("/v2/eudms/devices/add_favorite".equals(path) && sent.has("device_id") && sent.has("channel_id")) {
            // A channel added is in the favourite list on later reads, named and stated as its org's device list
            // names it; the answer is what is kept under the path.
            JsonObject device = publishedDevices().getOrDefault(text(sent, "device_id"), new JsonObject());
            JsonObject channel = device.has("channels") ? find(device.getAsJsonArray("channels"), "channel_id", text(sent, "channel_id")) : null;
            JsonObject item = new JsonObject();
            for (String field : new String[] {"device_id", "channel_id"}) {
                item.add(field, sent.get(field));
            }
            for (String field : new String[] {"device_name", "device_type"}) {
                item.addProperty(field, text(device, field));
            }
            item.addProperty("channel_name", channel == null ? text(device, "device_name") : text(channel, "channel_name"));
            item.addProperty("channel_status", "ONLINE".equals(channel == null ? text(device, "device_state") : text(channel, "channel_state")) ? 1 : 0);
            if (channel != null && channel.has("channel_resource_state")) {
                item.add("channel_resource_state", channel.get("channel_resource_state"));
            }
            append("/v2/eudms/devices/get_favorite_list", "channel_items", "channel_total", item);
            return null;
        }
        if ("/v2/eums/modify_user_info".equals(path) && sent.has("user_id")) {
            // A person's new name and role are theirs on later reads: their detail (the person read last) and
            // the member lists that name them; the answer is what is kept under the path.
            JsonObject person = stored.get("/v2/eums/get_user");
            String was = person != null && sent.get("user_id").equals(person.get("user_id")) ? text(person, "user_role") : "";
            for (String field : new String[] {"nickname", "user_role"}) {
                if (person != null && sent.get("user_id").equals(person.get("user_id")) && sent.has(field)) {
                    person.add(field, sent.get(field));
                }
            }
            for (String[] list : new String[][] {{"/v2/eums/query_user_org", "user_items"}, {"/v2/eums/get_user_org", "users"}}) {
                JsonObject listed = stored.get(list[0]);
                JsonObject member = listed != null && listed.has(list[1]) && listed.get(list[1]).isJsonArray()
                        ? find(listed.getAsJsonArray(list[1]), "user_id", text(sent, "user_id")) : null;
                was = was.isEmpty() && member != null ? text(member, "user_role") : was;
                for (String field : new String[] {"nickname", "user_role"}) {
                    if (member != null && sent.has(field)) {
                        member.add(field, sent.get(field));
                    }
                }
            }
            if (sent.has("user_role") && !was.isEmpty() && "1".equals(was) != "1".equals(text(sent, "user_role"))) {
                // A person made company manager, or no longer one, counts in the managers' count (role-users) or leaves it.
                for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
                    if (kept.getKey().matches("/v1/[^/]+/enterprises/[^/]+/role-users") && kept.getValue().has("current_num")) {
                        kept.getValue().addProperty("current_num", kept.getValue().get("current_num").getAsInt() + ("1".equals(was) ? -1 : 1));
                    }
                }
            }
            return null;
        }
        if ("/v2/eums/move_user_org".equals(path) && sent.has("user_ids") && sent.has("target_user_org_id")) {
            // People moved are members of the department sent in the people search, the member lists and their
            // detail (the person read last, named by the department list) on later reads; the answer is what is
            // kept under the path.
            JsonObject person = stored.get("/v2/eums/get_user");
            JsonObject found = stored.get("/v2/eums/query_user_org");
            JsonObject org = lists.containsKey(USER_ORGS)
                    ? find(lists.get(USER_ORGS).getAsJsonArray(), "user_org_id", text(sent, "target_user_org_id")) : null;
            org = org == null && found != null && found.has("user_org_items") && found.get("user_org_items").isJsonArray()
                    ? find(found.getAsJsonArray("user_org_items"), "user_org_id", text(sent, "target_user_org_id")) : org;
            if (person != null && sent.getAsJsonArray("user_ids").contains(person.get("user_id"))) {
                person.add("user_org_id", sent.get("target_user_org_id"));
                if (org != null) {
                    person.add("user_org_name", org.get("user_org_name"));
                }
            }
            for (String[] list : new String[][] {{"/v2/eums/query_user_org", "user_items"}, {"/v2/eums/get_user_org", "users"}}) {
                JsonObject listed = stored.get(list[0]);
                for (JsonElement id : sent.getAsJsonArray("user_ids")) {
                    JsonObject member = listed != null && listed.has(list[1]) && listed.get(list[1]).isJsonArray()
                            ? find(listed.getAsJsonArray(list[1]), "user_id", id.getAsString()) : null;
                    if (member != null) {
                        member.add("user_org_id", sent.get("target_user_org_id"));
                    }
                }
            }
            return null;
        }
        if (("/v2/eums/join_enterprise".equals(path) || "/v2/eums/reject_enterprise".equals(path)) && sent.has("enterprise_id")) {
            // An invitation joined or refused leaves the invitation list, and a joined one's enterprise is one of the
            // user's enterprises (with the role the invitation names, else a member's) on later reads; the answer is
            // what is kept under the path.
            String invites = "/v2/eums/get_enterprise_invite_list";
            JsonObject invitation = lists.containsKey(invites)
                    ? find(lists.get(invites).getAsJsonArray(), "enterprise_id", text(sent, "enterprise_id")) : null;
            JsonObject mine = stored.get("/v2/eums/get_enterprise_list_app");
            if (invitation != null) {
                lists.get(invites).getAsJsonArray().remove(invitation);
                if (path.endsWith("/join_enterprise") && (mine == null || !mine.has("enterprise_list") || find(mine.getAsJsonArray("enterprise_list"),
                        "enterprise_id", text(sent, "enterprise_id")) == null)) {
                    JsonObject joined = invitation.deepCopy();
                    if (!joined.has("user_role")) {
                        joined.addProperty("user_role", 2);
                    }
                    append("/v2/eums/get_enterprise_list_app", "enterprise_list", "enterprise_total", joined);
                }
            }
            return null;
        }
        if ("/v2/eums/get_user_org".equals(path) && stored.containsKey(path) && stored.get(path).has("users")
                && stored.get(path).get("users").isJsonArray()) {
            // A department's members, where the members kept name their department (user_org_id); where none
            // does, all of them.
            JsonObject answer = stored.get(path).deepCopy();
            JsonArray members = new JsonArray();
            boolean named = false;
            for (JsonElement user : answer.getAsJsonArray("users")) {
                String org = text(user.getAsJsonObject(), "user_org_id");
                named |= !org.isEmpty();
                if (org.equals(String.valueOf(param(body, url, "user_org_id")))) {
                    members.add(user);
                }
            }
            answer.add("users", named ? members : answer.getAsJsonArray("users"));
            return answer;
        }
        if ("/v2/eums/modify_user_org".equals(path) && sent.has("user_org_name")) {
            // A department's new name is its name on later reads: the people search and the department list.
            JsonObject found = stored.get("/v2/eums/query_user_org");
            for (JsonObject org : new JsonObject[] {found != null && found.has("user_org_items")
                    ? find(found.getAsJsonArray("user_org_items"), "user_org_id", text(sent, "user_org_id")) : null,
                    lists.containsKey(USER_ORGS) ? find(lists.get(USER_ORGS).getAsJsonArray(), "user_org_id", text(sent, "user_org_id")) : null}) {
                if (org != null) {
                    org.add("user_org_name", sent.get("user_org_name"));
                }
            }
            return null;
        }
        if ("/v2/eums/delete_enterprise_user".equals(path) && sent.has("user_ids")
                || "/v2/eums/del_user_org".equals(path) && sent.has("user_org_id")) {
            // People and departments deleted leave the people search, the member lists and the department
            // list on later reads; the answer is what is kept under the path.
            boolean people = sent.has("user_ids");
            String field = people ? "user_id" : "user_org_id";
            JsonArray gone = people ? sent.getAsJsonArray("user_ids") : new JsonArray();
            if (!people) {
                gone.add(sent.get("user_org_id"));
            }
            List<JsonArray> kept = new ArrayList<>();
            for (String[] list : new String[][] {{"/v2/eums/query_user_org", people ? "user_items" : "user_org_items"},
                    {"/v2/eums/get_user_org", people ? "users" : "-"}}) {
                if (stored.containsKey(list[0]) && stored.get(list[0]).has(list[1]) && stored.get(list[0]).get(list[1]).isJsonArray()) {
                    kept.add(stored.get(list[0]).getAsJsonArray(list[1]));
                }
            }
            if (!people && lists.containsKey(USER_ORGS)) {
                kept.add(lists.get(USER_ORGS).getAsJsonArray());
            }
            for (JsonArray list : kept) {
                for (JsonElement id : gone) {
                    list.remove(find(list, field, id.getAsString()));
                }
            }
            return null;
        }
        if (path.matches("/v1/users/[^/]+/password")) {
            // A password changed in the app is the one the account logs in with from then on.
            for (Account account : accountsByPhone.values()) {
                if (path.equals("/v1/users/" + account.userId + "/password")) {
                    if (!account.password.equals(param(body, url, "password"))) {
                        return errorBody(ERROR_WRONG_PASSWORD, "wrong password");
                    }
                    accountsByPhone.put(account.phone, new Account(account.userId, account.phone, param(body, url, "new_password")));
                    return new JsonObject();
                }
            }
        }
        if (path.matches("/v1/ums/[^/]+/account") && !stored.containsKey(path)) {
            return receiverAccount(param(body, url, "queried_user_id"));
        }
        if (path.matches("/v1/[^/]+/shares/others-users-shares")) {
            return sendersOf(path.split("/")[2]);
        }
        Matcher userShares = USER_SHARES.matcher(path);
        if (userShares.matches()) {
            return userShares(path, userShares.group(1), userShares.group(2), userShares.group(3),
                    sent, param(body, url, "device_id"), param(body, url, "channel_id"));
        }
        Matcher shareDetail = SHARE_DETAIL.matcher(path);
        if (shareDetail.matches()) {
            return shareDetail(shareDetail.group(2), shareDetail.group(3) != null, sent);
        }
        if (path.matches("/v1/[^/]+/target-groups")) {
            return targetGroups(method, path, sent, param(body, url, "device_id"));
        }
        if (path.endsWith("/cloud-records") && stored.containsKey(path) && url != null) {
            return recordsWithin(stored.get(path), url.queryParameter("start_time"), url.queryParameter("end_time"));
        }
        if (path.matches("/v1/[^/]+/devices/[^/]+/channels/[^/]+/ptz/mask") && sent.has("mask_mode")) {
            // A privacy mask opened or closed is the channel's mask mode in the account's channel list on later
            // reads; the answer is what is kept under the path.
            String[] parts = path.split("/");
            JsonObject kept = stored.get("/v1/" + parts[2] + "/devices/channels");
            JsonArray listed = new JsonArray();
            listed.addAll(kept != null && kept.has("channels") ? kept.getAsJsonArray("channels") : new JsonArray());
            listed.addAll(addedChannels.getOrDefault(parts[4], new JsonArray()));
            for (JsonElement channel : listed) {
                if (parts[4].equals(text(channel.getAsJsonObject(), "parent_device_id"))
                        && parts[6].equals(text(channel.getAsJsonObject(), "channel_id"))) {
                    channel.getAsJsonObject().add("mask_mode", sent.get("mask_mode"));
                }
            }
            return null;
        }
        if (path.matches("/v1/[^/]+/devices/[^/]+/channels/[^/]+/ptz/(screen_rotation|switch_control)") && !"GET".equals(method)) {
            // A rotation set, or a switch (one per switch_type), is read back from the path without ptz;
            // the answer is what is kept under the path.
            JsonObject read = stored.computeIfAbsent(path.replace("/ptz/", "/"), p -> new JsonObject());
            if (path.endsWith("screen_rotation")) {
                read.add("rotation_angle", sent.get("rotation_angle"));
                return null;
            }
            JsonArray switches = read.has("switch_list") ? read.getAsJsonArray("switch_list") : new JsonArray();
            switches.remove(find(switches, "switch_type", text(sent, "switch_type")));
            switches.add(sent);
            read.add("switch_list", switches);
            return null;
        }
        if (path.matches("/v1/internal/eudms/[^/]+/devices/channels/record-plan") && sent.has("plans")) {
            // Each channel's plan set (its fields, over the sections it kept) is what its own plan path
            // reads from then on; the answer is what is kept under the path.
            for (JsonElement plan : sent.getAsJsonArray("plans")) {
                JsonObject kept = stored.computeIfAbsent(path.replace("/channels/", "/" + text(plan.getAsJsonObject(), "device_id")
                        + "/channels/" + text(plan.getAsJsonObject(), "channel_id") + "/"), p -> new JsonObject());
                plan.getAsJsonObject().entrySet().forEach(field -> kept.add(field.getKey(), field.getValue()));
            }
            return null;
        }
        if (path.matches("/v1/[^/]+/devices/[^/]+/channels/[^/]+/security-key") && sent.has("new_security_key")) {
            // A key set is one to change from then on: the key's state read says so; the answer is
            // what is kept under the path.
            stored.computeIfAbsent(path, p -> new JsonObject()).addProperty("security_key_state", "MODIFY");
            return null;
        }
        if (path.matches("/v1/[^/]+/devices/[^/]+/channels/[^/]+/storage-cards/format")) {
            // The card formatted reads as a sound, empty card with the format on record; the answer is
            // what is kept under the path.
            JsonObject card = stored.computeIfAbsent(path.replace("/format", ""), p -> new JsonObject());
            card.addProperty("diskState", 0);
            if (card.has("allSpace")) {
                card.addProperty("usedSpace", 0);
            }
            card.addProperty("latest_storage_card_reset_time",
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return null;
        }
        if ("/v1/udms/del_group".equals(path) && sent.has("group_id") && stored.containsKey(TREE)
                && stored.get(TREE).has("data") && stored.get(TREE).get("data").isJsonArray()) {
            // A group deleted leaves the group tree; its devices move to the default group (group_type 0),
            // whose counts take them in.
            JsonArray tree = stored.get(TREE).getAsJsonArray("data");
            JsonObject gone = find(tree, "group_id", text(sent, "group_id"));
            JsonObject home = find(tree, "group_type", "0");
            if (gone != null) {
                tree.remove(gone);
                for (JsonElement moved : home != null && gone.has("device_list") ? gone.getAsJsonArray("device_list") : new JsonArray()) {
                    home.getAsJsonArray("device_list").add(moved);
                    String type = "NVR".equals(text(moved.getAsJsonObject(), "device_type")) ? "nvr" : "ipc";
                    boolean online = "1".equals(text(moved.getAsJsonObject(), "online_state"));
                    for (String total : new String[] {"device_total", type + "_total", "device_online_total", type + "_online_total"}) {
                        int count = home.has(total) ? home.get(total).getAsInt() : 0;
                        home.addProperty(total, total.contains("online") && !online ? count : count + 1);
                    }
                }
            }
            return JsonParser.parseString("{\"code\":1000}");
        }
        if ("/v1/udms/del_devices".equals(path) && sent.has("deviceChannels")) {
            // A device deleted whole (channel -1; a camera, which the other version sends as its channel 0)
            // leaves the account's device list and the group tree, and its channels leave the channel
            // lists; the answer is what is kept under the path.
            for (JsonElement deleted : sent.getAsJsonArray("deviceChannels")) {
                String deviceId = text(deleted.getAsJsonObject(), "device_id");
                String channelId = text(deleted.getAsJsonObject(), "channel_id");
                JsonObject listed = "0".equals(channelId) ? listedDevice(deviceId) : null;
                if (!"-1".equals(channelId) && (listed == null || "NVR".equals(text(listed, "device_type")))) {
                    continue;
                }
                for (JsonElement group : stored.containsKey(TREE) && stored.get(TREE).has("data") && stored.get(TREE).get("data").isJsonArray()
                        ? stored.get(TREE).getAsJsonArray("data") : new JsonArray()) {
                    JsonObject grouped = group.getAsJsonObject();
                    JsonObject row = grouped.has("device_list") ? find(grouped.getAsJsonArray("device_list"), "device_id", deviceId) : null;
                    if (row == null) {
                        continue;
                    }
                    grouped.getAsJsonArray("device_list").remove(row);
                    String type = "NVR".equals(text(row, "device_type")) ? "nvr" : "ipc";
                    for (String total : new String[] {"device_total", type + "_total", "device_online_total", type + "_online_total"}) {
                        if (grouped.has(total) && (!total.contains("online") || "1".equals(text(row, "online_state")))) {
                            grouped.addProperty(total, grouped.get(total).getAsInt() - 1);
                        }
                    }
                }
                JsonObject device = findDevice(ALL_DEVICES, "device_list", deviceId);
                if (device != null && stored.get(ALL_DEVICES).getAsJsonArray("device_list").remove(device)
                        && stored.get(ALL_DEVICES).has("device_total")) {
                    stored.get(ALL_DEVICES).addProperty("device_total", stored.get(ALL_DEVICES).get("device_total").getAsInt() - 1);
                }
                for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
                    if (CHANNELS.matcher(kept.getKey()).matches() && kept.getValue().has("channels")) {
                        JsonArray held = kept.getValue().getAsJsonArray("channels");
                        for (JsonObject channel = find(held, "parent_device_id", deviceId); channel != null;
                                channel = find(held, "parent_device_id", deviceId)) {
                            held.remove(channel);
                        }
                        if (kept.getValue().has("total")) {
                            kept.getValue().addProperty("total", held.size());
                        }
                    }
                }
                addedChannels.remove(deviceId);
            }
            return null;
        }
        Matcher command = DEVICE_CMD.matcher(path);
        if (command.matches() && text(sent, "method").matches("dev_update_(start|get_progress)")) {
            // A camera told to start an update keeps it; its progress asked then reports it finished.
            String camera = command.group(1) != null ? command.group(1) + "/" + command.group(2)
                    : command.group(3) + "/" + command.group(4);
            if ("dev_update_start".equals(text(sent, "method"))) {
                updates.put(camera, path);
                return null;
            }
            return updates.containsKey(camera) ? finishUpdate(camera) : null;
        }
        if ("/v1/dus/firmware_upgrade_status".equals(path)
                && updates.containsKey(param(body, url, "device_id") + "/" + param(body, url, "channel_id"))) {
            // The status checked after a start: the camera has finished the update.
            finishUpdate(param(body, url, "device_id") + "/" + param(body, url, "channel_id"));
            return JsonParser.parseString("{\"overall_upgrade_status\":\"success\",\"progress\":1,"
                    + "\"status_list\":[{\"file_type\":0,\"status\":\"success\"}]}");
        }
        // A detection type's arming times are kept apart from the other types': under the path and the type.
        String armed = path.contains("/send_cmd/") && text(sent, "method").startsWith("defence_times_")
                && sent.has("param") && sent.get("param").isJsonObject() && sent.getAsJsonObject("param").has("type")
                ? path + "#" + text(sent.getAsJsonObject("param"), "type") : path;
        if (text(sent, "method").equals("defence_times_get") && stored.containsKey(armed)) {
            return stored.get(armed);
        }
        JsonObject asked = stored.get(path);
        JsonObject answered = asked != null && asked.has("data") && asked.get("data").isJsonObject() ? asked.getAsJsonObject("data") : asked;
        if (command.matches() && "dev_get_info".equals(text(sent, "method"))
                && (answered == null || !answered.has("result") || !answered.get("result").isJsonObject())) {
            // A device (channel -1 or 0) or channel whose info was never set reports the name it is listed by.
            String deviceId = command.group(1) != null ? command.group(1) : command.group(3);
            String channelId = command.group(1) != null ? command.group(2) : command.group(4);
            JsonObject listed = "-1".equals(channelId) || "0".equals(channelId) ? listedDevice(deviceId) : channelInfo(deviceId, channelId);
            String name = listed == null ? "" : text(listed, listed.has("device_name") ? "device_name" : "channel_name");
            if (!name.isEmpty()) {
                JsonObject answer = JsonParser.parseString("{\"error\":{\"errorcode\":0},\"result\":{}}").getAsJsonObject();
                answer.getAsJsonObject("result").addProperty("name", name);
                return answer;
            }
        }
        if (path.contains("/send_cmd/") && text(sent, "method").matches(".+_set(_.+)?")
                && sent.has("param") && sent.get("param").isJsonObject()) {
            // A device's setting (OSD, info, a *_set such as perimeter_set, arming times, working hours) set is what its gets answer from
            // then on: the param's fields go into the result kept under the path (a type's arming times, under the path and
            // the type, first a copy of what the path keeps), which is the answer.
            if (!stored.containsKey(armed)) {
                stored.put(armed, stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject());
            }
            JsonObject kept = stored.get(armed);
            // An answer kept in the other version's envelope ({"code":1000,"data":...}) holds its result in data.
            JsonObject holder = kept.has("data") && kept.get("data").isJsonObject() ? kept.getAsJsonObject("data") : kept;
            JsonObject result = holder.has("result") && holder.get("result").isJsonObject() ? holder.getAsJsonObject("result") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject("param").entrySet()) {
                result.add(entry.getKey(), entry.getValue());
            }
            holder.add("result", result);
            if ("dev_set_info".equals(text(sent, "method")) && result.has("name") && command.matches()) {
                // The device reports its new name to the service: every list and info that holds the
                // device (channel -1, or 0 as the other version sends it) or the channel reads it; a
                // camera's channel 0 is the camera itself.
                String deviceId = command.group(1) != null ? command.group(1) : command.group(3);
                String channelId = command.group(1) != null ? command.group(2) : command.group(4);
                JsonObject device = listedDevice(deviceId);
                List<JsonElement> named = new ArrayList<>(addedChannels.values());
                for (Map.Entry<String, JsonObject> held : stored.entrySet()) {
                    if (NAMED_IN.matcher(held.getKey()).matches()) {
                        named.add(held.getValue());
                    }
                }
                boolean whole = "-1".equals(channelId) || "0".equals(channelId);
                for (JsonElement list : named) {
                    rename(list, null, deviceId, whole ? null : channelId, result.get("name"));
                    if ("0".equals(channelId) && device != null && !"NVR".equals(text(device, "device_type"))) {
                        rename(list, null, deviceId, channelId, result.get("name"));
                    }
                }
            }
            return kept;
        }
        return null;
    }

    /**
     * The camera ("device/channel") ends the update it was told to start: its update check, kept
     * under the command path, offers no package any more, and its firmware (in its info and the
     * device lists) reads the version that the firmware package offered. Answers the finished progress.
     */
    private JsonElement finishUpdate(String camera) {
        JsonObject kept = stored.get(updates.remove(camera));
        JsonObject holder = kept != null && kept.has("data") && kept.get("data").isJsonObject() ? kept.getAsJsonObject("data") : kept;
        JsonObject result = holder != null && holder.has("result") && holder.get("result").isJsonObject()
                ? holder.getAsJsonObject("result") : new JsonObject();
        String version = null;
        for (JsonElement offered : result.has("packages") && result.get("packages").isJsonArray()
                ? result.getAsJsonArray("packages") : new JsonArray()) {
            JsonObject update = offered.getAsJsonObject();
            if (update.has("need_update") && update.get("need_update").getAsBoolean()) {
                version = version == null && text(update, "filetype").matches("0?") ? text(update, "version") : version;
                update.addProperty("need_update", false);
                update.addProperty("updating", false);
            }
        }
        for (String read : new String[] {ALL_DEVICES, TREE, "/v1/udms/get_device_info", "/v2/eudms/devices/get_holo_device_detail"}) {
            setFirmware(stored.get(read), camera.substring(0, camera.indexOf('/')), version);
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("filetype", 0);
        progress.addProperty("progress", 100);
        progress.addProperty("finished", true);
        JsonObject answer = JsonParser.parseString("{\"error\":{\"errorcode\":0}}").getAsJsonObject();
        answer.add("result", progress);
        return answer;
    }

    /**
     * Names the device (channel null: its rows by device_id, and its channels' parent_device_name)
     * or its channel (rows of its channel_id held by the device or naming it as parent or device_id),
     * at any depth of what is kept; owner is the device that holds the rows.
     */
    private static void rename(JsonElement kept, String owner, String deviceId, String channelId, JsonElement name) {
        if (kept != null && kept.isJsonObject()) {
            JsonObject item = kept.getAsJsonObject();
            String device = item.has("parent_device_id") ? text(item, "parent_device_id") : item.has("device_id") ? text(item, "device_id") : owner;
            if (channelId == null && deviceId.equals(text(item, "device_id")) && item.has("device_name")) {
                item.add("device_name", name);
            }
            if (channelId == null && deviceId.equals(text(item, "parent_device_id")) && item.has("parent_device_name")) {
                item.add("parent_device_name", name);
            }
            if (channelId != null && deviceId.equals(device) && channelId.equals(text(item, "channel_id")) && item.has("channel_name")) {
                item.add("channel_name", name);
            }
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                rename(field.getValue(), device, deviceId, channelId, name);
            }
        }
        for (JsonElement item : kept != null && kept.isJsonArray() ? kept.getAsJsonArray() : new JsonArray()) {
            rename(item, owner, deviceId, channelId, name);
        }
    }

    /**
     * Sets the firmware of the device (each of its rows, at any depth of what is kept) to the version.
     */
    private static void setFirmware(JsonElement kept, String deviceId, String version) {
        if (version != null && kept != null && kept.isJsonObject()) {
            if (deviceId.equals(text(kept.getAsJsonObject(), "device_id"))) {
                kept.getAsJsonObject().addProperty("firmware", version);
            }
            for (Map.Entry<String, JsonElement> field : kept.getAsJsonObject().entrySet()) {
                setFirmware(field.getValue(), deviceId, version);
            }
        }
        for (JsonElement item : version != null && kept != null && kept.isJsonArray() ? kept.getAsJsonArray() : new JsonArray()) {
            setFirmware(item, deviceId, version);
        }
    }

    /**
     * A device's target (face) groups, kept with the account's: a PUT of a group_name creates one
     * under the device sent, a POST with its group_id renames it, a DELETE of its group_id removes
     * it; the list read answers the groups of the device asked for (and those published with no
     * device). Null (what is kept under the path) for anything else.
     */
    private JsonElement targetGroups(String method, String path, JsonObject sent, String deviceId) {
        JsonObject list = stored.get(path);
        JsonArray groups = list != null && list.has("groups") && list.get("groups").isJsonArray() ? list.getAsJsonArray("groups") : null;
        String groupId = sent.has("group_id") ? sent.get("group_id").getAsString() : null;
        JsonObject group = groupId == null ? null : find(groups, "id", groupId);
        if ("PUT".equals(method) && groupId == null && sent.has("group_name")) {
            long id = 1;
            for (int i = 0; groups != null && i < groups.size(); i++) {
                JsonObject listed = groups.get(i).getAsJsonObject();
                id = Math.max(id, (listed.has("id") ? listed.get("id").getAsLong() : 0) + 1);
            }
            group = new JsonObject();
            group.addProperty("id", id);
            group.addProperty("group_id", id);
            group.add("name", sent.get("group_name"));
            group.add("device_id", sent.get("device_id"));
            if (groups == null) {
                groups = new JsonArray();
                stored.computeIfAbsent(path, p -> new JsonObject()).add("groups", groups);
            }
            groups.add(group);
            return group;
        }
        if (group != null && "DELETE".equals(method)) {
            groups.remove(group);
            return group;
        }
        if (group != null && "POST".equals(method)) {
            group.add("name", sent.has("group_name") ? sent.get("group_name") : group.get("name"));
            if (sent.has("enable")) {
                group.add("enable", sent.get("enable"));
            }
            return group;
        }
        if (!"GET".equals(method) || groups == null) {
            return null;
        }
        JsonArray shown = new JsonArray();
        for (JsonElement item : groups) {
            String device = text(item.getAsJsonObject(), "device_id");
            if (device.isEmpty() || device.equals(deviceId)) {
                shown.add(item);
            }
        }
        JsonObject answer = list.deepCopy();
        answer.add("groups", shown);
        return answer;
    }

    /**
     * The orgs right under the one sent ("0": the top of the tree), where the orgs published name
     * their parent (device_org_parent_id); null (the list as published) where none does.
     */
    private JsonElement childOrgs(JsonObject published, String parentId) {
        JsonArray orgs = published.has("org_list") ? published.getAsJsonArray("org_list") : new JsonArray();
        JsonArray children = new JsonArray();
        boolean named = false;
        for (JsonElement org : orgs) {
            JsonElement parent = org.getAsJsonObject().get("device_org_parent_id");
            named |= parent != null;
            if (parent != null && parent.getAsString().equals(parentId)) {
                children.add(org);
            }
        }
        if (!named) {
            return null;
        }
        JsonObject answer = published.deepCopy();
        answer.add("org_list", children);
        return answer;
    }

    /**
     * The devices filed right under the org sent, where the devices published name their org
     * (device_org_id), and the orgs right under it, where the orgs name their parent; null (the
     * list as published) where none does.
     */
    private JsonElement devicesOfOrg(JsonObject published, String orgId) {
        JsonArray devices = published.has("device_list") ? published.getAsJsonArray("device_list") : new JsonArray();
        boolean named = false;
        for (JsonElement device : devices) {
            named |= device.getAsJsonObject().get("device_org_id") != null;
        }
        JsonElement orgs = childOrgs(published, orgId);
        if (!named && orgs == null) {
            return null;
        }
        JsonObject answer = orgs == null ? published.deepCopy() : orgs.getAsJsonObject();
        if (named) {
            answer.add("device_list", filedIn(orgId, devices));
        }
        return answer;
    }

    /**
     * The devices of a list published for the org (or naming their org, device_org_id) that no move
     * took elsewhere, then those a move filed there from another list, with the state field of
     * either list's bean (device_state, device_status).
     */
    private JsonArray filedIn(String orgId, JsonArray published) {
        JsonArray filed = new JsonArray();
        for (JsonElement item : published) {
            JsonObject device = item.getAsJsonObject();
            String org = device.has("device_org_id") ? text(device, "device_org_id") : orgId;
            if (orgId.equals(deviceOrgs.getOrDefault(text(device, "device_id"), org))) {
                filed.add(device);
            }
        }
        for (JsonObject device : publishedDevices().values()) {
            if (orgId.equals(deviceOrgs.get(text(device, "device_id"))) && find(filed, "device_id", text(device, "device_id")) == null) {
                boolean online = "1".equals(text(device, "device_status")) || "ONLINE".equals(text(device, "device_state"));
                device.addProperty("device_state", online ? "ONLINE" : "OFFLINE");
                device.addProperty("device_status", online ? 1 : 0);
                device.addProperty("device_org_id", orgId);
                filed.add(device);
            }
        }
        return filed;
    }

    /**
     * Each device published in an org's device list (the home's) or in the list that names their
     * orgs (the move screen's), with the fields of both and the org it was published under
     * (device_org_id), then each device added, under no org before the one it was added to, by
     * device id.
     */
    private Map<String, JsonObject> publishedDevices() {
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
            Matcher list = ORG_DEVICE_LIST.matcher(kept.getKey());
            for (JsonElement item : list.matches() && kept.getValue().has("devices") ? kept.getValue().getAsJsonArray("devices") : new JsonArray()) {
                JsonObject device = item.getAsJsonObject().deepCopy();
                device.addProperty("device_org_id", list.group(2));
                devices.putIfAbsent(text(device, "device_id"), device);
            }
        }
        JsonObject tree = stored.get(ORG_DEVICES);
        for (JsonElement item : tree != null && tree.has("device_list") ? tree.getAsJsonArray("device_list") : new JsonArray()) {
            JsonObject device = item.getAsJsonObject();
            JsonObject known = device.has("device_org_id") ? devices.putIfAbsent(text(device, "device_id"), device.deepCopy()) : null;
            for (Map.Entry<String, JsonElement> field : known == null ? new JsonObject().entrySet() : device.entrySet()) {
                if (!known.has(field.getKey())) {
                    known.add(field.getKey(), field.getValue());
                }
            }
        }
        JsonObject all = stored.get(ALL_DEVICES);
        for (JsonElement item : all != null && all.has("device_list") ? all.getAsJsonArray("device_list") : new JsonArray()) {
            if (addedChannels.containsKey(text(item.getAsJsonObject(), "device_id"))) {
                devices.putIfAbsent(text(item.getAsJsonObject(), "device_id"), item.getAsJsonObject().deepCopy());
            }
        }
        return devices;
    }

    /**
     * The name and type of the device as published under any path (the first object of its id that
     * names it), or none.
     */
    private JsonObject namedDevice(String deviceId) {
        List<JsonElement> published = new ArrayList<>(stored.values());
        published.addAll(lists.values());
        for (int i = 0; i < published.size(); i++) {
            JsonElement item = published.get(i);
            JsonObject object = item.isJsonObject() ? item.getAsJsonObject() : null;
            if (object != null && deviceId.equals(text(object, "device_id")) && !text(object, "device_name").isEmpty()) {
                JsonObject device = new JsonObject();
                for (String field : new String[] {"device_name", "device_type"}) {
                    if (object.has(field)) {
                        device.add(field, object.get(field));
                    }
                }
                return device;
            }
            if (item.isJsonArray()) {
                item.getAsJsonArray().forEach(published::add);
            } else if (object != null) {
                object.entrySet().forEach(field -> published.add(field.getValue()));
            }
        }
        return new JsonObject();
    }

    /**
     * The orgs answered with their camera counts after the moves: a moved device's cameras (its
     * channels, or one) leave the org it was published under and the orgs above it, and join its
     * new org and the orgs above that, as online ones too where it is online.
     */
    private JsonObject countMoves(JsonObject orgs) {
        JsonObject answer = orgs.deepCopy();
        JsonObject published = stored.get("/v2/eudms/devices/get_child_org");
        JsonArray tree = published.has("org_list") ? published.getAsJsonArray("org_list") : new JsonArray();
        Map<String, JsonObject> devices = publishedDevices();
        for (JsonElement item : answer.has("org_list") ? answer.getAsJsonArray("org_list") : new JsonArray()) {
            JsonObject org = item.getAsJsonObject();
            for (Map.Entry<String, String> moved : deviceOrgs.entrySet()) {
                JsonObject device = devices.get(moved.getKey());
                int change = device == null ? 0 : (within(tree, moved.getValue(), text(org, "device_org_id")) ? 1 : 0)
                        - (within(tree, text(device, "device_org_id"), text(org, "device_org_id")) ? 1 : 0);
                if (change == 0) {
                    continue;
                }
                String channels = device.has("channel_total") ? text(device, "channel_total") : text(device, "channel_allocated_total");
                int cameras = change * Math.max(1, channels.isEmpty() ? 0 : Integer.parseInt(channels));
                boolean online = "1".equals(text(device, "device_status")) || "ONLINE".equals(text(device, "device_state"));
                org.addProperty("camera_count", (org.has("camera_count") ? org.get("camera_count").getAsInt() : 0) + cameras);
                org.addProperty("camera_online_count", (org.has("camera_online_count") ? org.get("camera_online_count").getAsInt() : 0)
                        + (online ? cameras : 0));
                org.addProperty("has_devices", org.get("camera_count").getAsInt() > 0 ? 1 : 0);
            }
        }
        return answer;
    }

    /**
     * Whether the org is the other one or lies under it, by the parents the orgs published name.
     */
    private static boolean within(JsonArray tree, String orgId, String other) {
        for (int i = 0; orgId != null && !orgId.isEmpty() && i <= tree.size(); i++) {
            if (orgId.equals(other)) {
                return true;
            }
            JsonObject org = find(tree, "device_org_id", orgId);
            orgId = org == null ? null : text(org, "device_org_parent_id");
        }
        return false;
    }

    /**
     * The enterprise's departments kept (published at select_user_org) right under the one sent,
     * or those without a parent (the top) where top is set, where the departments name their
     * parent (parent_user_org_id, as the app sends a new one); where none does, all of them (no top).
     */
    private JsonElement userOrgs(String parentId, boolean top) {
        JsonArray orgs = lists.get(USER_ORGS).getAsJsonArray();
        JsonArray children = new JsonArray();
        boolean named = false;
        for (JsonElement org : orgs) {
            String parent = text(org.getAsJsonObject(), "parent_user_org_id");
            named |= !parent.isEmpty();
            if (top ? parent.isEmpty() || "0".equals(parent) : parent.equals(parentId)) {
                children.add(org);
            }
        }
        return named ? children : top ? new JsonArray() : orgs;
    }

    /**
     * A channel's cloud records kept (published) under the path, those that start within the span
     * asked for ("yyyy-MM-dd HH:mm:ss", both ends included); all of them for a span in another form.
     */
    private static JsonObject recordsWithin(JsonObject kept, String from, String to) {
        String form = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
        if (from == null || to == null || !from.matches(form) || !to.matches(form) || !kept.has("records")) {
            return kept;
        }
        JsonArray within = new JsonArray();
        for (JsonElement record : kept.getAsJsonArray("records")) {
            String start = record.getAsJsonObject().get("start_time").getAsString();
            if (start.compareTo(from) >= 0 && start.compareTo(to) <= 0) {
                within.add(record);
            }
        }
        JsonObject answer = kept.deepCopy();
        answer.add("records", within);
        answer.addProperty("total", within.size());
        return answer;
    }

    /**
     * Binds a device to the account: it joins the device list (personal and enterprise) under the
     * serial sent, named by it, as a camera of one channel, unless a list already holds it; a
     * device that is listed already is refused as the service refuses a second binding.
     */
    private JsonElement addDevice(JsonObject sent) {
        String deviceId = sent.has("device_id") ? sent.get("device_id").getAsString() : "";
        if (deviceId.isEmpty()) {
            return errorBody("IVM.20000001", "device id is empty");
        }
        if (findDevice(ALL_DEVICES, "device_list", deviceId) != null) {
            return errorBody("IVM.20000053", "device already added");
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("device_channel_id", deviceId + "/0");
        channel.addProperty("parent_device_id", deviceId);
        channel.addProperty("parent_device_name", deviceId);
        channel.addProperty("parent_device_type", "IPC");
        channel.addProperty("channel_id", "0");
        channel.addProperty("channel_name", deviceId);
        channel.addProperty("channel_state", "ONLINE");
        JsonArray list = new JsonArray();
        list.add(channel);
        JsonObject device = new JsonObject();
        device.addProperty("device_id", deviceId);
        device.addProperty("device_name", deviceId);
        device.addProperty("device_type", "IPC");
        // The add carries no model: the service knows it from the camera, which reports it when it
        // registers, and the stand-in's cameras are all of one model.
        device.addProperty("model", ADDED_CAMERA_MODEL);
        device.addProperty("online_state", 1);
        device.addProperty("device_state", "ONLINE");
        device.addProperty("channel_total", 1);
        device.addProperty("channel_online_total", 1);
        // Online since it was added, with the channels it was given.
        device.addProperty("last_online_time", new java.util.Date().getTime());
        device.addProperty("channel_allocated_total", list.size());
        append(ALL_DEVICES, "device_list", "device_total", device);
        if (sent.has("enterprise_id") && !sent.get("enterprise_id").isJsonNull()) {
            String enterprise = "/v1/internal/eudms/enterprises/" + sent.get("enterprise_id").getAsString() + "/orgs/";
            append(enterprise + "0/devices", "devices", "device_total", device);
            if (sent.has("device_org_id") && !sent.get("device_org_id").isJsonNull()) {
                append(enterprise + sent.get("device_org_id").getAsString() + "/devices", "devices", "device_total", device);
                // Filed under its org as a move files a device: the home's list of the org holds it, its counts count it.
                deviceOrgs.put(deviceId, sent.get("device_org_id").getAsString());
            }
        }
        addedChannels.put(deviceId, list);
        JsonObject answer = new JsonObject();
        answer.addProperty("device_id", deviceId);
        answer.addProperty("first_bind", true);
        answer.add("resources", new JsonArray());
        return answer;
    }

    /**
     * The device list as the caller (by its token) reads it: with each camera another account shared
     * with it (own type 2), named as its sender names the channel shared.
     */
    private JsonObject withReceived(JsonObject list, String authorization) {
        String phone = authorization == null ? null : phonesByToken.get(authorization.replace("Bearer ", ""));
        Account caller = phone == null ? null : accountsByPhone.get(phone);
        if (caller == null) {
            return list;
        }
        JsonObject answer = list.deepCopy();
        JsonObject data = answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
        JsonArray devices = data.has("device_list") ? data.getAsJsonArray("device_list") : new JsonArray();
        for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
            for (JsonElement item : sender.getValue()) {
                JsonObject share = item.getAsJsonObject();
                Account receiver = receiverOf(share);
                String deviceId = text(share, "device_id");
                if (receiver == null || !receiver.userId.equals(caller.userId) || find(devices, "device_id", deviceId) != null) {
                    continue;
                }
                JsonObject device = new JsonObject();
                device.addProperty("device_id", deviceId);
                device.addProperty("device_name", channelName(sender.getKey(), deviceId, text(share, "channel_id")));
                device.addProperty("device_type", "IPC");
                device.addProperty("online_state", 1);
                device.addProperty("own_type", 2);
                device.addProperty("channel_total", 1);
                device.addProperty("channel_online_total", 1);
                devices.add(device);
            }
        }
        data.add("device_list", devices);
        data.addProperty("device_total", devices.size());
        return answer;
    }

    /**
     * The device's row in the account's device list, or else in the group tree (the other
     * version's My devices); null when neither lists it.
     */
    private JsonObject listedDevice(String deviceId) {
        JsonObject list = stored.get(ALL_DEVICES);
        JsonObject held = list != null && list.has("data") && list.get("data").isJsonObject() ? list.getAsJsonObject("data") : list;
        JsonObject device = held == null || !held.has("device_list") ? null : find(held.getAsJsonArray("device_list"), "device_id", deviceId);
        JsonElement tree = device == null ? deviceTree() : null;
        for (JsonElement group : tree != null ? tree.getAsJsonObject().getAsJsonArray("data") : new JsonArray()) {
            JsonObject grouped = group.getAsJsonObject();
            device = device != null || !grouped.has("device_list") ? device
                    : find(grouped.getAsJsonArray("device_list"), "device_id", deviceId);
        }
        return device;
    }

    /**
     * Whether the device's row reads it offline (online_state 0).
     */
    private static boolean offline(JsonObject device) {
        return device.has("online_state") && device.get("online_state").getAsInt() == 0;
    }

    private JsonObject findDevice(String path, String field, String deviceId) {
        JsonObject list = stored.get(path);
        return list == null || !list.has(field) ? null : find(list.getAsJsonArray(field), "device_id", deviceId);
    }

    /**
     * The field's text, or "" when it is absent or null.
     */
    private static String text(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : "";
    }

    /**
     * The alarm's type: its alarm_type, or a system message's msg_type.
     */
    private static String alarmType(JsonObject alarm) {
        return alarm.has("alarm_type") ? text(alarm, "alarm_type") : text(alarm, "msg_type");
    }

    /**
     * The classification of the alarm type, or null for a type of none.
     */
    private static String alarmClass(String type) {
        for (String row : ALARM_CLASSES) {
            if ((row.substring(row.indexOf(' ')) + " ").contains(" " + type + " ")) {
                return row.substring(0, row.indexOf(' '));
            }
        }
        return null;
    }

    /**
     * The message page that lists the alarm (event_alarm, device_alarm or system_alarm), or null for none.
     */
    private static String alarmPage(JsonObject alarm) {
        String type = alarmClass(alarmType(alarm));
        return type == null ? null : "DEVICE".equals(type) ? "device_alarm" : "SYS_MSG".equals(type) ? "system_alarm" : "event_alarm";
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (int i = 0; array != null && value != null && i < array.size(); i++) {
            JsonObject item = array.get(i).getAsJsonObject();
            if (item.has(field) && value.equals(item.get(field).getAsString())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds the item to the array field of what is kept under the path, counting it in the total.
     */
    private void append(String path, String field, String totalField, JsonObject item) {
        JsonObject list = stored.computeIfAbsent(path, p -> new JsonObject());
        if (!list.has(field) || !list.get(field).isJsonArray()) {
            list.add(field, new JsonArray());
        }
        list.getAsJsonArray(field).add(item.deepCopy());
        list.addProperty(totalField, list.getAsJsonArray(field).size());
    }

    private JsonElement deviceList(String path, String field, String totalField) {
        JsonObject list = stored.computeIfAbsent(path, p -> new JsonObject());
        if (!list.has(field)) {
            list.add(field, new JsonArray());
            list.addProperty(totalField, 0);
        }
        return list;
    }

    /**
     * The organisations of the enterprise sent that hold the account's devices (those added to an
     * organisation other than the root, "0"), in the old service's envelope; none for an account
     * without an enterprise.
     */
    private JsonElement orgList(String enterpriseId) {
        JsonArray orgs = new JsonArray();
        for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
            Matcher devices = ENTERPRISE_DEVICES.matcher(kept.getKey());
            if (devices.matches() && devices.group(1).equals(enterpriseId) && !"0".equals(devices.group(2))) {
                JsonObject org = new JsonObject();
                org.addProperty("device_org_id", devices.group(2));
                org.addProperty("has_devices", 1);
                org.addProperty("is_leaf", 1);
                org.add("camera_count", kept.getValue().get("device_total"));
                orgs.add(org);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        answer.add("data", orgs);
        return answer;
    }

    /**
     * A channel's info, named as the account's channel list, a device added or the device's row in
     * the device list (singleChannelInfos) or the group tree (channel_list) names it, in the state listed there, with the device's type and maker; null for a channel that none holds.
     */
    private JsonObject channelInfo(String deviceId, String channelId) {
        JsonObject device = listedDevice(deviceId);
        List<JsonArray> held = new ArrayList<>(addedChannels.values());
        for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
            if (CHANNELS.matcher(kept.getKey()).matches() && kept.getValue().has("channels")) {
                held.add(kept.getValue().getAsJsonArray("channels"));
            }
        }
        for (JsonArray channels : held) {
            for (JsonElement element : channels) {
                JsonObject channel = element.getAsJsonObject();
                if (text(channel, "parent_device_id").equals(deviceId) && text(channel, "channel_id").equals(channelId)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("device_id", deviceId);
                    info.addProperty("channel_id", channelId);
                    info.addProperty("channel_name", text(channel, "channel_name"));
                    String state = text(channel, "channel_state");
                    info.addProperty("channel_state", "ONLINE".equals(state) || "1".equals(state) ? 1 : 0);
                    return withDevice(info, device);
                }
            }
        }
        JsonObject channel = null;
        for (String field : new String[] {"channel_list", "singleChannelInfos"}) {
            channel = channel == null && device != null && device.has(field) ? find(device.getAsJsonArray(field), "channel_id", channelId) : channel;
        }
        if (channel == null) {
            return null;
        }
        JsonObject info = channel.deepCopy();
        info.addProperty("device_id", deviceId);
        String state = text(channel, "channel_state");
        info.addProperty("channel_state", "ONLINE".equals(state) || "1".equals(state) ? 1 : 0);
        return withDevice(info, device);
    }

    private static JsonObject withDevice(JsonObject info, JsonObject device) {
        info.addProperty("device_type", device == null ? "" : text(device, "device_type"));
        info.addProperty("manufacture", device == null ? "" : text(device, "manufacture"));
        return info;
    }

    /**
     * The channels kept for the account and those of the devices it added (where no channel kept
     * of the same id stands in for one); a request that names a device answers that device's
     * channels alone, one that names a group (scene_id) the channels put in that group, each marked
     * with the group and the scene (group_id) sent.
     */
    private JsonElement channelsOf(String path, String deviceId, JsonObject members, String group, String scene) {
        JsonObject kept = stored.get(path);
        JsonArray all = new JsonArray();
        List<String> published = new ArrayList<>();
        if (kept != null && kept.has("channels")) {
            all.addAll(kept.getAsJsonArray("channels"));
        }
        for (JsonElement channel : all) {
            published.add(text(channel.getAsJsonObject(), "parent_device_id") + "/" + text(channel.getAsJsonObject(), "channel_id"));
        }
        for (JsonArray added : addedChannels.values()) {
            for (JsonElement channel : added) {
                // A channel published for a device added (as a test sets its services) stands in place of the one made for it.
                if (!published.contains(text(channel.getAsJsonObject(), "device_channel_id"))) {
                    all.add(channel);
                }
            }
        }
        // The channels other accounts shared with the user (own type 2), as their sender lists them, with the rights shared.
        for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
            JsonObject senders = stored.getOrDefault("/v1/" + sender.getKey() + "/devices/channels", new JsonObject());
            for (JsonElement item : sender.getValue()) {
                JsonObject share = item.getAsJsonObject();
                Account account = receiverOf(share);
                String id = text(share, "device_id") + "/" + text(share, "channel_id");
                if (account == null || !path.equals("/v1/" + account.userId + "/devices/channels") || published.contains(id)) {
                    continue;
                }
                JsonObject channel = new JsonObject();
                for (JsonElement listed : senders.has("channels") ? senders.getAsJsonArray("channels") : new JsonArray()) {
                    String listedId = text(listed.getAsJsonObject(), "parent_device_id") + "/" + text(listed.getAsJsonObject(), "channel_id");
                    channel = id.equals(listedId) ? listed.getAsJsonObject().deepCopy() : channel;
                }
                channel.addProperty("parent_device_id", text(share, "device_id"));
                channel.addProperty("channel_id", text(share, "channel_id"));
                channel.addProperty("own_type", 2);
                channel.add("shared_powers", powers(sender.getKey(), share.get("power_ids")));
                all.add(channel);
                published.add(id);
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement channel : all) {
            JsonObject item = channel.getAsJsonObject();
            String parent = item.has("parent_device_id") ? item.get("parent_device_id").getAsString() : null;
            if (members != null && inGroup(members, parent, item)) {
                item = item.deepCopy();
                item.addProperty("scene_id", group);
                item.addProperty("group_id", scene);
            } else if (members != null) {
                continue;
            } else {
                item = inSceneGroup(path, parent, item);
            }
            if (deviceId == null || deviceId.isEmpty() || deviceId.equals(parent)) {
                answer.add(item);
            }
        }
        JsonObject result = kept == null ? new JsonObject() : kept.deepCopy();
        result.add("channels", answer);
        result.addProperty("total", answer.size());
        return result;
    }

    /**
     * The channel marked with the group (scene_id) of a scene (group_id) that it was put in, as the
     * whole list of the account's channels reads each channel's group; unchanged when in none.
     */
    private JsonObject inSceneGroup(String path, String deviceId, JsonObject channel) {
        String user = path.split("/")[2];
        for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
            Matcher scenes = SCENES.matcher(kept.getKey());
            if (!scenes.matches() || scenes.group(3) != null || !user.equals(scenes.group(1)) || !kept.getValue().has("scenes")) {
                continue;
            }
            for (JsonElement group : kept.getValue().getAsJsonArray("scenes")) {
                JsonObject members = group.getAsJsonObject();
                if (!members.has("channels") && members.has("scene_id")) {
                    members = stored.getOrDefault("/v1/" + user + "/channel-groups/" + members.get("scene_id").getAsString(), members);
                }
                if (members.has("channels") && inGroup(members, deviceId, channel)) {
                    JsonObject item = channel.deepCopy();
                    item.add("scene_id", group.getAsJsonObject().get("scene_id"));
                    item.addProperty("group_id", scenes.group(2));
                    return item;
                }
            }
        }
        return channel;
    }

    private static boolean inGroup(JsonObject group, String deviceId, JsonObject channel) {
        for (JsonElement member : group.getAsJsonArray("channels")) {
            JsonObject sent = member.getAsJsonObject();
            if (sent.has("device_id") && sent.get("device_id").getAsString().equals(deviceId) && channel.has("channel_id")
                    && sent.has("channel_id") && sent.get("channel_id").getAsString().equals(channel.get("channel_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The account's scenes, kept under the old path; an account that has none gets its default
     * scene (type 0), as the service gives each new account one.
     */
    private JsonObject sceneList() {
        JsonObject scenes = stored.computeIfAbsent(SCENE_LIST, p -> {
            JsonObject home = new JsonObject();
            home.addProperty("group_id", "default");
            home.addProperty("group_name", "Home");
            home.addProperty("group_type", 0);
            JsonArray list = new JsonArray();
            list.add(home);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1000);
            answer.add("data", list);
            return answer;
        });
        return scenes;
    }

    /**
     * The account's group and device tree: the groups kept (published), and the devices the
     * account holds that none of them lists in its default group (the scene list's first), with
     * their channels, counted by type; null (what is kept) for a tree kept in another shape or a refusal.
     */
    private JsonElement deviceTree() {
        JsonObject tree = stored.containsKey(TREE) ? stored.get(TREE).deepCopy() : new JsonObject();
        if (tree.has("data") && !tree.get("data").isJsonArray() || tree.has("code") && tree.get("code").getAsInt() != 1000) {
            return null;
        }
        JsonArray groups = tree.has("data") ? tree.getAsJsonArray("data") : new JsonArray();
        JsonObject list = stored.get(ALL_DEVICES);
        JsonObject held = list != null && list.has("data") && list.get("data").isJsonObject() ? list.getAsJsonObject("data") : list;
        JsonObject home = null;
        for (JsonElement item : held != null && held.has("device_list") ? held.getAsJsonArray("device_list") : new JsonArray()) {
            JsonObject device = item.getAsJsonObject();
            boolean listed = false;
            for (JsonElement group : groups) {
                JsonObject grouped = group.getAsJsonObject();
                listed |= grouped.has("device_list") && find(grouped.getAsJsonArray("device_list"), "device_id", text(device, "device_id")) != null;
            }
            if (listed) {
                continue;
            }
            if (home == null) {
                JsonObject scene = sceneList().getAsJsonArray("data").get(0).getAsJsonObject();
                home = new JsonObject();
                home.add("group_id", scene.get("group_id"));
                home.add("group_name", scene.get("group_name"));
                home.addProperty("group_type", 0);
                home.add("device_list", new JsonArray());
                groups.add(home);
            }
            JsonArray channels = new JsonArray();
            JsonArray known = device.has("singleChannelInfos") ? device.getAsJsonArray("singleChannelInfos")
                    : addedChannels.getOrDefault(text(device, "device_id"), new JsonArray());
            for (JsonElement channel : known) {
                JsonObject row = new JsonObject();
                row.addProperty("channel_id", text(channel.getAsJsonObject(), "channel_id"));
                row.addProperty("channel_name", text(channel.getAsJsonObject(), "channel_name"));
                String state = text(channel.getAsJsonObject(), "channel_state");
                row.addProperty("channel_state", "ONLINE".equals(state) || "1".equals(state) ? 1 : 0);
                channels.add(row);
            }
            JsonObject row = new JsonObject();
            for (String field : new String[] {"device_id", "device_name", "device_type", "online_state"}) {
                row.add(field, device.get(field));
            }
            row.add("channel_list", channels);
            home.getAsJsonArray("device_list").add(row);
            String type = "NVR".equals(text(device, "device_type")) ? "nvr" : "ipc";
            boolean online = "1".equals(text(device, "online_state"));
            for (String total : new String[] {"device_total", type + "_total", "device_online_total", type + "_online_total"}) {
                int count = home.has(total) ? home.get(total).getAsInt() : 0;
                home.addProperty(total, total.contains("online") && !online ? count : count + 1);
            }
        }
        tree.addProperty("code", 1000);
        tree.add("data", groups);
        return tree;
    }

    /**
     * The groups of a scene: a read answers them; a POST creates one with the name and channels
     * sent; a PUT of "scenes" puts them in the order sent.
     */
    private JsonElement groupsOfScene(String method, String path, String sceneId, JsonObject sent) {
        JsonObject list = stored.computeIfAbsent(path, p -> new JsonObject());
        if (!list.has("scenes") || !list.get("scenes").isJsonArray()) {
            list.add("scenes", new JsonArray());
        }
        JsonArray groups = list.getAsJsonArray("scenes");
        if ("POST".equals(method) && sent.has("scene_name")) {
            JsonObject group = new JsonObject();
            group.addProperty("group_id", sceneId);
            group.addProperty("scene_id", UUID.randomUUID().toString().replace("-", ""));
            group.add("scene_name", sent.get("scene_name"));
            group.addProperty("scene_type", 1);
            group.addProperty("channel_count", sent.has("channels") ? sent.getAsJsonArray("channels").size() : 0);
            group.add("channels", sent.has("channels") ? sent.get("channels") : new JsonArray());
            groups.add(group);
            list.addProperty("total_num", groups.size());
            return group;
        }
        if ("PUT".equals(method) && sent.has("scenes") && sent.get("scenes").isJsonArray()) {
            JsonArray ordered = new JsonArray();
            for (JsonElement item : sent.getAsJsonArray("scenes")) {
                JsonObject order = item.getAsJsonObject();
                JsonObject group = find(groups, "scene_id", order.has("scene_id") ? order.get("scene_id").getAsString() : null);
                if (group != null) {
                    for (Map.Entry<String, JsonElement> field : order.entrySet()) {
                        group.add(field.getKey(), field.getValue());
                    }
                    ordered.add(group);
                }
            }
            for (JsonElement group : groups) {
                if (!ordered.contains(group)) {
                    ordered.add(group);
                }
            }
            list.add("scenes", ordered);
            return list;
        }
        if (!list.has("total_num")) {
            list.addProperty("total_num", groups.size());
        }
        return list;
    }

    /**
     * One group of a scene's list: a DELETE removes it, a write changes the fields sent; either
     * answers its id. A group the list does not hold is left to what is kept under its own path.
     */
    private JsonElement groupOfScene(String method, String listPath, String groupId, JsonObject sent) {
        JsonObject list = stored.get(listPath);
        JsonArray groups = list == null || !list.has("scenes") ? null : list.getAsJsonArray("scenes");
        JsonObject group = find(groups, "scene_id", groupId);
        if (group == null || "GET".equals(method)) {
            return null;
        }
        if ("DELETE".equals(method)) {
            groups.remove(group);
            list.addProperty("total_num", groups.size());
        } else {
            for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
                group.add(field.getKey(), field.getValue());
            }
        }
        return group;
    }

    /**
     * Channel groups (the group chats of channels): a write creates one with the channels sent and
     * an id of its own, a write with "group_name" renames it, a DELETE removes it; a group shows
     * in each group list of the account's scenes, where the home list finds it.
     */
    private JsonElement channelGroup(String method, String user, String groupId, boolean members, JsonObject sent) {
        String base = "/v1/" + user + "/channel-groups";
        if (groupId == null && ("POST".equals(method) || "PUT".equals(method))) {
            String id = UUID.randomUUID().toString().replace("-", "");
            JsonObject group = new JsonObject();
            group.addProperty("group_id", id);
            group.addProperty("group_name", "");
            group.add("channels", sent.has("channels") ? sent.get("channels") : new JsonArray());
            group.addProperty("pic_url", "");
            stored.put(base + "/" + id, group);
            JsonObject scene = new JsonObject();
            scene.addProperty("scene_id", id);
            scene.addProperty("scene_name", "");
            scene.addProperty("scene_type", 1);
            scene.addProperty("channel_count", group.getAsJsonArray("channels").size());
            String home = sceneList().getAsJsonArray("data").get(0)
                    .getAsJsonObject().get("group_id").getAsString();
            stored.computeIfAbsent("/v1/" + user + "/groups/" + home + "/scenes", p -> new JsonObject());
            for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
                Matcher scenes = SCENES.matcher(kept.getKey());
                if (scenes.matches() && scenes.group(3) == null && user.equals(scenes.group(1))) {
                    JsonObject item = scene.deepCopy();
                    item.addProperty("group_id", scenes.group(2));
                    append(kept.getKey(), "scenes", "total_num", item);
                }
            }
            return group;
        }
        if (groupId == null) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
                if (kept.getKey().startsWith(base + "/") && kept.getValue().has("group_id")) {
                    list.add(kept.getValue());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", list.size());
            answer.add("channel_groups", list);
            return answer;
        }
        JsonObject group = stored.get(base + "/" + groupId);
        if (group == null || "GET".equals(method) || members) {
            return group;
        }
        for (Map.Entry<String, JsonObject> kept : stored.entrySet()) {
            Matcher scenes = SCENES.matcher(kept.getKey());
            JsonArray groups = kept.getValue().has("scenes") ? kept.getValue().getAsJsonArray("scenes") : null;
            JsonObject item = scenes.matches() && scenes.group(3) == null ? find(groups, "scene_id", groupId) : null;
            if (item != null && "DELETE".equals(method)) {
                groups.remove(item);
                kept.getValue().addProperty("total_num", groups.size());
            } else if (item != null && sent.has("group_name")) {
                item.add("scene_name", sent.get("group_name"));
            }
        }
        if ("DELETE".equals(method)) {
            return stored.remove(base + "/" + groupId);
        }
        if (sent.has("group_name")) {
            group.add("group_name", sent.get("group_name"));
        }
        return group;
    }

    /**
     * The current version's shares, kept with the other version's under the sender: a batch-add
     * shares each channel sent with each receiver sent. The sent lists (by camera, by account) and
     * the detail of a camera or of an account show what is kept, after what the operators published.
     */
    private JsonElement userShares(String path, String user, String part, String receiverId, JsonObject sent,
                                   String deviceId, String channelId) {
        JsonArray mine = sentShares.computeIfAbsent(user, u -> new JsonArray());
        if ("batch-add".equals(part)) {
            for (JsonElement receiver : sent.has("receivers") ? sent.getAsJsonArray("receivers") : new JsonArray()) {
                for (JsonElement channel : sent.has("device_channels") ? sent.getAsJsonArray("device_channels") : new JsonArray()) {
                    JsonObject share = channel.getAsJsonObject().deepCopy();
                    share.addProperty("share_detail_id", UUID.randomUUID().toString().replace("-", ""));
                    share.add("receiver", receiver);
                    if (!share.has("power_ids")) {
                        share.add("power_ids", sent.get("power_ids"));
                    }
                    share.add("expiration_time", sent.get("expiration_time"));
                    mine.add(share);
                }
            }
            return new JsonObject();
        }
        if (receiverId != null && !names(mine, receiverId) && names(sentShares.getOrDefault(receiverId, new JsonArray()), user)) {
            // The account named sent the user shares: those, as the user received them.
            return userShares(path, receiverId, part, user, sent, deviceId, channelId);
        }
        boolean byReceiver = "own-users-shares".equals(part);
        boolean byChannel = "own-channels-shares".equals(part);
        String field = byChannel || receiverId != null ? "channels" : byReceiver ? "receivers" : "share_details";
        JsonObject kept = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
        JsonArray rows = kept.has(field) ? kept.getAsJsonArray(field) : new JsonArray();
        for (JsonElement item : mine) {
            JsonObject share = item.getAsJsonObject();
            String receiver = share.get("receiver").getAsString();
            String device = share.get("device_id").getAsString();
            String channel = share.get("channel_id").getAsString();
            if ("channels-detail".equals(part) && !(device.equals(deviceId) && channel.equals(channelId))
                    || receiverId != null && !names(share, receiverId)) {
                continue;
            }
            JsonObject row = byReceiver ? find(rows, "receiver_id", receiver) : null;
            for (int i = 0; byChannel && row == null && i < rows.size(); i++) {
                JsonObject listed = rows.get(i).getAsJsonObject();
                row = device.equals(listed.get("device_id").getAsString())
                        && channel.equals(listed.get("channel_id").getAsString()) ? listed : null;
            }
            if (row == null) {
                row = new JsonObject();
                row.add("share_detail_id", share.get("share_detail_id"));
                row.addProperty("share_id", receiver);
                row.addProperty("receiver_id", receiver);
                Account known = receiverOf(share);
                if (known != null) {
                    row.addProperty("receiver_account", known.phone);
                }
                JsonObject account = stored.get("/v1/users/" + receiver + "/users");
                row.add("receiver_nickname", account != null && account.has("nick_name") ? account.get("nick_name") : share.get("receiver"));
                row.addProperty("device_id", device);
                row.addProperty("channel_id", channel);
                JsonObject listed = findDevice(ALL_DEVICES, "device_list", device);
                row.addProperty("device_name", listed != null && listed.has("device_name") ? listed.get("device_name").getAsString() : device);
                row.addProperty("channel_name", channelName(user, device, channel));
                row.addProperty("shared_num", 0);
                rows.add(row);
            }
            row.addProperty("shared_num", row.get("shared_num").getAsInt() + 1);
        }
        kept.add(field, rows);
        kept.addProperty("total", rows.size());
        return kept;
    }

    /**
     * The accounts that shared channels with the user, each with the number it shared.
     */
    private JsonObject sendersOf(String user) {
        JsonArray senders = new JsonArray();
        for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
            int shared = 0;
            for (JsonElement item : sender.getValue()) {
                Account receiver = receiverOf(item.getAsJsonObject());
                shared += receiver != null && receiver.userId.equals(user) ? 1 : 0;
            }
            JsonObject account = stored.get("/v1/users/" + sender.getKey() + "/users");
            JsonObject row = new JsonObject();
            row.addProperty("share_id", sender.getKey());
            row.addProperty("sender_id", sender.getKey());
            row.addProperty("sender_nickname", account != null && account.has("nick_name") ? text(account, "nick_name") : sender.getKey());
            row.addProperty("shared_num", shared);
            if (shared > 0) {
                senders.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("senders", senders);
        answer.addProperty("total", senders.size());
        return answer;
    }

    /**
     * A share kept, by its id: its power detail answers its rights (as its sender's power list
     * names them) and its expiry; a write of power_ids gives it those rights and the expiry sent.
     * Null (what is kept under the path) for anything else.
     */
    private JsonElement shareDetail(String shareDetailId, boolean powerDetail, JsonObject sent) {
        for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
            JsonObject share = find(sender.getValue(), "share_detail_id", shareDetailId);
            if (share != null && powerDetail) {
                JsonObject answer = new JsonObject();
                answer.add("expiration_time", share.get("expiration_time"));
                answer.add("powers", powers(sender.getKey(), share.get("power_ids")));
                return answer;
            }
            if (share != null && sent.has("power_ids")) {
                share.add("power_ids", sent.get("power_ids"));
                share.add("expiration_time", sent.has("expiration_time") ? sent.get("expiration_time") : share.get("expiration_time"));
            }
        }
        return null;
    }

    /**
     * The account of a share's receiver, kept by its phone or by its user id; null for a receiver
     * without an account here.
     */
    private Account receiverOf(JsonObject share) {
        Account account = accountsByPhone.get(text(share, "receiver"));
        for (Account known : accountsByPhone.values()) {
            account = account == null && known.userId.equals(text(share, "receiver")) ? known : account;
        }
        return account;
    }

    /**
     * Whether a share (or one of the shares) is sent to the account: by its user id or phone, or
     * the receiver as it was kept.
     */
    private boolean names(JsonElement shares, String receiver) {
        if (shares.isJsonArray()) {
            for (JsonElement item : shares.getAsJsonArray()) {
                if (names(item, receiver)) {
                    return true;
                }
            }
            return false;
        }
        Account account = receiverOf(shares.getAsJsonObject());
        return receiver.equals(text(shares.getAsJsonObject(), "receiver")) || account != null && account.userId.equals(receiver);
    }

    /**
     * The name of a channel in the device list (the other version's) or in the account's channel
     * list, or its id.
     */
    private String channelName(String user, String device, String channel) {
        JsonObject list = stored.get(ALL_DEVICES);
        JsonObject devices = list != null && list.has("data") && list.get("data").isJsonObject() ? list.getAsJsonObject("data") : list;
        JsonObject held = devices == null || !devices.has("device_list") ? null
                : find(devices.getAsJsonArray("device_list"), "device_id", device);
        JsonArray infos = held != null && held.has("singleChannelInfos") ? held.getAsJsonArray("singleChannelInfos") : null;
        JsonObject info = find(infos, "channel_id", channel);
        if (info != null && info.has("channel_name")) {
            return info.get("channel_name").getAsString();
        }
        JsonArray channels = channelsOf("/v1/" + user + "/devices/channels", device, null, null, null).getAsJsonObject().getAsJsonArray("channels");
        for (JsonElement item : channels) {
            JsonObject listed = item.getAsJsonObject();
            if (channel.equals(listed.get("channel_id").getAsString()) && listed.has("channel_name")) {
                return listed.get("channel_name").getAsString();
            }
        }
        return channel;
    }

    /**
     * The other version's shares: a POST sends the channels listed to the receiver, each kept as a
     * share of its own (never expiring unless an expiry is sent); a DELETE of "share_detail_ids"
     * cancels those (of the sender's, or received by the user). The sent list (own-shares)
     * and a channel's detail show what is kept, after what the operators published.
     */
    private JsonElement shares(String method, String path, String user, String part, JsonObject sent,
                               String askedDevice, String askedChannel) {
        JsonArray mine = sentShares.computeIfAbsent(user, u -> new JsonArray());
        if (part == null && "POST".equals(method)) {
            JsonArray channels = sent.has("device_channels") ? sent.getAsJsonArray("device_channels") : new JsonArray();
            for (JsonElement channel : channels) {
                JsonObject share = channel.getAsJsonObject().deepCopy();
                share.addProperty("share_detail_id", UUID.randomUUID().toString().replace("-", ""));
                share.add("receiver", sent.get("receiver"));
                if (!share.has("power_ids")) {
                    share.add("power_ids", sent.get("power_ids"));
                }
                share.addProperty("expiration_time", sent.has("expiration_time") ? text(sent, "expiration_time") : "NEVER");
                mine.add(share);
            }
            return null;
        }
        if (part == null && !"POST".equals(method) && sent.has("share_detail_ids")) {
            for (JsonElement id : sent.getAsJsonArray("share_detail_ids")) {
                // The sender cancels a share it sent; its receiver deletes one it received.
                for (JsonArray shares : sentShares.values()) {
                    JsonObject share = find(shares, "share_detail_id", id.getAsString());
                    Account receiver = share == null ? null : receiverOf(share);
                    if (share != null && (shares == mine || receiver != null && receiver.userId.equals(user))) {
                        shares.remove(share);
                    }
                }
            }
            JsonObject answer = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
            if (answer.has("code")) {
                return answer;
            }
            answer.addProperty("failed_num", 0);
            return answer;
        }
        if ("/others-shares".equals(part)) {
            // The shares other accounts sent to the user, by device, each with its sender and the
            // names of its powers.
            JsonObject kept = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
            JsonObject data = kept.has("data") ? kept.getAsJsonObject("data") : kept;
            JsonArray devices = data.has("devices") ? data.getAsJsonArray("devices") : new JsonArray();
            int received = 0;
            for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
                JsonObject senderInfo = stored.get("/v1/users/" + sender.getKey() + "/users");
                for (JsonElement item : sender.getValue()) {
                    JsonObject share = item.getAsJsonObject();
                    Account account = receiverOf(share);
                    if (account == null || !account.userId.equals(user)) {
                        continue;
                    }
                    String deviceId = text(share, "device_id");
                    JsonObject listed = heldDevice(deviceId);
                    JsonObject channel = new JsonObject();
                    channel.addProperty("device_id", deviceId);
                    channel.add("channel_id", share.get("channel_id"));
                    channel.addProperty("channel_name", channelName(sender.getKey(), deviceId, text(share, "channel_id")));
                    channel.addProperty("device_name", listed != null ? text(listed, "device_name") : deviceId);
                    channel.addProperty("device_type", listed != null ? text(listed, "device_type") : "");
                    channel.addProperty("sender", senderInfo != null && senderInfo.has("nick_name")
                            ? text(senderInfo, "nick_name") : sender.getKey());
                    JsonArray names = new JsonArray();
                    for (JsonElement power : powers(sender.getKey(), share.get("power_ids"))) {
                        names.add(power.getAsJsonObject().get("power_name_cn"));
                    }
                    channel.add("powers", names);
                    JsonObject device = find(devices, "device_id", deviceId);
                    if (device == null) {
                        device = new JsonObject();
                        device.addProperty("device_id", deviceId);
                        device.add("device_name", channel.get("device_name"));
                        device.add("channels", new JsonArray());
                        devices.add(device);
                    }
                    device.getAsJsonArray("channels").add(channel);
                    received++;
                }
            }
            data.add("devices", devices);
            return received == 0 ? null : kept;
        }
        if ("/detail".equals(part) && !"DELETE".equals(method)) {
            // The shares of the device and channel asked for that the user sent or received, each
            // under its receiver's user id.
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonArray> sender : sentShares.entrySet()) {
                for (JsonElement item : sender.getValue()) {
                    JsonObject share = item.getAsJsonObject();
                    Account account = receiverOf(share);
                    String receiver = account == null ? text(share, "receiver") : account.userId;
                    if ((sender.getKey().equals(user) || receiver.equals(user))
                            && text(share, "device_id").equals(askedDevice) && text(share, "channel_id").equals(askedChannel)) {
                        JsonObject row = share.deepCopy();
                        row.addProperty("user_id", receiver);
                        row.add("powers", powers(sender.getKey(), share.get("power_ids")));
                        rows.add(row);
                    }
                }
            }
            // None left (the last cancelled): a total of 0 and no receivers.
            JsonObject kept = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
            JsonObject data = kept.has("data") ? kept.getAsJsonObject("data") : kept;
            JsonArray users = data.has("user_power_list") ? data.getAsJsonArray("user_power_list") : new JsonArray();
            users.addAll(rows);
            data.add("user_power_list", users);
            data.addProperty("total", String.valueOf(users.size()));
            return kept;
        }
        if (part == null || mine.size() == 0 || "DELETE".equals(method)) {
            return null;
        }
        JsonObject kept = stored.containsKey(path) ? stored.get(path).deepCopy() : new JsonObject();
        JsonObject data = kept.has("data") ? kept.getAsJsonObject("data") : kept;
        JsonArray devices = data.has("devices") ? data.getAsJsonArray("devices") : new JsonArray();
        for (JsonElement item : mine) {
            JsonObject share = item.getAsJsonObject();
            String deviceId = share.has("device_id") ? share.get("device_id").getAsString() : "";
            JsonObject device = find(devices, "device_id", deviceId);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("device_id", deviceId);
                JsonObject listed = findDevice(ALL_DEVICES, "device_list", deviceId);
                device.add("device_name", listed == null ? share.get("device_id") : listed.get("device_name"));
                device.add("channels", new JsonArray());
                devices.add(device);
            }
            JsonObject channel = find(device.getAsJsonArray("channels"), "channel_id",
                    share.has("channel_id") ? share.get("channel_id").getAsString() : null);
            if (channel == null) {
                channel = new JsonObject();
                channel.add("device_id", share.get("device_id"));
                channel.add("channel_id", share.get("channel_id"));
                channel.addProperty("channel_name", share.has("channel_name") ? text(share, "channel_name")
                        : channelName(user, deviceId, text(share, "channel_id")));
                channel.addProperty("shared_num", "0");
                device.getAsJsonArray("channels").add(channel);
            }
            channel.addProperty("shared_num", String.valueOf(Integer.parseInt(channel.get("shared_num").getAsString()) + 1));
        }
        data.add("devices", devices);
        return kept;
    }

    /**
     * The device of the id in the device list (published in the other version's envelope or not).
     */
    private JsonObject heldDevice(String deviceId) {
        JsonObject list = stored.get(ALL_DEVICES);
        JsonObject devices = list != null && list.has("data") && list.get("data").isJsonObject() ? list.getAsJsonObject("data") : list;
        return devices == null || !devices.has("device_list") ? null : find(devices.getAsJsonArray("device_list"), "device_id", deviceId);
    }

    /**
     * The powers of the ids given ({power_id, power_name_cn, basePower}), as the sender's power
     * list names them; a power is base unless it says so or its function type is INTELLIGENT.
     */
    private JsonArray powers(String sender, JsonElement ids) {
        JsonObject kept = stored.get("/v1/udms/" + sender + "/shares/powers");
        JsonObject data = kept != null && kept.has("data") ? kept.getAsJsonObject("data") : kept;
        JsonArray list = data != null && data.has("powers") ? data.getAsJsonArray("powers") : new JsonArray();
        JsonArray powers = new JsonArray();
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject power = find(list, "power_id", id.getAsString());
            if (power != null) {
                JsonObject row = power.deepCopy();
                if (!row.has("basePower")) {
                    row.addProperty("basePower", !"INTELLIGENT".equals(text(row, "function_type")));
                }
                powers.add(row);
            }
        }
        return powers;
    }

    /**
     * The powers kept (published) of the function type asked for (function_type), and those that
     * name no type, as the service lists each type apart.
     */
    private static JsonObject powersOfType(JsonObject kept, String type) {
        JsonObject answer = kept.deepCopy();
        JsonObject data = answer.has("data") ? answer.getAsJsonObject("data") : answer;
        JsonArray typed = new JsonArray();
        for (JsonElement power : data.has("powers") ? data.getAsJsonArray("powers") : new JsonArray()) {
            String named = text(power.getAsJsonObject(), "function_type");
            if (named.isEmpty() || named.equals(type)) {
                typed.add(power);
            }
        }
        data.add("powers", typed);
        return answer;
    }

    /**
     * The account of a share's receiver, by its user id (a receiver without an account here is
     * known by what the share named), in the other version's envelope; null for anyone else.
     */
    private JsonElement receiverAccount(String userId) {
        String name = null;
        for (Account account : accountsByPhone.values()) {
            name = account.userId.equals(userId) ? account.phone : name;
        }
        for (JsonArray shares : sentShares.values()) {
            for (JsonElement share : shares) {
                name = name == null && text(share.getAsJsonObject(), "receiver").equals(userId) ? userId : name;
            }
        }
        if (name == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", name);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject errorBody(String errorCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error_code", errorCode);
        json.addProperty("error_msg", message);
        return json;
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
        String token = UUID.randomUUID().toString();
        phonesByToken.put(token, account.phone);
        bean.put("token", token);
        bean.put("user_id", account.userId);
        bean.put("user_role", 0);
        bean.put("token_expires_in", 86400);
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("refresh_token_expires_in", 2592000);
        // The enterprises the account belongs to: those published as its enterprise list.
        JsonObject enterprises = stored.get("/v2/eums/get_enterprise_list_app");
        bean.put("enterprises", enterprises != null && enterprises.has("enterprise_list")
                ? enterprises.get("enterprise_list") : new JsonArray());
        // The push server that the push client (BizPush's stand-in, which reaches no server) is
        // given: an address on this machine, host:port, as the main screen splits it.
        bean.put("new_self_push_elb_url", "https://" + server.getHostName() + ":" + server.getPort());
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
        if (register) {
            addAccount(phone, password);
        } else {
            // A found password keeps the account and what was written to it (its nickname).
            accountsByPhone.put(phone, new Account(accountsByPhone.get(phone).userId, phone, password));
        }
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
        String token = UUID.randomUUID().toString();
        phonesByToken.put(token, identity);
        bean.put("token", token);
        bean.put("user_id", accountsByPhone.get(identity).userId);
        bean.put("account_type", "HW");
        bean.put("refresh_token", UUID.randomUUID().toString());
        bean.put("token_expiration_time", 86400);
        bean.put("refresh_token_expiration_time", 2592000);
        // The enterprises the account belongs to: those published as its enterprise list.
        JsonObject enterprises = stored.get("/v2/eums/get_enterprise_list_app");
        bean.put("enterprises", enterprises != null && enterprises.has("enterprise_list")
                ? enterprises.get("enterprise_list") : new JsonArray());
        bean.put("new_self_push_elb_url", "https://" + server.getHostName() + ":" + server.getPort());
        return ok(gson.toJsonTree(bean));
    }

    /**
     * The other version's account login (AppImpl), in its envelope: a code sent to the account
     * (kept as the current version's, for lastCode), a login by the account's password, and the
     * account read for the token that a login gave. A wrong account or password is its code 21004.
     */
    private MockResponse otherVersionLogin(String path, String body, HttpUrl url, String authorization) {
        String phone = param(body, url, "account");
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        if (path.endsWith("verification_code")) {
            if (phone == null || phone.isEmpty()) {
                return sendCode(phone);
            }
            codesByPhone.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            return ok(answer);
        }
        if (path.endsWith("get_own_user")) {
            String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
            Account account = phonesByToken.containsKey(token) ? accountsByPhone.get(phonesByToken.get(token)) : null;
            if (account == null) {
                return ok(keep("GET", path, body));
            }
            JsonObject info = stored.get("/v1/users/" + account.userId + "/users");
            JsonObject data = new JsonObject();
            data.addProperty("user_id", account.userId);
            data.addProperty("account", account.phone);
            data.add("nickname", info != null && info.has("nick_name") ? info.get("nick_name") : null);
            answer.add("data", data);
            return ok(answer);
        }
        Account account = phone == null ? null : accountsByPhone.get(phone);
        if (account == null || !account.password.equals(param(body, url, "password"))) {
            answer.addProperty("code", 21004);
            answer.addProperty("msg", "wrong account or password");
            return ok(answer);
        }
        String token = UUID.randomUUID().toString();
        phonesByToken.put(token, phone);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("user_id", account.userId);
        data.addProperty("token_expires_in", 86400);
        data.addProperty("tiken", UUID.randomUUID().toString());
        data.addProperty("tiken_expires_in", 2592000);
        data.addProperty("new_self_push_elb_url", "https://" + server.getHostName() + ":" + server.getPort());
        answer.add("data", data);
        return ok(answer);
    }

    /**
     * Any other request: a write (POST, PUT) merges the fields of its JSON body into what is kept
     * under its path (a PUT into the data of an enveloped answer) and answers the result; a DELETE
     * drops it and answers it; a read answers what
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

    private JsonElement keep(String method, String path, String body) {
        JsonObject current = stored.get(path);
        switch (method) {
            case "POST":
            case "PUT":
            case "PATCH": {
                JsonObject merged = current == null ? new JsonObject() : current.deepCopy();
                // A PUT to what is kept in the other version's envelope ({"code":1000,"data":{...}}) changes its data.
                JsonObject into = "PUT".equals(method) && merged.has("code") && merged.has("data")
                        && merged.get("data").isJsonObject() ? merged.getAsJsonObject("data") : merged;
                JsonElement sent = parse(body);
                if (sent != null && sent.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : sent.getAsJsonObject().entrySet()) {
                        into.add(entry.getKey(), entry.getValue());
                    }
                }
                stored.put(path, merged);
                return merged;
            }
            case "DELETE": {
                // Answers what it dropped, as a delete answers the id of what is gone.
                JsonObject removed = stored.remove(path);
                return removed == null ? new JsonObject() : removed;
            }
            default:
                return current == null ? new JsonObject() : current;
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

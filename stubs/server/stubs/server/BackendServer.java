/*
 * Stand-in for the app's backend: the HTTP API that the app calls through OkGo at
 * /api/v1/..., /api/smarchkid/v1/... and /api/kid/v1/... on its several hosts. It routes on the
 * path after "/v1/", keeps accounts, families, children, insoles, reports, activity and feedback
 * in memory, and serves the files it stores (children's photos, content images, the update APK)
 * under /files/. SMS codes are random, printed on the console and readable through smsCode().
 * Articles, courses, schemes and the report layout come from content.json beside this class.
 * Posture and gait "analysis" is a plain stand-in: each position's level is taken from the
 * SHA-256 digest of the uploaded photos or record file; a posture photo of one flat colour shows
 * no one and is refused.
 * Settings (system properties, read on each request): server.versionCode (default 2),
 * server.versionName ("1.1"), server.updateMessage, server.apk (a file served as the APK; without
 * it a small zip is served).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final String[] POSTURE_LEVELS = {"normal", "normal", "mild", "severe"};
    private static final String[] GAIT_LEVELS = {"extreme_low", "extreme_low", "low", "high"};
    private static final Set<String> RISK_LEVELS = new HashSet<>(Arrays.asList("mild", "severe", "low", "high"));
    /** Average daily steps over the week for level 1 (green); half of it still gives level 2. */
    private static final int WALK_TARGET = 6000, RUN_TARGET = 2000;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final byte[] jwtKey = new byte[32];
    private final JsonObject content;
    private int seq = 1;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Kid> kids = new LinkedHashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, String> openCode = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<Integer, TreeMap<String, int[]>> vigor = new HashMap<>();
    private final List<String[]> opinions = new ArrayList<>();

    static class User {
        int userId, familyId;
        String nickname, role, gender, userImg, birthday;
        boolean userStatus;
        transient String phone, password;
        transient int invitedTo;
    }

    static class Scheme {
        String schemeName, schemeImg;
        int participatorNum;
    }

    static class Kid {
        int kidId;
        String nickname, gender, kidImg;
        long birthday;
        int height, weight;
        double bmi;
        Scheme scheme;
        boolean bindingState;
        String insoleId, insoleName;
        transient int familyId;
    }

    static class Position {
        String name, level;
        int reportId;
    }

    static class Group {
        String positionImg, description;
        List<Position> position = new ArrayList<>();
    }

    static class Report {
        String kind, uuid, date;
        int reportId, kidId;
        long time;
        List<Group> groups = new ArrayList<>();
    }

    static class Upload {
        int kidId, polls;
        byte[] face, side;
        Report report;
    }

    static class Req {
        String method;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        Integer num(String key) {
            return parseInt(get(key));
        }
    }

    private BackendServer(int port) throws IOException {
        random.nextBytes(jwtKey);
        try (InputStream in = BackendServer.class.getResourceAsStream("content.json")) {
            content = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> e : content.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey() + ".png", png(Integer.parseInt(e.getValue().getAsString(), 16)));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last code sent to that phone (null when none). */
    public synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] body = file(path.substring(7));
                send(ex, body == null ? 404 : 200, fileType(path), body == null ? new byte[0] : body);
                return;
            }
            int v = path.indexOf("/v1/");
            String route = v < 0 ? "" : path.substring(v + 4).replaceAll("/+$", "");
            Req q = request(ex);
            Object reply;
            synchronized (this) {
                reply = route.isEmpty() ? null : route(q.method, route.split("/"), q);
            }
            if (reply == null) {
                send(ex, 404, "application/json", GSON.toJson(reply(404, "no such route", null)).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req request(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.method = ex.getRequestMethod().toUpperCase();
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(1), q);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), q.params);
        }
        return q;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into fields and files (by the part's filename). */
    private static void parseMultipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (fileName.find()) {
                    q.files.put(name.group(1), data);
                    q.fileNames.put(name.group(1), fileName.group(1));
                } else {
                    q.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(200, "success", data);
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- routing ----

    private Object route(String m, String[] s, Req q) {
        int n = s.length;
        String b = n > 1 ? s[1] : "", c = n > 2 ? s[2] : null;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT");
        switch (s[0]) {
            case "sms":
                if (post && n == 1) return sendSms(q.get("phone"), false);
                if (post && n == 2 && b.equals("password")) return sendSms(q.get("phone"), true);
                break;
            case "token":
                if (post && n == 1) return token(q);
                break;
            case "users":
                if (post && n == 1) return register(q);
                if (put && n == 2 && b.equals("password")) return resetPassword(q);
                if (post && n == 2 && b.equals("message")) return updateUser(q);
                if (get && n == 3 && b.equals("list")) return ok(members(parseInt(c)));
                if (get && n == 2) return userReply(users.get(parseInt(b)));
                break;
            case "families":
                if (get && n == 3 && b.equals("accept")) return answerInvitation(parseInt(c), true);
                if (get && n == 3 && b.equals("decline")) return answerInvitation(parseInt(c), false);
                if (post && n == 2) return invite(b, q);
                break;
            case "kids":
                if (post && n == 1) return createKid(q);
                if (get && n == 3 && b.equals("list")) return ok(kidList(parseInt(c)));
                if (post && n == 2) return updateKid(kids.get(parseInt(b)), q);
                if (m.equals("DELETE") && n == 2) return deleteKid(parseInt(b));
                break;
            case "kidInsoles":
                if (post && n == 1) return bindInsole(q);
                if (put && n == 1) return unbindInsole(q);
                if (put && n == 2 && b.equals("updateInsoleName")) return renameInsole(q);
                break;
            case "postureReports":
                if (post && n == 1) return uploadPosture(q);
                if (post && n == 2) return pollPosture(b);
                if (get && n == 3 && b.equals("recent")) return recentGroups(parseInt(c), "posture");
                if (get && n == 2) return reportList(parseInt(b), "posture");
                break;
            case "gaitReports":
                if (get && n == 1) return missingGaitDates(q);
                if (post && n == 1) return uploadGait(q);
                if (get && n == 3 && b.equals("recent")) return recentGroups(parseInt(c), "gait");
                if (get && n == 2) return reportList(parseInt(b), "gait");
                break;
            case "riskDetails":
                if (get && n == 3 && b.equals("recent")) return risks(parseInt(c));
                break;
            case "vigorTrends":
                if (post && n == 1) return storeVigor(q);
                if (get && n == 1) return trend(q);
                break;
            case "articles":
                if (get && n == 1) return articles();
                break;
            case "courses":
                if (get && n == 2) return courses(parseInt(b));
                break;
            case "opinions":
                if (post && n == 1) return opinion(q);
                break;
            case "version":
                if (get && n == 1) return version();
                break;
            default:
                break;
        }
        return null;
    }

    // ---- accounts ----

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    private Object sendSms(String phone, boolean forReset) {
        if (phone == null || !phone.matches("1\\d{10}")) return reply(400, "手机号无效", null);
        if (!forReset && userByPhone(phone) != null) return reply(400, "该手机号已注册", null);
        if (forReset && userByPhone(phone) == null) return reply(404, "该手机号未注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        lastCode.put(phone, code);
        openCode.put(phone, code);
        System.out.println("[backend] sms to " + phone + ": " + code);
        return reply(200, "验证码已发送", null);
    }

    /** Checks and uses up the code last sent to the phone; null when it fits, else the refusal. */
    private Object useCode(String phone, String captcha, String password) {
        if (captcha == null || !captcha.equals(openCode.get(phone))) return reply(400, "验证码错误", null);
        if (password == null || password.length() < 6) return reply(400, "密码不符合长度", null);
        openCode.remove(phone);
        return null;
    }

    private Object register(Req q) {
        String phone = q.get("username"), password = q.get("password");
        if (phone == null || userByPhone(phone) != null) return reply(400, "该手机号已注册", null);
        Object refused = useCode(phone, q.get("captcha"), password);
        if (refused != null) return refused;
        User u = new User();
        u.userId = seq++;
        u.familyId = seq++;
        u.phone = phone;
        u.password = password;
        users.put(u.userId, u);
        return reply(200, "注册成功", u);
    }

    private Object resetPassword(Req q) {
        User u = userByPhone(String.valueOf(q.get("username")));
        if (u == null) return reply(404, "该手机号未注册", null);
        Object refused = useCode(u.phone, q.get("captcha"), q.get("password"));
        if (refused != null) return refused;
        u.password = q.get("password");
        return reply(200, "密码重置成功", u);
    }

    private Object token(Req q) {
        User u = userByPhone(String.valueOf(q.get("username")));
        if (u == null || !u.password.equals(q.params.get("password"))) return reply(401, "用户名或密码错误", null);
        Map<String, String> data = new HashMap<>();
        data.put("token", jwt(u));
        return reply(200, "登录成功", data);
    }

    /**
     * HS256 JWT: base64url (no padding) header.payload.signature; payload
     * {"id":userId,"sub":"phone","iat":s,"exp":s}. Its characters never include '>', '?' or '~',
     * so the payload's base64url is also plain base64, which is how the app decodes it.
     */
    private String jwt(User u) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(("{\"id\":" + u.userId + ",\"sub\":\"" + u.phone + "\",\"iat\":" + now
                + ",\"exp\":" + (now + 7 * 86400) + "}").getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return head + "." + body + "." + enc.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object userReply(User u) {
        return u == null ? reply(404, "用户不存在", null) : ok(u);
    }

    /** users/message: userId plus any of nickName (or nickname), gender, birth, role. */
    private Object updateUser(Req q) {
        User u = users.get(q.num("userId"));
        if (u == null) return reply(404, "用户不存在", null);
        String nick = q.get("nickName") != null ? q.get("nickName") : q.get("nickname");
        if (nick != null) u.nickname = nick;
        if (q.get("gender") != null) u.gender = q.get("gender");
        if (q.get("birth") != null) u.birthday = q.get("birth");
        if (q.get("role") != null) u.role = q.get("role");
        return ok(u);
    }

    private List<User> members(Integer familyId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (familyId != null && u.familyId == familyId) list.add(u);
        }
        return list;
    }

    // ---- families ----

    /** families/{familyId} with the invitee's phone marks the registered user of that phone as invited. */
    private Object invite(String segment, Req q) {
        Integer family = parseInt(segment);
        if (family == null || members(family).isEmpty()) return reply(404, "家庭不存在", null);
        User invitee = userByPhone(q.get("phone"));
        if (invitee == null) return reply(404, "该用户未注册", null);
        if (invitee.familyId == family) return reply(400, "该用户已是家庭成员", null);
        invitee.invitedTo = family;
        invitee.userStatus = true;
        return reply(200, "邀请已发送", null);
    }

    private Object answerInvitation(Integer userId, boolean accept) {
        User u = users.get(userId);
        if (u == null || u.invitedTo == 0) return "false";
        if (accept) u.familyId = u.invitedTo;
        u.invitedTo = 0;
        u.userStatus = false;
        return "true";
    }

    // ---- children and insoles ----

    private List<Kid> kidList(Integer familyId) {
        List<Kid> list = new ArrayList<>();
        for (Kid k : kids.values()) {
            if (familyId != null && k.familyId == familyId) list.add(view(k));
        }
        return list;
    }

    /** Fills in what is derived: bmi from height and weight, the scheme from the recent risks. */
    private Kid view(Kid k) {
        double m = k.height / 100.0;
        k.bmi = k.height == 0 ? 0 : Math.round(k.weight / (m * m) * 10) / 10.0;
        JsonObject s = schemeOf(k.kidId);
        k.scheme = new Scheme();
        k.scheme.schemeName = s.get("schemeName").getAsString();
        k.scheme.schemeImg = imageUrl(s.get("img").getAsString());
        for (Kid other : kids.values()) {
            if (schemeOf(other.kidId) == s) k.scheme.participatorNum++;
        }
        return k;
    }

    private Object createKid(Req q) {
        User u = users.get(q.num("userId"));
        if (u == null) return reply(404, "用户不存在", null);
        if (q.get("nickname") == null) return reply(400, "请输入昵称", null);
        Kid k = new Kid();
        k.kidId = seq++;
        k.familyId = u.familyId;
        k.gender = "female";
        Object refused = setKid(k, q);
        if (refused != null) return refused;
        kids.put(k.kidId, k);
        return reply(200, "添加成功", view(k));
    }

    private Object updateKid(Kid k, Req q) {
        if (k == null) return reply(404, "孩子不存在", null);
        Object refused = setKid(k, q);
        return refused != null ? refused : reply(200, "修改成功", view(k));
    }

    /** Applies the fields present (nickname, gender, birth, height, weight, kidImg file). */
    private Object setKid(Kid k, Req q) {
        String gender = q.get("gender"), birth = q.get("birth");
        if (gender != null && !gender.equals("male") && !gender.equals("female")) return reply(400, "性别无效", null);
        Integer height = q.num("height"), weight = q.num("weight");
        if ((q.get("height") != null && height == null) || (q.get("weight") != null && weight == null)) {
            return reply(400, "身高体重无效", null);
        }
        long birthday = k.birthday;
        if (birth != null) {
            try {
                birthday = birth.matches("\\d{9,}") ? Long.parseLong(birth)
                        : LocalDate.parse(birth, BIRTH).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                return reply(400, "生日无效", null);
            }
        }
        if (q.get("nickname") != null) k.nickname = q.get("nickname");
        if (gender != null) k.gender = gender;
        k.birthday = birthday;
        if (height != null) k.height = height;
        if (weight != null) k.weight = weight;
        if (q.files.containsKey("kidImg")) {
            String ext = q.fileNames.get("kidImg").replaceAll("^.*\\.|^[^.]*$", "");
            k.kidImg = storeFile("kid" + k.kidId + "-" + seq++ + "." + (ext.isEmpty() ? "jpg" : ext), q.files.get("kidImg"));
        }
        return null;
    }

    /** Answers whether the deleted child had an insole bound. */
    private Object deleteKid(Integer kidId) {
        Kid k = kids.remove(kidId);
        return k == null ? reply(404, "孩子不存在", null) : reply(200, "删除成功", k.bindingState);
    }

    private Kid kidWithInsole(String insoleId) {
        for (Kid k : kids.values()) {
            if (k.bindingState && k.insoleId.equals(insoleId)) return k;
        }
        return null;
    }

    private Object bindInsole(Req q) {
        Kid k = kids.get(q.num("kidId"));
        String insole = q.get("insoleId");
        if (k == null) return reply(404, "孩子不存在", null);
        if (insole == null) return reply(400, "鞋垫编号无效", null);
        if (k.bindingState) return reply(400, "该孩子已绑定鞋垫", null);
        if (kidWithInsole(insole) != null) return reply(400, "该鞋垫已被绑定", null);
        k.bindingState = true;
        k.insoleId = insole;
        k.insoleName = insole;
        return reply(200, "绑定成功", null);
    }

    private Object unbindInsole(Req q) {
        Kid k = kids.get(q.num("kidId"));
        if (k == null || !k.bindingState || !k.insoleId.equals(q.get("insoleId"))) return reply(400, "该孩子未绑定此鞋垫", null);
        k.bindingState = false;
        k.insoleId = null;
        k.insoleName = null;
        return reply(200, "解绑成功", null);
    }

    private Object renameInsole(Req q) {
        Kid k = kidWithInsole(String.valueOf(q.get("insoleId")));
        if (k == null) return reply(404, "鞋垫未绑定", null);
        if (q.get("insoleName") == null) return reply(400, "名称不能为空", null);
        k.insoleName = q.get("insoleName");
        return reply(200, "修改成功", null);
    }

    // ---- reports ----

    /** Records a report whose position levels come from the digest of what was uploaded. */
    private Report analyse(String kind, int kidId, byte[] digest, String date) {
        Report r = new Report();
        r.kind = kind;
        r.kidId = kidId;
        r.reportId = seq++;
        r.time = System.currentTimeMillis();
        r.date = date;
        String[] levels = kind.equals("posture") ? POSTURE_LEVELS : GAIT_LEVELS;
        int i = 0;
        for (JsonElement e : content.getAsJsonArray(kind)) {
            JsonObject g = e.getAsJsonObject();
            Group group = new Group();
            group.description = g.get("description").getAsString();
            group.positionImg = imageUrl(g.get("img").getAsString());
            for (JsonElement name : g.getAsJsonArray("positions")) {
                Position p = new Position();
                p.name = name.getAsString();
                p.reportId = seq++;
                p.level = levels[(digest[i++ % digest.length] & 0xff) % levels.length];
                group.position.add(p);
            }
            r.groups.add(group);
        }
        reports.add(r);
        return r;
    }

    private Report latest(int kidId, String kind) {
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (r.kidId == kidId && r.kind.equals(kind)) return r;
        }
        return null;
    }

    private Object uploadPosture(Req q) {
        Integer kidId = q.num("kidId");
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", null);
        if (!q.files.containsKey("faceImg") || !q.files.containsKey("sideImg")) return reply(400, "缺少照片", null);
        Upload u = new Upload();
        u.kidId = kidId;
        u.face = q.files.get("faceImg");
        u.side = q.files.get("sideImg");
        String uuid = UUID.randomUUID().toString().replace("-", "");
        storeFile("posture-" + uuid + "-face.jpeg", u.face);
        storeFile("posture-" + uuid + "-side.jpeg", u.side);
        uploads.put(uuid, u);
        return reply(200, "上传成功", uuid);
    }

    /** 404 on the first poll (analysing), then 200 with the report, or -1 if a photo shows no one. */
    private Object pollPosture(String uuid) {
        Upload u = uploads.get(uuid);
        if (u == null) return reply(400, "报告不存在", null);
        if (u.report == null && ++u.polls < 2) return reply(404, "报告分析中", null);
        if (!showsSomeone(u.face) || !showsSomeone(u.side)) return reply(-1, "照片无效", null);
        if (u.report == null) {
            byte[] both = Arrays.copyOf(u.face, u.face.length + u.side.length);
            System.arraycopy(u.side, 0, both, u.face.length, u.side.length);
            u.report = analyse("posture", u.kidId, sha256(both), null);
            u.report.uuid = uuid;
        }
        return reply(200, "报告已生成", uuid);
    }

    private Object recentGroups(Integer kidId, String kind) {
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", new ArrayList<>());
        Report r = latest(kidId, kind);
        return ok(r == null ? new ArrayList<>() : r.groups);
    }

    /** Newest first: posture {reportId, uuid, reportTime, reportName}, gait {reportId, creationTime, date}. */
    private Object reportList(Integer kidId, String kind) {
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", new ArrayList<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            if (r.kidId != kidId || !r.kind.equals(kind)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("reportId", r.reportId);
            if (kind.equals("posture")) {
                m.put("uuid", r.uuid);
                m.put("reportTime", r.time);
                m.put("reportName", "形体报告");
            } else {
                m.put("creationTime", r.time);
                m.put("date", r.date);
            }
            list.add(m);
        }
        return ok(list);
    }

    /** The positions at risk in the latest posture and gait reports: {reportId, description, img, level}. */
    private List<Map<String, Object>> riskList(int kidId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String kind : new String[]{"posture", "gait"}) {
            Report r = latest(kidId, kind);
            if (r == null) continue;
            for (Group g : r.groups) {
                for (Position p : g.position) {
                    if (!RISK_LEVELS.contains(p.level)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("reportId", p.reportId);
                    m.put("description", p.name);
                    m.put("img", g.positionImg);
                    m.put("level", p.level);
                    list.add(m);
                }
            }
        }
        return list;
    }

    private Object risks(Integer kidId) {
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", new ArrayList<>());
        return ok(riskList(kidId));
    }

    private Set<String> riskNames(int kidId) {
        Set<String> names = new HashSet<>();
        for (Map<String, Object> m : riskList(kidId)) names.add((String) m.get("description"));
        return names;
    }

    /** The first scheme treating one of the kid's risks, else the first (general) scheme. */
    private JsonObject schemeOf(int kidId) {
        Set<String> risks = riskNames(kidId);
        JsonArray schemes = content.getAsJsonArray("schemes");
        for (JsonElement e : schemes) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("symptoms")) {
                if (risks.contains(s.getAsString())) return e.getAsJsonObject();
            }
        }
        return schemes.get(0).getAsJsonObject();
    }

    private Set<String> gaitDates(int kidId) {
        Set<String> dates = new HashSet<>();
        for (Report r : reports) {
            if (r.kidId == kidId && r.kind.equals("gait")) dates.add(r.date);
        }
        return dates;
    }

    /** Of firstDate, secondDate, thirdDate: those with no gait record yet, in that order. */
    private Object missingGaitDates(Req q) {
        Integer kidId = q.num("kidId");
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", null);
        Set<String> done = gaitDates(kidId), missing = new LinkedHashSet<>();
        for (String key : new String[]{"firstDate", "secondDate", "thirdDate"}) {
            String d = q.get(key);
            if (d != null && !done.contains(d)) missing.add(d);
        }
        return ok(new ArrayList<>(missing));
    }

    /** A record file of the day in date; without one (the app has none when it uploads on start), of the day it arrives. */
    private Object uploadGait(Req q) {
        Integer kidId = q.num("kidId");
        byte[] file = q.files.get("file");
        String date = q.get("date") == null ? LocalDate.now().toString() : q.get("date");
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", null);
        if (file == null) return reply(400, "缺少文件", null);
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return reply(400, "日期无效", null);
        byte[] digest = sha256(file);
        if (!hex(digest).equals(q.get("checksum"))) return reply(400, "校验失败", null);
        reports.removeIf(r -> r.kidId == kidId && r.kind.equals("gait") && r.date.equals(date));
        analyse("gait", kidId, digest, date);
        return reply(200, "上传成功", null);
    }

    // ---- activity ----

    private Object storeVigor(Req q) {
        Integer kidId = q.num("kidId");
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", null);
        Integer walk = q.num("walkSteps"), run = q.num("runSteps"), time = q.num("time");
        LocalDate date = date(q.get("date"));
        if (walk == null || run == null || time == null || date == null) return reply(400, "参数无效", null);
        vigor.computeIfAbsent(kidId, k -> new TreeMap<>()).put(date.toString(), new int[]{walk, run, time});
        return reply(200, "success", null);
    }

    private static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Each day from startDate to endDate: list[].value = that day's steps; totals cal (kcal),
     * time (minutes), steps; walk and run {cal, time, step, level}, the day's seconds split by
     * steps; level 1/2/3 when the average daily steps reach the target, half of it, or less.
     */
    private Object trend(Req q) {
        Integer kidId = q.num("kidId");
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", null);
        LocalDate from = date(q.get("startDate")), to = date(q.get("endDate"));
        if (from == null || to == null || to.isBefore(from)) return reply(400, "日期无效", null);
        TreeMap<String, int[]> days = vigor.containsKey(kidId) ? vigor.get(kidId) : new TreeMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        long walkSteps = 0, runSteps = 0;
        double walkSec = 0, runSec = 0;
        int count = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1), count++) {
            int[] day = days.containsKey(d.toString()) ? days.get(d.toString()) : new int[3];
            int steps = day[0] + day[1];
            walkSteps += day[0];
            runSteps += day[1];
            walkSec += steps == 0 ? 0 : day[2] * (double) day[0] / steps;
            runSec += steps == 0 ? 0 : day[2] * (double) day[1] / steps;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", d.toString());
            m.put("value", steps);
            list.add(m);
        }
        Map<String, Object> walk = activity(walkSteps, walkSec, 0.04, walkSteps / count, WALK_TARGET);
        Map<String, Object> run = activity(runSteps, runSec, 0.07, runSteps / count, RUN_TARGET);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("cal", (long) walk.get("cal") + (long) run.get("cal"));
        data.put("time", Math.round((walkSec + runSec) / 60));
        data.put("steps", walkSteps + runSteps);
        data.put("walk", walk);
        data.put("run", run);
        return ok(data);
    }

    private static Map<String, Object> activity(long steps, double seconds, double kcalPerStep, long average, int target) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cal", Math.round(steps * kcalPerStep));
        m.put("time", Math.round(seconds / 60));
        m.put("step", steps);
        m.put("level", average >= target ? 1 : average >= target / 2 ? 2 : 3);
        return m;
    }

    // ---- content, feedback, version ----

    private Object articles() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("logo", imageUrl(a.get("logo").getAsString()));
            m.put("title", a.get("title").getAsString());
            m.put("articleSource", a.get("articleSource").getAsString());
            m.put("readingNum", a.get("readingNum").getAsInt());
            list.add(m);
        }
        return ok(list);
    }

    /** The courses for the kid's recent risks; all courses when it has none. */
    private Object courses(Integer kidId) {
        if (!kids.containsKey(kidId)) return reply(404, "孩子不存在", new ArrayList<>());
        Set<String> risks = riskNames(kidId);
        List<JsonObject> list = new ArrayList<>(), all = new ArrayList<>();
        for (JsonElement e : content.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            all.add(c);
            if (risks.contains(c.get("symptom").getAsString())) list.add(c);
        }
        return ok(list.isEmpty() ? all : list);
    }

    private Object opinion(Req q) {
        if (q.get("message") == null) return "false";
        opinions.add(new String[]{q.get("message"), q.get("phone")});
        System.out.println("[backend] feedback from " + q.get("phone") + ": " + q.get("message"));
        return "true";
    }

    private Object version() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", Integer.parseInt(System.getProperty("server.versionCode", "2")));
        m.put("versionName", System.getProperty("server.versionName", "1.1"));
        m.put("url", url() + "/files/child.apk");
        m.put("updateMessage", System.getProperty("server.updateMessage", "修复了一些问题，提升了稳定性"));
        return ok(m);
    }

    // ---- files ----

    private String imageUrl(String name) {
        return url() + "/files/" + name + ".png";
    }

    private synchronized String storeFile(String name, byte[] data) {
        files.put(name, data);
        return url() + "/files/" + name;
    }

    private synchronized byte[] file(String name) {
        if (!name.equals("child.apk")) return files.get(name);
        String apk = System.getProperty("server.apk");
        try {
            if (apk != null) {
                try (InputStream in = new FileInputStream(new File(apk))) {
                    return readAll(in);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                byte[] v = ("versionName=" + System.getProperty("server.versionName", "1.1")).getBytes(StandardCharsets.UTF_8);
                zip.write(v, 0, v.length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static String fileType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] png(int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            pixels.write(0);
            for (int x = 0; x < 64; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[]{8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                pixels.writeTo(d);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The stand-in's person check: a picture that is not all one flat colour (nor empty). */
    private static boolean showsSomeone(byte[] photo) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
            if (image == null) return false;
            int min = 255, max = 0;
            for (int y = 0; y < image.getHeight(); y += 4) {
                for (int x = 0; x < image.getWidth(); x += 4) {
                    int rgb = image.getRGB(x, y);
                    int light = ((rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255)) / 10;
                    min = Math.min(min, light);
                    max = Math.max(max, light);
                }
            }
            return max - min > 32;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}

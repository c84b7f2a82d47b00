package cn.selnemex.testing.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers, which cannot be had. It listens on 127.0.0.1 (the port that
 * src/main/res/values/strings_stubs.xml points the app at) and stands in for:
 * <ul>
 * <li>the account service at {@code http://<account_api_host>/account/client/<service>}
 * (account.request.SdkHttpWorker): the body is the m9 frame of the JSON envelope
 * {id, data, client}; the reply is the m9 frame of {id, state{code, msg}, data}, code 1 = success.
 * Accounts, passwords (RSA, with a key pair it keeps), SMS codes, captchas, tickets, session ids and
 * si values live in memory and are checked; account.sendSmsCodeForLogin answers 27 (code issued) for
 * a phone that an account holds, 1 for a new one;</li>
 * <li>the app API at {@code <domain>/api/<name>} (library.net.ApiRequest): the body is the m9 frame
 * of gzip(JSON); the reply the m9 frame of gzip({id, state{code, msg}, data}), code 2000000 =
 * success. What it is sent (stats, error logs, registered devices) is kept for tests;</li>
 * <li>the HTTP-DNS servers ({@code /dns/*}, body "1|host", reply "host_ip");</li>
 * <li>Weibo's status API at {@code /weibo/2/statuses/update.json} and {@code upload.json}, with a picture
 * (library.share.sina.SinaStatusSender): form fields access_token and status; the reply is the new status {id, text}, or Weibo's error shape
 * {error, error_code, request} (21301 when no token is sent). The texts posted are kept for tests;</li>
 * <li>plain files (pages, downloads) from the folder stubs/www.</li>
 * </ul>
 * The m9 frame is the one of the native stand-in stubs/native/ng_util.c: 'm' '9' '0' 0x0A, payload
 * length (4 bytes, big-endian), payload.
 * <p>
 * Run alone: {@code java stubs/server/cn/selnemex/testing/server/StandInServer.java 18090}
 * (from the project folder). Tests start it with {@code cn.selnemex.testing.StandIn.start()}.
 */
public final class StandInServer {

    public static final int ACCOUNT_OK = 1;
    public static final int API_OK = 2000000;
    /** Failed password attempts after which account.login asks for a captcha. */
    public static final int CAPTCHA_AFTER_FAILURES = 3;
    /** Session id lifetime in seconds. */
    public static final int SID_TIMEOUT = 3600;

    private final HttpServer http;
    private final File www;
    private final SecureRandom random = new SecureRandom();

    // account service state
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Account> tickets = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> smsSends = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final List<String> issuedSi = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> switches = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile KeyPair keyPair;
    private volatile int keyVersion;
    private volatile String lastSmsCode;
    private volatile String lastCaptchaCode;
    private int nextUcid = 100001;

    // app API state
    private final List<String> services = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> stats = Collections.synchronizedList(new ArrayList<>());
    private final List<String> errorLogs = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    private final Map<Integer, Game> games = new ConcurrentHashMap<>();
    private volatile int latestVersionCode = 0;
    private volatile String latestVersionName = "";
    private volatile String latestDescription = "";

    // Weibo status API state
    private final List<String> weiboStatuses = Collections.synchronizedList(new ArrayList<>());
    private volatile Map<String, Object> weiboNextError;

    static final class Account {
        final int ucid;
        final String name;
        volatile String password;
        volatile String mobile;
        volatile String nickName;
        volatile int goldCoin;

        Account(int ucid, String name, String password, String mobile) {
            this.ucid = ucid;
            this.name = name;
            this.password = password;
            this.mobile = mobile;
            this.nickName = name;
        }
    }

    static final class Session {
        final Account account;
        final long expires;

        Session(Account account, long expires) {
            this.account = account;
            this.expires = expires;
        }
    }

    static final class Game {
        final int gameId;
        final String pkgName;
        final String ch;

        Game(int gameId, String pkgName, String ch) {
            this.gameId = gameId;
            this.pkgName = pkgName;
            this.ch = ch;
        }
    }

    private StandInServer(int port, File www) throws IOException {
        this.www = www;
        rotateSecurityKey();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port serving files from stubs/www of the working folder. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File("stubs/www"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        File www = args.length > 1 ? new File(args[1]) : new File("stubs/www");
        new StandInServer(port, www);
        System.out.println("stand-in server on http://127.0.0.1:" + port + ", files from " + www.getAbsolutePath());
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ API for tests

    /** Adds (or replaces) an account; returns its ucid. */
    public synchronized int addAccount(String name, String password, String mobile) {
        Account a = new Account(nextUcid++, name, password, mobile);
        accounts.put(name, a);
        return a.ucid;
    }

    public void setGoldCoin(String name, int coins) {
        accounts.get(name).goldCoin = coins;
    }

    /** The last SMS code issued by account.sendSmsCodeForLogin. */
    public String lastSmsCode() {
        return lastSmsCode;
    }

    /** The code drawn on the last image of auth.getCaptchaForIos. */
    public String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** Sets a feature switch that config.systemConfig sends (1 on, 0 off). */
    public void setSwitch(String name, int value) {
        switches.put(name, value);
    }

    /** Makes a new RSA key pair with the next version; passwords made with the old key get 133. */
    public synchronized void rotateSecurityKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            keyPair = g.generateKeyPair();
            keyVersion++;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key as config.getSecurityKey sends it: "version|Base64(X.509 public key)". */
    public String securityKey() {
        return keyVersion + "|" + Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * Opens a password encrypted by SecurityKeyManager.encrypt: "version|Base64(RSA(prefix16 + '|' +
     * [nonce] + '|' + text))". Returns the text, or null when it is not one of the current key.
     */
    public String decryptPassword(String encrypted) {
        if (encrypted == null || !isOfCurrentKey(encrypted)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] sealed = Base64.getMimeDecoder().decode(encrypted.substring(encrypted.indexOf('|') + 1));
            String plain = new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
            String[] parts = plain.split("\\|", 3);
            if (parts.length != 3 || parts[0].length() != 16) {
                return null;
            }
            return parts[2];
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the encrypted text starts with "version|" of the current key. */
    private boolean isOfCurrentKey(String encrypted) {
        int bar = encrypted.indexOf('|');
        return bar >= 0 && String.valueOf(keyVersion).equals(encrypted.substring(0, bar));
    }

    /** Whether an si issued by config.systemConfig. */
    public boolean isIssuedSi(String si) {
        return issuedSi.contains(si);
    }

    /** Whether the sid belongs to a live session. */
    public boolean isLiveSid(String sid) {
        return isLive(sid == null ? null : sessions.get(sid));
    }

    /** Whether the session is there and not expired. */
    private static boolean isLive(Session s) {
        return s != null && s.expires > System.currentTimeMillis();
    }

    /** Names of the account services and API calls received, in order. */
    public List<String> receivedCalls() {
        synchronized (services) {
            return new ArrayList<>(services);
        }
    }

    public void addGame(int gameId, String pkgName, String ch) {
        games.put(gameId, new Game(gameId, pkgName, ch));
    }

    public void removeGame(int gameId) {
        games.remove(gameId);
    }

    /** The version client.sys.basic.upgrade offers to older clients. */
    public void setLatestVersion(int versionCode, String versionName, String description) {
        latestVersionName = versionName;
        latestDescription = description;
        latestVersionCode = versionCode;
    }

    public List<Map<String, Object>> stats() {
        synchronized (stats) {
            return new ArrayList<>(stats);
        }
    }

    /** Error reports received by client.sys.log.error, as text. */
    public List<String> errorLogs() {
        synchronized (errorLogs) {
            return new ArrayList<>(errorLogs);
        }
    }

    /** Devices registered by client.sys.basic.regist, by the udid issued to them. */
    public Map<String, Map<String, Object>> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** Status texts received by Weibo's statuses/update.json, in order. */
    public List<String> weiboStatuses() {
        synchronized (weiboStatuses) {
            return new ArrayList<>(weiboStatuses);
        }
    }

    /** Makes the next statuses/update.json answer with Weibo's error of this code, e.g. 21327 "expired_token". */
    public void rejectNextWeiboStatus(int errorCode, String error) {
        weiboNextError = map("error", error, "error_code", errorCode, "request", "/2/statuses/update.json");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/account/client/")) {
                accountCall(ex, path.substring("/account/client/".length()), body);
            } else if (path.startsWith("/api/")) {
                apiCall(ex, path.substring("/api/".length()), body);
            } else if (path.startsWith("/dns/")) {
                dnsQuery(ex, body);
            } else if (path.equals("/weibo/2/statuses/update.json") || path.equals("/weibo/2/statuses/upload.json")) {
                weiboStatusUpdate(ex, body);
            } else {
                file(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = new File(www, path.endsWith("/") ? path + "index.html" : path).getCanonicalFile();
        if (!f.getPath().startsWith(www.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".css") ? "text/css" : name.endsWith(".js") ? "application/javascript"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void dnsQuery(HttpExchange ex, byte[] body) throws IOException {
        String q = new String(body, StandardCharsets.UTF_8);
        String[] parts = q.split("\\|", 2);
        if (parts.length != 2 || !"1".equals(parts[0]) || parts[1].isEmpty()) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : parts[1].split(",")) {
            try {
                String ip = InetAddress.getByName(host.trim()).getHostAddress();
                sb.append(sb.length() > 0 ? "|" : "").append(host.trim()).append('_').append(ip);
            } catch (IOException e) {
                // unknown names are left out
            }
        }
        send(ex, 200, "text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ m9 frame and gzip

    /** 'm' '9' '0' 0x0A, payload length (big-endian int), payload; as stubs/native/ng_util.c. */
    public static byte[] frame(byte[] payload) {
        byte[] out = new byte[payload.length + 8];
        out[0] = 'm';
        out[1] = '9';
        out[2] = '0';
        out[3] = 10;
        int n = payload.length;
        out[4] = (byte) (n >>> 24);
        out[5] = (byte) (n >>> 16);
        out[6] = (byte) (n >>> 8);
        out[7] = (byte) n;
        System.arraycopy(payload, 0, out, 8, n);
        return out;
    }

    /** The payload of a frame, or null when it is not one. */
    public static byte[] unframe(byte[] in) {
        if (in == null || in.length < 8 || in[0] != 'm' || in[1] != '9' || in[2] != '0' || in[3] != 10) {
            return null;
        }
        int n = ((in[4] & 0xff) << 24) | ((in[5] & 0xff) << 16) | ((in[6] & 0xff) << 8) | (in[7] & 0xff);
        if (n != in.length - 8) {
            return null;
        }
        byte[] out = new byte[n];
        System.arraycopy(in, 8, out, 0, n);
        return out;
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ account service

    /** The outcome of one service call: state code, message and data. */
    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** The object under key in a request envelope, or a new empty one when it is not an object. */
    private static Map<String, Object> objectIn(Map<String, Object> req, String key) {
        Object o = req.get(key);
        return o instanceof Map ? Json.object(o) : new LinkedHashMap<>();
    }

    /** The reply envelope {id, state{code, msg}}; id is the request's when a number, else the time. */
    private static Map<String, Object> envelope(Map<String, Object> req, Reply r) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("code", r.code);
        state.put("msg", r.msg);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", req.get("id") instanceof Number ? req.get("id") : System.currentTimeMillis());
        out.put("state", state);
        return out;
    }

    private static Reply ok(Object data) {
        return new Reply(ACCOUNT_OK, "ok", data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    private void accountCall(HttpExchange ex, String service, byte[] body) throws IOException {
        byte[] payload = unframe(body);
        if (payload == null) {
            send(ex, 400, "text/html", "<html>bad frame</html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        services.add(service);
        Map<String, Object> req = Json.object(Json.parse(new String(payload, StandardCharsets.UTF_8)));
        Map<String, Object> data = objectIn(req, "data");
        Map<String, Object> client = objectIn(req, "client");
        Reply r;
        synchronized (this) {
            r = accountService(service, data, client);
        }
        Map<String, Object> out = envelope(req, r);
        out.put("data", r.data == null ? "" : r.data);
        send(ex, 200, "application/octet-stream", frame(Json.write(out).getBytes(StandardCharsets.UTF_8)));
    }

    private Reply accountService(String service, Map<String, Object> data, Map<String, Object> client) {
        switch (service) {
            case "config.systemConfig":
                return systemConfig(client);
            case "config.getSecurityKey":
                return ok(map("securityKey", securityKey()));
            case "auth.getCaptchaForIos":
                return captcha(str(data, "userName"));
            case "account.login":
                return login(data);
            case "account.ticketLogin":
                return ticketLogin(data);
            case "account.refreshLogin":
                return refreshLogin(data);
            case "account.sendSmsCodeForLogin":
                return sendSmsCode(data);
            case "account.smsCodeLoginForIos":
                return smsCodeLogin(data);
            case "account.getMobile":
                return getMobile(data);
            case "account.qqLogin":
                return qqLogin(data);
            default:
                return fail(10, "未知服务: " + service);
        }
    }

    private Reply systemConfig(Map<String, Object> client) {
        String si = str(client, "si");
        if (!issuedSi.contains(si)) {
            si = UUID.randomUUID().toString().replace("-", "");
            issuedSi.add(si);
        }
        List<Object> sw = new ArrayList<>();
        synchronized (switches) {
            for (Map.Entry<String, Integer> e : switches.entrySet()) {
                sw.add(map(e.getKey(), e.getValue()));
            }
        }
        Map<String, Object> clientConfig = new LinkedHashMap<>();
        clientConfig.put("securityKey", securityKey());
        clientConfig.put("switch", sw);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clientConfig", clientConfig);
        out.put("si", si);
        return ok(out);
    }

    private Reply captcha(String userName) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        String id = UUID.randomUUID().toString();
        captchas.put(id, code);
        if (!userName.isEmpty()) {
            captchas.put("user:" + userName, code);
        }
        lastCaptchaCode = code;
        return ok(map("captchaId", id, "img", Base64.getEncoder().encodeToString(drawCaptcha(code))));
    }

    private byte[] drawCaptcha(String code) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(200, 200, 220));
        for (int i = 0; i < 6; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setColor(new Color(20, 40, 120));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 14, 30);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /** Checks a captcha once: by id when given, else by the user name it was drawn for. */
    private boolean captchaMatches(String key, String code) {
        String expected = captchas.remove(key);
        return expected != null && expected.equals(code);
    }

    /**
     * Checks the request's "captcha" against the one kept under key: null when it matches, else the
     * reply that asks for one (13 when none is given, 12 when it is wrong).
     */
    private Reply checkCaptcha(Map<String, Object> data, String key) {
        String captcha = str(data, "captcha");
        if (captcha.isEmpty()) {
            return new Reply(13, "请输入验证码", map("isCheckCaptcha", 1));
        }
        if (!captchaMatches(key, captcha)) {
            return new Reply(12, "验证码错误", map("isCheckCaptcha", 1));
        }
        return null;
    }

    private Reply login(Map<String, Object> data) {
        String name = str(data, "name");
        Account a = accounts.get(name);
        if (a == null) {
            return fail(102, "账号不存在");
        }
        String encrypted = str(data, "password");
        if (!isOfCurrentKey(encrypted)) {
            return fail(133, "密钥已更新");
        }
        int failed = failures.getOrDefault(name, 0);
        if (failed >= CAPTCHA_AFTER_FAILURES) {
            Reply refused = checkCaptcha(data, "user:" + name);
            if (refused != null) {
                return refused;
            }
        }
        String password = decryptPassword(encrypted);
        if (password == null) {
            return fail(134, "密码解密失败");
        }
        if (!password.equals(a.password)) {
            failures.put(name, ++failed);
            return new Reply(101, "账号或密码错误", map("isCheckCaptcha", failed >= CAPTCHA_AFTER_FAILURES ? 1 : 0));
        }
        failures.remove(name);
        Map<String, Object> out = newSession(a);
        out.put("isCheckCaptcha", 0);
        return ok(out);
    }

    /** A new session id for the account, live for SID_TIMEOUT seconds. */
    private String openSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, new Session(a, System.currentTimeMillis() + SID_TIMEOUT * 1000L));
        return sid;
    }

    private Map<String, Object> newSession(Account a) {
        String sid = openSession(a);
        String serviceTicket = "ST-" + UUID.randomUUID();
        tickets.put(serviceTicket, a);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ucid", a.ucid);
        out.put("sid", sid);
        out.put("timeout", SID_TIMEOUT);
        out.put("serviceTicket", serviceTicket);
        out.put("nickName", a.nickName);
        return out;
    }

    /** A new session with a ticket (prefix + UUID) that account.ticketLogin takes. */
    private Reply ticketSession(Account a, String ticketPrefix) {
        String ticket = ticketPrefix + UUID.randomUUID();
        tickets.put(ticket, a);
        Map<String, Object> out = newSession(a);
        out.put("ticket", ticket);
        return ok(out);
    }

    private Reply ticketLogin(Map<String, Object> data) {
        Account a = tickets.get(str(data, "ticket"));
        String account = str(data, "account");
        if (a == null || !(account.equals(a.name) || account.equals(a.mobile))) {
            return fail(140, "登录凭证已失效");
        }
        return ok(newSession(a));
    }

    private Reply refreshLogin(Map<String, Object> data) {
        String sid = str(data, "sid");
        Session s = sessions.remove(sid);
        if (!isLive(s)) {
            return fail(11, "登录已失效");
        }
        String newSid = openSession(s.account);
        return ok(map("sid", newSid, "timeout", SID_TIMEOUT, "ucid", s.account.ucid));
    }

    private Reply sendSmsCode(Map<String, Object> data) {
        String mobile = str(data, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(10, "手机号格式错误");
        }
        int sent = smsSends.getOrDefault(mobile, 0);
        if (sent >= CAPTCHA_AFTER_FAILURES) {
            Reply refused = checkCaptcha(data, str(data, "captchaId"));
            if (refused != null) {
                return refused;
            }
        }
        smsSends.put(mobile, sent + 1);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCode = code;
        if (accountOfMobile(mobile) != null) {
            // the code is issued all the same; 27 tells the client to sign in with it
            return new Reply(27, "手机号已注册", map("isCheckCaptcha", 0));
        }
        return ok(map("isCheckCaptcha", 0));
    }

    /** The account that holds the mobile, or null. */
    private Account accountOfMobile(String mobile) {
        for (Account x : accounts.values()) {
            if (mobile.equals(x.mobile)) {
                return x;
            }
        }
        return null;
    }

    private Reply smsCodeLogin(Map<String, Object> data) {
        String mobile = str(data, "mobile");
        String expected = smsCodes.get(mobile);
        if (expected == null || !expected.equals(str(data, "smsCode"))) {
            return fail(137, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        smsSends.remove(mobile);
        Account a = accountOfMobile(mobile);
        if (a == null) {
            addAccount(mobile, str(data, "password"), mobile);
            a = accounts.get(mobile);
        }
        return ticketSession(a, "TK-");
    }

    private Reply getMobile(Map<String, Object> data) {
        String loginName = str(data, "loginName");
        Account a = accounts.get(loginName);
        if (a == null) {
            a = tickets.get(loginName);
        }
        if (a == null && isLiveSid(loginName)) {
            a = sessions.get(loginName).account;
        }
        if (a == null) {
            return fail(102, "账号不存在");
        }
        if (a.mobile == null || a.mobile.isEmpty()) {
            return fail(132, "账号未绑定手机");
        }
        return ok(map("mobile", a.mobile.substring(0, 3) + "****" + a.mobile.substring(a.mobile.length() - 4)));
    }

    private Reply qqLogin(Map<String, Object> data) {
        String token = str(data, "token");
        if (token.isEmpty()) {
            return fail(10, "请求参数错误");
        }
        String name = "qq_" + md5(token).substring(0, 12);
        Account a = accounts.get(name);
        if (a == null) {
            addAccount(name, "", "");
            a = accounts.get(name);
        }
        return ticketSession(a, "QQ-");
    }

    // ------------------------------------------------------------------ Weibo status API

    private void weiboStatusUpdate(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // upload.json: one part a form field; the picture's part, which has a file name, is not a field
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            // The picture is neither checked nor kept, unlike Weibo's upload.json, which fails
            // without a pic part.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                Matcher field = Pattern.compile("name=\"([^\"]*)\"\r\n\r\n(.*)\r\n", Pattern.DOTALL).matcher(part);
                if (field.find()) {
                    form.put(field.group(1), new String(field.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Map<String, Object> error;
        if (form.getOrDefault("access_token", "").isEmpty()) {
            error = map("error", "auth by Null spi!", "error_code", 21301, "request", "/2/statuses/update.json");
        } else {
            error = weiboNextError;
            weiboNextError = null;
        }
        if (error != null) {
            send(ex, 400, "application/json", Json.write(error).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = form.getOrDefault("status", "");
        long id;
        synchronized (weiboStatuses) {
            weiboStatuses.add(text);
            id = 4000000000000000L + weiboStatuses.size();
        }
        // The reply carries only id and text, unlike Weibo's status objects, which also carry
        // created_at, the user and more.
        send(ex, 200, "application/json", Json.write(map("id", id, "text", text)).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ app API

    private void apiCall(HttpExchange ex, String name, byte[] body) throws IOException {
        byte[] payload = unframe(body);
        if (payload == null) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        services.add(name);
        Map<String, Object> req = Json.object(Json.parse(new String(gunzip(payload), StandardCharsets.UTF_8)));
        Map<String, Object> client = objectIn(req, "client");
        Map<String, Object> data = objectIn(req, "data");
        Reply r;
        synchronized (this) {
            r = apiService(name, data, client);
        }
        Map<String, Object> out = envelope(req, r);
        if (r.data != null) {
            out.put("data", r.data);
        }
        send(ex, 200, "application/json", frame(gzip(Json.write(out).getBytes(StandardCharsets.UTF_8))));
    }

    private Reply apiService(String name, Map<String, Object> data, Map<String, Object> client) {
        switch (name) {
            case "client.sys.basic.upgrade": {
                int versionCode = num(data.get("versionCode"));
                if (latestVersionCode > versionCode) {
                    return new Reply(API_OK, "ok", map("versionCode", latestVersionCode,
                            "versionName", latestVersionName, "description", latestDescription,
                            "downloadUrl", baseUrl() + "/download/selnemex.apk"));
                }
                return new Reply(API_OK, "已是最新版本", "");
            }
            case "client.biz.game.basic.getPkgByGid": {
                Game g = games.get(num(data.get("gameId")));
                if (g == null) {
                    return new Reply(4040000, "游戏不存在", null);
                }
                String ch = data.get("ch") == null ? g.ch : String.valueOf(data.get("ch"));
                return new Reply(API_OK, "ok", Collections.singletonList(map("gameId", g.gameId,
                        "pkgName", g.pkgName, "url", baseUrl() + "/download/game.apk?pkg=" + g.pkgName + "&ch=" + ch)));
            }
            case "client.biz.game.basic.getGameIdForPkg": {
                List<String> found = new ArrayList<>();
                collectStrings(data, found);
                List<Object> out = new ArrayList<>();
                for (Game g : games.values()) {
                    if (found.contains(g.pkgName)) {
                        out.add(map("gameId", g.gameId, "packageName", g.pkgName));
                    }
                }
                return new Reply(API_OK, "ok", out);
            }
            case "client.sys.basic.regist": {
                Object info = data.get("deviceInfo");
                if (!(info instanceof Map)) {
                    return new Reply(4000000, "缺少设备信息", null);
                }
                Map<String, Object> device = Json.object(info);
                String udid = md5(Json.write(device)).substring(0, 24);
                devices.put(udid, device);
                return new Reply(API_OK, "ok", udid);
            }
            case "client.sys.log.stat":
                stats.add(data);
                return new Reply(API_OK, "ok", null);
            case "client.sys.log.error": {
                String msg = str(data, "msg");
                try {
                    errorLogs.add(new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    return new Reply(4000000, "日志格式错误", null);
                }
                return new Reply(API_OK, "ok", null);
            }
            case "client.sys.account.getUserBasicInfo": {
                Session s = sessions.get(str(client, "sid"));
                if (!isLive(s) || !String.valueOf(s.account.ucid).equals(String.valueOf(client.get("ucid")))) {
                    return new Reply(4010000, "未登录", null);
                }
                Account a = s.account;
                return new Reply(API_OK, "ok", map("ucid", a.ucid, "nickName", a.nickName,
                        "avatarUrl", baseUrl() + "/avatar.png", "goldCoin", a.goldCoin));
            }
            default:
                return new Reply(4040000, "未知接口: " + name, null);
        }
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private static void collectStrings(Object o, List<String> out) {
        if (o instanceof String) {
            out.add((String) o);
        } else if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) {
                collectStrings(v, out);
            }
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) {
                collectStrings(v, out);
            }
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static int num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small JSON reader/writer (objects as LinkedHashMap, arrays as ArrayList). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return v;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object o) {
            if (!(o instanceof Map)) {
                throw new IllegalArgumentException("not an object");
            }
            return (Map<String, Object>) o;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (!closes('}')) {
                    do {
                        ws();
                        String k = string();
                        ws();
                        expect(':');
                        m.put(k, value());
                    } while (hasNext('}'));
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (!closes(']')) {
                    do {
                        l.add(value());
                    } while (hasNext(']'));
                }
                return l;
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            if (n.isEmpty()) {
                throw new IllegalArgumentException("bad JSON at " + start);
            }
            if (n.contains(".") || n.contains("e") || n.contains("E")) {
                return Double.parseDouble(n);
            }
            return Long.parseLong(n);
        }

        /** Right after an opening bracket: whether close follows at once (then it is passed). */
        private boolean closes(char close) {
            ws();
            if (s.charAt(i) == close) {
                i++;
                return true;
            }
            return false;
        }

        /** After a member: passes a ',' and returns true, else expects close and returns false. */
        private boolean hasNext(char close) {
            ws();
            if (s.charAt(i) == ',') {
                i++;
                return true;
            }
            expect(close);
            return false;
        }

        private void expect(char c) {
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + i);
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object v : (List<?>) o) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        private static void quote(String v, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < v.length(); k++) {
                char c = v.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}

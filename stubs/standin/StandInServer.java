/*
 * Stand-in for the two servers the app talks to: the account server (sign-in, the user's computers,
 * sharing, account calls) and the relay that serves one computer's files. It is NOT the real service:
 * a small plain-HTTP server on 127.0.0.1 for running the app and its tests here. It answers only the
 * calls the app makes, on real data: accounts from <data>/accounts.json, each computer's files in the
 * folder <data>/computers/<ag_name>/ (created when missing), sessions and shares in memory.
 *
 * Start: java standin.StandInServer <data folder> [port]  (prints the base URL), or in-process
 * StandInServer.start(dataDir, port) ... baseUrl() ... stop(). The account calls live at the base URL,
 * the relay at <base>rs/. A computer marked "local" also gets a local relay entry: the same relay on a
 * second port, or, with "local_unreachable", an address that takes connections and never answers.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CHALLENGE_MS = 5 * 60_000L, TWO_FACTOR_MS = 10 * 60_000L;
    private static final String[] QUICK_FOLDERS = {"Desktop", "Documents", "Downloads", "Pictures"};

    /** accounts.json: {"token_ttl_seconds": 3600, "accounts": [Account...]} */
    static final class Data {
        long token_ttl_seconds = 3600;
        List<Account> accounts = new ArrayList<>();
    }

    static final class Account {
        String email, password, two_factor_code;
        boolean two_factor;
        List<Computer> computers = new ArrayList<>();
        transient Set<String> tdTokens = new HashSet<>();
        transient List<Share> shares = new ArrayList<>();
        transient String lastComputer;
        String google_id, apple_id, disabled_ts, disabled_ip;
        boolean verified = true, needs_trusted_device, licence_expired;
        boolean trial; // a trial account: no sharing
        String plan;
        long bandwidth; // bytes used; the start value comes from the data
        boolean free_account;
        long max_bandwidth = -1; // -1 = no limit
    }

    static final class Computer {
        String ag_name, display_name, machine_model;
        int state = 1;
        boolean disabled, local;
        transient String lastAccess, beingAccessed = "0";
        boolean local_unreachable; // its local relay (local: true) does not answer
    }

    static final class Share {
        String sid, ag, path, fname, fsize, ftype, sharedOn, access = "read", password, message;
        List<String> recipients = new ArrayList<>();
        long expires; // 0 = never
    }

    /** A user token (computer == null) or a relay token. */
    record Session(Account account, Computer computer, long expires) {
    }

    /** Ends a request early with this HTTP status and JSON body. */
    static final class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private record Pending(Account account, String tempTd, long expires) {
    }

    final Path dataDir;
    private final long ttlMs;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> challenges = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, Session> userTokens = new HashMap<>();
    private final Map<String, Session> relayTokens = new HashMap<>();
    private final Map<String, Account> refTokens = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Relay relay = new Relay(this);
    /** The local relay of computers marked local: the same relay on its own address. */
    private final HttpServer localRelay;
    /** The local address of computers whose local relay does not answer: it takes connections, never replies. */
    private final ServerSocket silentRelay;
    /** User tokens of sessions that ended (the password was changed elsewhere). */
    private final Set<String> endedTokens = new HashSet<>();
    /** The ref_token each user token was issued with. */
    private final Map<String, String> refOfToken = new HashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java standin.StandInServer <data folder with accounts.json> [port]");
            System.exit(2);
        }
        StandInServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static StandInServer start(Path dataDir, int port) throws IOException {
        return new StandInServer(dataDir, port);
    }

    private StandInServer(Path dataDir, int port) throws IOException {
        this.dataDir = dataDir.toAbsolutePath();
        Data data = GSON.fromJson(Files.readString(this.dataDir.resolve("accounts.json")), Data.class);
        ttlMs = data.token_ttl_seconds * 1000L;
        for (Account a : data.accounts) {
            a.email = a.email.trim().toLowerCase(Locale.ROOT);
            accounts.put(a.email, a);
            for (Computer c : a.computers) {
                Path folder = computerFolder(c);
                if (!Files.isDirectory(folder)) {
                    for (String q : QUICK_FOLDERS) Files.createDirectories(folder.resolve(q));
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        localRelay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        localRelay.createContext("/rs/", this::handle);
        localRelay.setExecutor(executor);
        localRelay.start();
        silentRelay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        localRelay.stop(0);
        try {
            silentRelay.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    Path computerFolder(Computer c) {
        return dataDir.resolve("computers").resolve(c.ag_name);
    }

    private void handle(HttpExchange ex) {
        int status = 200;
        Object answer = null;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/rs/")) {
                relay.handle(ex, path.substring(4)); // answers by itself
            } else if (path.startsWith("/docs/")) {
                relay.document(ex); // the document page (Relay.document), answers by itself
            } else {
                JsonObject body = readJson(ex);
                synchronized (this) {
                    answer = account(path.substring(1), ex, body);
                }
            }
        } catch (Reply r) {
            status = r.status;
            answer = r.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        try (ex) {
            if (answer != null) sendJson(ex, status, answer);
        } catch (IOException | RuntimeException ignored) {
            // the answer was already started, or the client went away
        }
    }

    // ---- account server ----

    private Object account(String call, HttpExchange ex, JsonObject b) throws IOException {
        long now = System.currentTimeMillis();
        switch (call) {
            case "login_challenge": {
                String value = token();
                challenges.values().removeIf(t -> t < now);
                challenges.put(value, now + CHALLENGE_MS);
                return resp(200, "OK", "resp_data", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
            }
            case "andr_login": {
                checkChallenge(b);
                Account a = accounts.get(lower(str(b, "email")));
                String password = unBase64(str(b, "password"));
                if (a == null || password == null || !password.equals(a.password)) {
                    return resp(417, "Invalid email or password.");
                }
                return admit(a, str(b, "td_token"), now);
            }
            case "usr_2fa_login": {
                Pending p = pending.get(str(b, "totpAuthToken"));
                if (p == null || p.expires() < now) {
                    pending.remove(str(b, "totpAuthToken"));
                    return resp(401, "The sign-in attempt has expired. Please sign in again.");
                }
                if (!p.tempTd().equals(header(ex, "td_token")) && !p.tempTd().equals(str(b, "td_token"))) {
                    throw new Reply(420, error(420, "This device is not trusted."));
                }
                String code = str(b, "TwoFAToken");
                if (code == null || p.account().two_factor_code == null || !p.account().two_factor_code.equalsIgnoreCase(code.trim())) {
                    return resp(203, "Invalid code. Please try again.");
                }
                pending.remove(str(b, "totpAuthToken"));
                return signedIn(p.account(), null);
            }
            case "andr_social_login": {
                checkChallenge(b);
                Account a = socialAccount(b, now);
                if (a == null) return resp(417, "The sign-in was not accepted.");
                if (!a.verified) return resp(401, "Please verify your email address first.");
                return admit(a, str(b, "td_token"), now);
            }
            case "check_username_avaliablity": {
                Account a = accounts.get(lower(str(b, "email")));
                if (a == null || a.verified) return resp(200, "OK", "available", a == null);
                System.out.println("stand-in: email verification link sent to " + a.email);
                return resp(202, "A link to verify your email address has been sent.", "available", true);
            }
            case "send_new_password_link": {
                checkChallenge(b);
                Account a = accounts.get(lower(str(b, "email")));
                if (a == null) return resp(404, "No account uses this email address.");
                System.out.println("stand-in: password reset link requested for " + a.email);
                return resp(200, "A link to reset your password has been sent.");
            }
            case "get_user_session_token": {
                Account a = refTokens.get(str(b, "ref_token"));
                if (a == null || !a.email.equals(lower(str(b, "email")))) return resp(401, "Refresh token not accepted.");
                checkTd(ex, a);
                return resp(200, "OK", "usr_token", newUserToken(a, str(b, "ref_token")), "ref_token", str(b, "ref_token"), "userId", a.email);
            }
            case "get_user_info":
                return resp(200, "OK", "resp_data", userInfo(authed(ex, false)));
            case "change_password": {
                Account a = authed(ex, false);
                if (!a.password.equals(unBase64(str(b, "oldpassword")))) return resp(417, "The current password is wrong.");
                String next = unBase64(str(b, "newpassword"));
                if (next == null || next.length() < 6) return resp(400, "The new password needs at least 6 characters.");
                a.password = next;
                savePassword(a);
                endOtherSessions(a, bearer(header(ex, "Authorization")));
                return resp(200, "Password changed successfully.");
            }
            case "edgedrive_feedback": {
                Account a = authed(ex, false);
                String message = str(b, "message");
                if (message == null || message.isEmpty()) return resp(400, "The message is empty.");
                String line = Instant.now() + "\t" + a.email + "\t" + str(b, "email") + "\t" + message.replace('\n', ' ') + "\n";
                Files.writeString(dataDir.resolve("feedback.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return resp(200, "Thank you for your feedback.");
            }
            case "get_edgeAgent_states": {
                Account a = authed(ex, false);
                return resp(200, "OK", "ag_list", machines(a), "bes_active", true, "FreeAccount", a.free_account ? 1 : 0, "Bandwidth", a.bandwidth,
                        "MaxBandwidth", a.max_bandwidth);
            }
            case "access_edge_agent": {
                Account a = authed(ex, true);
                Computer c = computer(a, str(b, "ag_name"));
                if (c == null) return resp(103, "Computer not found.");
                if (c.state != 1 || c.disabled) return resp(103, "Computer is offline.");
                String rsToken = token();
                relayTokens.values().removeIf(s -> s.expires() < now - ttlMs);
                relayTokens.put(rsToken, new Session(a, c, now + ttlMs));
                a.lastComputer = c.ag_name;
                List<Map<String, Object>> rsInfo = new ArrayList<>();
                if (c.local) rsInfo.add(rsEntry("local", rsToken, c.local_unreachable ? localUrl(silentRelay.getLocalPort()) : localUrl(localRelay.getAddress().getPort())));
                rsInfo.add(rsEntry("relay", rsToken, baseUrl() + "rs/"));
                return resp(200, "OK", "rs_id", rsInfo.get(0).get("rs_id"), "rs_info", rsInfo, "usrname", a.email, "rs_token", rsToken,
                        "rs_dns", "127.0.0.1", "rs_port", String.valueOf(http.getAddress().getPort()));
            }
            case "access_edgedrive_agent": {
                Account a = authed(ex, false);
                Computer c = computer(a, str(b, "ag_name"));
                if (c == null) return resp(103, "Computer not found.");
                c.beingAccessed = bool(b, "b_access") ? "1" : "0";
                c.lastAccess = LocalDateTime.now().format(LOCAL_TIME);
                return resp(200, "OK", "resp_data", userInfo(a));
            }
            case "edgedrive_agent_rename": {
                Computer c = computer(authed(ex, false), str(b, "machineName"));
                String name = str(b, "displayName") == null ? "" : str(b, "displayName").trim();
                if (c == null) return resp(103, "Computer not found.");
                if (name.isEmpty()) return resp(400, "The name is empty.");
                if (name.equals(c.display_name)) return resp(304, "The computer already has this name.");
                c.display_name = name;
                return resp(200, "Computer has been renamed.");
            }
            case "enable_disable_edgedrive_agent": {
                Computer c = computer(authed(ex, false), str(b, "ag_name"));
                if (c == null) return resp(103, "Computer not found.");
                c.disabled = bool(b, "disable");
                // Disabling ends the computer's relay sessions: the next access needs access_edge_agent again.
                if (c.disabled) relayTokens.values().removeIf(s -> s.computer() == c);
                return resp(200, "OK");
            }
            case "remove_edge_drive_agent": {
                Account a = authed(ex, false);
                Computer c = computer(a, str(b, "ag_name"));
                if (c == null) return resp(103, "Computer not found.");
                a.computers.remove(c);
                return resp(200, "Computer removed.");
            }
            case "create_shared_content_url":
            case "update_shared_content_settings":
            case "list_shared_content":
            case "remove_shared_content":
            case "clear_user_shared_content":
                return sharing(call, authed(ex, false), b, now);
            default:
                throw new Reply(404, error(404, "No such call: " + call));
        }
    }

    private Object sharing(String call, Account a, JsonObject b, long now) throws IOException {
        if (a.trial) return resp(404, "Sharing is not available on a trial account. Please upgrade your account to share.");
        a.shares.removeIf(s -> s.expires != 0 && s.expires < now);
        switch (call) {
            case "create_shared_content_url": {
                Computer c = computer(a, str(b, "ag_id"));
                if (c == null) c = computer(a, a.lastComputer);
                if (c == null) return resp(500, "No computer is selected.");
                String path = Relay.clean(str(b, "content_path"));
                if (!Files.exists(Relay.file(computerFolder(c), path))) return resp(500, "The item was not found on the computer.");
                Share share = null;
                for (Share s : a.shares) if (s.ag.equals(c.ag_name) && s.path.equals(path)) share = s;
                if (share == null) {
                    share = new Share();
                    share.sid = token();
                    share.ag = c.ag_name;
                    share.path = path;
                    share.fname = str(b, "fname");
                    share.fsize = str(b, "fsize");
                    share.ftype = str(b, "ftype");
                    share.sharedOn = UTC_TIME.format(Instant.ofEpochMilli(now));
                    a.shares.add(share);
                }
                return shareAnswer(share);
            }
            case "update_shared_content_settings": {
                Share share = share(a, str(b, "share_uid"));
                if (share == null) return resp(500, "The share was not found.");
                int exp = num(b, "exp_time", 0);
                String access = str(b, "access_type") == null ? "read" : str(b, "access_type");
                List<String> to = new ArrayList<>();
                JsonElement list = b.get("email_recipient");
                if (list != null && list.isJsonArray()) list.getAsJsonArray().forEach(e -> to.add(e.getAsString()));
                else if (list != null && list.isJsonPrimitive()) for (String s : list.getAsString().split("[,;]")) if (!s.isBlank()) to.add(s.trim());
                String message = str(b, "message") == null ? "" : str(b, "message");
                if (exp < 0 || exp > 3 || !(access.equals("read") || access.equals("write"))) return resp(400, "Invalid share settings.");
                if (to.size() > 50 || message.length() > 256) return resp(400, "Too many recipients or the message is too long.");
                share.expires = exp == 0 ? 0 : now + new long[] {0, 1, 7, 30}[exp] * 86_400_000L;
                share.access = access;
                share.password = str(b, "password");
                share.recipients = to;
                share.message = message;
                // The link is mailed to each recipient: here a line in <data>/outbox.log per mail.
                StringBuilder mail = new StringBuilder();
                for (String r : to) mail.append(r).append('\t').append(publicPath(share)).append('\t').append(access).append('\t')
                        .append(exp == 0 ? "never" : new int[] {0, 1, 7, 30}[exp] + " days").append('\t').append(message.replace('\n', ' ')).append('\n');
                Files.writeString(dataDir.resolve("outbox.log"), mail, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return shareAnswer(share);
            }
            case "list_shared_content":
            case "clear_user_shared_content": {
                String ag = str(b, "ag_name");
                List<Map<String, Object>> out = new ArrayList<>();
                if (call.equals("clear_user_shared_content")) {
                    a.shares.removeIf(s -> ag == null || ag.isEmpty() || s.ag.equals(ag));
                }
                for (Share s : a.shares) {
                    if (ag != null && !ag.isEmpty() && !s.ag.equals(ag)) continue;
                    out.add(map("sid", s.sid, "fname", s.fname, "fsize", s.fsize, "ftype", s.ftype, "Path", s.path, "share_uri", publicPath(s),
                            "SharedOn", s.sharedOn, "ExpiresIn", s.expires == 0 ? "Never" : UTC_TIME.format(Instant.ofEpochMilli(s.expires))));
                }
                return resp(200, "OK", "shared_list", out);
            }
            default: { // remove_shared_content
                Share share = share(a, str(b, "sid"));
                if (share == null) return resp(500, "The share was not found.");
                a.shares.remove(share);
                return resp(200, "Share removed.");
            }
        }
    }

    private Map<String, Object> shareAnswer(Share s) {
        return resp(200, "OK", "uid", s.sid, "content_public_path", publicPath(s));
    }

    /** The link shown to the user. This stand-in does not serve it. */
    private String publicPath(Share s) {
        return baseUrl() + "share/" + s.sid;
    }

    private static Share share(Account a, String sid) {
        for (Share s : a.shares) if (s.sid.equals(sid)) return s;
        return null;
    }

    /**
     * A checked account's sign-in: refused while cancelled (412), with an expired licence (403), or, for an
     * account that needs a trusted device, from a device it does not trust (405); a two-factor account on a
     * device it does not trust gets the code step (426).
     */
    private Map<String, Object> admit(Account a, String td, long now) {
        boolean trusted = td != null && a.tdTokens.contains(td);
        if (a.disabled_ts != null) {
            return resp(412, "This account has been cancelled.", "user_disabled_ts", a.disabled_ts, "disable_ip_addr", a.disabled_ip, "is_sub_usr", 0);
        }
        if (a.licence_expired) return resp(403, "The licence of this account has expired.");
        if (a.needs_trusted_device && !trusted) {
            return resp(405, "This device is not one of the trusted devices of this account. Add it from a trusted device, then sign in again.");
        }
        if (a.two_factor && !trusted) {
            String validation = token();
            Pending p = new Pending(a, token(), now + TWO_FACTOR_MS);
            pending.put(validation, p);
            return resp(426, "Enter the two-factor code.", "validation_token", validation, "resp_temp_token", p.tempTd());
        }
        return signedIn(a, td);
    }

    /**
     * The account of a Google or Apple ID token ("header.claims.signature", base64url; claims sub, email, exp
     * in seconds): the account of its email, whose user id at that provider (google_id / apple_id) is the sub,
     * for the email the app sends, not expired. Null when not accepted.
     */
    private Account socialAccount(JsonObject b, long now) {
        try {
            String[] parts = str(b, "idToken").split("\\.");
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            Account a = accounts.get(lower(str(claims, "email")));
            if (a == null || !a.email.equals(lower(str(b, "email"))) || Long.parseLong(str(claims, "exp")) * 1000L < now) return null;
            String id = "GOOGLE".equalsIgnoreCase(str(b, "provider")) ? a.google_id : "APPLE".equalsIgnoreCase(str(b, "provider")) ? a.apple_id : null;
            return id != null && id.equals(str(claims, "sub")) ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> signedIn(Account a, String td) {
        if (td == null || !a.tdTokens.contains(td)) {
            td = token();
            a.tdTokens.add(td);
        }
        String ref = token();
        refTokens.put(ref, a);
        return resp(200, "OK", "usr_token", newUserToken(a, ref), "ref_token", ref, "userId", a.email, "td_token", td, "resp_td_token", td,
                "es_http_url", baseUrl(), "es_dns", "127.0.0.1", "es_port", String.valueOf(http.getAddress().getPort()),
                "ag_list", machines(a), "usr_info", userInfo(a), "trial_account", a.trial ? 1 : 0, "bes_active", true,
                "FreeAccount", a.free_account ? 1 : 0, "Bandwidth", a.bandwidth, "MaxBandwidth", a.max_bandwidth);
    }

    private String newUserToken(Account a, String ref) {
        String t = token();
        userTokens.values().removeIf(s -> s.expires() < System.currentTimeMillis() - ttlMs);
        userTokens.put(t, new Session(a, null, System.currentTimeMillis() + ttlMs));
        refOfToken.put(t, ref);
        return t;
    }

    /** Ends the account's sessions but the one of this user token: their tokens and refresh tokens stop working. */
    private void endOtherSessions(Account a, String own) {
        String ownRef = refOfToken.get(own);
        userTokens.entrySet().removeIf(e -> e.getValue().account() == a && !e.getKey().equals(own) && endedTokens.add(e.getKey()));
        refTokens.entrySet().removeIf(e -> e.getValue() == a && !e.getKey().equals(ownRef));
    }

    /**
     * The account of the Authorization token ("bearer X" or bare X). Token of a session that ended:
     * resp_code 403 in a 200 answer; unknown token: resp_code 401; td_token header not one this
     * account trusts: HTTP 420; expired token: HTTP 403, or resp_code 403 in a 200 answer where the
     * caller branches on it (access_edge_agent).
     */
    private Account authed(HttpExchange ex, boolean expiredInBody) {
        Session s = userTokens.get(bearer(header(ex, "Authorization")));
        if (s == null && endedTokens.contains(bearer(header(ex, "Authorization")))) {
            throw new Reply(200, resp(403, "Session has ended. Please sign in again."));
        }
        if (s == null) throw new Reply(200, resp(401, "Session token not recognised. Please sign in again."));
        checkTd(ex, s.account());
        if (s.expires() < System.currentTimeMillis()) {
            throw expiredInBody ? new Reply(200, resp(403, "Session token expired."))
                    : new Reply(403, error(403, "Session token expired."));
        }
        return s.account();
    }

    private static void checkTd(HttpExchange ex, Account a) {
        if (!a.tdTokens.contains(header(ex, "td_token"))) {
            throw new Reply(420, error(420, "This device is not trusted."));
        }
    }

    /** c_value must be a challenge this server issued (the decoded resp_data), used once. */
    private void checkChallenge(JsonObject b) {
        String c = str(b, "c_value");
        Long expires = c == null ? null : challenges.remove(c.trim());
        if (expires == null || expires < System.currentTimeMillis()) {
            throw new Reply(200, resp(400, "The challenge value was not accepted. Please try again."));
        }
    }

    /** The relay session of an rs_token, or null when unknown, expired, or its computer is gone or off. */
    synchronized Session relaySession(String rsToken) {
        Session s = rsToken == null ? null : relayTokens.get(rsToken);
        if (s == null || s.expires() < System.currentTimeMillis()) return null;
        Computer c = s.computer();
        return s.account().computers.contains(c) && c.state == 1 && !c.disabled ? s : null;
    }

    synchronized void countBytes(Account a, long bytes) {
        a.bandwidth += bytes;
    }

    private Map<String, Object> rsEntry(String id, String rsToken, String url) {
        return map("rs_id", id, "rs_token", rsToken, "rs_url", url);
    }

    private static String localUrl(int port) {
        return "http://127.0.0.1:" + port + "/rs/";
    }

    private static Computer computer(Account a, String agName) {
        for (Computer c : a.computers) if (c.ag_name.equals(agName)) return c;
        return null;
    }

    private static List<Map<String, Object>> machines(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Computer c : a.computers) {
            out.add(map("ag_name", c.ag_name, "display_name", c.display_name == null ? c.ag_name : c.display_name, "machineModel", c.machine_model,
                    "IPAddr", "127.0.0.1", "LastAccessTime", c.lastAccess, "BeingAccessStatus", c.beingAccessed, "ag_state", c.state,
                    "IsDisabled", c.disabled ? 1 : 0, "type", 0));
        }
        return out;
    }

    private static Map<String, Object> userInfo(Account a) {
        return map("email", a.email, "usrname", a.email, "trial_account", a.trial ? 1 : 0, "onTrial", a.trial ? 1 : 0, "licDescription", a.plan);
    }

    /** Writes the account's new password into accounts.json, so that the next start has it. */
    private void savePassword(Account a) throws IOException {
        Path file = dataDir.resolve("accounts.json");
        JsonObject data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (a.email.equals(lower(str(account, "email")))) account.addProperty("password", a.password);
        }
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(data));
    }

    // ---- shared helpers (also used by Relay) ----

    /** A map of the given key, value pairs (null values are left out of the JSON). */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Map<String, Object> resp(int code, String msg, Object... more) {
        Map<String, Object> m = map("resp_code", code, "resp_msg", msg);
        m.putAll(map(more));
        return m;
    }

    /** A BaseResponse-shaped body: the relay answers carry httpStatusCode and errorMsg. */
    static Map<String, Object> error(int code, String msg) {
        return resp(code, msg, "httpStatusCode", code, "error_code", code, "errorMsg", msg);
    }

    static JsonObject readJson(HttpExchange ex) throws IOException {
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply(400, error(400, "The request body is not a JSON object."));
        }
    }

    static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A request header, matching the name case-insensitively and ignoring stray spaces in it. */
    static String header(HttpExchange ex, String name) {
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (e.getKey().trim().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0).trim();
        }
        return null;
    }

    static String bearer(String value) {
        if (value == null) return null;
        return value.regionMatches(true, 0, "bearer ", 0, 7) ? value.substring(7).trim() : value.trim();
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject b, String key) {
        String s = str(b, key);
        return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
    }

    static int num(JsonObject b, String key, int def) {
        try {
            String s = str(b, key);
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static String unBase64(String s) {
        try {
            return s == null ? null : new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String localTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(LOCAL_TIME);
    }
}

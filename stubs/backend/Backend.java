// Stand-in for the app's backend, which cannot be had: the sync (ott.tvservice.example), the guide,
// reSync orders, web-remote socket and media (ott.streamhub.example) and the parental policy upload
// (api.streaming.example), as /work/notes/DECISIONS.md specifies them. A small working replacement:
// HTTPS on 127.0.0.1:443 with a keytool-made self-signed certificate, answering from a data file and
// from what the app posted, recording every request, driven through /admin/** or the methods below.
// Run: java stubs/backend/Backend.java [data.json] [port]   (-Dbackend.dir=target/backend)
// In-process: Backend.start(Path.of("stubs/backend/sample-data.json")) then queueResync, remoteConnect...
package backend;

import java.io.*;
import java.net.*;
import java.nio.channels.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;

public final class Backend {
    static final String SYNC = "ott.tvservice.example", STREAM = "ott.streamhub.example", API = "api.streaming.example";
    static final Map<String, String> HOSTS = Map.of("/v2/sync", SYNC, "/v2/epg", STREAM, "/v2/reSync", STREAM,
            "/v2/remote", STREAM, "/v2/parental", API);
    static final Map<String, String> TYPES = Map.of("wav", "audio/wav", "png", "image/png", "m3u8",
            "application/vnd.apple.mpegurl", "ts", "video/mp2t", "mp4", "video/mp4", "mp3", "audio/mpeg",
            "json", "application/json", "xml", "application/xml");
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8", PASS = "changeit";
    static Backend running;

    public final int port;
    public final Path dir, media;
    Path dataFile;
    Map<String, Object> data, overrides = new LinkedHashMap<>();
    final List<Object> requests = new ArrayList<>(), socket = new ArrayList<>(), uploads = new ArrayList<>();
    final Map<String, Object> orders = new LinkedHashMap<>();
    final Map<String, Integer> fails = new HashMap<>(), paired = new HashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>(), registered = new HashMap<>();
    final Map<String, Ws> apps = new ConcurrentHashMap<>();
    int devices, policy;
    final ServerSocket server;

    public static synchronized Backend start(Path dataFile) {
        return start(dataFile, Integer.getInteger("backend.port", 443));
    }

    /** Starts once per JVM (a later call reloads the data file if it differs); null when another process holds the port. */
    public static synchronized Backend start(Path dataFile, int port) {
        try {
            if (running == null) running = new Backend(dataFile, port);
            else if (!running.dataFile.equals(dataFile)) running.load(dataFile);
            return running;
        } catch (BindException e) {
            System.err.println("backend: port " + port + " is taken (another backend running?): " + e.getMessage());
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    Backend(Path dataFile, int port) throws Exception {
        dir = Path.of(System.getProperty("backend.dir", "target/backend")).toAbsolutePath();
        media = Path.of(System.getProperty("backend.media", "stubs/backend/media")).toAbsolutePath().normalize();
        load(dataFile);
        makeKeys();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) { ks.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = ctx.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.addr", "127.0.0.1")), port), 50);
        this.port = server.getLocalPort();
        daemon(() -> { while (true) { try { Socket s = server.accept(); daemon(() -> serve(s)); } catch (IOException e) { return; } } });
        System.out.println("backend: https://" + server.getInetAddress().getHostAddress() + ":" + this.port + " data=" + dataFile + " media=" + media
                + "\nbackend: trust store " + dir.resolve("truststore.p12") + " (password " + PASS + "), hosts file stubs/backend/hosts"
                + "\nbackend: app JVM flags: -Djdk.net.hosts.file=stubs/backend/hosts -Djavax.net.ssl.trustStore="
                + dir.resolve("truststore.p12") + " -Djavax.net.ssl.trustStorePassword=" + PASS);
    }

    static void daemon(Runnable r) { Thread t = new Thread(r, "backend"); t.setDaemon(true); t.start(); }

    synchronized void load(Path file) throws IOException {
        dataFile = file;
        data = obj(parse(Files.readString(file)));
    }

    void makeKeys() throws Exception {
        Path ks = dir.resolve("keystore.p12"), ts = dir.resolve("truststore.p12"), cer = dir.resolve("backend.cer");
        Files.createDirectories(dir);
        try (FileChannel ch = FileChannel.open(dir.resolve("keys.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            ch.lock(); // several JVMs may start at once; closing the channel releases it
            if (Files.exists(ks) && Files.exists(ts)) return;
            for (Path p : List.of(ks, ts, cer)) Files.deleteIfExists(p);
            String kt = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            keytool(kt, "-genkeypair", "-keystore", ks, "-storetype", "PKCS12", "-storepass", PASS, "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + SYNC,
                    "-ext", "SAN=dns:" + SYNC + ",dns:" + STREAM + ",dns:" + API + ",ip:127.0.0.1");
            keytool(kt, "-exportcert", "-keystore", ks, "-storepass", PASS, "-alias", "backend", "-file", cer);
            keytool(kt, "-importcert", "-noprompt", "-keystore", ts, "-storetype", "PKCS12", "-storepass", PASS,
                    "-alias", "backend", "-file", cer);
        }
    }

    static void keytool(Object... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        for (Object a : args) cmd.add(a.toString());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---- API for tests (same as the /admin endpoints) ----

    /** Queues one order object for the next /v2/reSync. */
    public synchronized void queueResync(String json) { orders.putAll(obj(parse(json))); }

    /** A web remote pairs: 200 and web_connected to the app; 403 when the token is not the app's last; 404 with no app socket. */
    public synchronized int remoteConnect(String deviceId, String token) {
        if (token == null || !token.equals(registered.get(deviceId))) return 403;
        if (!send(deviceId, "{\"type\":\"web_connected\"}")) return 404;
        paired.merge(deviceId, 1, Integer::sum);
        return 200;
    }

    /** One paired web remote leaves: web_disconnected to the app; 404 when none is paired or no app socket. */
    public synchronized int remoteDisconnect(String deviceId) {
        if (paired.getOrDefault(deviceId, 0) < 1 || !send(deviceId, "{\"type\":\"web_disconnected\"}")) return 404;
        paired.merge(deviceId, -1, Integer::sum);
        return 200;
    }

    /** Sends an action frame to the app socket of deviceId (blank: every connected app); 404 when none got it. */
    public synchronized int remoteAction(String deviceId, String action) {
        return send(deviceId, json(map("type", "action", "action", action))) ? 200 : 404;
    }

    /** The next request to path answers status. */
    public synchronized void failNext(String path, int status) { fails.put(path, status); }

    /** Shallow override of the data file's root keys (e.g. {"player":"mpv"}; null removes a key) until reset. */
    public synchronized void data(String json) { overrides.putAll(obj(parse(json))); }

    /** {"requests":[{method,host,path,headers,body,status}..],"socket":[app frames],"uploads":[parental bodies],"devices":{id:serviceToken}} */
    public synchronized String log() {
        return json(map("requests", requests, "socket", socket, "uploads", uploads, "devices", tokens));
    }

    /** Clears queues, logs, failures, overrides, identities and counters; re-reads the data file. Open sockets stay. */
    public synchronized void reset() {
        requests.clear(); socket.clear(); uploads.clear(); orders.clear(); fails.clear(); paired.clear();
        tokens.clear(); overrides.clear(); devices = 0; policy = 0;
        try { load(dataFile); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    synchronized Map<String, Object> root() {
        Map<String, Object> r = new LinkedHashMap<>(data);
        overrides.forEach((k, v) -> { if (v == null) r.remove(k); else r.put(k, v); });
        return r;
    }

    boolean send(String deviceId, String text) {
        boolean sent = false;
        for (Map.Entry<String, Ws> e : apps.entrySet())
            if (deviceId == null || deviceId.isBlank() || e.getKey().equals(deviceId)) sent |= e.getValue().text(text);
        return sent;
    }

    // ---- HTTP ----

    record Req(String method, String path, Map<String, String> h, String host, byte[] body) {
        String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    record Resp(int status, String type, byte[] body, String... headers) {}

    static Resp resp(int status, String type, String body, String... headers) {
        return new Resp(status, type, body.getBytes(StandardCharsets.UTF_8), headers);
    }

    static Resp status(int code) { return resp(code, JSON, "{\"status\":" + code + "}"); }

    void serve(Socket s) {
        try (s) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = line(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                Map<String, String> h = new LinkedHashMap<>(), lc = new HashMap<>();
                for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
                    int c = l.indexOf(':');
                    if (c < 1) continue;
                    String k = l.substring(0, c).trim(), v = l.substring(c + 1).trim();
                    h.put(k, v);
                    lc.put(k.toLowerCase(Locale.ROOT), v);
                }
                byte[] body = in.readNBytes(Integer.parseInt(lc.getOrDefault("content-length", "0")));
                String target = rl.length > 1 ? rl[1] : "/", path = target.split("\\?", 2)[0];
                Map<String, String> q = new HashMap<>();
                if (target.contains("?")) for (String kv : target.split("\\?", 2)[1].split("&")) {
                    String[] p = kv.split("=", 2);
                    q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
                String hostHeader = lc.getOrDefault("host", ""), host = hostHeader.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
                Req r = new Req(rl[0], path, lc, host, body);
                Map<String, Object> entry = map("method", r.method, "host", host, "path", target, "headers", h, "body", r.text());
                if (!path.startsWith("/admin/")) synchronized (this) { requests.add(entry); }
                if (path.equals("/v2/remote") && "websocket".equalsIgnoreCase(lc.get("upgrade"))) {
                    synchronized (this) { entry.put("status", 101); }
                    new Ws(s, in, out).run(lc.get("sec-websocket-key"), q.getOrDefault("deviceId", ""), q.getOrDefault("token", ""));
                    return;
                }
                Resp p = handle(r, hostHeader);
                synchronized (this) { entry.put("status", p.status); }
                StringBuilder head = new StringBuilder("HTTP/1.1 " + p.status + " " + reason(p.status) + "\r\nContent-Type: " + p.type
                        + "\r\nContent-Length: " + p.body.length + "\r\n");
                for (int i = 0; i + 1 < p.headers.length; i += 2) head.append(p.headers[i]).append(": ").append(p.headers[i + 1]).append("\r\n");
                boolean close = "close".equalsIgnoreCase(lc.get("connection"));
                out.write((head + (close ? "Connection: close\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!r.method.equals("HEAD")) out.write(p.body);
                out.flush();
                if (close) return;
            }
        } catch (Exception e) { /* connection ends */ }
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; b.write(c)) if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
        return b.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
    }

    static String reason(int s) {
        return switch (s) {
            case 200 -> "OK"; case 206 -> "Partial Content"; case 302 -> "Found"; case 400 -> "Bad Request";
            case 403 -> "Forbidden"; case 404 -> "Not Found"; case 405 -> "Method Not Allowed";
            case 416 -> "Range Not Satisfiable"; case 503 -> "Service Unavailable"; default -> "Status";
        };
    }

    Resp handle(Req r, String hostHeader) {
        try {
            String p = r.path, m = r.method, want = p.startsWith("/media/") ? STREAM : HOSTS.get(p);
            if (p.startsWith("/admin/")) return admin(r);
            if (want != null && r.host.endsWith(".example") && !r.host.equals(want)) return resp(404, TEXT, p + " is served on " + want);
            Integer fail;
            synchronized (this) { fail = fails.remove(p); }
            if (fail != null) return status(fail);
            if (p.startsWith("/media/")) return m.equals("GET") || m.equals("HEAD") ? media(r, hostHeader) : status(405);
            switch (p) {
                case "/v2/sync": return m.equals("POST") || m.equals("GET") ? sync(r) : status(405);
                case "/v2/epg": return m.equals("GET") || m.equals("HEAD") ? resp(200, "application/xml; charset=utf-8", epg()) : status(405);
                case "/v2/reSync": return m.equals("GET") ? reSync() : status(405);
                case "/v2/parental": return m.equals("POST") ? parental(r) : status(405);
                case "/v2/remote": return resp(400, TEXT, "websocket upgrade expected");
                default: return resp(404, TEXT, "not found: " + p);
            }
        } catch (IllegalArgumentException | ClassCastException | IndexOutOfBoundsException e) {
            return resp(400, TEXT, "bad request: " + e);
        } catch (Exception e) {
            return resp(500, TEXT, e.toString());
        }
    }

    synchronized Resp sync(Req r) {
        Map<String, Object> root = root(), out = new LinkedHashMap<>();
        if (root.get("failSync") instanceof Number n) return status(n.intValue());
        if (r.method.equals("POST")) {
            Map<String, Object> b = obj(parse(r.text()));
            String id = str(b.get("idEquipo")).trim(), st = str(b.get("serviceToken")).trim();
            if (id.isEmpty()) id = tokens.entrySet().stream().filter(e -> !st.isEmpty() && e.getValue().equals(st))
                    .map(Map.Entry::getKey).findFirst().orElse("");
            if (id.isEmpty()) do id = "FX-" + ++devices; while (tokens.containsKey(id));
            tokens.computeIfAbsent(id, k -> st.isEmpty() || tokens.containsValue(st) ? "st-" + UUID.randomUUID() : st);
            out.put("idEquipo", id);
            out.put("serviceToken", tokens.get(id));
            out.put("idState", "active");
        }
        root.remove("programs");
        root.remove("failSync");
        out.putAll(root);
        return resp(200, JSON, json(abs(out)));
    }

    synchronized String epg() {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        Object programs = root().get("programs");
        if (programs != null) for (Map.Entry<String, Object> ch : obj(programs).entrySet()) {
            List<?> list = (List<?>) ch.getValue();
            for (int d = 0; d < 3 && !list.isEmpty(); d++) {
                ZonedDateTime t = today.plusDays(d), end = t.plusDays(1);
                for (int i = 0; t.isBefore(end); i++) {
                    Map<String, Object> p = obj(list.get(i % list.size()));
                    ZonedDateTime s = t;
                    t = t.plusMinutes(Math.max(1, p.get("min") instanceof Number n ? n.longValue() : 30));
                    if (t.isAfter(end)) t = end;
                    x.append("  <programme channel=\"").append(esc(ch.getKey())).append("\" start=\"").append(f.format(s))
                            .append("\" stop=\"").append(f.format(t)).append("\">\n    <title>").append(esc(str(p.get("title")))).append("</title>");
                    if (p.get("desc") != null) x.append("<desc>").append(esc(str(p.get("desc")))).append("</desc>");
                    if (p.get("category") != null) x.append("<category>").append(esc(str(p.get("category")))).append("</category>");
                    if (p.get("icon") != null) x.append("<icon src=\"").append(esc(str(abs(p.get("icon"))))).append("\"/>");
                    x.append("\n  </programme>\n");
                }
            }
        }
        return x.append("</tv>\n").toString();
    }

    synchronized Resp reSync() {
        String body = json(orders);
        orders.clear();
        return resp(200, JSON, body);
    }

    synchronized Resp parental(Req r) {
        uploads.add(parse(r.text()));
        Object given = root().get("parental");
        if (given instanceof Map<?, ?> g && g.get("policyVersion") instanceof Number n) policy = Math.max(policy, n.intValue());
        return resp(200, JSON, "{\"policyVersion\":" + ++policy + "}");
    }

    Resp media(Req r, String hostHeader) throws IOException {
        String name = r.path.substring("/media/".length());
        // the data's "media" map serves a file under another name, e.g. {"media": {"missing.ts": "silence.ts"}}
        if (root().get("media") instanceof Map<?, ?> alias && alias.get(name) instanceof String file) name = file;
        if (name.startsWith("redirect/"))
            return resp(302, TEXT, "", "Location", "https://" + (hostHeader.isEmpty() ? STREAM : hostHeader) + "/media/" + name.substring(9));
        Path f = media.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (!f.startsWith(media) || !Files.isRegularFile(f)) return resp(404, TEXT, "no such media: " + name);
        byte[] all = Files.readAllBytes(f);
        String n = f.getFileName().toString(), type = TYPES.getOrDefault(n.substring(n.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT), "application/octet-stream");
        String range = r.h.get("range");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] se = range.substring(6).split("-", -1);
            long len = all.length, a, b;
            if (se[0].isEmpty()) { a = Math.max(0, len - Long.parseLong(se[1])); b = len - 1; }
            else { a = Long.parseLong(se[0]); b = se[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1])); }
            if (a >= len || a > b) return new Resp(416, type, new byte[0], "Content-Range", "bytes */" + len);
            return new Resp(206, type, Arrays.copyOfRange(all, (int) a, (int) b + 1), "Accept-Ranges", "bytes", "Content-Range", "bytes " + a + "-" + b + "/" + len);
        }
        return new Resp(200, type, all, "Accept-Ranges", "bytes");
    }

    Resp admin(Req r) throws IOException {
        Map<String, Object> b = r.body.length == 0 ? Map.of() : obj(parse(r.text()));
        switch (r.path) {
            case "/admin/log": return resp(200, JSON, log());
            case "/admin/reset": reset(); return status(200);
            case "/admin/resync": queueResync(r.text()); return status(200);
            case "/admin/data": data(r.text()); return status(200);
            case "/admin/fail": failNext(str(b.get("path")), ((Number) b.get("status")).intValue()); return status(200);
            case "/admin/remote/connect": return status(remoteConnect(str(b.get("deviceId")), str(b.get("token"))));
            case "/admin/remote/disconnect": return status(remoteDisconnect(str(b.get("deviceId"))));
            case "/admin/remote/action": return status(remoteAction(str(b.get("deviceId")), str(b.get("action"))));
            default: return resp(404, TEXT, "not found: " + r.path);
        }
    }

    /** Strings starting with /media/ become absolute URLs on the media host. */
    Object abs(Object o) {
        if (o instanceof String s && s.startsWith("/media/")) return "https://" + STREAM + (port == 443 ? "" : ":" + port) + s;
        if (o instanceof Map<?, ?> m) { Map<String, Object> c = new LinkedHashMap<>(); m.forEach((k, v) -> c.put(k.toString(), abs(v))); return c; }
        if (o instanceof List<?> l) return l.stream().map(this::abs).toList();
        return o;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- WebSocket (RFC 6455) on /v2/remote ----

    final class Ws {
        final Socket s; final DataInputStream in; final OutputStream out;
        String deviceId = "";

        Ws(Socket s, InputStream in, OutputStream out) { this.s = s; this.in = new DataInputStream(in); this.out = out; }

        void register(String id, String token) {
            synchronized (Backend.this) {
                if (id.isEmpty()) return;
                if (!id.equals(deviceId)) apps.remove(deviceId, this);
                deviceId = id;
                apps.put(id, this);
                if (!token.isEmpty()) registered.put(id, token);
            }
        }

        void run(String key, String id, String token) throws Exception {
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            synchronized (this) {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            s.setSoTimeout(0);
            register(id, token);
            ByteArrayOutputStream msg = new ByteArrayOutputStream();
            try {
                while (true) {
                    int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), op = b0 & 15;
                    long len = b1 & 127;
                    if (len == 126) len = in.readUnsignedShort(); else if (len == 127) len = in.readLong();
                    byte[] mask = (b1 & 128) != 0 ? in.readNBytes(4) : null, p = in.readNBytes((int) len);
                    if (mask != null) for (int i = 0; i < p.length; i++) p[i] ^= mask[i & 3];
                    if (op == 8) { frame(8, p); return; }
                    if (op == 9) frame(10, p);
                    if (op == 0 || op == 1) {
                        msg.write(p);
                        if ((b0 & 128) != 0) { received(msg.toString(StandardCharsets.UTF_8)); msg.reset(); }
                    }
                }
            } finally { apps.remove(deviceId, this); }
        }

        void received(String text) {
            Object o;
            try { o = parse(text); } catch (RuntimeException e) { o = text; }
            synchronized (Backend.this) {
                socket.add(o);
                if (!(o instanceof Map<?, ?> m)) return;
                String id = str(m.get("deviceId")).isEmpty() ? deviceId : str(m.get("deviceId"));
                if ("register".equals(m.get("type"))) register(id, str(m.get("token")));
                if ("disconnect_all_web".equals(m.get("type")))
                    for (int n = Optional.ofNullable(paired.remove(id)).orElse(0); n > 0; n--) send(id, "{\"type\":\"web_disconnected\"}");
            }
        }

        boolean text(String t) { return frame(1, t.getBytes(StandardCharsets.UTF_8)); }

        synchronized boolean frame(int op, byte[] p) {
            try {
                out.write(0x80 | op);
                if (p.length < 126) out.write(p.length);
                else if (p.length < 65536) { out.write(126); out.write(p.length >> 8); out.write(p.length & 255); }
                else { out.write(127); out.write(new byte[4]); for (int i = 24; i >= 0; i -= 8) out.write(p.length >> i); }
                out.write(p);
                out.flush();
                return true;
            } catch (IOException e) { return false; }
        }
    }

    // ---- JSON (objects as LinkedHashMap, arrays as List, numbers as Long/Double) ----

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i].toString(), kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new IllegalArgumentException("JSON object expected");
    }

    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        if (skip(s, i) != 0) throw new IllegalArgumentException("trailing JSON at " + i[0]);
        return v;
    }

    static char skip(String s, int[] i) {
        while (i[0] < s.length() && s.charAt(i[0]) <= ' ') i[0]++;
        return i[0] < s.length() ? s.charAt(i[0]) : 0;
    }

    static Object value(String s, int[] i) {
        char c = skip(s, i);
        if (c == '{' || c == '[') {
            i[0]++;
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            if (skip(s, i) == end) i[0]++;
            else do {
                if (c == '{') {
                    if (skip(s, i) != '"') throw new IllegalArgumentException("key expected at " + i[0]);
                    String k = (String) value(s, i);
                    if (skip(s, i) != ':') throw new IllegalArgumentException(": expected at " + i[0]);
                    i[0]++;
                    m.put(k, value(s, i));
                } else l.add(value(s, i));
                char d = skip(s, i);
                i[0]++;
                if (d == end) break;
                if (d != ',') throw new IllegalArgumentException(", or " + end + " expected at " + (i[0] - 1));
            } while (true);
            return end == '}' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; (c = s.charAt(i[0]++)) != '"'; b.append(c))
                if (c == '\\') {
                    c = s.charAt(i[0]++);
                    c = switch (c) {
                        case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f';
                        case 'u' -> (char) Integer.parseInt(s.substring(i[0], i[0] += 4), 16);
                        default -> c;
                    };
                }
            return b.toString();
        }
        for (String w : new String[]{"true", "false", "null"})
            if (s.startsWith(w, i[0])) { i[0] += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int j = i[0];
        while (i[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String n = s.substring(j, i[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + j);
        return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map<?, ?> m) {
            b.append('{');
            int n = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) { if (n++ > 0) b.append(','); write(b, str(e.getKey())); b.append(':'); write(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof List<?> l) {
            b.append('[');
            for (int k = 0; k < l.size(); k++) { if (k > 0) b.append(','); write(b, l.get(k)); }
            b.append(']');
        } else if (o instanceof String s) {
            b.append('"');
            for (char c : s.toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        } else b.append(o);
    }

    public static void main(String[] a) throws Exception {
        Path data = Path.of(a.length > 0 ? a[0] : "stubs/backend/sample-data.json");
        if (start(data, a.length > 1 ? Integer.parseInt(a[1]) : Integer.getInteger("backend.port", 443)) == null) System.exit(1);
        Thread.currentThread().join();
    }
}

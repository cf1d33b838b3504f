/*
 * StubServer — stands in for the REST monitoring server the app talks to (the host/port the user enters in the
 * connection screens, plus the fixed hosts services.example, test.services.example, vendor.example,
 * images.example, which a test maps to 127.0.0.1). Paths are matched case-insensitively and whatever the Host.
 *
 * Start:  java stubs/server/src/StubServer.java [ports=8085] [seed=stubs/server/seed.json]
 *         ports is a comma list; a trailing "s" serves HTTPS there, e.g. "8085,8443s" (self-signed <tmpdir>/stubserver-2.p12,
 *         made with keytool on first use; SAN covers localhost, 127.0.0.1, the *.example hosts and maps.googleapis.com). A CONNECT request
 *         (a client using this server as its HTTP proxy for https://<fixed host>) gets the same TLS on that connection.
 *
 * It keeps everything in memory: the tables of seed.json, what the app posts (alarm packets, positions,
 * uploads, geofences, ...), and answers searches from that. JDK only. It uses a plain ServerSocket instead of
 * com.sun.net.httpserver because that server rejects request lines with raw '{' '[' in the query, which the
 * app sends (e.g. sort=[{"property":...}]).
 *
 * Generic REST (t = table, lower-cased; seed "alias" maps several names to one table):
 *   GET  rest/search/t?filter=[{"property":p,"value":v}]&sort=&start=&limit=  -> {"success":true,"total":n,"rows":[..]}
 *   GET  rest/t/?filter=..  same;  POST rest/t/ adds (id assigned) -> row
 *   GET|PUT|DELETE rest/t/{id} -> row | merged row | {"success":true}
 *   GET|POST rest/t/{id}/sub  -> rows of table "t_sub" whose parent field equals id (JSON array) | added row
 * Filter operators: p, p:NOT, p:IN, p:NOTININT, p:LIKE, p:LIKENOT, p:ISNOTNULLOREMPTYTRIM, p:GE, p:LE (a prefix "o2." is dropped);
 * other query params filter like "p". Seed "params" maps a filter property or query param of a table to the
 * field it names, with an operator if given ("fechaDesde" -> "gps_tRawfechahora:GE"); dates compare as dates.
 * A row without the field a filter names does not match.
 * Files (uploads, seed "files": path -> base64) are served by their own path: rest/upload/get (Path/filename),
 * gallery/<path> (<path> from the upload root: rest/upload/new?path=<folder> keeps <folder>/<name>), android/,
 * providerimages/ and handler/getImage?u=; nothing is matched by name alone, 404 for the rest.
 * sgChat/ChatHub (negotiate + web socket): the chat hub, SignalR JSON protocol (class Hub).
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public class StubServer {
    static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();   // uploads, key = "path/filename" lower-case
    static Map<String, Object> meta = new HashMap<>();           // seed: alias, ids, parents, params, config
    static javax.net.ssl.SSLContext connectTls;
    static int ownPort;   // the first plain HTTP port: this server's address when the seed names no receiver (readerIp)
    static final Set<String> RESERVED = Set.of("page", "start", "limit", "sort", "dir", "filter", "_dc", "oauth_token", "search", "download", "mimetype");

    public static void main(String[] args) throws Exception {
        String ports = args.length > 0 ? args[0] : "8085";
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        if (!Files.exists(seed)) seed = Paths.get("seed.json");
        if (!Files.exists(seed)) seed = Paths.get("../seed.json");
        loadSeed(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
        connectTls = tlsContext(seed);   // the key for https (ports "s", CONNECT) exists before any client asks
        ExecutorService pool = Executors.newCachedThreadPool();
        for (String spec : ports.split(",")) {   // "8085" plain HTTP, "8443s" HTTPS (self-signed, <tmpdir>/stubserver-2.p12)
            boolean tls = spec.endsWith("s");
            int port = Integer.parseInt(tls ? spec.substring(0, spec.length() - 1) : spec);
            if (!tls && ownPort == 0) ownPort = port;
            ServerSocket ss = tls ? tlsContext(seed).getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
                    : new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            System.out.println("StubServer on " + (tls ? "https" : "http") + "://127.0.0.1:" + port + " seed=" + seed.toAbsolutePath());
            pool.submit(() -> { while (true) { Socket s = ss.accept(); pool.submit(() -> serve(s)); } });
        }
    }

    /** TLS from <tmpdir>/stubserver-2.p12 (password "changeit"); made once with the JDK's keytool if missing. */
    static javax.net.ssl.SSLContext tlsContext(Path seed) throws Exception {
        Path ks = Paths.get(System.getProperty("java.io.tmpdir"), "stubserver-2.p12");
        if (!Files.exists(ks)) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            new ProcessBuilder(keytool, "-genkeypair", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "stub",
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=StubServer",
                    "-ext", "SAN=dns:localhost,dns:vendor.example,dns:services.example,dns:test.services.example,dns:images.example,dns:maps.googleapis.com,ip:127.0.0.1")
                    .inheritIO().start().waitFor();
        }
        java.security.KeyStore k = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { k.load(in, "changeit".toCharArray()); }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, "changeit".toCharArray());
        javax.net.ssl.SSLContext c = javax.net.ssl.SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    @SuppressWarnings("unchecked")
    static void loadSeed(String text) {
        Map<String, Object> s = (Map<String, Object>) Json.parse(text);
        meta = s;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) s.get("tables")).entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<Object>) e.getValue()) rows.add((Map<String, Object>) o);
            tables.put(e.getKey().toLowerCase(), rows);
        }
        for (Map.Entry<String, Object> e : ((Map<String, Object>) s.getOrDefault("files", Map.of())).entrySet())
            files.put(fileKey(e.getKey()), Base64.getDecoder().decode(str(e.getValue())));
        // the server keeps a member's Config as a JSON string (TrackingConfigFragment parses it twice)
        for (Map<String, Object> r : table("smartpanic")) if (r.get("Config") instanceof Map) r.put("Config", Json.write(r.get("Config")));
    }

    // ---------------------------------------------------------------- HTTP plumbing
    static class Req {
        String method, path; Map<String, String> q = new LinkedHashMap<>(); Map<String, String> h = new HashMap<>(); byte[] body = new byte[0];
        String body() { return new String(body, StandardCharsets.UTF_8); }
        String q(String k) { for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue(); return ""; }
    }
    static class Resp {
        int code = 200; String type = "application/json; charset=utf-8"; byte[] body;
        Resp(Object json) { body = Json.write(json).getBytes(StandardCharsets.UTF_8); }
        Resp(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static void serve(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                Req r = new Req();
                r.method = parts[0].toUpperCase();
                String target = parts.length > 1 ? parts[1] : "/";
                if (target.matches("(?i)https?://.*")) { int i = target.indexOf('/', target.indexOf("//") + 2); target = i < 0 ? "/" : target.substring(i); }
                for (String hl; (hl = readLine(in)) != null && !hl.isEmpty(); ) {
                    int c = hl.indexOf(':'); if (c > 0) r.h.put(hl.substring(0, c).trim().toLowerCase(), hl.substring(c + 1).trim());
                }
                if (r.method.equals("CONNECT")) {   // a client that takes this server as its proxy for https://<fixed host>: TLS here
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes()); out.flush();
                    javax.net.ssl.SSLSocket tls = (javax.net.ssl.SSLSocket) connectTls.getSocketFactory().createSocket(s, in, true);
                    tls.setUseClientMode(false);
                    serve(tls);
                    return;
                }
                int qi = target.indexOf('?');
                r.path = decode(qi < 0 ? target : target.substring(0, qi), false);
                if (qi >= 0) for (String kv : target.substring(qi + 1).split("&")) {
                    if (kv.isEmpty()) continue; int e = kv.indexOf('=');
                    r.q.put(decode(e < 0 ? kv : kv.substring(0, e), true), e < 0 ? "" : decode(kv.substring(e + 1), true));
                }
                if ("websocket".equalsIgnoreCase(r.h.get("upgrade")) && r.path.toLowerCase().replaceAll("/+$", "").endsWith("sgchat/chathub")) { Hub.serve(s, in, out, r); return; }
                if ("100-continue".equalsIgnoreCase(r.h.get("expect"))) { out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes()); out.flush(); }
                r.body = readBody(in, r.h);
                Resp resp;
                try { resp = handle(r); } catch (Exception ex) { ex.printStackTrace(); resp = new Resp(500, "text/plain", String.valueOf(ex).getBytes()); }
                System.out.println(r.method + " " + target + " -> " + resp.code);
                out.write(("HTTP/1.1 " + resp.code + (resp.code < 400 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                        + "\r\nContent-Length: " + resp.body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(resp.body); out.flush();
                if ("close".equalsIgnoreCase(r.h.get("connection"))) return;
            }
        } catch (IOException ignored) { }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream(); int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
            while (!readLine(in).isEmpty()) { }
            return b.toByteArray();
        }
        return in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
    }

    static String decode(String s, boolean plus) {
        try { return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (Exception e) { return s; }
    }

    // ---------------------------------------------------------------- routing
    static Resp handle(Req r) throws Exception {
        String p = r.path.toLowerCase().replaceAll("/+", "/").replaceAll("^/|/$", "");
        String[] seg = p.isEmpty() ? new String[0] : p.split("/");
        String m = r.method;
        if (p.isEmpty()) return new Resp(200, "text/plain", "StubServer: stand-in for the monitoring server".getBytes());
        if (p.equals("rest/smartpanic/login")) return new Resp(login(r.q("json")));
        if (p.equals("handler/smartpanicsalarmhandler")) return new Resp(alarm(r));
        if (p.equals("rest/upload/new")) return new Resp(upload(r));
        if (p.equals("rest/upload/get")) return file(r.q("Path") + "/" + r.q("filename"), r.q("mimetype"));
        if (seg[0].equals("applicense") && p.endsWith("terms.json")) return terms(seg[1]);
        if (p.equals("config") && m.equals("PUT")) { // the operator edits the server-wide Config (terms, licence version...)
            synchronized (tables) { ((Map<String, Object>) meta.get("config")).putAll(Json.parseLoose(r.body())); }
            return new Resp(meta.get("config"));
        }
        if (p.equals("rest/security/modules")) return new Resp(rows("modules"));
        if (p.matches("rest/security/modules/[^/]+/security")) return new Resp(map("modules", rows("securitymodules")));
        if (p.equals("spservices/proveedores/search/findbypaisidandappid")) return new Resp(search("proveedores", r.q, Map.of("idpais", "idPais", "idaplicacion", "idAplicacion"), null));
        if (p.equals("spservices/aplicaciones/search/findbyid")) return byId("aplicaciones", r.q("idAplicacion"));
        if (p.equals("rest/search/sggeocodesearch")) return new Resp(geocode(r));
        if (p.equals("maps/api/place/autocomplete/json")) return new Resp(places(r.q("input")));
        if (p.equals("maps/api/directions/json")) { // one leg, straight line from origin to destination at 30 km/h
            String[] o = r.q("origin").split(","), d = r.q("destination").split(",");
            double la1 = Math.toRadians(Double.parseDouble(o[0])), la2 = Math.toRadians(Double.parseDouble(d[0])), dl = Math.toRadians(Double.parseDouble(d[1]) - Double.parseDouble(o[1]));
            long meters = Math.round(6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)))), secs = meters * 120 / 1000;
            return new Resp(map("status", "OK", "routes", List.of(map("legs", List.of(map("distance", map("value", meters, "text", String.format(Locale.US, "%.1f km", meters / 1000.0)),
                    "duration", map("value", secs, "text", (secs / 60) + " min")))))));
        }
        if (p.equals("maps/api/place/details/json")) { for (Map<String, Object> x : rows("sggeocodesearch")) if (same(x.get("Id"), r.q("placeid")))
            return new Resp(map("status", "OK", "result", map("name", x.get("ResultAddress"), "geometry", map("location", map("lat", x.get("lat"), "lng", x.get("lng")))))); return notFound(); }
        if (p.equals("rest/search/smartpanicupdimei")) { // the app names the member by its awccUserId
            synchronized (tables) { for (Map<String, Object> x : table("smartpanic")) if (same(x.get("awccUserId"), r.q("id"))) x.put("Imei", r.q("IMEI")); }
            return new Resp(map("success", true));
        }
        if (p.equals("rest/p_comandos_ip") && m.equals("POST")) return new Resp(insert("p_comandos_ip", queued(Json.parseLoose(r.body()), r.h.getOrDefault("authorization", ""))));
        if (p.equals("handler/irs_sendcommand_handler")) return new Resp(sendQueued(r.q("id")));
        if (p.equals("sgchat/chathub/negotiate")) { String id = UUID.randomUUID().toString();
            return new Resp(map("negotiateVersion", 1, "connectionId", id, "connectionToken", id, "availableTransports", List.of(map("transport", "WebSockets", "transferFormats", List.of("Text"))))); }
        if (p.equals("rest/search/serteccreadesdesp")) return new Resp(serviceOrder(r));
        if (p.equals("handler/encuestahtml")) return m.equals("POST") ? pollAnswer(r) : poll(r.q("Id"), r.q("imei"));
        if (p.equals("handler/getimage") || seg[0].equals("gallery") || seg[0].equals("android") || seg[0].equals("providerimages"))
            return file(p.equals("handler/getimage") ? r.q("u") : p.replaceFirst("^gallery/?", ""), "image/png");
        if (seg[0].equals("rest") && seg.length >= 3 && seg[1].equals("search")) return new Resp(searchResult(seg[2], r));
        if (seg[0].equals("rest") && seg.length >= 2) {
            String t = seg[1];
            if (seg.length == 2) return m.equals("POST") ? new Resp(insert(t, Json.parseLoose(r.body()))) : new Resp(searchResult(t, r));
            if (seg.length == 3) {
                if (m.equals("PUT") || m.equals("POST")) { Map<String, Object> row = update(t, seg[2], Json.parseLoose(r.body())); return row == null ? notFound() : new Resp(row); }
                if (m.equals("DELETE")) { synchronized (tables) { table(t).removeIf(x -> same(x.get(idField(t)), seg[2])); } return new Resp(map("success", true)); }
                return byId(t, seg[2]);
            }
            String sub = resolve(t) + "_" + seg[3];
            String parent = metaGet("parents", resolve(sub), "_parent");
            if (m.equals("POST")) { Map<String, Object> row = Json.parseLoose(r.body()); row.put(parent, seg[2]); return new Resp(insert(sub, row)); }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : rows(sub)) if (same(x.get(parent), seg[2])) out.add(x);
            return new Resp(out);
        }
        // anything else (other handlers, statistics, firmware versions): POST stores, GET lists what is stored
        String t = seg[seg.length - 1];
        if (m.equals("POST") || m.equals("PUT")) { Map<String, Object> row = insert(t, Json.parseLoose(r.body())); return new Resp(map("success", true, "id", row.get(idField(t)))); }
        return tables.containsKey(resolve(t)) ? new Resp(searchResult(t, r)) : notFound();
    }

    /** A remote command as the server queues it: pending (state 1), stamped with the time it arrived and the user whose token posted it. */
    static Map<String, Object> queued(Map<String, Object> cmd, String token) {
        Date now = new Date();
        for (Map<String, Object> x : rows("smartpanic")) if (!token.isEmpty() && token.equals(str(x.get("awccusertoken")))) cmd.put("username", x.get("Nombre"));
        cmd.putIfAbsent("cmd_nEstado", "1");
        cmd.putIfAbsent("cmd_tfechahora", new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(now));
        cmd.putIfAbsent("cmd_tfechahoraiso", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(now));
        return cmd;
    }

    /** The IRS handler hands an account's pending commands to its receiver: they go to state 2 (in process). */
    static Map<String, Object> sendQueued(String account) {
        int n = 0;
        synchronized (tables) {
            for (Map<String, Object> c : table("p_comandos_ip"))
                if (same(c.get("cmd_idCuenta"), account) && "1".equals(str(c.get("cmd_nEstado")))) {
                    c.put("cmd_nEstado", "2");
                    c.put("cmd_tEnvioFechaHora", new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).format(new Date()));
                    n++;
                }
        }
        return map("success", true, "sent", n);
    }

    static Resp notFound() { return new Resp(404, "application/json", "{\"success\":false}".getBytes()); }

    // ---------------------------------------------------------------- tables
    static String resolve(String t) { t = t.toLowerCase(); return metaGet("alias", t, t); }
    static String metaGet(String section, String key, String def) {
        Object m = meta.get(section), v = m instanceof Map ? ((Map<?, ?>) m).get(key) : null;
        return v == null ? def : str(v);
    }
    static List<Map<String, Object>> table(String t) { synchronized (tables) { return tables.computeIfAbsent(resolve(t), k -> new ArrayList<>()); } }
    static List<Map<String, Object>> rows(String t) { synchronized (tables) { return new ArrayList<>(table(t)); } }
    static String idField(String t) { return metaGet("ids", resolve(t), "Id"); }

    static Resp byId(String t, String id) {
        for (Map<String, Object> x : rows(t)) if (same(x.get(idField(t)), id)) return new Resp(x);
        return notFound();
    }

    static Map<String, Object> insert(String t, Map<String, Object> row) {
        synchronized (tables) {
            String f = idField(t); List<Map<String, Object>> rs = table(t);
            if (str(row.get(f)).isEmpty() || str(row.get(f)).equals("0") || str(row.get(f)).startsWith("-")) {   // -1: a new row
                long max = 0; for (Map<String, Object> x : rs) try { max = Math.max(max, (long) Double.parseDouble(str(x.get(f)))); } catch (Exception ignored) { }
                row.put(f, max + 1);
            }
            rs.add(row); return row;
        }
    }

    static Map<String, Object> update(String t, String id, Map<String, Object> changes) {
        synchronized (tables) {
            for (Map<String, Object> x : table(t)) if (same(x.get(idField(t)), id)) { Object keep = x.get(idField(t)); x.putAll(changes); x.put(idField(t), keep); return x; }
        }
        return null;
    }

    /** {"success":true,"total":n,"rows":[page]} from table t filtered by filter, query params and sort. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> searchResult(String t, Req r) {
        Map<String, String> params = new HashMap<>();
        Object pm = ((Map<String, Object>) meta.getOrDefault("params", Map.of())).get(resolve(t));
        if (pm instanceof Map) ((Map<String, Object>) pm).forEach((k, v) -> params.put(k.toLowerCase(), str(v)));
        List<Map<String, Object>> all = search(t, r.q, params, r.q("filter").isEmpty() ? null : (List<Object>) Json.parse(r.q("filter")));
        if (((List<Object>) meta.getOrDefault("newestFirst", List.of())).contains(resolve(t))) Collections.reverse(all);
        if (!r.q("sort").isEmpty()) {
            Object so = r.q("sort").startsWith("[") ? Json.parse(r.q("sort").replaceAll("]+$", "]")) : List.of(map("property", r.q("sort"), "direction", r.q("dir")));
            List<Object> sorts = new ArrayList<>((List<Object>) so); Collections.reverse(sorts);
            for (Object o : sorts) {
                Map<String, Object> sm = (Map<String, Object>) o; String f = str(sm.get("property"));
                Comparator<Map<String, Object>> c = (a, b) -> compare(get(a, f), get(b, f));
                all.sort("DESC".equalsIgnoreCase(str(sm.get("direction"))) ? c.reversed() : c);
            }
        }
        int start = intOr(r.q("start"), 0), limit = intOr(r.q("limit"), Integer.MAX_VALUE);
        List<Map<String, Object>> page = all.subList(Math.min(start, all.size()), (int) Math.min(all.size(), (long) start + limit));
        return map("success", true, "total", all.size(), "rows", new ArrayList<>(page));
    }

    /** Rows of t matching the ExtJS filter list and the query params (mapped by params, or named like a field). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> search(String t, Map<String, String> q, Map<String, String> params, List<Object> filter) {
        List<Map<String, Object>> rs = rows(t);
        List<String[]> conds = new ArrayList<>();   // {field, op, value}
        if (filter != null) for (Object o : filter) {
            Map<String, Object> f = (Map<String, Object>) o;
            String prop = str(f.get("property")), op = "";
            if (prop.contains(":")) { op = prop.substring(prop.indexOf(':') + 1); prop = prop.substring(0, prop.indexOf(':')); }
            cond(conds, params, prop.substring(prop.lastIndexOf('.') + 1), op, str(f.get("value")));
        }
        for (Map.Entry<String, String> e : q.entrySet())
            if (!RESERVED.contains(e.getKey().toLowerCase()) && !e.getValue().isEmpty()) cond(conds, params, e.getKey(), "", e.getValue());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rs) {
            boolean ok = true;
            for (String[] c : conds) if (x.keySet().stream().noneMatch(c[0]::equalsIgnoreCase) || !matches(get(x, c[0]), c[1], c[2])) ok = false;
            if (ok) out.add(x);
        }
        return out;
    }

    /** Adds {field, op, value} for a filter property or query param, through the seed's params map ("" drops it). */
    static void cond(List<String[]> conds, Map<String, String> params, String name, String op, String value) {
        String field = params.getOrDefault(name.toLowerCase(), name);
        if (field.contains(":")) { op = field.substring(field.indexOf(':') + 1); field = field.substring(0, field.indexOf(':')); }
        if (!field.isEmpty()) conds.add(new String[]{field, op.toUpperCase(), value});
    }

    static boolean matches(Object v, String op, String want) {
        String s = str(v);
        List<String> list = new ArrayList<>(); for (String w : want.split(",")) list.add(w.trim());
        switch (op) {
            case "NOT": case "NOTIN": case "NOTININT": return list.stream().noneMatch(w -> same(s, w));
            case "IN": case "ININT": return list.stream().anyMatch(w -> same(s, w));
            case "LIKE": return s.toLowerCase().contains(want.toLowerCase());
            case "LIKENOT": case "NOTLIKE": return !s.toLowerCase().contains(want.toLowerCase());
            case "ISNOTNULLOREMPTYTRIM": return !s.trim().isEmpty();
            case "ISNULLOREMPTYTRIM": return s.trim().isEmpty();
            case "GT": return compare(s, want) > 0;
            case "LT": return compare(s, want) < 0;
            case "GE": return compare(s, want) >= 0;
            case "LE": return compare(s, want) <= 0;
            default: return same(s, want);
        }
    }

    static Object get(Map<String, Object> row, String f) { for (Map.Entry<String, Object> e : row.entrySet()) if (e.getKey().equalsIgnoreCase(f)) return e.getValue(); return null; }
    static boolean same(Object a, Object b) {   // an id the app read as a decimal ("1.0") is the same as 1
        return str(a).equalsIgnoreCase(str(b)) || (str(a).matches("-?\\d+(\\.0+)?") && str(b).matches("-?\\d+(\\.0+)?") && compare(a, b) == 0);
    }
    static int compare(Object a, Object b) {
        try { return Double.compare(Double.parseDouble(str(a)), Double.parseDouble(str(b))); } catch (Exception e) { }
        Date da = date(a), db = date(b);
        return da != null && db != null ? da.compareTo(db) : str(a).compareToIgnoreCase(str(b));
    }
    /** A date in one of the forms the app sends or the rows hold (a date alone is its midnight; "/Date(ms+0000)/"), else null. */
    static Date date(Object o) {
        java.util.regex.Matcher ms = java.util.regex.Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/").matcher(str(o));
        if (ms.matches()) return new Date(Long.parseLong(ms.group(1)));
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "M/d/yyyy h:mm:ss a", "M-d-yyyy HH:mm:ss", "M-d-yyyy"}) {
            SimpleDateFormat d = new SimpleDateFormat(f, Locale.US); d.setLenient(false);
            ParsePosition at = new ParsePosition(0); Date x = d.parse(str(o), at);
            if (x != null && at.getIndex() == str(o).length()) return x;
        }
        return null;
    }
    static int intOr(String s, int d) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return d; } }
    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
        return o instanceof String ? (String) o : Json.write(o);
    }
    static String digits(Object o) { return str(o).replaceAll("[^0-9]", ""); }
    static Map<String, Object> map(Object... kv) { Map<String, Object> m = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]); return m; }

    // ---------------------------------------------------------------- special paths
    /** rest/smartpanic/login?json=LoginBody: member by Nombre+Telefono (and CuentaId/GrupoId if sent), or by Imei. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> login(String json) {
        Map<String, Object> b = json.isEmpty() ? Map.of() : Json.parseLoose(json);
        String name = str(b.get("Nombre")).trim(), phone = digits(b.get("Telefono")), imei = str(b.get("Imei"));
        String acc = str(b.get("CuentaId")), grp = str(b.get("GrupoId"));
        Map<String, Object> global = new LinkedHashMap<>((Map<String, Object>) meta.getOrDefault("config", new LinkedHashMap<>()));
        if (!global.containsKey("readerIp")) { global.put("readerIp", "http://127.0.0.1"); global.put("readerPort", String.valueOf(ownPort)); }
        Map<String, Object> user = null;
        synchronized (tables) {
            for (Map<String, Object> x : table("smartpanic")) {
                boolean ok;
                if (!name.isEmpty() || !phone.isEmpty()) ok = same(x.get("Nombre"), name) && digits(x.get("Telefono")).equals(phone);
                else ok = !acc.isEmpty() || (!imei.isEmpty() && imei.equals(str(x.get("Imei"))));
                if (!acc.isEmpty()) ok &= same(x.get("CuentaId"), acc);
                if (!grp.isEmpty()) ok &= same(x.get("GrupoId"), grp);
                if (ok) { user = x; break; }
            }
            if (user != null) for (String k : new String[]{"Imei", "pushToken", "Marca", "Modelo", "Version", "Tipo", "AppVersion"})
                if (!str(b.get(k)).isEmpty()) user.put(k, b.get(k));   // remember the device, so an Imei-only login finds it
        }
        if (user == null) {
            boolean landing = name.isEmpty() && phone.isEmpty() && !str(global.get("LandingMobileURL")).isEmpty();
            return map("STATUS", landing ? "LANDING" : "NO_ACCOUNT", "Config", global);
        }
        Map<String, Object> sp = map("Id", user.get("Id"), "idcuenta", user.get("CuentaId"), "grupoid", str(user.get("GrupoId")),
                "awccusertoken", str(user.get("awccusertoken")), "telefono", str(user.get("Telefono")), "awccUserId", user.getOrDefault("awccUserId", 0),
                "cue_clinea", str(user.get("cue_clinea")), "nombre", str(user.get("Nombre")), "config", memberConfig(user),
                "appVersions", meta.getOrDefault("appVersions", List.of()), "tel_idKey", str(user.get("tel_idKey")),
                "user", str(user.get("user")), "password", str(user.get("password")));
        return map("STATUS", "OK", "Config", global, "SmartPanic", sp);
    }

    /** Server-wide config overlaid with the member's own Config (stored as a JSON string). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> memberConfig(Map<String, Object> user) {
        Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) meta.getOrDefault("config", Map.of()));
        Object own = user.get("Config");
        if (own != null && !str(own).trim().isEmpty()) c.putAll(own instanceof Map ? (Map<String, Object>) own : Json.parseLoose(str(own)));
        return c;
    }

    static Map<String, Object> userByImei(String imei) {
        if (imei.isEmpty()) return null;
        for (Map<String, Object> x : rows("smartpanic")) if (imei.equals(str(x.get("Imei")))) return x;
        return null;
    }

    static final String[][] SHORT = {{"src", "source"}, {"a", "packetId"}, {"b", "packetSeq"}, {"c", "accountId"}, {"d", "eventCID"}, {"e", "eventzone"},
            {"f", "eventDateTime"}, {"g", "imageId"}, {"h", "audioId"}, {"q", "videoId"}, {"i", "news"}, {"o", "battery"}, {"p", "course"},
            {"j", "positioninfo"}, {"k", "latitude"}, {"l", "longitude"}, {"m", "accuracy"}, {"n", "method"}, {"r", "geo"}};

    /** POST handler/SmartPanicsAlarmHandler: keeps the packet, adds it to the event history; ?data=true answers the member's Config. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> alarm(Req r) {
        String body = r.body().trim();
        if (!body.startsWith("{") && body.contains("{")) { body = decode(body, true); body = body.substring(body.indexOf('{')); }
        Map<String, Object> ev = body.startsWith("{") ? Json.parseLoose(body) : new LinkedHashMap<>();
        if (ev.containsKey("a") && !ev.containsKey("packetId")) ev = (Map<String, Object>) expand(ev);
        if (ev.get("news") != null) ev.put("news", decode(str(ev.get("news")).replace("%27", "'"), false));
        String imei = r.q("imei").isEmpty() ? str(ev.get("accountId")) : r.q("imei");
        Map<String, Object> user = userByImei(imei);
        if (!ev.isEmpty()) {
            ev.put("imei", imei);
            ev.put("receivedAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            insert("smartpanicsalarmhandler", ev);
            if (!str(ev.get("eventCID")).isEmpty()) {
                Map<String, Object> pos = ev.get("positioninfo") instanceof Map ? (Map<String, Object>) ev.get("positioninfo") : Map.of(), cfg = (Map<String, Object>) meta.getOrDefault("config", Map.of());
                // an emergency (what the history's Alertas=1 lists) is one of the config's CIDE* codes
                boolean emergency = List.of(str(cfg.get("CIDESOS")), str(cfg.get("CIDEFIRE")), str(cfg.get("CIDEASSIST"))).contains(str(ev.get("eventCID")));
                insert("reportehistorico", map("rec_iid", 0, "rec_iidcuenta", user == null ? "" : user.get("CuentaId"), "cue_iid", user == null ? "" : user.get("CuentaId"),
                        "rec_calarma", ev.get("eventCID"), "rxt_cevento", ev.get("eventCID"), "cod_cdescripcion", ev.get("eventCID"), "rec_tfechahora", ev.get("receivedAt"),
                        "rec_cobservaciones", str(ev.get("news")), "rec_czona", str(ev.get("eventzone")), "rec_corigen", "SmartPanic", "Imei", imei,
                        "usu_cnombre", user == null ? imei : user.get("Nombre"), "rec_cnombre", user == null ? imei : user.get("Nombre"),
                        "gps_rLatitud", str(pos.get("latitude")), "gps_rLongitud", str(pos.get("longitude")), "cod_nalerta", emergency ? 1 : 0));
            }
        }
        Map<String, Object> res = map("success", true, "id", ev.get("Id"));
        if ("true".equalsIgnoreCase(r.q("data")) && user != null) res.put("Config", memberConfig(user));
        return res;
    }

    @SuppressWarnings("unchecked")
    static Object expand(Object o) {
        if (!(o instanceof Map)) return o;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
            String k = e.getKey(); for (String[] s : SHORT) if (s[0].equals(k)) k = s[1];
            out.put(k, expand(e.getValue()));
        }
        return out;
    }

    /** POST multipart rest/upload/new?path=: keeps each file part; answers a JSON array of what was stored. */
    static List<Object> upload(Req r) {
        String ct = r.h.getOrDefault("content-type", ""), path = r.q("path").replace('\\', '/');
        List<Object> stored = new ArrayList<>();
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return stored;
        byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        for (int pos = indexOf(b, boundary, 0); pos >= 0; ) {
            int next = indexOf(b, boundary, pos + boundary.length);
            if (next < 0) break;
            int hEnd = indexOf(b, "\r\n\r\n".getBytes(), pos);
            if (hEnd > 0 && hEnd < next) {
                String head = new String(b, pos, hEnd - pos, StandardCharsets.UTF_8);
                java.util.regex.Matcher fm = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fm.find()) {
                    byte[] data = Arrays.copyOfRange(b, hEnd + 4, next - 2);
                    String name = fm.group(1);
                    synchronized (files) { files.put(fileKey(path + "/" + name), data); }
                    Map<String, Object> row = insert("upload", map("name", name, "path", path, "size", data.length));
                    stored.add(row);
                }
            }
            pos = next;
        }
        return stored;
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) { for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer; return i; }
        return -1;
    }

    static String fileKey(String p) { return p.replace('\\', '/').toLowerCase().replaceAll("/+", "/").replaceAll("^/", ""); }

    /** The held file (upload or seed) at the requested path; 404 when none. */
    static Resp file(String want, String type) {
        synchronized (files) {
            byte[] d = files.get(fileKey(want));
            if (d != null) return new Resp(200, type.isEmpty() ? "application/octet-stream" : type, d);
        }
        return notFound();
    }

    /** applicense/<lang>/terms.json: {"TERMS": text} from table "terms" (row lang), 404 for an unknown language. */
    static Resp terms(String lang) {
        for (Map<String, Object> x : rows("terms")) if (same(x.get("lang"), lang)) return new Resp(map("TERMS", x.get("TERMS")));
        return notFound();
    }

    /** rest/search/SgGeocodeSearch: the stored address nearest to GPSLatitude/GPSLongitude. */
    static Map<String, Object> geocode(Req r) {
        double lat = Double.parseDouble(r.q("GPSLatitude").isEmpty() ? "0" : r.q("GPSLatitude")), lon = Double.parseDouble(r.q("GPSLongitude").isEmpty() ? "0" : r.q("GPSLongitude"));
        Map<String, Object> best = null; double bd = Double.MAX_VALUE;
        for (Map<String, Object> x : rows("sggeocodesearch")) {
            double d = Math.hypot(Double.parseDouble(str(x.get("lat"))) - lat, Double.parseDouble(str(x.get("lng"))) - lon);
            if (d < bd) { bd = d; best = x; }
        }
        return map("success", true, "total", best == null ? 0 : 1, "rows", best == null ? List.of() : List.of(best));
    }

    /** Google's place autocomplete (maps.googleapis.com, reached as a proxy): the stored addresses (sggeocodesearch) that contain the input. */
    static Map<String, Object> places(String input) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> x : rows("sggeocodesearch"))
            if (!input.isBlank() && str(x.get("ResultAddress")).toLowerCase().contains(input.trim().toLowerCase())) found.add(map("description", x.get("ResultAddress"), "place_id", str(x.get("Id"))));
        return map("status", found.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", found);
    }

    /** rest/search/sertecCreaDesdeSp?tel_iid&stc_iid_cuenta&tip_idKey&stc_ccontacto&stc_mobservaciones: a new service order in table servtec. */
    static Map<String, Object> serviceOrder(Req r) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String f : ("stc_inumero stc_dfecha_desde_1 stc_dfecha_hasta_1 stc_dfecha_desde_2 stc_dfecha_hasta_2 stc_dfecha_desde_3 stc_dfecha_hasta_3 stc_dfecha_cierre"
                + " stc_ctecnico_1 stc_ctecnico_2 stc_ctecnico_3 stc_ctecnico_4 stc_ctecnico_5 stc_yValor stc_nreclamo_1 stc_creclamo_1 stc_nreclamo_2 stc_creclamo_2"
                + " stc_nreclamo_3 stc_creclamo_3 stc_nreclamo_4 stc_creclamo_4 stc_nreclamo_5 stc_creclamo_5 stc_cmovil_1 stc_cmovil_2 stc_ioperador stc_minsumos"
                + " stc_dintecnico_1 stc_doutecnico_1 stc_dintecnico_2 stc_doutecnico_2 stc_dintecnico_3 stc_doutecnico_3 stc_cdeposito stf_dfecha_vto_orden"
                + " stc_dsalida_al_cliente_DSS stc_darribo_al_cliente_DSS stc_dsalida_desde_cliente_DSS stc_iforma_viaje_DSS stc_idorigenorden").split(" ")) o.put(f, "");
        String type = "";
        for (Map<String, Object> x : rows("t_tiposervicio")) if (same(x.get("tip_idKey"), r.q("tip_idKey"))) type = str(x.get("tip_cdescripcion"));
        o.putAll(map("tel_iid", r.q("tel_iid"), "stc_iid_cuenta", r.q("stc_iid_cuenta"), "tip_idKey", r.q("tip_idKey"), "stc_ctipo_servicio", type,
                "stc_ccontacto", r.q("stc_ccontacto"), "stc_mobservaciones", r.q("stc_mobservaciones"), "stc_nestado", "0",
                "stc_dfecha_modificacion", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())));
        insert("servtec", o);
        o.put("stc_inumero", str(o.get("Id")));
        return map("success", true, "total", 1, "rows", List.of(o));
    }

    /** handler/EncuestaHTML?Id=&imei=: the poll of table "encuesta" as a plain HTML form that posts its answers back here. */
    static Resp poll(String id, String imei) {
        StringBuilder h = new StringBuilder("<html><body>");
        for (Map<String, Object> x : rows("encuesta")) if (same(x.get("Id"), id)) {
            h.append("<h2>").append(str(x.get("Titulo"))).append("</h2><form method=\"post\" action=\"EncuestaHTML?Id=").append(id)
                    .append("&amp;imei=").append(URLEncoder.encode(imei, StandardCharsets.UTF_8)).append("\">");
            int n = 0;
            for (Object o : (List<?>) x.getOrDefault("Preguntas", List.of())) h.append("<p>").append(str(o)).append(" <input name=\"p").append(++n).append("\"></p>");
            h.append("<input type=\"submit\" value=\"Enviar\"></form>");
        }
        return new Resp(200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** POST handler/EncuestaHTML?Id=&imei= (the form's answers): kept in encuesta_respuesta; the device's assignment of the poll is marked answered (enr_estado 1). */
    static Resp pollAnswer(Req r) {
        Map<String, Object> answers = new LinkedHashMap<>();
        for (String kv : r.body().split("&")) if (kv.contains("=")) answers.put(decode(kv.substring(0, kv.indexOf('=')), true), decode(kv.substring(kv.indexOf('=') + 1), true));
        insert("encuesta_respuesta", map("enc_id", r.q("Id"), "imei", r.q("imei"), "respuestas", answers));
        synchronized (tables) {
            for (Map<String, Object> x : table("encuesta_respondida"))
                if (same(x.get("enr_encidkey"), r.q("Id")) && same(x.get("enr_eprcuser"), r.q("imei"))) x.put("enr_estado", "1");
        }
        return new Resp(200, "text/html; charset=utf-8", "<html><body><p>Gracias por responder</p></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- chat hub
    /**
     * sgChat/ChatHub: an ASP.NET Core SignalR hub (JSON protocol, records end with 0x1E) over a plain web socket.
     * SendMessage(fromId, text, room, token, initial) puts the sender in the room, keeps the message in table
     * getchatmessages (what rest/search/getChatMessages answers) and sends ReceiveMessage(fromId, text) to everyone in the room.
     */
    static class Hub {
        static final List<Hub> all = new CopyOnWriteArrayList<>();
        final OutputStream out; final Set<String> rooms = ConcurrentHashMap.newKeySet();
        Hub(OutputStream out) { this.out = out; }

        static void serve(Socket s, InputStream in, OutputStream out, Req r) throws IOException {
            s.setSoTimeout(0);
            String accept;
            try { accept = Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-1")
                    .digest((r.h.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1))); }
            catch (java.security.NoSuchAlgorithmException e) { throw new IOException(e); }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            System.out.println("HUB open " + r.path);
            Hub hub = new Hub(out); all.add(hub);
            try {
                boolean handshake = false; ByteArrayOutputStream msg = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.read(), b1 = in.read();
                    if (b0 < 0 || b1 < 0) return;
                    long len = b1 & 0x7F;
                    if (len == 126) len = ((in.read() & 0xFF) << 8) | (in.read() & 0xFF);
                    else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | (in.read() & 0xFF); }
                    byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null, data = in.readNBytes((int) len);
                    if (mask != null) for (int i = 0; i < data.length; i++) data[i] ^= mask[i % 4];
                    int op = b0 & 0x0F;
                    if (op == 8) { hub.frame(8, new byte[0]); return; }
                    if (op == 9) { hub.frame(10, data); continue; }
                    if (op != 0 && op != 1) continue;
                    msg.write(data);
                    if ((b0 & 0x80) == 0) continue;
                    String text = msg.toString(StandardCharsets.UTF_8); msg.reset();
                    for (String record : text.split("\u001e")) {
                        if (record.trim().isEmpty()) continue;
                        System.out.println("HUB <- " + record);
                        if (!handshake) { handshake = true; hub.send("{}"); continue; }
                        Map<String, Object> m = Json.parseLoose(record);
                        if (!"1".equals(str(m.get("type")))) { if ("7".equals(str(m.get("type")))) return; continue; }
                        List<?> a = (List<?>) m.getOrDefault("arguments", List.of());
                        if ("sendmessage".equalsIgnoreCase(str(m.get("target"))) && a.size() >= 3) sendMessage(hub, str(a.get(0)), str(a.get(1)), str(a.get(2)));
                        if (m.get("invocationId") != null) hub.send(Json.write(map("type", 3, "invocationId", m.get("invocationId"), "result", null)));
                    }
                }
            } finally { all.remove(hub); System.out.println("HUB closed"); }
        }

        static void sendMessage(Hub from, String fromId, String text, String room) {
            from.rooms.add(room);
            String name = "";
            for (Map<String, Object> x : rows("smartpanic")) if (same(x.get("Id"), fromId)) name = str(x.get("Nombre"));
            insert("getchatmessages", map("chatid", room, "cms_message", text, "cms_fromObjectId", fromId, "cms_status", "1",
                    "cms_dateCreated", new SimpleDateFormat("M/dd/yyyy h:mm:ss a", Locale.US).format(new Date()), "username", name));
            String out = Json.write(map("type", 1, "target", "ReceiveMessage", "arguments", List.of(fromId, text)));
            for (Hub h : all) if (h.rooms.contains(room)) h.send(out);
        }

        void send(String record) {
            System.out.println("HUB -> " + record);
            frame(1, (record + "\u001e").getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int op, byte[] data) {
            try {
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                f.write(0x80 | op);
                if (data.length < 126) f.write(data.length);
                else if (data.length < 65536) { f.write(126); f.write(data.length >> 8); f.write(data.length & 0xFF); }
                else { f.write(127); for (int i = 7; i >= 0; i--) f.write((int) ((long) data.length >> (8 * i)) & 0xFF); }
                f.write(data); out.write(f.toByteArray()); out.flush();
            } catch (IOException e) { all.remove(this); }
        }
    }

    // ---------------------------------------------------------------- tiny JSON (lenient reader: also 'single quotes', bare keys and bare words)
    static class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        static Object parse(String s) { Json j = new Json(s); Object v = j.value(); return v; }
        @SuppressWarnings("unchecked")
        static Map<String, Object> parseLoose(String s) {
            if (s == null || s.trim().isEmpty()) return new LinkedHashMap<>();
            Object v = parse(s); return v instanceof Map ? (Map<String, Object>) v : map("value", v);
        }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        Object value() {
            ws(); if (i >= s.length()) return null;
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>(); i++;
                for (ws(); i < s.length() && s.charAt(i) != '}'; ws()) {
                    String k = str(value()); ws(); if (s.charAt(i) == ':') i++;
                    m.put(k, value()); ws(); if (i < s.length() && s.charAt(i) == ',') i++;
                }
                i++; return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>(); i++;
                for (ws(); i < s.length() && s.charAt(i) != ']'; ws()) { l.add(value()); ws(); if (i < s.length() && s.charAt(i) == ',') i++; }
                i++; return l;
            }
            if (c == '"' || c == '\'') {
                StringBuilder b = new StringBuilder(); i++;
                while (s.charAt(i) != c) {
                    char ch = s.charAt(i++);
                    if (ch == '\\') {
                        ch = s.charAt(i++);
                        switch (ch) { case 'n': ch = '\n'; break; case 't': ch = '\t'; break; case 'r': ch = '\r'; break; case 'b': ch = '\b'; break; case 'f': ch = '\f'; break;
                            case 'u': ch = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break; default: }
                    }
                    b.append(ch);
                }
                i++; return b.toString();
            }
            int st = i;
            while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            if (w.matches("-?\\d+")) try { return Long.parseLong(w); } catch (NumberFormatException ignored) { }
            if (w.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) return Double.parseDouble(w);
            return w;
        }
        static String write(Object o) {
            if (o == null) return "null";
            if (o instanceof Map) {
                StringBuilder b = new StringBuilder("{"); boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { if (!first) b.append(','); first = false; b.append(quote(String.valueOf(e.getKey()))).append(':').append(write(e.getValue())); }
                return b.append('}').toString();
            }
            if (o instanceof Collection) {
                StringBuilder b = new StringBuilder("["); boolean first = true;
                for (Object e : (Collection<?>) o) { if (!first) b.append(','); first = false; b.append(write(e)); }
                return b.append(']').toString();
            }
            if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) return String.valueOf(((Double) o).longValue());
            if (o instanceof Number || o instanceof Boolean) return o.toString();
            return quote(o.toString());
        }
        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}

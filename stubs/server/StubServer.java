// Stand-in for the app's backend, written for this project; not the real server's code.
// The app's hosts are placeholders (app.wordserver.example and the like), so this small HTTP/1.1
// server answers in their place. The app reaches it as its HTTP proxy
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18089): every plain-http request arrives with an
// absolute URI. The https calls come as CONNECT and are served over TLS when the system
// properties stub.keystore and stub.keystore.password name a keystore.
// Answers come from the JSON and text files in data/; "{today}", "{today-N}" and "{today+N}" in
// those files are replaced by that date ("yyyy-MM-dd") on every request. Audio (a short WAV tone)
// and images (a solid-colour PNG) are generated.
//
// Run: java stubs/server/StubServer.java [port [dataDir]]   (defaults 18089, stubs/server/data)

package stubserver;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.*;

import javax.net.ssl.*;

/**
 * Each accepted connection gets its own daemon thread, which reads one request, picks an answer in
 * answer() from the path and the data files, writes it with Connection: close and closes the
 * socket. So unlike an HTTP/1.1 server or proxy, it never serves a second request on the same
 * connection, inside a CONNECT tunnel included. The failing and appInfoOverrides sets are static,
 * so every running instance shares them.
 */
public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");
    private static final Map<String, String> appInfoOverrides = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    private static boolean verbose;

    private final ServerSocket serverSocket;
    private final File dataDir;
    private final SSLSocketFactory tls;
    // Each entry: {path, decoded target}.
    private final List<String[]> log = Collections.synchronizedList(new ArrayList<String[]>());

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        if (!data.isDirectory()) {
            data = new File("data");
        }
        verbose = true;
        StubServer server = start(port, data);
        System.out.println("StubServer on 127.0.0.1:" + port + ", data " + data.getAbsolutePath()
                + (server.tls == null ? ", no TLS (stub.keystore unset)" : ", TLS on"));
        Thread.currentThread().join();
    }

    /** Starts serving on 127.0.0.1:port in a daemon thread. */
    public static StubServer start(int port, File dataDir) throws IOException {
        final StubServer server = new StubServer(port, dataDir);
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                server.acceptLoop();
            }
        }, "StubServer-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    /**
     * Replaces one field of the api/appinfo.php answer (e.g. "enable_ad", "0") for every later
     * request; a null value drops the replacement again.
     */
    public static void setAppInfoOverride(String key, String value) {
        if (value == null) {
            appInfoOverrides.remove(key);
        } else {
            appInfoOverrides.put(key, value);
        }
    }

    /** Answers every later request whose path ends with the suffix with a 500 error, or no longer. */
    public static void setFailing(String pathSuffix, boolean fail) {
        if (fail) {
            failing.add(pathSuffix);
        } else {
            failing.remove(pathSuffix);
        }
    }

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.tls = tlsFactory();
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Requests received so far whose path ends with pathSuffix, in order, each as
     * "scheme://host/path?query" with %-escapes decoded.
     */
    public List<String> received(String pathSuffix) {
        List<String> result = new ArrayList<String>();
        synchronized (log) {
            for (String[] entry : log) {
                if (entry[0].endsWith(pathSuffix)) {
                    result.add(entry[1]);
                }
            }
        }
        return result;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread connection = new Thread(new Runnable() {
                    public void run() {
                        serveConnection(socket);
                    }
                });
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static SSLSocketFactory tlsFactory() {
        String path = System.getProperty("stub.keystore");
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance(path.endsWith(".jks") ? "JKS" : "PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            System.err.println("StubServer: no TLS, keystore " + path + " unusable: " + e);
            return null;
        }
    }

    private void serveConnection(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = readHeaders(in);
            if (requestLine.startsWith("CONNECT ")) {
                OutputStream out = socket.getOutputStream();
                if (tls == null) {
                    // Without a keystore, every CONNECT is refused with 502, so no https request
                    // of the app gets an answer.
                    out.write("HTTP/1.1 502 No TLS configured\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF8));
                    return;
                }
                String authority = requestLine.split(" ")[1];
                String host = authority.contains(":") ? authority.substring(0, authority.lastIndexOf(':')) : authority;
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
                out.flush();
                // A real CONNECT proxy would relay the bytes to the named host. Here TLS ends at
                // this server with the keystore's certificate, so the client must accept that
                // certificate, and only the first request inside the tunnel is answered.
                SSLSocket ssl = (SSLSocket) tls.createSocket(socket, host, socket.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sslIn = ssl.getInputStream();
                String sslRequestLine = readLine(sslIn);
                if (sslRequestLine != null && !sslRequestLine.isEmpty()) {
                    serveRequest(sslRequestLine, readHeaders(sslIn), sslIn, ssl.getOutputStream(), "https", host);
                }
                ssl.close();
            } else {
                serveRequest(requestLine, headers, in, socket.getOutputStream(), "http", null);
            }
        } catch (Exception e) {
            if (verbose) {
                System.err.println("StubServer: " + e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveRequest(String requestLine, Map<String, String> headers, InputStream in, OutputStream out,
                              String scheme, String tunnelHost) throws IOException {
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        String host = tunnelHost != null ? tunnelHost : headers.get("host");
        String pathAndQuery = target;
        int schemeEnd = target.indexOf("://");
        if (schemeEnd > 0) {
            String rest = target.substring(schemeEnd + 3);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            pathAndQuery = slash < 0 ? "/" : rest.substring(slash);
        }
        if (host == null) {
            host = "";
        } else if (host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        int q = pathAndQuery.indexOf('?');
        String path = decode(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), false);
        String query = q < 0 ? "" : pathAndQuery.substring(q + 1);

        // Only Content-Length is honoured. A body sent with chunked transfer encoding, which
        // HTTP/1.1 servers are required to accept, is not read and stays unread on the socket.
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length").trim()) : 0;
        for (int i = 0; i < length && in.read() != -1; i++) {
            // the body of a POST is read and dropped; its target is kept below
        }
        log.add(new String[]{path, scheme + "://" + host + decode(pathAndQuery, false)});

        Object[] answer;
        try {
            answer = answer(method, host, path, parseQuery(query));
        } catch (Exception e) {
            e.printStackTrace();
            answer = text(500, "text/plain", "StubServer error: " + e);
        }
        int status = (Integer) answer[0];
        byte[] body = (byte[]) answer[2];
        // The reason phrase is OK, Not Found or Error, so a 500 goes out as Error rather than the
        // standard Internal Server Error.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
                + "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(UTF8));
        out.write(body);
        out.flush();
        if (verbose) {
            System.out.println(method + " " + scheme + "://" + host + pathAndQuery + " -> " + status);
        }
    }

    /** Returns {status, content type, body bytes}. */
    @SuppressWarnings("unchecked")
    private Object[] answer(String method, String host, String path, Map<String, String> params) throws IOException {
        String lower = path.toLowerCase();
        for (String suffix : failing.toArray(new String[0])) {
            if (path.endsWith(suffix)) {
                return text(500, "text/plain", "failing on request");
            }
        }
        if (method.equals("POST")) {
            return text(200, "text/plain", "ok");
        }
        if (path.endsWith("/api/appinfo.php")) {
            Map<String, Object> appInfo = (Map<String, Object>) load("appinfo.json");
            appInfo.putAll(new HashMap<String, String>(appInfoOverrides));
            return json(appInfo);
        }
        if (path.endsWith("/api/v2/getds.php") || path.endsWith("/api/v2/shuangyu.php")) {
            return json(dailySentences());
        }
        if (path.endsWith("/api/v2/getduanyu.php")) {
            return json(wordItems("duanyu", params.get("word")));
        }
        if (path.endsWith("/api/v2/getyuju.php")) {
            return json(wordItems("yuju", params.get("word")));
        }
        if (path.endsWith("/api/v2/get_listener_list.php")) {
            Map<String, Object> listening = (Map<String, Object>) load("listener.json");
            return json(Collections.singletonMap("listener_list", listening.get("listener_list")));
        }
        if (path.endsWith("/api/v2/get_listener_detail.php")) {
            Map<String, Object> details = (Map<String, Object>) ((Map<String, Object>) load("listener.json")).get("details");
            Object detail = details.get(params.get("listener_id"));
            return detail == null ? notFound(path) : json(detail);
        }
        if (path.endsWith("/api/v2/productlist.php")) {
            return json(load("products.json"));
        }
        if (path.endsWith("/api/v2/cardlist.php")) {
            return json(load("cardlist.json"));
        }
        if (path.endsWith("/api/reward.php") || path.endsWith("/api/feedback.php") || path.endsWith("/api/v2/saveuserinfo.php")) {
            return json(Collections.singletonMap("result", "success"));
        }
        if (path.contains("/word_data/song/") && lower.endsWith(".dat")) {
            String word = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            return word.isEmpty() ? notFound(path) : new Object[]{200, "application/octet-stream", wav(word)};
        }
        if (path.endsWith("/word_data/song.zip")) {
            return new Object[]{200, "application/zip", songZip()};
        }
        // Baidu's text2audio service answers with spoken audio of the text. Here the answer is
        // only the short tone from wav(), pitched by the text's hash.
        if (host.equals("tts.baidu.com") && path.endsWith("/text2audio")) {
            String text = params.get("text");
            return new Object[]{200, "audio/wav", wav(text == null ? "" : text)};
        }
        // A request for an .mp3 file gets WAV data labelled audio/wav, not MP3 data, pitched by
        // the hash of the whole path.
        if (lower.endsWith(".mp3") || lower.endsWith(".wav")) {
            return new Object[]{200, "audio/wav", wav(path)};
        }
        // Every picture request, .jpg and .gif included, gets a 64x64 single-colour PNG labelled
        // image/png, coloured by the hash of host and path.
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
            return new Object[]{200, "image/png", png(host + path)};
        }
        if (lower.endsWith(".php")) {
            return notFound(path);
        }
        String name = (host + path).replace("&", "&amp;").replace("<", "&lt;");
        return text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1><p>Stand-in page of the stub server.</p></body></html>");
    }

    /**
     * The daily sentences dated today or earlier, newest first, and the articles. Datelines come
     * from the {today-N} placeholders in ds.json.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> dailySentences() throws IOException {
        Map<String, Object> data = (Map<String, Object>) load("ds.json");
        String today = LocalDate.now().toString();
        List<Map<String, Object>> sentences = new ArrayList<Map<String, Object>>();
        for (Object item : (List<Object>) data.get("dslist")) {
            Map<String, Object> ds = (Map<String, Object>) item;
            if (String.valueOf(ds.get("dateline")).compareTo(today) <= 0) {
                sentences.add(ds);
            }
        }
        Collections.sort(sentences, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("dateline")).compareTo(String.valueOf(a.get("dateline")));
            }
        });
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("dslist", sentences);
        result.put("wb_articles", data.get("wb_articles"));
        return result;
    }

    /**
     * The body DuanYu parses: {"word":W,"duanyu":"[{\"english\":..,\"chinese\":..}]"}, the list
     * being JSON text inside a string. An unknown word gets an empty string, which DuanYu leaves
     * as no list.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> wordItems(String kind, String word) throws IOException {
        Object items = ((Map<String, Object>) load(kind + ".json")).get(word);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("word", word == null ? "" : word);
        result.put(kind, items == null ? "" : toJson(items, false));
        return result;
    }

    private byte[] songZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String line : new String(Files.readAllBytes(new File(dataDir, "words.txt").toPath()), UTF8).split("\n")) {
            String word = line.trim();
            if (!word.isEmpty()) {
                zip.putNextEntry(new ZipEntry("song/" + word + ".dat"));
                zip.write(wav(word));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A 0.3 s 8 kHz 8-bit mono tone; the pitch follows the seed, so each word sounds different. */
    static byte[] wav(String seed) {
        int rate = 8000;
        int samples = rate * 3 / 10;
        double frequency = 300 + Math.abs(seed.hashCode() % 600);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(UTF8)).putInt(36 + samples).put("WAVEfmt ".getBytes(UTF8)).putInt(16);
        // PCM, mono, sample rate, bytes per second, block align, bits per sample
        wav.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(UTF8)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 90 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return wav.array();
    }

    /** A 64x64 PNG in one colour taken from the seed. */
    static byte[] png(String seed) throws IOException {
        int size = 64;
        int rgb = seed.hashCode() & 0xffffff;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            deflater.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        pngChunk(out, "IDAT", pixels.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(typeBytes).put(data)
                .putInt((int) crc.getValue()).array());
    }

    // ---- data files ----

    /** Reads a data file, fills in the {today...} dates and parses it as JSON. */
    private Object load(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), UTF8);
        Matcher m = TODAY.matcher(text);
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(filled, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(filled);
        int[] pos = {0};
        return parseValue(filled.toString(), pos);
    }

    private static Object parseValue(String s, int[] pos) {
        skipSpace(s, pos);
        char c = s.charAt(pos[0]);
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            List<Object> list = new ArrayList<Object>();
            pos[0]++;
            skipSpace(s, pos);
            if (s.charAt(pos[0]) == (object ? '}' : ']')) {
                pos[0]++;
            } else {
                while (true) {
                    if (object) {
                        String key = (String) parseValue(s, pos);
                        skipSpace(s, pos);
                        pos[0]++; // ':'
                        map.put(key, parseValue(s, pos));
                    } else {
                        list.add(parseValue(s, pos));
                    }
                    skipSpace(s, pos);
                    if (s.charAt(pos[0]++) != ',') {
                        break;
                    }
                }
            }
            return object ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while (s.charAt(pos[0]) != '"') {
                char ch = s.charAt(pos[0]++);
                if (ch == '\\') {
                    char e = s.charAt(pos[0]++);
                    if (e == 'u') {
                        ch = (char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16);
                        pos[0] += 4;
                    } else {
                        ch = e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e;
                    }
                }
                sb.append(ch);
            }
            pos[0]++;
            return sb.toString();
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(pos[0])) < 0) {
            pos[0]++;
        }
        String literal = s.substring(start, pos[0]);
        if (literal.equals("null")) {
            return null;
        }
        if (literal.equals("true") || literal.equals("false")) {
            return Boolean.valueOf(literal);
        }
        return literal.matches("-?\\d+") ? (Object) Long.valueOf(literal) : (Object) Double.valueOf(literal);
    }

    private static void skipSpace(String s, int[] pos) {
        while (Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    /**
     * JSON text; with ascii, every non-ASCII character is escaped, so a client reading the body in
     * any charset gets it right.
     */
    static String toJson(Object value, boolean ascii) {
        StringBuilder sb = new StringBuilder();
        appendJson(sb, value, ascii);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void appendJson(StringBuilder sb, Object value, boolean ascii) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                sb.append(first ? "" : ",");
                appendJson(sb, e.getKey(), ascii);
                sb.append(':');
                appendJson(sb, e.getValue(), ascii);
                first = false;
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<Object>) value).size(); i++) {
                sb.append(i == 0 ? "" : ",");
                appendJson(sb, ((List<Object>) value).get(i), ascii);
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || (ascii && c > 0x7e)) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(value);
        }
    }

    // ---- HTTP helpers ----

    private static Object[] json(Object value) {
        return text(200, "application/json; charset=utf-8", toJson(value, true));
    }

    private static Object[] text(int status, String type, String body) {
        return new Object[]{status, type, body.getBytes(UTF8)};
    }

    private static Object[] notFound(String path) {
        return text(404, "text/plain", "Not found: " + path);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), UTF8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
            }
        }
        return params;
    }

    /** Decodes %-escapes; a "+" is a space only in query parameters. */
    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}

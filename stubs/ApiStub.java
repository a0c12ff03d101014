/*
 * Stand-in for the client's web API, which cannot be had here: online check, login by password
 * and by token, logout, the add-on list with zipped add-on folders, changelogs, the client version
 * with its files, and saved-variables uploads. JDK only, all state but issued tokens lives in the
 * data folder (see stubs/data).
 *
 * Start: java stubs/ApiStub.java <port> <data folder>
 * and point the client at it with -Deso.api.url=http://127.0.0.1:<port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiStub {

    static Path data;
    static final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> user name

    public static void main(String[] args) throws IOException {
        data = Path.of(args[1]).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("API stand-in on port " + args[0] + " serving " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/online.check")) {
                send(ex, 200, "1".getBytes());
            } else if (path.startsWith("/v1/api/")) {
                String call = path.substring(8).replace("/", "");
                send(ex, 200, json(api(call, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/addons/") && path.endsWith(".zip") && query.containsKey("user_token")) {
                // The client names the user's token, empty for a guest, beside the link's own query.
                send(ex, 200, zip(addonFolder(path.substring(14, path.length() - 4))));
            } else if (path.startsWith("/files/client/")) {
                send(ex, 200, Files.readAllBytes(safe(data.resolve("client"), path.substring(14))));
            } else if (path.startsWith("/upload/") && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, upload(ex, tokens.get(query.getOrDefault("user_token", "")), path.substring(path.lastIndexOf('/') + 1)).getBytes());
            } else {
                send(ex, 404, "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(404, -1);
        }
    }

    static Object api(String call, Map<String, String> p, HttpExchange ex) throws Exception {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        switch (call) {
            case "login": {
                for (String line : Files.readAllLines(data.resolve("users.txt"))) {
                    String[] u = line.trim().split("\\s+"); // name password id secure_id
                    if (u.length == 4 && u[0].equals(p.get("username")) && u[1].equals(p.get("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u[0]);
                        return ok(user(u[0], token));
                    }
                }
                return ko("Wrong e-mail address or password.");
            }
            case "login-token": {
                String name = tokens.get(p.getOrDefault("token", ""));
                return name == null ? ko("Unknown session token.") : ok(user(name, p.get("token")));
            }
            case "logout":
                tokens.remove(p.getOrDefault("token", ""));
                return ok(null);
            case "get-addon-versions": {
                List<Object> addons = new ArrayList<>();
                try (Stream<Path> files = Files.list(data.resolve("addons"))) {
                    for (Path folder : files.filter(Files::isDirectory).sorted().toList()) {
                        addons.add(addon(folder, base));
                    }
                }
                return ok(Map.of("addons", addons));
            }
            case "set-addon-versions": {
                String name = tokens.get(p.getOrDefault("token", ""));
                if (name == null) {
                    return ko("Unknown session token.");
                }
                Properties versions = new Properties();
                p.forEach((k, v) -> {
                    if (k.startsWith("addon_versions[")) {
                        versions.setProperty(k.substring(15, k.length() - 1), v);
                    }
                });
                Files.createDirectories(data.resolve("versions"));
                try (OutputStream out = Files.newOutputStream(data.resolve("versions").resolve(name + ".properties"))) {
                    versions.store(out, null);
                }
                System.out.println("add-on versions of " + name + ": " + versions);
                return ok(null);
            }
            case "get-addon-changelog":
            case "get-client-changelog": {
                String file = call.split("-")[1] + "_" + (p.getOrDefault("changelog_lang", "en").equals("de") ? "de" : "en") + ".txt";
                List<Object> changelog = new ArrayList<>();
                List<Object> lines = null;
                for (String line : Files.readAllLines(data.resolve("changelog").resolve(file))) {
                    if (line.startsWith("# ")) {
                        lines = new ArrayList<>();
                        changelog.add(Map.of("version", line.substring(2).trim(), "lines", lines));
                    } else if (lines != null && !line.isBlank()) {
                        lines.add(line.trim());
                    }
                }
                return ok(Map.of("changelog", changelog));
            }
            case "get-client-version": {
                Properties v = properties(data.resolve("client").resolve("version.properties"));
                Map<String, Object> files = new LinkedHashMap<>();
                for (String os : new String[]{"linux", "windows", "mac", "unknown"}) {
                    List<Object> list = new ArrayList<>();
                    for (String name : v.getProperty("files." + os, "").split(",")) {
                        Path file = data.resolve("client").resolve(name.trim());
                        if (!name.isBlank() && Files.isRegularFile(file)) {
                            list.add(Map.of("file", base + "/files/client/" + name.trim(), "checksum", sha256(Files.readAllBytes(file))));
                        }
                    }
                    files.put(os, list);
                }
                Map<String, Object> version = Map.of("string", v.getProperty("string"), "integer", Integer.parseInt(v.getProperty("integer")));
                return ok(Map.of("main", Map.of("version", version, "files", files)));
            }
            default:
                return ko("Unknown call " + call);
        }
    }

    static Map<String, Object> user(String name, String token) throws IOException {
        for (String line : Files.readAllLines(data.resolve("users.txt"))) {
            String[] u = line.trim().split("\\s+");
            if (u[0].equals(name)) {
                return Map.of("id", Integer.parseInt(u[2]), "token", token, "secure_id", u[3], "username", name);
            }
        }
        throw new IOException("no user " + name);
    }

    static Map<String, Object> addon(Path folder, String base) throws Exception {
        String name = folder.getFileName().toString();
        Properties meta = properties(folder.resolveSibling(name + ".properties"));
        String versionString = "";
        int versionInt = 0;
        Path txt = folder.resolve(name + ".txt");
        for (String line : Files.isRegularFile(txt) ? Files.readAllLines(txt) : List.<String>of()) {
            if (line.startsWith("## Version: ")) {
                versionString = line.substring(12).trim();
            } else if (line.startsWith("## IntVersion: ")) {
                versionInt = Integer.parseInt(line.substring(15).trim());
            }
        }
        Map<String, Object> addon = new LinkedHashMap<>();
        addon.put("folder_name", name);
        addon.put("version", Map.of("integer", versionInt, "string", versionString));
        addon.put("addon_name", Map.of("de", meta.getProperty("name.de", name), "en", meta.getProperty("name.en", name)));
        addon.put("addon_description", Map.of("de", meta.getProperty("description.de", ""), "en", meta.getProperty("description.en", "")));
        addon.put("file", base + "/files/addons/" + name + ".zip?v=" + versionInt);
        addon.put("checksum", sha256(zip(folder)));
        addon.put("disableable", Boolean.parseBoolean(meta.getProperty("disableable", "false")));
        addon.put("transfer", meta.containsKey("sv_file_name")
            ? Map.of("sv_file_name", meta.getProperty("sv_file_name"), "endpoint", meta.getProperty("endpoint", "/upload/" + name))
            : null);
        return addon;
    }

    /** Stores the one file part of a multipart upload under uploads/<user>/<endpoint>/; "1" when the token is valid. */
    static String upload(HttpExchange ex, String user, String endpoint) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (user == null) {
            return "0";
        }
        String boundary = ex.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("--" + boundary);
        int headersEnd = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, headersEnd);
        String headers = text.substring(part, headersEnd);
        String fileName = headers.split("filename=\"")[1].split("\"")[0];
        Path dir = Files.createDirectories(data.resolve("uploads").resolve(user).resolve(endpoint));
        Files.write(safe(dir, fileName), java.util.Arrays.copyOfRange(body, headersEnd, end));
        System.out.println("upload of " + user + " to " + endpoint + ": " + fileName + " (" + (end - headersEnd) + " bytes)");
        return "1";
    }

    /** The folder zipped with entries "<Folder>/...", in a fixed order and with the files' own times, so equal files give equal bytes. */
    static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                ZipEntry entry = new ZipEntry(folder.getFileName() + "/" + folder.relativize(file).toString().replace('\\', '/'));
                entry.setTime(Files.getLastModifiedTime(file).toMillis());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static Path addonFolder(String name) throws IOException {
        Path folder = safe(data.resolve("addons"), name);
        if (!Files.isDirectory(folder)) {
            throw new IOException("no add-on " + name);
        }
        return folder;
    }

    static Path safe(Path dir, String name) throws IOException {
        Path file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir.normalize())) {
            throw new IOException("bad name " + name);
        }
        return file;
    }

    static Properties properties(Path file) throws IOException {
        Properties properties = new Properties();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return properties;
    }

    static String sha256(byte[] bytes) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("statustext", "OK");
        inner.put("data", result);
        return Map.of("status", "OK", "result", inner);
    }

    static Map<String, Object> ko(String text) {
        return Map.of("status", "KO", "result", Map.of("statustext", text));
    }

    static String json(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof Map<?, ?> map) {
            List<String> members = new ArrayList<>();
            map.forEach((k, v) -> members.add(json(k) + ":" + json(v)));
            return "{" + String.join(",", members) + "}";
        } else if (value instanceof List<?> list) {
            return "[" + String.join(",", list.stream().map(ApiStub::json).toList()) + "]";
        } else if (value instanceof String s) {
            StringBuilder out = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
        return String.valueOf(value);
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

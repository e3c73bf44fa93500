/*
 * The relay part of the stand-in (see StandInServer): serves one computer's folder on disk. Not the
 * real relay. URLs under <base>rs/: "ping"; "v1/<call>..." with "Authorization: bearer <rs_token>";
 * or "<rs_token>/<X>/v1/<call>/..." (X, the app's td token, is not checked).
 * The document server's page, <base>docs/..., is served here too (see document): a document
 * editor is a renderer and is not rebuilt; a plain page names the document and shows its text.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static standin.StandInServer.error;
import static standin.StandInServer.header;
import static standin.StandInServer.localTime;
import static standin.StandInServer.map;
import static standin.StandInServer.num;
import static standin.StandInServer.str;

final class Relay {
    private static final String[] CATEGORIES = {"image", "video", "audio", "document", "compressed"};
    private static final List<List<String>> EXTENSIONS = List.of(
            List.of("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff"),
            List.of("mp4", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "3gp", "mpg", "mpeg"),
            List.of("mp3", "wav", "aac", "flac", "ogg", "oga", "m4a", "wma", "opus"),
            List.of("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "ods", "odp", "csv"),
            List.of("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "tgz"));

    private final StandInServer server;
    /** The files written by upload; not_in_folder counts only these. */
    private final Set<Path> uploaded = ConcurrentHashMap.newKeySet();

    Relay(StandInServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String rest) throws IOException {
        List<String> seg = new ArrayList<>(Arrays.asList(rest.split("/", -1)));
        if (seg.size() == 1 && seg.get(0).equals("ping")) {
            StandInServer.sendJson(ex, 200, ok());
            return;
        }
        int v1 = seg.indexOf("v1");
        if (v1 < 0 || v1 > 2 || seg.size() < v1 + 2) throw new StandInServer.Reply(404, error(404, "Not found."));
        String token = v1 == 0 ? StandInServer.bearer(header(ex, "Authorization")) : seg.get(0);
        StandInServer.Session session = server.relaySession(token);
        if (session == null) throw new StandInServer.Reply(403, error(403, "Relay token not accepted."));
        Path root = server.computerFolder(session.computer());
        String call = seg.get(v1 + 1);
        String tail = clean(String.join("/", seg.subList(v1 + 2, seg.size())));
        switch (call) {
            case "upload": upload(ex, session, root, tail); return;
            case "download": case "streaming": case "thumb": sendFile(ex, session, file(root, tail)); return;
            case "downlad_zip": sendZip(ex, session, file(root, tail)); return;
            default:
        }
        JsonObject b = StandInServer.readJson(ex);
        Map<String, Object> answer;
        switch (call) {
            case "list_drives": answer = drives(root); break;
            case "list": answer = list(root, b); break;
            case "search": answer = search(root, b); break;
            case "properties": answer = properties(root, clean(str(b, "Path"))); break;
            case "create_folder": answer = createFolder(root, clean(str(b, "path"))); break;
            case "rename": answer = move(root, clean(str(b, "path")), clean(str(b, "dest_path")), false, 0); break;
            case "copy": answer = copy(root, clean(str(b, "path")), clean(str(b, "dest_path")), StandInServer.bool(b, "is_copy"), num(b, "replace_action", 0)); break;
            case "delete": answer = delete(root, clean(str(b, "path"))); break;
            case "not_in_folder": answer = notInFolder(root, tail, b); break;
            default: throw new StandInServer.Reply(404, error(404, "No such call: " + call));
        }
        StandInServer.sendJson(ex, 200, answer);
    }

    /** "a\\b//c/" -> "/a/b/c", root -> "/"; ".." is refused so paths stay inside the computer's folder. */
    static String clean(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : (path == null ? "" : path).split("[/\\\\]+")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) throw new StandInServer.Reply(400, error(400, "Paths may not contain '..'."));
            sb.append('/').append(part);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    static Path file(Path root, String clean) {
        return root.resolve(clean.substring(1));
    }

    private static String parentOf(String clean) {
        int i = clean.lastIndexOf('/');
        return i <= 0 ? "/" : clean.substring(0, i);
    }

    private static String relative(Path root, Path p) {
        return clean(root.relativize(p).toString());
    }

    private static String category(Path p) {
        if (Files.isDirectory(p)) return "folder";
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        for (int i = 0; i < CATEGORIES.length; i++) if (name.contains(".") && EXTENSIONS.get(i).contains(ext)) return CATEGORIES[i];
        return "file";
    }

    private static BasicFileAttributes attrs(Path p) {
        try {
            return Files.readAttributes(p, BasicFileAttributes.class);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static Map<String, Object> content(Path root, Path p) {
        BasicFileAttributes a = attrs(p);
        String name = p.getFileName().toString();
        return map("name", name, "creationTime", localTime(a.creationTime().toMillis()), "lastAccessTime", localTime(a.lastAccessTime().toMillis()),
                "lastWriteTime", localTime(a.lastModifiedTime().toMillis()), "attributes", a.isDirectory() ? "Directory" : "Normal",
                "path", relative(root, p.getParent()), "fileType", category(p), "isFolder", a.isDirectory(), "isHeader", false,
                "size", a.isDirectory() ? 0L : a.size(), "is_hidden", name.startsWith(".") ? 1 : 0);
    }

    private static Map<String, Object> ok(Object... more) {
        Map<String, Object> m = StandInServer.resp(200, "OK", "httpStatusCode", 200);
        m.putAll(map(more));
        return m;
    }

    private static Map<String, Object> drives(Path root) throws IOException {
        FileStore store = Files.getFileStore(root);
        return ok("drivesInfo", List.of(map("name", "/", "volumeLabel", "Root", "driveFormat", store.type(), "driveType", 3, "isReady", true,
                "isControlled", false, "totalSize", store.getTotalSpace(), "totalFreeSpace", store.getUnallocatedSpace(),
                "availableFreeSpace", store.getUsableSpace())));
    }

    /** The file's MIME type by its name, or application/octet-stream. */
    private static String mimeType(Path p) {
        String type = URLConnection.guessContentTypeFromName(p.getFileName().toString());
        return type == null ? "application/octet-stream" : type;
    }

    /** Pages a sorted listing: pagenumber counts from 0, pagesize 0 gives only totalRecords. */
    private static Map<String, Object> page(Path root, String path, List<Path> items, JsonObject b) {
        int size = Math.max(0, num(b, "pagesize", 50)), number = Math.max(0, num(b, "pagenumber", 0));
        return ok("totalRecords", items.size(), "path", path.endsWith("/") ? path : path + "/", "parent", parentOf(path),
                "contents", items.stream().skip((long) size * number).limit(size).map(p -> content(root, p)).collect(Collectors.toList()));
    }

    private static Map<String, Object> list(Path root, JsonObject b) throws IOException {
        String path = clean(str(b, "Path"));
        for (String q : new String[] {"Desktop", "Documents", "Downloads", "Pictures"}) {
            if (path.equalsIgnoreCase("/" + q)) path = "/" + q; // quick access sends "desktop" etc.
        }
        Path dir = file(root, path);
        if (!Files.isDirectory(dir)) return error(404, "Folder not found.");
        String by = str(b, "Sortedby") == null ? "" : str(b, "Sortedby").toLowerCase(Locale.ROOT);
        Comparator<Path> order = by.contains("size") ? Comparator.comparingLong((Path p) -> attrs(p).size())
                : by.contains("date") || by.contains("time") || by.contains("modif") ? Comparator.comparing((Path p) -> attrs(p).lastModifiedTime())
                : by.contains("type") ? Comparator.comparing(Relay::category)
                : Comparator.comparing((Path p) -> p.getFileName().toString().toLowerCase(Locale.ROOT));
        if (b.has("Ascending") && !StandInServer.bool(b, "Ascending")) order = order.reversed();
        List<Path> items;
        try (Stream<Path> s = Files.list(dir)) {
            items = s.sorted(Comparator.comparing((Path p) -> !Files.isDirectory(p)).thenComparing(order)).collect(Collectors.toList());
        }
        return page(root, path, items, b);
    }

    /** Name match (case-insensitive, anywhere below path), optionally one category; newest last unless ascending is false. */
    private static Map<String, Object> search(Path root, JsonObject b) throws IOException {
        String path = clean(str(b, "path"));
        String text = str(b, "search_string") == null ? "" : str(b, "search_string").trim().toLowerCase(Locale.ROOT);
        String only = null;
        for (String c : CATEGORIES) if (StandInServer.bool(b, c + "_only")) only = c;
        if (StandInServer.bool(b, "other_only")) only = "file"; // files of none of the categories
        Path dir = file(root, path);
        if (!Files.isDirectory(dir)) return error(404, "Folder not found.");
        final String category = only;
        Comparator<Path> order = Comparator.comparing((Path p) -> attrs(p).lastModifiedTime());
        if (b.has("ascending") && !StandInServer.bool(b, "ascending")) order = order.reversed();
        List<Path> items = walk(dir).stream().filter(p -> !p.equals(dir))
                .filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).contains(text))
                .filter(p -> category == null || category.equals(category(p))).sorted(order).collect(Collectors.toList());
        Map<String, Object> results = page(root, path, items, b);
        results.remove("parent"); // results are no folder: the app tells them from listings by their missing parent
        return results;
    }

    private static Map<String, Object> properties(Path root, String path) throws IOException {
        Path p = file(root, path);
        if (!Files.exists(p)) return error(404, "Not found.");
        BasicFileAttributes a = attrs(p);
        List<Path> all = walk(p), inside = all.subList(1, all.size());
        List<Path> files = inside.stream().filter(Files::isRegularFile).collect(Collectors.toList());
        Map<String, Long> counts = files.stream().collect(Collectors.groupingBy(Relay::category, Collectors.counting()));
        long size = a.isDirectory() ? files.stream().mapToLong(x -> attrs(x).size()).sum() : a.size();
        BufferedImage image = category(p).equals("image") ? ImageIO.read(p.toFile()) : null;
        return ok("path", path, "file_type", a.isDirectory() ? "folder" : mimeType(p), "resolution", image == null ? null : image.getWidth() + " x " + image.getHeight(),
                "size", size, "created_date", localTime(a.creationTime().toMillis()),
                "last_accessed_date", localTime(a.lastAccessTime().toMillis()), "file_count", files.size(),
                "directory_count", inside.size() - files.size(), "images_files_count", counts.getOrDefault("image", 0L),
                "document_files_count", counts.getOrDefault("document", 0L), "video_files_count", counts.getOrDefault("video", 0L),
                "large_files_count", files.stream().filter(x -> attrs(x).size() >= 100L * 1024 * 1024).count(),
                "remaining_usable_space", String.valueOf(Files.getFileStore(root).getUsableSpace()));
    }

    private static Map<String, Object> createFolder(Path root, String path) throws IOException {
        Path p = file(root, path);
        if (path.equals("/") || Files.exists(p)) return error(409, "An item with this name already exists.");
        Files.createDirectories(p);
        return ok();
    }

    /** rename (move) or copy path -> to; replace_action 1 keeps an existing target, 2 replaces it. */
    private static Map<String, Object> move(Path root, String from, String to, boolean copy, int replace) throws IOException {
        Path src = file(root, from), dst = file(root, to);
        if (from.equals("/") || !Files.exists(src)) return error(404, "Not found.");
        if (to.equals("/") || (to + "/").startsWith(from + "/")) return error(400, "Cannot move or copy an item into itself.");
        if (Files.exists(dst)) {
            if (replace == 1) return ok();
            if (replace != 2) return error(409, "An item with this name already exists.");
            deleteTree(dst);
        }
        Files.createDirectories(dst.getParent());
        if (!copy) {
            Files.move(src, dst);
            return ok();
        }
        for (Path x : walk(src)) Files.copy(x, dst.resolve(src.relativize(x).toString()), StandardCopyOption.COPY_ATTRIBUTES);
        return ok();
    }

    /**
     * copy (is_copy) or move path into the folder dest_path. A name already there answers HTTP 409,
     * unless replace_action is 1 (skip the item), 2 (replace what is there) or 3 (keep both: the
     * item takes the first free name "name (n).ext").
     */
    private static Map<String, Object> copy(Path root, String from, String folder, boolean isCopy, int replace) throws IOException {
        String name = from.substring(from.lastIndexOf('/') + 1), to = clean(folder + "/" + name);
        int dot = name.lastIndexOf('.') > 0 && Files.isRegularFile(file(root, from)) ? name.lastIndexOf('.') : name.length();
        for (int n = 1; replace == 3 && Files.exists(file(root, to)); n++) {
            to = clean(folder + "/" + name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        if (replace != 1 && replace != 2 && !to.equals(from) && Files.exists(file(root, to))) {
            throw new StandInServer.Reply(409, error(409, "An item with this name already exists."));
        }
        return move(root, from, to, isCopy, replace);
    }

    private static Map<String, Object> delete(Path root, String path) throws IOException {
        Path p = file(root, path);
        if (path.equals("/")) return error(400, "The root folder cannot be deleted.");
        if (!Files.exists(p)) return error(404, "Not found.");
        deleteTree(p);
        return ok();
    }

    private static void deleteTree(Path p) throws IOException {
        List<Path> all = walk(p);
        for (int i = all.size() - 1; i >= 0; i--) Files.delete(all.get(i));
    }

    /** p and everything below it, parents before children. */
    private static List<Path> walk(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            return s.collect(Collectors.toList());
        }
    }

    /**
     * The names from InputFileNames that the folder does not hold as a file this relay received by
     * upload. A file of that name put there otherwise (on the computer itself, say) is listed too:
     * its upload meets a 409, which the app answers with replace_action.
     */
    private Map<String, Object> notInFolder(Path root, String path, JsonObject b) {
        Path dir = file(root, path);
        List<String> missing = new ArrayList<>();
        JsonElement names = b.get("InputFileNames");
        if (names != null && names.isJsonArray()) {
            for (JsonElement e : (JsonArray) names) {
                String name = e.getAsString();
                if (name.contains("/") || name.contains("\\") || name.equals("..") || !Files.exists(dir.resolve(name))
                        || !uploaded.contains(dir.resolve(name))) missing.add(name);
            }
        }
        return ok("contents", missing);
    }

    /** POST body = the file's bytes. Existing file: 409, unless replace_action=1 (keep it) or 2 (replace). */
    private void upload(HttpExchange ex, StandInServer.Session session, Path root, String path) throws IOException {
        Map<String, String> query = query(ex);
        Path p = file(root, path);
        if (path.equals("/") || Files.isDirectory(p)) throw new StandInServer.Reply(409, error(409, "A folder has this name."));
        if (Files.exists(p) && !"2".equals(query.get("replace_action"))) {
            ex.getRequestBody().transferTo(OutputStream.nullOutputStream());
            if ("1".equals(query.get("replace_action"))) {
                StandInServer.sendJson(ex, 200, ok());
                return;
            }
            throw new StandInServer.Reply(409, error(409, "The file already exists."));
        }
        Files.createDirectories(p.getParent());
        Path temp = Files.createTempFile(p.getParent(), ".upload", ".part");
        try (InputStream in = ex.getRequestBody()) {
            server.countBytes(session.account(), Files.copy(in, temp, StandardCopyOption.REPLACE_EXISTING));
            Files.move(temp, p, StandardCopyOption.REPLACE_EXISTING);
            uploaded.add(p);
        } finally {
            Files.deleteIfExists(temp);
        }
        String capDate = query.get("cap_date");
        if (capDate != null && capDate.matches("\\d{14}")) {
            LocalDateTime t = LocalDateTime.parse(capDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            Files.setLastModifiedTime(p, FileTime.from(t.atZone(ZoneId.systemDefault()).toInstant()));
        }
        StandInServer.sendJson(ex, 200, ok());
    }

    /** The file's bytes, honouring a single "Range: bytes=a-b" (206). */
    private void sendFile(HttpExchange ex, StandInServer.Session session, Path p) throws IOException {
        if (!Files.isRegularFile(p)) throw new StandInServer.Reply(404, error(404, "File not found."));
        long length = Files.size(p), start = 0, end = length - 1;
        int status = 200;
        String range = header(ex, "Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].trim().split("-", 2);
            try {
                if (r[0].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(r[1]));
                } else {
                    start = Long.parseLong(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) end = Math.min(end, Long.parseLong(r[1]));
                }
            } catch (NumberFormatException e) {
                throw new StandInServer.Reply(400, error(400, "Bad Range header."));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", mimeType(p));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + p.getFileName() + "\"");
        long count = end - start + 1;
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (InputStream in = Files.newInputStream(p); OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(start);
            byte[] buf = new byte[64 * 1024];
            long left = count;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
                server.countBytes(session.account(), n);
            }
        }
    }

    /** A zip of the folder, entries named "<folder>/...". */
    private void sendZip(HttpExchange ex, StandInServer.Session session, Path dir) throws IOException {
        if (!Files.isDirectory(dir)) throw new StandInServer.Reply(404, error(404, "Folder not found."));
        String name = dir.getFileName() == null ? "root" : dir.getFileName().toString();
        List<Path> all = walk(dir);
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + ".zip\"");
        ex.sendResponseHeaders(200, 0);
        try (ZipOutputStream zip = new ZipOutputStream(ex.getResponseBody())) {
            for (Path x : all) {
                String entry = (name + "/" + dir.relativize(x).toString().replace('\\', '/')).replaceAll("/+$", "");
                if (Files.isDirectory(x)) {
                    zip.putNextEntry(new ZipEntry(entry + "/"));
                } else {
                    zip.putNextEntry(new ZipEntry(entry));
                    server.countBytes(session.account(), Files.copy(x, zip));
                }
                zip.closeEntry();
            }
        }
    }

    /**
     * The page the document viewer opens (HelperClass.getOfficeEditorUrl):
     * <base>docs/loleaflet/42/loleaflet.html?file_path=<rs_url><rs_token>/v1/wopi/<path>/<name>?access_token=<t>.
     * A document editor is a renderer and is not rebuilt: this answers a plain HTML page naming the
     * document and showing its text as the relay reads it. It checks what the editor would: the
     * relay token in file_path (403), and access_token, Base64url of "<email>...<uuid>...<td token>",
     * naming that session's account and a device it trusts (403); a missing file gives 404.
     */
    void document(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (!ex.getRequestURI().getPath().equals("/docs/loleaflet/42/loleaflet.html") || raw == null || !raw.startsWith("file_path=")) {
            throw new StandInServer.Reply(404, error(404, "Not found."));
        }
        java.net.URI filePath = java.net.URI.create(raw.substring("file_path=".length()));
        List<String> seg = Arrays.asList(filePath.getPath().split("/", -1)); // "", "rs", token, "v1", "wopi", ...
        if (seg.size() < 6 || !seg.get(1).equals("rs") || !seg.get(3).equals("v1") || !seg.get(4).equals("wopi")) {
            throw new StandInServer.Reply(404, error(404, "Not found."));
        }
        StandInServer.Session session = server.relaySession(seg.get(2));
        String accessToken = String.valueOf(filePath.getRawQuery()).replaceFirst("^access_token=", "");
        String[] parts;
        try {
            parts = new String(java.util.Base64.getUrlDecoder().decode(accessToken), StandardCharsets.UTF_8).split("\\.\\.\\.");
        } catch (RuntimeException e) {
            parts = new String[0];
        }
        if (session == null || parts.length != 3 || !parts[0].trim().equalsIgnoreCase(session.account().email)
                || !session.account().tdTokens.contains(parts[2])) {
            throw new StandInServer.Reply(403, error(403, "Document access not accepted."));
        }
        String path = clean(String.join("/", seg.subList(5, seg.size())));
        Path p = file(server.computerFolder(session.computer()), path);
        if (!Files.isRegularFile(p)) throw new StandInServer.Reply(404, error(404, "File not found."));
        String name = escape(p.getFileName().toString());
        byte[] page = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n<body><h1>" + name
                + "</h1>\n<pre>" + escape(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)) + "</pre></body></html>\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        ex.getResponseBody().write(page);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}

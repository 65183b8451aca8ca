// Part of the backend stand-in: the uploaded images and files it serves.
package backend;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Images and files the app uploads (Base64 or multipart), kept in memory and served back under /files/. */
public class Files {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** Stores the bytes and returns their absolute URL on this server. */
    public static String put(Req req, byte[] data, String ext) {
        String name = Db.newId("f") + "." + ext;
        FILES.put(name, data);
        return req.base() + "files/" + name;
    }

    /** Stores a Base64 image (line breaks allowed, a "data:" prefix dropped). */
    public static String putBase64(Req req, String base64) {
        String b = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        return put(req, Base64.getMimeDecoder().decode(b), "jpg");
    }

    public static byte[] get(String name) {
        return FILES.get(name);
    }

    static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".txt") ? "text/plain" : "image/jpeg";
    }
}

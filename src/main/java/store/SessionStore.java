package store;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Per-session metadata files of the crash reporter, each in the session's own folder: the custom
 * keys ("keys", or "internal-keys" for the reporter's own) and the entry list ("entries"), as JSON.
 */
public final class SessionStore {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public final Files files;

    public SessionStore(File root) {
        this.files = new Files(root);
    }

    public void saveMap(String sessionId, Map keyValues, boolean internal) {
        write(files.resolveFile(sessionId, internal ? "internal-keys" : "keys"), new JSONObject(keyValues).toString());
    }

    public void saveList(String sessionId, List entries) {
        write(files.resolveFile(sessionId, "entries"), new JSONArray(entries).toString());
    }

    private static void write(File file, String json) {
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), CHARSET))) {
            writer.write(json);
        } catch (IOException ignored) {
        }
    }

    /** The folders of the sessions under one root. */
    public static final class Files {
        public final File root;

        public Files(File root) {
            this.root = root;
        }

        /** The file with this name in the session's folder; the folder is made when missing. */
        public File resolveFile(String sessionId, String name) {
            File dir = new File(root, sessionId);
            dir.mkdirs();
            return new File(dir, name);
        }
    }
}

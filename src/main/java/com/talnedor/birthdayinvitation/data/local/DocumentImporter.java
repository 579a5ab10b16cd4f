package com.talnedor.birthdayinvitation.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.talnedor.birthdayinvitation.MainApplication;
import com.talnedor.birthdayinvitation.editor.EditorImportRunnable;
import com.talnedor.birthdayinvitation.ui.projects.ProjectsFragment;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.svg.LayoutBehavior;

/**
 * Export and import of design archives ({@code .kvs} and {@code .plab}),
 * project thumbnail and journal files, and encrypted preference helpers.
 */
public abstract class DocumentImporter {
    /**
     * Set by getJournalFile on its first call with a non-null context; after that the context
     * argument is ignored. volatile makes the assignment visible to other threads, and a race only
     * assigns the same derived path twice.
     */
    public static volatile File projectJournalDir;
    /**
     * Set lazily by getThumbnailFile in the same way; saveThumbnail, saveThumbnailBytes and
     * exportProject all reach the thumbnail directory through it.
     */
    public static volatile File projectThumbsDir;

    /**
     * Encodes the bitmap as PNG into "<thumb>.tmp" and then renames it over the project's
     * thumbnail, so readers never see a half-written PNG. PNG is lossless, so the quality argument
     * of 100 has no effect. Every failure is swallowed.
     */
    public static void saveThumbnail(Context context, String projectId, Bitmap bitmap) {
        // A recycled bitmap or one whose samples all match the top-left pixel (for example a blank
        // white canvas) is not written, so any earlier thumbnail stays in place.
        if (bitmap.isRecycled() || isUniformBitmap(bitmap)) return;
        File thumb = getThumbnailFile(context, projectId);
        // Null means the project id failed validation or no context was ever available to resolve
        // the directory.
        if (thumb == null) return;
        // Write to a temp file, then rename it over the thumbnail.
        File tmp = new File(thumb.getAbsolutePath() + ".tmp");
        try {
            File dir = thumb.getParentFile();
            // mkdirs returns false when another thread created the directory first, so isDirectory
            // is checked again before giving up.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) return;
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                // compress returns false when encoding fails; the partial temp file is removed and
                // the old thumbnail is left untouched.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    deleteQuietly(tmp);
                    return;
                }
                fos.flush();
            }
            // The old thumbnail is deleted first so the rename does not depend on replacing an
            // existing file. Until the rename succeeds the project has no thumbnail.
            if (thumb.exists()) thumb.delete();
            // If the rename fails the temp file is removed, and the project is left without a
            // thumbnail when one was deleted just before.
            if (!tmp.renameTo(thumb)) deleteQuietly(tmp);
        } catch (Throwable ignored) {
            // Throwable also covers errors such as OutOfMemoryError during encoding; the temp file
            // is cleaned up either way.
            deleteQuietly(tmp);
        }
    }

    /** Writes already-encoded PNG bytes as the project's thumbnail. */
    public static void saveThumbnailBytes(Context context, String projectId, byte[] png) {
        // An empty array is ignored. A null array throws NullPointerException here, outside the
        // try block, so it reaches the caller.
        if (png.length == 0) return;
        File thumb = getThumbnailFile(context, projectId);
        if (thumb == null) return;
        File tmp = new File(thumb.getAbsolutePath() + ".tmp");
        try {
            File dir = thumb.getParentFile();
            // Same directory creation race handling as saveThumbnail.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) return;
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                // The bytes are written exactly as given and are not checked to be a valid PNG.
                fos.write(png);
                fos.flush();
            }
            if (thumb.exists()) thumb.delete();
            if (!tmp.renameTo(thumb)) deleteQuietly(tmp);
        } catch (Throwable ignored) {
            deleteQuietly(tmp);
        }
    }

    /** Deletes the file, ignoring any failure. */
    public static void deleteQuietly(File file) {
        try {
            // A failed delete is not reported to the caller.
            if (file.exists() && !file.delete()) {
                file.getName();
            }
        } catch (Throwable ignored) {
        }
    }

    /** Deletes {@code path} only if it lies directly inside the brand_images directory. */
    public static void deleteBrandImage(Context context, String path) {
        // Null or empty paths are ignored.
        if (path == null || path.isEmpty()) return;
        File file = new File(path);
        // A bare file name with no parent directory can never lie in brand_images, so it is
        // ignored.
        if (file.getParentFile() == null) return;
        File brandDir = new File(context.getFilesDir(), "brand_images");
        // The directory is created when absent before the comparison below is made.
        if (!brandDir.exists()) brandDir.mkdirs();
        // File.equals compares abstract path strings, not canonical paths, so only a path whose
        // parent is spelled exactly as filesDir/brand_images matches. Paths with ".." segments,
        // symlinked spellings or files in subfolders of brand_images are not deleted.
        if (brandDir.equals(file.getParentFile()) && file.exists()) file.delete();
    }

    /**
     * True if every sampled pixel (a grid of about 32x32 samples) has the same
     * color as the top-left pixel. Empty or unreadable bitmaps also count as uniform.
     */
    public static boolean isUniformBitmap(Bitmap bmp) {
        try {
            int w = bmp.getWidth(), h = bmp.getHeight();
            if (w <= 0 || h <= 0) return true;
            // The step is the dimension divided by 32, at least 1. For a 1000x20 bitmap stepX is
            // 31 (x = 0, 31, ... 992, so 33 columns) and stepY is 1 (all 20 rows). Dimensions
            // under 64 give a step of 1, so every pixel on that axis is sampled.
            int stepX = Math.max(1, w / 32);
            int stepY = Math.max(1, h / 32);
            // Every sample is compared with the top-left pixel, including its alpha, as a packed
            // ARGB int.
            int base = bmp.getPixel(0, 0);
            for (int y = 0; y < h; y += stepY) {
                for (int x = 0; x < w; x += stepX) {
                    if (bmp.getPixel(x, y) != base) return false;
                }
            }
            return true;
        } catch (Throwable t) {
            return true;
        }
    }

    /** Returns the {@code .jsonl} journal file of {@code projectId}, or null for an invalid id. */
    public static File getJournalFile(Context context, String projectId) {
        // A null id has no journal file.
        if (projectId == null) return null;
        String safeId = projectId.trim();
        // After trimming, only letters, digits, '_' and '-' are allowed, so an id cannot contain
        // '/' or '.' and the file stays inside the journal directory. " 42 " gives "42.jsonl",
        // "../x" gives null, and "-1" is rejected outright.
        if (safeId.isEmpty() || safeId.equals("-1") || !safeId.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        // The first call fixes the directory for the process; later calls reuse it even with a
        // different or null context.
        if (projectJournalDir == null) {
            try {
                if (context != null) {
                    projectJournalDir = new File(context.getFilesDir(), "project_journal");
                } else {
                    // Before the directory has been resolved, a null context leaves no way to find
                    // filesDir.
                    return null;
                }
            } catch (Throwable ignored) {
                return null;
            }
        }
        return new File(projectJournalDir, safeId + ".jsonl");
    }

    /** Quotes and escapes {@code s} as a JSON string literal; null gives {@code null}. */
    public static String escapeJsonString(String s) {
        // A null string becomes the bare JSON null literal, without quotes.
        if (s == null) return "null";
        // The two extra characters leave room for the surrounding quotes.
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * Scans the project's journal file up to its first non-empty line.
     * Returns an empty list; journals larger than 4 MB are not read at all.
     */
    public static ArrayList readJournal(Context context, String projectId) {
        ArrayList ops = new ArrayList();
        File file = getJournalFile(context, projectId);
        if (file == null || !file.exists()) return ops;
        // 4 * 1024 * 1024 = 4,194,304 bytes. The size is checked before the file is opened.
        final long MAX_JOURNAL_BYTES = 4L * 1024 * 1024;
        if (file.length() > MAX_JOURNAL_BYTES) {
            file.length();
            return ops;
        }
        Gson gson = LayoutBehavior.getGson();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines between records are skipped.
                if (line.isEmpty()) continue;
                try {
                    if (gson.fromJson(line, DocumentImporter.class) != null) throw new ClassCastException();
                } catch (Throwable t) {
                    ops.size();
                    break;
                }
                ops.size();
                break;
            }
        } catch (Throwable t) {
            // best-effort read
        }
        return ops;
    }

    /**
     * Same id rules and lazy directory handling as getJournalFile, but returns "<id>.png" under
     * project_thumbs. Null means the id is invalid or no context was available before the
     * directory was first resolved.
     */
    public static File getThumbnailFile(Context context, String projectId) {
        if (projectId == null) return null;
        String safeId = projectId.trim();
        if (safeId.isEmpty() || safeId.equals("-1") || !safeId.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        if (projectThumbsDir == null) {
            try {
                if (context != null) {
                    projectThumbsDir = new File(context.getFilesDir(), "project_thumbs");
                } else {
                    return null;
                }
            } catch (Throwable t) {
                return null;
            }
        }
        return new File(projectThumbsDir, safeId + ".png");
    }

    /** Returns the AES key stored under the session alias in AndroidKeyStore, creating it when missing. */
    public static SecretKey getOrCreateSecretKey()
            throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException,
            CertificateException {
        // The key lives in AndroidKeyStore across launches. Values stored by putEncryptedPref can
        // only be read back while this alias still holds the same key.
        String alias = "invitation_session_key_v1";
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with no input stream, before entries can be
        // read.
        keyStore.load(null);
        // The entry is read without a password. If it is missing or is not a secret key, a new key
        // is generated under the same alias below.
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator keyGen = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore");
        // The key is AES-256, allowed only for GCM without padding, so both preference helpers
        // must use "AES/GCM/NoPadding". Keystore keys require randomized encryption by default, so
        // the encrypting caller lets the cipher pick the IV instead of passing one.
        KeyGenParameterSpec.Builder pb = new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256);
        // Enrolling new biometrics does not invalidate the key. No user authentication requirement
        // is set, so the key works without unlocking prompts.
        pb.setInvalidatedByBiometricEnrollment(false);
        keyGen.init(pb.build());
        return keyGen.generateKey();
    }

    /**
     * Stored values have the form "enc1:" + Base64(12-byte IV followed by ciphertext and GCM tag).
     * The method returns the decrypted UTF-8 text, or null when the key is absent, empty or cannot
     * be decrypted.
     */
    public static String getDecryptedPref(SharedPreferences prefs, String key) {
        String stored = prefs.getString(key, null);
        if (stored != null && !stored.isEmpty()) {
            if (stored.startsWith("enc1:")) {
                try {
                    byte[] blob = Base64.decode(stored.substring("enc1:".length()), Base64.NO_WRAP);
                    // The first 12 bytes are the IV, so anything not longer than that has no
                    // ciphertext. A blob that is longer but still too short to hold the 16-byte
                    // tag fails in doFinal instead.
                    if (blob.length <= 12) throw new IllegalStateException("truncated blob");
                    byte[] iv = new byte[12];
                    System.arraycopy(blob, 0, iv, 0, 12);
                    Cipher decryptCipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The 128-bit tag length must match the one the encrypting cipher produced, or
                    // authentication fails.
                    decryptCipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
                    // Decryption starts after the IV. doFinal checks the tag and throws if the
                    // data was altered or the keystore key changed.
                    byte[] plain = decryptCipher.doFinal(blob, 12, blob.length - 12);
                    return new String(plain, StandardCharsets.UTF_8);
                } catch (Throwable t) {
                    // Any decoding or decryption failure deletes the entry, so a corrupt value
                    // reads as null on this call and on every later call.
                    prefs.edit().remove(key).apply();
                }
            } else {
                // Legacy plaintext value — migrate to encrypted in place.
                putEncryptedPref(prefs, key, stored);
                // The plaintext is returned even if re-encryption failed. In that case
                // putEncryptedPref has removed the key, so the next read returns null.
                return stored;
            }
        }
        return null;
    }

    /**
     * A null or empty value removes the entry, so an empty string can never be stored;
     * getDecryptedPref then returns null for it.
     */
    public static void putEncryptedPref(SharedPreferences prefs, String key, String value) {
        if (value == null || value.isEmpty()) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            Cipher encryptCipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed; the keystore cipher generates a fresh random one for each call,
            // read back through getIV.
            encryptCipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
            byte[] iv = encryptCipher.getIV();
            // getDecryptedPref always splits at byte 12, so any other IV length would make the
            // stored value unreadable.
            if (iv == null || iv.length != 12) throw new IllegalStateException("unexpected IV length");
            // In GCM mode the 16-byte tag is appended to the ciphertext. A 5-byte value gives 21
            // bytes of ciphertext and 33 bytes combined, which encode to 44 Base64 characters
            // after "enc1:".
            byte[] ct = encryptCipher.doFinal(value.getBytes("UTF-8"));
            byte[] combined = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(ct, 0, combined, iv.length, ct.length);
            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously.
            prefs.edit().putString(key, "enc1:" + Base64.encodeToString(combined, Base64.NO_WRAP)).apply();
        } catch (Throwable t) {
            // On any failure the entry is removed rather than kept unencrypted.
            prefs.edit().remove(key).apply();
        }
    }

    /* ------------------------------------------------------------------
     * Shared: file category mapping
     * ------------------------------------------------------------------ */

    public static File getCategoryDir(Context context, String category) {
        // Maps an archive category to its directory under filesDir. "background" and
        // "imported_images" share one directory, and any unknown category falls back to stickers,
        // so "assets/other/a.png" is restored into stickers. A null category throws
        // NullPointerException from the string switch. The names must match those chosen by
        // localizeAssetUrl for a round trip to land in the same place.
        switch (category) {
            case "stickers":
                return new File(context.getFilesDir(), "stickers");
            case "frames":
                return new File(context.getFilesDir(), "frames");
            case "fonts":
                return new File(context.getFilesDir(), "LogoResorces/fonts");
            case "background":
                return new File(context.getFilesDir(), "imported_images");
            case "auto_erase":
                return new File(context.getFilesDir(), "auto_erase");
            case "misc":
                return new File(context.getFilesDir(), "kvs_misc");
            case "brand_fonts":
                return new File(context.getFilesDir(), "brand_fonts");
            case "imported_images":
                return new File(context.getFilesDir(), "imported_images");
            case "app_assets":
                return new File(context.getFilesDir(), "app_assets");
            default:
                return new File(context.getFilesDir(), "stickers");
        }
    }

    /** Adds {@code candidate} unless the list already holds an asset with the same kvs:// URL. */
    public static void addAssetRef(ArrayList<AssetRef> refs, AssetRef candidate) {
        // Linear scan, deduplicating by kvsUrl only; when two assets share a URL, the one added
        // first is kept.
        for (AssetRef r : refs) {
            if (r.kvsUrl.equals(candidate.kvsUrl)) return;
        }
        refs.add(candidate);
    }

    /* ------------------------------------------------------------------
     * KVS key derivation
     * ------------------------------------------------------------------ */

    public static final byte[] KVS_MAGIC = new byte[]{'K', 'V', 'S', 'E', '1'};

    /** SHA-256 of the app's KVS secret, used as the AES-256 archive key. */
    public static byte[] deriveKvsKey() throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The key secret comes from the application instance, so this fails before that instance
        // exists.
        MainApplication app = MainApplication.getInstance();
        if (app == null) throw new IllegalStateException("KVS: app not initialized");
        String secret = app.getKvsKey();
        // SHA-256 turns a secret of any length into exactly 32 bytes, the size of an AES-256 key.
        // The same secret therefore gives the same key on export and import.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return digest.digest(secret.getBytes("UTF-8")); // 32 bytes
    }

    /**
     * Writes the KVS magic header and a random 12-byte GCM nonce to {@code fos},
     * then returns a stream that AES-GCM encrypts everything written to it
     * with the KVS key.
     */
    public static CipherOutputStream openEncryptedOutput(FileOutputStream fos)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // Every archive is encrypted with the same derived key, so each one needs its own random
        // nonce to keep GCM from repeating a key stream.
        byte[] nonce = new byte[12];
        new SecureRandom().nextBytes(nonce);
        // Archive layout: 5 magic bytes, 12 nonce bytes, then ciphertext with the 16-byte GCM tag
        // at the end. The header stays in clear text so importArchive can detect the format and
        // rebuild the cipher.
        fos.write(KVS_MAGIC);
        fos.write(nonce);
        fos.flush();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(deriveKvsKey(), "AES"), new GCMParameterSpec(128, nonce));
        // The caller must close the returned stream after finishing the zip. Closing runs doFinal,
        // which appends the tag; without it importArchive cannot authenticate the archive.
        return new CipherOutputStream(fos, cipher);
    }

    /* ------------------------------------------------------------------
     * Archive export
     * ------------------------------------------------------------------ */

    /**
     * Writes one project (project.json, thumbnail, preview) and every asset it
     * references into the archive. {@code writtenAssets} maps kvs:// URLs to the
     * zip entries already written, so shared assets are stored once.
     */
    public static void exportProject(Context context, ProjectEntity project, ZipOutputStream zos,
            HashMap<String, String> writtenAssets, int startPct, int endPct, DownloadListener2 progress)
            throws IOException, JSONException {
        // Every entry of this project lives under "projects/<id>/", which importArchive uses to
        // find project.json and the images next to it.
        String projectPrefix = "projects/" + project.id + "/";
        // When the entity was loaded without its JSON, the JSON is fetched from the repository and
        // written back onto the passed entity.
        if (project.jsonData == null) {
            ProjectEntity stored = new ProjectRepository(context).findById(String.valueOf(project.id));
            if (stored != null) {
                String storedJson = stored.jsonData;
                if (storedJson != null) {
                    project.jsonData = storedJson;
                }
            }
        }
        String existingName = project.projectName;
        if (existingName != null) existingName.isEmpty();
        String rawJson = project.jsonData;
        (rawJson != null ? Integer.valueOf(rawJson.length()) : "NULL").toString();
        if (rawJson != null) {
            int hIdx = 0;
            while ((hIdx = rawJson.indexOf("http", hIdx)) >= 0) hIdx++;
            int fIdx = 0;
            while ((fIdx = rawJson.indexOf("/files/", fIdx)) >= 0) fIdx++;
            int cIdx = 0;
            while ((cIdx = rawJson.indexOf("/.cache/", cIdx)) >= 0) cIdx++;
        }

        ArrayList<AssetRef> refs = new ArrayList<>();
        String projectJson;
        if (rawJson != null && !rawJson.isEmpty()) {
            JSONObject root = new JSONObject(rawJson);
            // Root-level strings are rewritten first; nested objects and arrays are handled
            // recursively.
            localizeObjectAssets(context, root, refs);
            if (root.has("editorStateJson")) {
                // editorStateJson may hold JSON text inside a string, which is parsed and
                // rewritten below, or an embedded object, which is rewritten in place. Other value
                // types are left as they are.
                Object state = root.get("editorStateJson");
                String stateJson;
                if (state instanceof String) {
                    stateJson = (String) state;
                } else {
                    if (state instanceof JSONObject) {
                        localizeObjectAssets(context, (JSONObject) state, refs);
                    }
                    stateJson = null;
                }
                // The nested editor state may be a JSON object, a JSON array or a plain string.
                if (stateJson != null && !stateJson.isEmpty()) {
                    try {
                        JSONObject stateObj = new JSONObject(stateJson);
                        localizeObjectAssets(context, stateObj, refs);
                        // The rewritten state is stored back as a string, so the project keeps the
                        // same shape it had.
                        root.put("editorStateJson", stateObj.toString());
                    } catch (JSONException e) {
                        try {
                            JSONArray stateArr = new JSONArray(stateJson);
                            localizeArrayAssets(context, stateArr, refs);
                            root.put("editorStateJson", stateArr.toString());
                        } catch (JSONException e1) {
                            // Text that is neither an object nor an array is treated as one URL.
                            root.put("editorStateJson", localizeAssetUrl(context, stateJson, refs));
                        }
                    }
                }
            }
            String prev = root.toString();
            while (true) {
                projectJson = prev.replace("\\/", "/");
                if (projectJson.equals(prev)) break;
                prev = projectJson;
            }
        } else {
            // A project with no JSON is exported as an empty object.
            projectJson = "{}";
        }
        refs.size();
        for (int i = 0; i < refs.size(); i++) {
            AssetRef ref = refs.get(i);
            if (!ref.isAppAsset) {
                File f = new File(ref.localPath);
                f.exists();
                f.length();
                f.getName();
            }
        }

        // Progress runs from startPct to endPct. With 0 and 100 it reports 20 after scanning, 33
        // before bundling, then rises toward 99 while assets are written.
        int span = endPct - startPct;
        progress.onFinished(span / 5 + startPct, "Scanning assets…");
        JSONObject meta = new JSONObject();
        // These keys are exactly the ones importArchive reads back. The archived id itself is not
        // reused, because import inserts each project under a new id.
        meta.put("id", project.id);
        String name = project.projectName;
        meta.put("project_name", name == null ? "" : name);
        meta.put("canvas_width", project.canvasWidth);
        meta.put("canvas_height", project.canvasHeight);
        meta.put("status", project.status);
        String created = project.createdTime;
        meta.put("created_time", created == null ? "" : created);
        String updated = project.updatedTime;
        meta.put("updated_time", updated != null ? updated : "");
        meta.put("json_data", projectJson);
        byte[] metaBytes = meta.toString().getBytes(StandardCharsets.UTF_8);
        // project.json is written before the images and assets of the project.
        zos.putNextEntry(new ZipEntry(projectPrefix + "project.json"));
        zos.write(metaBytes);
        zos.closeEntry();
        // The file at the entity's thumbnailPath becomes thumbnail.png; import copies it into the
        // thumbnails directory.
        if (project.thumbnailPath != null) {
            File thumb = new File(project.thumbnailPath);
            if (thumb.exists()) {
                addFileToZip(zos, projectPrefix + "thumbnail.png", thumb);
            }
        }
        // The editor preview from project_thumbs is added only if non-empty; import restores it
        // with saveThumbnailBytes under the new project id.
        File preview = getThumbnailFile(context, String.valueOf(project.id));
        if (preview != null && preview.exists() && preview.length() > 0L) {
            addFileToZip(zos, projectPrefix + "preview.png", preview);
        }

        int bundleStart = span / 3 + startPct;
        progress.onFinished(bundleStart, "Bundling assets…");
        refs.size();
        int processed = 0;
        for (AssetRef ref : refs) {
            String kvsUrl = ref.kvsUrl;
            // An asset already written for an earlier project in the same archive is skipped but
            // still counted for progress.
            if (writtenAssets.containsKey(kvsUrl)) {
                processed++;
                continue;
            }
            String zipPath = "assets/" + ref.category + "/" + ref.fileName;
            if (ref.isAppAsset) {
                InputStream assetStream;
                try {
                    // Bundled assets are read from the APK by their asset path. A missing one is
                    // not recorded in writtenAssets, so a later reference to it tries again.
                    assetStream = context.getAssets().open(ref.assetPath);
                } catch (IOException e) {
                    assetStream = null;
                }
                if (assetStream != null) {
                    // A bundled asset that fails to copy is left out of the archive.
                    try (InputStream in = assetStream) {
                        // The whole asset is read before the zip entry is opened, so a read
                        // failure cannot leave a half-written entry in the archive.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) baos.write(buf, 0, n);
                        byte[] data = baos.toByteArray();
                        zos.putNextEntry(new ZipEntry(zipPath));
                        zos.write(data);
                        zos.closeEntry();
                        writtenAssets.put(kvsUrl, zipPath);
                    } catch (IOException ignored) {
                    }
                }
            } else {
                File f = new File(ref.localPath);
                if (!f.exists() || !f.isFile() || f.length() == 0L) {
                    processed++;
                    continue;
                }
                // An IOException here propagates and ends the export, unlike the bundled-asset
                // path above.
                addFileToZip(zos, zipPath, f);
                writtenAssets.put(kvsUrl, zipPath);
                f.getName();
                f.length();
            }
            processed++;
            // Progress is reported every fifth asset. With 12 assets, a span of 100 and
            // bundleStart 33, asset 5 reports 5*100*2/3/12 + 33 = 60 and asset 10 reports 88,
            // never above endPct - 1.
            if (processed % 5 == 0) {
                progress.onFinished(Math.min(processed * span * 2 / 3 / Math.max(1, refs.size()) + bundleStart,
                        endPct - 1), "Bundling assets…");
            }
        }
        writtenAssets.size();
    }

    /* ------------------------------------------------------------------
     * Archive decryption
     * ------------------------------------------------------------------ */

    public static void importArchive(Context context, InputStream inputStream, app.projects.actions.ProjectListCallback callback)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, JSONException {
        // The fragment supplies the main-thread handler and the reload call used at the end, so
        // the callback must carry one.
        ProjectsFragment activity = callback.fragment;
        // Progress messages go through the callback while the archive is read, extracted and
        // imported.
        callback.showStatus(2, "Reading archive…");

        // Detect AES-256-GCM encrypted stream via magic header + nonce.
        byte[] head = new byte[5];
        // read may return fewer bytes than asked, so it is called until five bytes arrive or the
        // stream ends. hn holds the count actually read.
        int hn = 0, nRead;
        while (hn < 5 && (nRead = inputStream.read(head, hn, 5 - hn)) >= 0) hn += nRead;
        InputStream rawStream;
        // A stream shorter than five bytes cannot carry the magic header and is treated as an
        // unencrypted zip.
        boolean encMagic = hn >= 5;
        for (int i = 0; i < 5 && encMagic; i++) if (head[i] != KVS_MAGIC[i]) encMagic = false;
        if (encMagic) {
            // Read the full 12-byte nonce.
            byte[] nonce = new byte[12];
            for (int off = 0; off < 12; ) {
                int n = inputStream.read(nonce, off, 12 - off);
                if (n < 0) throw new EOFException("KVS: truncated encrypted header");
                off += n;
            }
            Cipher dec = Cipher.getInstance("AES/GCM/NoPadding");
            dec.init(Cipher.DECRYPT_MODE, new SecretKeySpec(deriveKvsKey(), "AES"), new GCMParameterSpec(128, nonce));
            // The zip reader pulls plaintext through this stream. The key is derived from the same
            // secret as on export, so an archive from a different secret fails to decrypt.
            rawStream = new CipherInputStream(inputStream, dec);
        } else {
            // The bytes already consumed for detection are put back in front, so the zip reader
            // sees the stream from its first byte.
            rawStream = new SequenceInputStream(new ByteArrayInputStream(head, 0, hn), inputStream);
        }

        // Unzip.
        HashMap<String, byte[]> entries = new HashMap<>();
        // Every non-directory entry is read fully into memory, keyed by its name; when names
        // repeat, the last entry read wins.
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(rawStream))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = zis.read(buf)) > 0) baos.write(buf, 0, n);
                    entries.put(name, baos.toByteArray());
                }
                zis.closeEntry();
            }
        }

        // ── Detect .plab vs .kvs format ──
        if (entries.containsKey("data.plab")) {
            // Import resources from .plab entries.
            try {
                // The .plab branch is taken whenever a data.plab entry exists, even if a manifest
                // is also present.
                callback.showStatus(15, "Extracting template assets…");
                Context appCtx = context;
                File filesDir = appCtx.getFilesDir();
                File importedImages = new File(filesDir, "imported_images");
                File fontsDir = com.bumptech.glide.d_2.a(appCtx);
                File brandFonts = new File(filesDir, "brand_fonts");
                File logoFontsDir = new File(filesDir, "LogoResorces/fonts");
                File thumbsDir = new File(filesDir, "thumbnails");
                importedImages.mkdirs();
                // This font directory may be null; the other directories are always created.
                if (fontsDir != null) fontsDir.mkdirs();
                brandFonts.mkdirs();
                logoFontsDir.mkdirs();
                thumbsDir.mkdirs();

                // Maps archive entry names to the extracted file paths.
                HashMap<String, String> fileMapping = new HashMap<>();
                // One timestamp is used for every thumbnail file name. If several entries look
                // like thumbnails, they write the same file and whichever the HashMap iterates
                // last remains.
                long ts = System.currentTimeMillis();
                String thumbPath = null;

                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    String name = e.getKey();
                    byte[] data = e.getValue();
                    // Empty entries produce no file and no mapping.
                    if (data == null || data.length == 0) continue;
                    if (name.equals("data.plab")) continue;

                    // Thumbnail candidate
                    if (name.equalsIgnoreCase("thumb") || name.toLowerCase().endsWith("/thumb") || name.toLowerCase().endsWith("thumbnail.png")) {
                        // Matches entries named "thumb", ending in "/thumb" or ending in
                        // "thumbnail.png", compared without regard to case.
                        String filename = "imported_thumb_" + ts + ".png";
                        File out = new File(thumbsDir, filename);
                        try (FileOutputStream fos = new FileOutputStream(out)) {
                            fos.write(data);
                        }
                        thumbPath = out.getAbsolutePath();
                        fileMapping.put(name, thumbPath);
                        // Also mapped under the plain key "thumb", in addition to the entry's own
                        // name.
                        fileMapping.put("thumb", thumbPath);
                        continue;
                    }

                    // Detect the file extension from the data.
                    String ext = TemplateImporter.detectFileExtension(data);
                    boolean isFont = ext.equals(".ttf") || ext.equals(".otf");

                    // Only the last path segment is kept, so nested folders are flattened and two
                    // entries with the same base name overwrite each other's file.
                    String baseName = new File(name).getName();
                    if (baseName.isEmpty()) baseName = "res_" + System.nanoTime();

                    File out;
                    if (isFont) {
                        // Fonts go to brand_fonts and are also copied to the other font
                        // directories; every other type goes to imported_images.
                        out = new File(brandFonts, baseName + ext);
                        // Fonts are copied into every font directory.
                        if (fontsDir != null) {
                            File fontMirror = new File(fontsDir, baseName + ext);
                            try (FileOutputStream fos = new FileOutputStream(fontMirror)) {
                                fos.write(data);
                            }
                        }
                        File logoFont = new File(logoFontsDir, baseName + ext);
                        try (FileOutputStream fos = new FileOutputStream(logoFont)) {
                            fos.write(data);
                        }
                    } else {
                        out = new File(importedImages, baseName + ext);
                    }
                    // Unlike the .kvs path, an existing file with the same name is overwritten
                    // here.
                    try (FileOutputStream fos = new FileOutputStream(out)) {
                        fos.write(data);
                    }

                    String absPath = out.getAbsolutePath();
                    String fullName = baseName + ext;
                    // Five keys cover each way the template may name a resource. Entry "res/logo"
                    // detected as ".png" is mapped under "res/logo", "logo", "logo.png" and
                    // "res/logo.png", all pointing to the same absolute path.
                    fileMapping.put(name, absPath);
                    fileMapping.put(baseName, absPath);
                    fileMapping.put(fullName, absPath);
                    fileMapping.put("res/" + baseName, absPath);
                    fileMapping.put("res/" + fullName, absPath);
                }

                byte[] jsonData = entries.get("data.plab");
                if (jsonData == null) { callback.onError("Schema not found"); return; }
                // TemplateImporter turns the template JSON into a project, using the mapping to
                // resolve resource names and reporting the result through the callback.
                TemplateImporter.importTemplateJson(context, jsonData, fileMapping, thumbPath, callback);
            } catch (Exception e) {
                // Any failure in the template branch is reported through the callback, and the
                // method returns without trying the .kvs path.
                callback.onError("Import error: " + e.getMessage());
            }
            return;
        }

        // Without data.plab, a manifest.json entry is required to treat the archive as a .kvs
        // backup.
        if (!entries.containsKey("manifest.json")) {
            callback.onError("Not a valid design backup file (missing manifest)"); return;
        }
        JSONObject manifest = new JSONObject(new String(entries.get("manifest.json"), StandardCharsets.UTF_8));
        // A missing format_version counts as 0; versions 0 to 2 are accepted.
        int fmtVer = manifest.optInt("format_version", 0);
        if (fmtVer > 2) {
            callback.onError("This .kvs file requires a newer version of the app. Please update.");
            return;
        }

        // ── Restore assets ──
        callback.showStatus(10, "Extracting assets…");
        HashMap<String, String> urlRemap = new HashMap<>();
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            String zipPath = entry.getKey();
            if (!zipPath.startsWith("assets/")) continue;
            String rest = zipPath.substring("assets/".length());
            int slash = rest.indexOf('/');
            // Entries directly under assets/ with no category folder, or ending in '/', are
            // skipped.
            if (slash < 0) continue;
            String category = rest.substring(0, slash);
            String relativePath = rest.substring(slash + 1);
            if (relativePath.isEmpty()) continue;

            // An unknown category resolves to the stickers directory through getCategoryDir's
            // default.
            File categoryRoot = getCategoryDir(context, category);
            // A relative path such as "../../shared_prefs/x.xml" resolves outside the category
            // directory and is skipped by the canonical-path check below.
            File targetFile = new File(categoryRoot, relativePath);
            // Skip entries that would resolve outside their category directory.
            if (!targetFile.getCanonicalPath().startsWith(categoryRoot.getCanonicalPath() + File.separator)) continue;
            // Also ensure the parent directory for nested paths exists.
            categoryRoot.mkdirs();
            if (relativePath.contains("/")) targetFile.getParentFile().mkdirs();

            // Keep an existing non-empty file.
            if (!targetFile.exists() || targetFile.length() == 0) {
                // An existing non-empty file is kept, even if its content differs from the
                // archived one, and is the file the project will then use.
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    fos.write(entry.getValue());
                }
            }
            // Map the portable kvs:// URL to the extracted file.
            if (targetFile.exists() && targetFile.length() != 0) {
                String kvsUrl = "kvs://" + category + "/" + relativePath;
                urlRemap.put(kvsUrl, targetFile.getAbsolutePath());
                targetFile.getName();
                targetFile.length();
            } else {
                targetFile.getAbsolutePath();
            }
        }

        // ── Restore projects ──
        callback.showStatus(40, "Restoring projects…");
        ArrayList<String> projectJsonPaths = new ArrayList<>();
        // Projects are found by their project.json entries. HashMap key order is not defined, so
        // the import order is not defined either.
        for (String path : entries.keySet()) {
            if (path.startsWith("projects/") && path.endsWith("/project.json")) {
                projectJsonPaths.add(path);
            }
        }
        int total = projectJsonPaths.size();
        ProjectRepository projectRepo = new ProjectRepository(context);
        int imported = 0;
        for (int i = 0; i < projectJsonPaths.size(); i++) {
            String jsonPath = projectJsonPaths.get(i);
            String projectDir = jsonPath.substring(0, jsonPath.length() - "/project.json".length());
            // Progress runs from 40 up to below 95; with 4 projects it reports 40, 53, 67 and 81.
            int pct = 40 + (i * 55) / Math.max(1, total);
            callback.showStatus(pct, "Importing project " + (i + 1) + " of " + total + "…");
            // An exception in one project skips only that project. It still counts toward total,
            // so the final report can show fewer imported than total.
            try {
                byte[] jsonBytes = entries.get(jsonPath);
                if (jsonBytes == null) continue;
                JSONObject proj = new JSONObject(new String(jsonBytes, StandardCharsets.UTF_8));
                // Missing fields fall back to a default name, a 1080x1080 canvas and an empty JSON
                // object.
                String name = proj.optString("project_name", "Imported Design");
                int cw = proj.optInt("canvas_width", 1080);
                int ch = proj.optInt("canvas_height", 1080);
                String jsonData = proj.optString("json_data", "{}");
                jsonData.substring(0, Math.min(600, jsonData.length()));
                int kIdx = 0, kCount = 0;
                while ((kIdx = jsonData.indexOf("kvs://", kIdx)) >= 0) { kCount++; kIdx++; }
                int eIdx = 0, kEscaped = 0;
                while ((eIdx = jsonData.indexOf("kvs:\\/\\/", eIdx)) >= 0) { kEscaped++; eIdx++; }
                urlRemap.size();
                if (kCount == 0 && kEscaped == 0) {
                    int hIdx = 0;
                    while ((hIdx = jsonData.indexOf("http", hIdx)) >= 0) hIdx++;
                    int dIdx = 0;
                    while ((dIdx = jsonData.indexOf("/data/", dIdx)) >= 0) dIdx++;
                }
                jsonData = applyReplacements(jsonData, urlRemap);
                int rIdx = 0;
                while ((rIdx = jsonData.indexOf("kvs://", rIdx)) >= 0) rIdx++;
                String thumbnailPath = null;
                String thumbEntry = projectDir + "/thumbnail.png";
                if (entries.containsKey(thumbEntry)) {
                    Context ctx = context;
                    File thumbsDir = new File(ctx.getFilesDir(), "thumbnails");
                    thumbsDir.mkdirs();
                    // The time and the loop index together keep thumbnail names distinct even when
                    // several projects are imported within the same millisecond.
                    String thumbName = "imported_" + System.currentTimeMillis() + "_" + i + ".png";
                    File thumbFile = new File(thumbsDir, thumbName);
                    try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
                        fos.write(entries.get(thumbEntry));
                    }
                    thumbnailPath = thumbFile.getAbsolutePath();
                }

                // The project is inserted under a new id; a null result means the insert failed,
                // and the project is not counted.
                String newProjectId = projectRepo.insertProject(cw, ch, name, jsonData, thumbnailPath);
                if (newProjectId != null) {
                    byte[] previewBytes = entries.get(projectDir + "/preview.png");
                    if (previewBytes != null && previewBytes.length > 0) {
                        // The preview is saved under the new id; failing to save it does not undo
                        // the import.
                        try { saveThumbnailBytes(context, newProjectId, previewBytes); } catch (Exception ignored) {}
                    }
                    imported++;
                    // Each successful project is reported on the main thread.
                    activity.mainHandler.post(new app.projects.actions.ImportResultTask(callback, name, 1));
                }
            } catch (Exception ignored) {}
        }

        // Reached even when no project was imported.
        callback.showStatus(100, "Done");
        // Reloads the project list so the new projects appear.
        activity.scheduleReload();
        // The final summary with the imported and total counts is posted to the main thread.
        activity.mainHandler.post(new EditorImportRunnable(callback, imported, total, 1));
    }

    /**
     * The zip entry is opened before the file is read, and the file is streamed in 8 KB chunks
     * instead of being loaded into memory.
     */
    public static void addFileToZip(ZipOutputStream zos, String zipPath, File file) throws IOException {
        zos.putNextEntry(new ZipEntry(zipPath));
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = bis.read(buf)) > 0) zos.write(buf, 0, n);
        }
        zos.closeEntry();
    }

    /**
     * Recursively rewrites every string value of {@code obj} that refers to a
     * local, bundled or remote asset to its portable kvs:// form, collecting
     * the referenced assets in {@code refs}.
     */
    public static void localizeObjectAssets(Context ctx, JSONObject obj, ArrayList<AssetRef> refs) throws JSONException {
        // Replacing the value of a key that already exists does not change the key set, so put
        // inside this loop does not disturb the iterator.
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object v = obj.get(key);
            if (v instanceof String) {
                String url = localizeAssetUrl(ctx, (String) v, refs);
                // Only changed strings are written back. Numbers, booleans and nulls are never
                // touched.
                if (!url.equals(v)) obj.put(key, url);
            } else if (v instanceof JSONObject) {
                localizeObjectAssets(ctx, (JSONObject) v, refs);
            } else if (v instanceof JSONArray) {
                localizeArrayAssets(ctx, (JSONArray) v, refs);
            }
        }
    }

    /** Mirror of {@link #localizeObjectAssets} for JSONArray values. */
    public static void localizeArrayAssets(Context ctx, JSONArray arr, ArrayList<AssetRef> refs) throws JSONException {
        // Same rewriting as localizeObjectAssets, with put(i, ...) replacing the element in place.
        for (int i = 0; i < arr.length(); i++) {
            Object v = arr.get(i);
            if (v instanceof String) {
                String url = localizeAssetUrl(ctx, (String) v, refs);
                if (!url.equals(v)) arr.put(i, url);
            } else if (v instanceof JSONObject) {
                localizeObjectAssets(ctx, (JSONObject) v, refs);
            } else if (v instanceof JSONArray) {
                localizeArrayAssets(ctx, (JSONArray) v, refs);
            }
        }
    }

    /**
     * Converts a single URL value to its portable kvs:// form if it refers to
     * a remote image, a bundled asset:// file or a local file of a known
     * category, and records the asset in {@code refs}.
     * Returns the URL unchanged otherwise.
     */
    public static String localizeAssetUrl(Context ctx, String url, ArrayList<AssetRef> refs) {
        if (url.isEmpty() || url.startsWith("kvs://") || url.startsWith("generated:")
                || url.startsWith("color:") || url.startsWith("gradient:")) {
            return url;
        }
        // Remote URL — download, store locally, and remap to kvs://.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                // The local name is the whole URL with every unsafe character turned into '_'. A
                // URL ending in "/b.jpg?x=1" gives a name ending in "_b.jpg_x_1", which then gets
                // ".png" because it does not end in a known image extension.
                String name = url.replaceAll("[^a-zA-Z0-9._-]", "_");
                if (name.length() > 100) name = name.substring(name.length() - 100);
                if (!name.endsWith(".png") && !name.endsWith(".jpg") && !name.endsWith(".webp")) name += ".png";
                String kvsUrl = "kvs://imported_images/" + name;
                // A URL already collected in this export maps to the same name and is reused
                // without a second download.
                for (AssetRef r : refs) if (r.kvsUrl.equals(kvsUrl)) return kvsUrl;
                Context appCtx = ctx;
                File dir = new File(appCtx.getFilesDir(), "imported_images");
                dir.mkdirs();
                File local = new File(dir, name);
                // A non-empty file from an earlier download is reused without any network access.
                if (!local.exists() || local.length() == 0) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Timeouts are 10 s to connect and 15 s to read. The download runs on the
                        // calling thread, which must not be the Android main thread.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(15000);
                        conn.connect();
                        // Only HTTP 200 is downloaded. Any other status leaves the remote URL in
                        // the exported JSON.
                        if (conn.getResponseCode() == 200) {
                            try (BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
                                 FileOutputStream fos = new FileOutputStream(local)) {
                                byte[] buf = new byte[8192];
                                int n;
                                while ((n = is.read(buf)) > 0) fos.write(buf, 0, n);
                            } catch (IOException e) {
                                // A download cut off midway would be taken as whole by later exports.
                                local.delete();
                                throw e;
                            }
                            local.getName();
                        }
                        else { conn.getResponseCode(); return url; }
                    } finally { conn.disconnect(); }
                }
                // Recorded with category imported_images, so the file is bundled under
                // assets/imported_images/<name>.
                if (local.exists() && local.length() != 0) {
                    refs.add(new AssetRef(local.getAbsolutePath(), "imported_images", name, kvsUrl));
                    return kvsUrl;
                }
            } catch (Exception e) {
                // Any failure leaves the original remote URL in place.
                e.getMessage();
            }
            return url;
        }
        // APK asset:// URL — registered as an app_assets entry.
        if (url.startsWith("asset://")) {
            String assetName = url.substring("asset://".length());
            if (!assetName.isEmpty()) {
                // Flatten the asset path into a single file name.
                String uniqueName = assetName.replace('/', '_');
                String kvsUrl = "kvs://app_assets/" + uniqueName;
                addAssetRef(refs, new AssetRef(assetName, uniqueName, kvsUrl));
                return kvsUrl;
            }
            return url;
        }
        if (url.startsWith("/")) {
            File f = new File(url);
            // Only existing, non-empty regular files are localized; anything else keeps its
            // absolute path.
            if (f.exists() && f.isFile() && f.length() != 0) {
                String category = null;
                Context appCtx = ctx;
                // The first matching substring decides the category, so order matters.
                // ".../stickers/fonts/a.ttf" becomes fonts, because the font check runs before the
                // sticker check, while "/brand_fonts/" is tested before "/fonts/".
                if (url.contains("/frames/")) category = "frames";
                else if (url.contains("/auto_erase/")) category = "auto_erase";
                else if (url.contains("/brand_fonts/")) category = "brand_fonts";
                else if (url.contains("/LogoResorces/fonts/") || url.contains("/LogoResources/fonts/")
                            || url.contains("/fonts/")) category = "fonts";
                else if (url.contains("/imported_images/")) category = "imported_images";
                else if (url.contains("/stickers/")) category = "stickers";
                else if (url.contains("/background/") || url.contains("/camera_")) category = "background";
                else if (url.contains("/.cache/")) category = "imported_images";
                else if (url.startsWith(appCtx.getFilesDir().getAbsolutePath() + "/")) category = "misc";
                else {
                    // Files under the app's external files directory are exported as background
                    // images; other absolute paths are left as they are.
                    File extRoot = appCtx.getExternalFilesDir(null);
                    if (extRoot != null && url.startsWith(extRoot.getAbsolutePath() + "/")) category = "background";
                }
                if (category != null) {
                    // Path relative to the category directory, or just the file name.
                    String relPath = null;
                    try {
                        String catBase = getCategoryDir(appCtx, category).getAbsolutePath();
                        String absPath = f.getAbsolutePath();
                        if (absPath.startsWith(catBase + "/")) relPath = absPath.substring(catBase.length() + 1);
                    } catch (Exception ignored) {
                    }
                    if (relPath == null) relPath = f.getName();
                    String kvsUrl = "kvs://" + category + "/" + relPath;
                    f.getName();
                    addAssetRef(refs, new AssetRef(url, category, relPath, kvsUrl));
                    return kvsUrl;
                }
            }
            return url;
        }
        if (url.length() > 5 && !url.contains(" ") && url.contains(".")) {
            url.substring(0, Math.min(80, url.length()));
        }
        return url;
    }

    /**
     * Replaces each map key found in json with its value and returns the new string.
     */
    public static String applyReplacements(String json, HashMap<String, String> map) {
        // An empty map returns json unchanged, without the unescaping below.
        if (map.isEmpty()) return json;

        // Unescape "\/" so URLs can be matched as plain substrings.
        String prev;
        // Removes "\/" escapes until none remain, so escaped URLs such as "kvs:\/\/a" match their
        // plain keys.
        do { prev = json; json = json.replace("\\/", "/"); } while (!json.equals(prev));

        ArrayList<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        entries.sort(new SortComparator(1));

        StringBuilder sb = new StringBuilder(json);
        for (Map.Entry<String, String> entry : entries) {
            String oldUrl = entry.getKey();
            String newPath = entry.getValue();
            int idx = 0;
            // Each match is replaced in place and the search continues after the inserted text, so
            // one key never rescans its own replacement. A later key does rescan the whole buffer,
            // including paths inserted by earlier keys.
            while ((idx = sb.indexOf(oldUrl, idx)) >= 0) {
                sb.replace(idx, idx + oldUrl.length(), newPath);
                idx += newPath.length();
            }
        }
        json = sb.toString();
        return json;
    }
}

// Build tool (run as `java FixAarRes.java`, no build of its own) for tools/android-prepare.sh:
//   --res RESDIR ATTRS      makes an exploded AAR's aapt2-era res acceptable to aapt v1, in place
//   --ids SRC OUT           declares every view id of the code's tables (values item type="id")
//   --public SRC DUMP OUT   pins each table's name that the linked resources hold to its value (public.xml)
//   --patch-r DIR           puts back into the generated R.java the framework attrs --res took out of styleables
//   --swap AP_ DIR          swaps the type ids of attr and anim in the linked resources and the R.java files
// aapt v1 insists that attr is type 1, where the code's tables have anim (0x7f01) and attr (0x7f04): it links
// them swapped (public.xml pins them so), and --swap puts each at the id the code uses.
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Modes share state only through files: --res leaves a removed-attrs.txt beside each res
 * directory, which --patch-r later finds under the aars folder two levels above its DIR. --public
 * writes ids already passed through swapId, so --swap must run on the linked output to bring attr
 * and anim back to the ids the tables use.
 */
public class FixAarRes {
    /**
     * Only fields written as a decimal literal match; a field whose value is written in hex is not
     * collected by table.
     */
    static final Pattern TABLE_FIELD = Pattern.compile("public static int (\\w+)\\s*=\\s*(\\d+);");
    /**
     * Keys are the type byte (bits 16 to 23) of a resource id; a field whose type byte is not
     * listed here is skipped by table.
     */
    static final Map<Integer, String> TYPES = Map.ofEntries(Map.entry(0x01, "anim"), Map.entry(0x03, "array"),
            Map.entry(0x04, "attr"), Map.entry(0x05, "bool"), Map.entry(0x06, "color"), Map.entry(0x07, "dimen"),
            Map.entry(0x08, "drawable"), Map.entry(0x09, "font"), Map.entry(0x0a, "id"), Map.entry(0x0b, "integer"),
            Map.entry(0x0d, "layout"), Map.entry(0x10, "mipmap"), Map.entry(0x12, "raw"), Map.entry(0x13, "string"),
            Map.entry(0x14, "style"));

    public static void main(String[] a) throws Exception {
        // a[0] picks the mode; for --res, the ATTRS file holds one framework attr name per line,
        // and each line becomes a set entry.
        switch (a[0]) {
            case "--res" -> fixRes(Path.of(a[1]), new HashSet<>(Files.readAllLines(Path.of(a[2]))));
            case "--ids" -> ids(Path.of(a[1]), Path.of(a[2]));
            case "--public" -> pin(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
            case "--patch-r" -> patchR(Path.of(a[1]));
            case "--swap" -> swap(Path.of(a[1]), Path.of(a[2]));
            default -> throw new IllegalArgumentException(a[0]);
        }
    }

    // ---- the code's id tables: app/res/*.java and ra/*.java -------------------------------------------------
    static Map<String, Integer> table(Path src) throws IOException { // "type/name" -> id
        // A TreeMap keeps the keys sorted, so the XML that ids and pin write comes out in the same
        // order on every run.
        Map<String, Integer> out = new TreeMap<>();
        for (String dir : List.of("app/res", "ra")) {
            try (Stream<Path> s = Files.list(src.resolve(dir))) {
                for (Path f : s.filter(p -> p.toString().endsWith(".java")).toList()) {
                    Matcher m = TABLE_FIELD.matcher(Files.readString(f));
                    while (m.find()) {
                        long v = Long.parseLong(m.group(2));
                        // Example: 2130968577 is 0x7f040001, so the type byte is 4 and the key
                        // becomes "attr/NAME"; ids outside package 0x7f are dropped.
                        String type = TYPES.get((int) (v >> 16) & 0xff);
                        if ((v >> 24) == 0x7f && type != null) out.put(type + "/" + m.group(1), (int) v);
                    }
                }
            }
        }
        return out;
    }

    static void ids(Path src, Path out) throws IOException {
        StringBuilder b = new StringBuilder("<resources>\n");
        // Only "id/" keys are used; the name after the slash becomes the item name.
        for (String k : table(src).keySet())
            if (k.startsWith("id/")) b.append("<item type=\"id\" name=\"").append(k.substring(3)).append("\"/>\n");
        Files.writeString(out, b.append("</resources>\n"));
    }

    static void pin(Path src, Path dump, Path out) throws IOException {
        Map<String, String> real = new HashMap<>(); // "type/name_with_underscores" -> real name
        // Each "type/name: " in the dump maps the Java-style key (dots turned to underscores, as
        // in R field names) back to the dotted resource name.
        Matcher m = Pattern.compile(":(\\w+)/([\\w.]+): ").matcher(Files.readString(dump));
        while (m.find()) real.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
        StringBuilder b = new StringBuilder("<resources>\n");
        for (Map.Entry<String, Integer> e : table(src).entrySet()) {
            // A table entry whose name the dump does not hold is skipped, so only resources
            // present in the linked output get pinned.
            String name = real.get(e.getKey());
            if (name == null) continue;
            // Example: attr 0x7f040001 is pinned as 0x7f010001, so aapt v1 gets attr as type 1 and
            // anim as type 4.
            b.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n",
                    e.getKey().substring(0, e.getKey().indexOf('/')), name, swapId(e.getValue())));
        }
        Files.writeString(out, b.append("</resources>\n"));
    }

    // ---- AAR res for aapt v1 ---------------------------------------------------------------------------------
    static void fixRes(Path res, Set<String> frameworkAttrs) throws IOException {
        List<Path> files;
        // Files.walk descends into every subfolder, so all qualified folders (values-v21,
        // layout-land and so on) are included.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).toList(); }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        // Macros are gathered from every file before any file is rewritten, because a macro can be
        // used in a different file from the one that defines it.
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        List<String> removed = new ArrayList<>();
        for (Path f : files) {
            String s = Files.readString(f), o = s;
            // startsWith also catches qualified folders such as values-night.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Definitions are deleted, and references are expanded in up to five rounds, so a
            // macro whose value names another macro is resolved one level per round.
            s = macro.matcher(s).replaceAll("");
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                s = Pattern.compile("@macro/(\\w+)").matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.get(r.group(1))));
            if (values) {
                // Both the self-closing and the empty-element form of an id tag become a plain id
                // item.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                // Only dimens whose text ends in % are rewritten, as fraction items.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                // Every attr tag that names an android: attr loses its format attribute, and the
                // rest of the tag is kept.
                s = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(s)
                        .replaceAll(r -> Matcher.quoteReplacement(r.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                s = fixStyleables(s, frameworkAttrs, removed);
                // Style items setting a framework attr not in the set are removed together with
                // their leading whitespace; items whose body has child tags do not match and stay.
                s = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(s)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            } else {
                // Every @id reference becomes @+id, so the id is created where it is used.
                s = s.replace("\"@id/", "\"@+id/");
                // In non-values files, android: attributes not in the set are dropped with their
                // leading whitespace.
                s = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(s)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            }
            // A file is written only when its text changed.
            if (!s.equals(o)) Files.writeString(f, s);
        }
        // removed-attrs.txt sits beside the res folder and is written only when at least one
        // styleable attr was dropped.
        if (!removed.isEmpty()) Files.write(res.resolveSibling("removed-attrs.txt"), removed);
    }

    /** Drops repeated attrs in one styleable, and framework attrs API 29 lacks (recorded to be put back in R). */
    static String fixStyleables(String s, Set<String> frameworkAttrs, List<String> removed) {
        // (?s) lets a block span lines; a styleable whose name holds characters other than word
        // characters is not matched and is left untouched.
        Matcher block = Pattern.compile("(?s)<declare-styleable name=\"(\\w+)\">(.*?)</declare-styleable>").matcher(s);
        return block.replaceAll(r -> {
            Set<String> seen = new HashSet<>();
            // The reluctant quantifiers keep each match to one attr, in either its self-closing
            // form or its form with a body.
            Matcher at = Pattern.compile("(?s)\\s*<attr\\b[^>]*?name=\"([\\w:]+)\"[^>]*?(/>|>.*?</attr>)").matcher(r.group(2));
            String body = at.replaceAll(x -> {
                String n = x.group(1);
                // Only the first occurrence of a name inside one styleable survives.
                if (!seen.add(n)) return "";
                if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) {
                    // Recorded as "Styleable attr", the line format that patchR splits on a space.
                    removed.add(r.group(1) + " " + n.substring(8));
                    return "";
                }
                // quoteReplacement keeps any $ or backslash in the text from being read as a group
                // reference.
                return Matcher.quoteReplacement(x.group());
            });
            return Matcher.quoteReplacement("<declare-styleable name=\"" + r.group(1) + "\">" + body + "</declare-styleable>");
        });
    }

    // ---- R.java: the removed framework attrs back at their sorted place ------------------------------------
    static void patchR(Path dir) throws Exception {
        // Example: for DIR gen/r, removed-attrs.txt files are searched under the aars folder that
        // sits beside gen.
        Path aars = dir.getParent().getParent().resolve("aars");
        // The TreeSet drops a pair reported by several AARs and fixes the order in which pairs are
        // applied.
        Set<String> pairs = new TreeSet<>();
        try (Stream<Path> s = Files.walk(aars)) {
            for (Path f : s.filter(p -> p.getFileName().toString().equals("removed-attrs.txt")).toList())
                pairs.addAll(Files.readAllLines(f));
        }
        List<Path> rs;
        try (Stream<Path> s = Files.walk(dir)) { rs = s.filter(p -> p.getFileName().toString().equals("R.java")).toList(); }
        for (Path r : rs) {
            String s = Files.readString(r), o = s;
            for (String pair : pairs) {
                String styleable = pair.split(" ")[0], attr = pair.split(" ")[1];
                // The framework id is read by reflection, so android.R must be on the classpath
                // when this runs, or Class.forName throws.
                int id = Class.forName("android.R$attr").getField(attr).getInt(null);
                Matcher arr = Pattern.compile("(public static final int\\[\\] " + styleable + " = \\{)([^}]*)(\\};)").matcher(s);
                // A missing array, or an index field already present, skips the pair, so running
                // twice leaves R.java as it was after the first run.
                if (!arr.find() || s.contains(" " + styleable + "_android_" + attr + "=")) continue;
                List<Long> vals = new ArrayList<>();
                // Long.decode reads the 0x literals that the array holds.
                for (String v : arr.group(2).split(",")) if (!v.isBlank()) vals.add(Long.decode(v.trim()));
                int at = 0;
                while (at < vals.size() && vals.get(at) < id) at++;
                vals.add(at, (long) id);
                String body = vals.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", "));
                // The array is rewritten with the new id, and the index field for the new attr is
                // placed right after it.
                s = s.substring(0, arr.start()) + arr.group(1) + "\n            " + body + "\n        " + arr.group(3)
                        + "\n        public static final int " + styleable + "_android_" + attr + "=" + at + ";"
                        + s.substring(arr.end());
                final int pos = at;
                // Fields such as Foo_Bar_x belong to the styleable Foo_Bar, not to Foo, so they
                // must not be shifted.
                List<String> nested = new ArrayList<>(); // other styleables named styleable_...: their indices stay
                Matcher other = Pattern.compile("public static final int\\[\\] (" + styleable + "_\\w+) = \\{").matcher(s);
                while (other.find()) nested.add("public static final int " + other.group(1) + "_");
                // The lookahead leaves the field just added out of the shift.
                s = Pattern.compile("(public static final int " + styleable + "_(?!android_" + attr + "=)\\w+=)(\\d+);")
                        .matcher(s).replaceAll(x -> {
                            if (nested.stream().anyMatch(p -> x.group(1).startsWith(p))) return Matcher.quoteReplacement(x.group());
                            int i = Integer.parseInt(x.group(2));
                            // Example: with pos 0, an index of 0 becomes 1 and an index of 2
                            // becomes 3; indices below pos keep their value.
                            return x.group(1) + (i >= pos ? i + 1 : i) + ";";
                        });
            }
            if (!s.equals(o)) Files.writeString(r, s);
        }
    }

    // ---- attr <-> anim type ids ---------------------------------------------------------------------------
    static int swapId(int id) {
        int t = (id >> 16) & 0xff;
        // Only package 0x7f ids of type 1 or 4 change; example: 0x7f010005 becomes 0x7f040005, and
        // 0x01010005 is returned unchanged.
        return (id >>> 24) != 0x7f || (t != 1 && t != 4) ? id : (id & 0xff00ffff) | ((5 - t) << 16);
    }

    static void swap(Path apk, Path rDir) throws IOException {
        // The archive is rebuilt in a sibling .tmp file, which then replaces the original.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] d = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                // A binary XML file starts with the chunk type 0x0003; text XML does not, and is
                // copied unchanged.
                if (e.getName().equals("resources.arsc")) swapTable(b);
                else if (e.getName().endsWith(".xml") && d.length > 8 && b.getShort(0) == 0x0003) swapXml(b);
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry;
                // all other entries are written with the default compression.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(d);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(d.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(d);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        List<Path> rs;
        try (Stream<Path> s = Files.walk(rDir)) { rs = s.filter(p -> p.toString().endsWith(".java")).toList(); }
        for (Path r : rs) {
            // A text swap of the type digit; example: 0x7f010002 becomes 0x7f040002. Only
            // lowercase hex matches.
            String s = Pattern.compile("0x7f0([14])([0-9a-f]{4})").matcher(Files.readString(r))
                    .replaceAll(m -> "0x7f0" + (5 - Integer.parseInt(m.group(1))) + m.group(2));
            Files.writeString(r, s);
        }
    }

    static void swapValue(ByteBuffer b, int at) { // a Res_value at `at`
        // A Res_value holds size (2 bytes), res0 (1), dataType (1) and data (4); types 1, 2, 7 and
        // 8 are references and attributes, the only values that carry a resource id.
        int type = b.get(at + 3) & 0xff;
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(at + 4, swapId(b.getInt(at + 4)));
    }

    static void swapTable(ByteBuffer b) {
        // The walk starts after the table header, whose size is at offset 2, and moves by each
        // chunk's size; the global string pool is skipped because its type is not 0x0200.
        for (int pkg = b.getShort(2); pkg < b.limit(); pkg += b.getInt(pkg + 4)) {
            if (b.getShort(pkg) != 0x0200) continue;
            // 268 is the chunk header (8) plus the package id (4) plus the 256-byte name; the
            // value stored there is the offset of the type string pool.
            int types = pkg + b.getInt(pkg + 268), anim = -1, attr = -1; // the type string pool
            // In the pool header, +8 is the string count, +16 the flags (0x100 means UTF-8) and
            // +20 the offset of the string data.
            int count = b.getInt(types + 8), starts = types + b.getInt(types + 20);
            boolean utf8 = (b.getInt(types + 16) & 0x100) != 0;
            for (int i = 0; i < count; i++) {
                // The offset array follows the pool header, whose size is at +2.
                int at = starts + b.getInt(types + b.getShort(types + 2) + 4 * i);
                String name = utf8 ? new String(b.array(), at + 2, b.get(at + 1) & 0xff)
                        : new String(b.array(), at + 2, 2 * b.getShort(at), java.nio.charset.StandardCharsets.UTF_16LE);
                if (name.equals("anim")) anim = at;
                if (name.equals("attr")) attr = at;
            }
            // Type id n uses string n-1, so attr must be string 0 and anim string 3.
            if (attr != starts + b.getInt(types + b.getShort(types + 2)) || anim != starts + b.getInt(types + b.getShort(types + 2) + 12))
                throw new IllegalStateException("attr is not type 1 or anim not type 4: is an anim of the tables in res/anim?");
            // Both names are swapped along with their length prefix: 2 bytes plus 4 in UTF-8, or 2
            // plus 8 in UTF-16.
            for (int k = 0; k < (utf8 ? 6 : 10); k++) { // both names are four letters long: swap them in place
                byte x = b.get(anim + k);
                b.put(anim + k, b.get(attr + k));
                b.put(attr + k, x);
            }
            // Type (0x0201) and typeSpec (0x0202) chunks follow the package header, and both keep
            // the type id byte at +8.
            for (int c = pkg + b.getShort(pkg + 2); c < pkg + b.getInt(pkg + 4); c += b.getInt(c + 4)) {
                int kind = b.getShort(c);
                if (kind != 0x0201 && kind != 0x0202) continue;
                int id = b.get(c + 8) & 0xff;
                if (id == 1 || id == 4) b.put(c + 8, (byte) (5 - id));
                if (kind != 0x0201) continue;
                // In a type chunk, +12 is the entry count, +16 the offset of the entry data, and
                // the 32-bit offset array starts after the header; -1 marks an entry that is
                // absent.
                int n = b.getInt(c + 12), entries = c + b.getInt(c + 16), offsets = c + b.getShort(c + 2);
                for (int i = 0; i < n; i++) {
                    int off = b.getInt(offsets + 4 * i);
                    if (off == -1) continue;
                    int e = entries + off;
                    // Flag bit 1 marks a complex (map) entry; a simple entry has its Res_value
                    // right after its 8-byte header.
                    if ((b.getShort(e + 2) & 1) == 0) { swapValue(b, e + 8); continue; }
                    b.putInt(e + 8, swapId(b.getInt(e + 8))); // parent
                    // Maps start after the entry's own size, and each map is a 4-byte attr id
                    // followed by an 8-byte Res_value, so both the id and the value are swapped.
                    int maps = b.getInt(e + 12), m = e + (b.getShort(e) & 0xffff);
                    for (int j = 0; j < maps; j++, m += 12) {
                        b.putInt(m, swapId(b.getInt(m)));
                        swapValue(b, m + 4);
                    }
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        // Chunks are walked from after the XML header; 0x0180 is the resource map of attr ids,
        // which follows its chunk header.
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            int kind = b.getShort(c), head = b.getShort(c + 2);
            if (kind == 0x0180) for (int i = c + head; i < c + b.getInt(c + 4); i += 4) b.putInt(i, swapId(b.getInt(i)));
            if (kind != 0x0102) continue;
            // For a start-element chunk (0x0102), the attribute extension gives the start offset,
            // the size and the count of its attributes; each attribute's typed value sits 12 bytes
            // in.
            int ext = c + head, start = ext + b.getShort(ext + 8), size = b.getShort(ext + 10), n = b.getShort(ext + 12);
            for (int i = 0; i < n; i++) swapValue(b, start + i * size + 12);
        }
    }
}

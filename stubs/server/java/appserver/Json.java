// Stand-in for the app's own server, for tests and the start; this file: a small JSON reader and writer (maps, lists, strings, numbers, booleans, null) and value helpers.
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i != p.s.length()) throw new IllegalArgumentException("trailing text at " + p.i);
        return v;
    }

    /** An ordered map from key/value pairs: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** A list; a comma-separated string ("3,4") or a single value counts as one too. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        if (o instanceof List) return (List<Object>) o;
        List<Object> l = new ArrayList<>();
        if (o instanceof String) {
            for (String p : ((String) o).split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        } else if (o != null) l.add(o);
        return l;
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o instanceof Boolean ? ((Boolean) o ? 1 : 0) : (long) Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(Object o) {
        return str(o).trim().toLowerCase().matches("true|1|yes|on");
    }

    static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(o, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                quote(String.valueOf(e.getKey()), b);
                write(e.getValue(), b.append(':'));
            }
            b.append('}');
        } else if (o instanceof List) {
            b.append('[');
            for (Object v : (List<?>) o) write(v, b.charAt(b.length() - 1) == '[' ? b : b.append(','));
            b.append(']');
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o instanceof Double ? str(o) : String.valueOf(o));
        } else {
            quote(o.toString(), b);
        }
    }

    private static void quote(String v, StringBuilder b) {
        b.append('"');
        for (char c : v.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private boolean next(char c) {
        ws();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!next(c)) throw new IllegalArgumentException("expected " + c + " at " + i);
    }

    private Object value() {
        ws();
        if (i >= s.length()) throw new IllegalArgumentException("unexpected end");
        if (next('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (next('}')) return m;
            do {
                ws();
                String k = string();
                expect(':');
                m.put(k, value());
            } while (next(','));
            expect('}');
            return m;
        }
        if (next('[')) {
            List<Object> l = new ArrayList<>();
            if (next(']')) return l;
            do l.add(value()); while (next(','));
            expect(']');
            return l;
        }
        if (s.charAt(i) == '"') return string();
        for (Object lit : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(lit), i)) {
                i += String.valueOf(lit).length();
                return lit;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw new IllegalArgumentException("unexpected " + s.charAt(i) + " at " + i);
        return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(i++);
            int at = "nrtbf".indexOf(e);
            if (e == 'u') {
                b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else {
                b.append(at >= 0 ? "\n\r\t\b\f".charAt(at) : e);
            }
        }
        return b.toString();
    }
}

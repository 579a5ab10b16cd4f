// Stand-in for the app's own server, for tests and the start; this file: the events API ({status, data}): accounts, credits, events, guests, RSVPs, questions, co-hosts, registries, guest passes, kept in memory.
package appserver;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static appserver.Json.bool;
import static appserver.Json.list;
import static appserver.Json.map;
import static appserver.Json.num;
import static appserver.Json.obj;
import static appserver.Json.str;
import static appserver.AppServer.fail;

final class Events {
    /** Fields of v1/events/create that are kept as sent (the rest are renamed or computed). */
    private static final String[] EVENT_FIELDS = {"event_name", "event_type", "category_name", "event_date", "rsvp_deadline_at",
            "location_type", "location_name", "location_address", "location_url", "note", "additional_details_for_guest",
            "host_name", "host_email", "host_phone_number", "cover_image", "poster_id", "is_collect_family_headcount",
            "is_email_reminder", "is_notify_owner", "is_show_guest_list", "reminder_days_before"};
    private static final String[][] RENAMED = {{"start_at", "event_start_at"}, {"end_at", "event_end_at"}, {"timezone", "event_timezone"}};

    private final AppServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    /** auth token -> account key ("acct:" + email) */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** account key ("acct:email" or "device:id") -> account state */
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> events = new LinkedHashMap<>();
    /** "eventId/guestId" -> one-time code; "verified:eventId/guestId" once checked */
    private final Map<String, String> otps = new LinkedHashMap<>();

    Events(AppServer server) {
        this.server = server;
    }

    boolean handles(String path) {
        return path.matches("v1/(auth|account|credits|events|guests|questions|cohosts)/.*|(send|verify)OtpForViewPass|viewMyRsvpPass|[erpc]/[^/]+");
    }

    /** {status, message, data} for the calls; pages for e/, r/, p/, c/ are sent as HTML (null). */
    synchronized Object handle(AppServer.Req r) throws IOException {
        if (r.path.matches("[erpc]/[^/]+")) {
            page(r);
            return null;
        }
        return obj("status", 200, "message", "Success", "data", call(r));
    }

    private Object call(AppServer.Req r) throws IOException {
        switch (r.path) {
            case "v1/auth/google": return signIn(r);
            case "v1/auth/logout":
                sessions.remove(token(r));
                return obj("signed_out", true);
            case "v1/account/capability": return capability(owner(r));
            case "v1/credits/purchase":
                buy(owner(r), r.p);
                return capability(owner(r));
            case "v1/credits/restore": {
                String who = owner(r);
                for (Object p : list(r.p.get("purchases"))) {
                    try {
                        buy(who, map(p));
                    } catch (AppServer.Fail ignored) {
                        // unknown or already counted purchases are skipped on restore
                    }
                }
                return capability(who);
            }
            case "v1/events/upload-cover":
                if (!token(r).isEmpty()) owner(r); // a token sent must be a signed-in session
                return uploadCover(r);
            case "sendOtpForViewPass": return sendOtp(r);
            case "verifyOtpForViewPass": return verifyOtp(r);
            case "viewMyRsvpPass": return viewPass(r);
            default:
        }
        String who = owner(r);
        switch (r.path) {
            case "v1/events/list": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> ev : events.values()) if (who.equals(ev.get("owner"))) out.add(eventJson(r, ev));
                return obj("event_list", out, "total_record", out.size());
            }
            case "v1/events/create": {
                if (r.s("event_name").isEmpty()) throw fail(422, "event_name is required");
                return eventJson(r, newEvent(who, r.p, obj()));
            }
            case "v1/events/update": {
                Map<String, Object> ev = event(r, who);
                setFields(ev, r.p);
                return eventJson(r, ev);
            }
            case "v1/events/detail": return eventJson(r, event(r, who));
            case "v1/events/copy": return eventJson(r, newEvent(who, event(r, who), event(r, who)));
            case "v1/events/delete":
                events.remove(num(event(r, who).get("event_id"), 0));
                return obj("deleted", true);
            case "v1/events/add-registry":
                return addTo(r, who, "registries", "name", obj("registry_id", ids.incrementAndGet(), "name", r.s("name"), "url", r.s("url")));
            case "v1/events/delete-registry": return removeFrom(r, who, "registries", "registry_id");
            case "v1/events/add-extra":
                return addTo(r, who, "extras", "title", obj("id", ids.incrementAndGet(), "title", r.s("title"), "value", r.s("value")));
            case "v1/events/send-invites": return sendInvites(r, who);
            case "v1/questions/add":
                return addTo(r, who, "questions", "question_text", obj("question_id", ids.incrementAndGet(), "question_text", r.s("question_text"),
                        "type", r.s("type").isEmpty() ? "text" : r.s("type"), "options", list(r.p.get("options")), "is_required", bool(r.p.get("is_required"))));
            case "v1/questions/delete": return removeFrom(r, who, "questions", "question_id");
            case "v1/cohosts/add":
                return addTo(r, who, "cohosts", "co_host_name", obj("id", ids.incrementAndGet(), "co_host_name", r.s("co_host_name"),
                        "co_host_email", r.s("co_host_email"), "co_host_phone_number", r.s("co_host_phone_number")));
            case "v1/cohosts/delete": return removeFrom(r, who, "cohosts", "id");
            case "v1/guests/list": return obj("guest_list", guestList(r, event(r, who)));
            case "v1/guests/add": {
                Map<String, Object> ev = event(r, who);
                for (Object o : list(r.p.get("guests"))) {
                    Map<String, Object> in = map(o);
                    if (str(in.get("guest_name")).trim().isEmpty()) throw fail(422, "guest_name is required for every guest");
                    list(ev.get("guests")).add(obj("guest_id", ids.incrementAndGet(), "guest_uuid", UUID.randomUUID().toString(),
                            "guest_name", str(in.get("guest_name")).trim(), "guest_email", str(in.get("guest_email")).trim(),
                            "guest_phone_number", str(in.get("guest_phone_number")).trim(), "is_attend", null,
                            "adults", 1, "kids", 0, "plus_ones", 0, "checked_in", false, "viewed", false, "invited", false,
                            "answers", new ArrayList<>()));
                }
                return eventJson(r, ev);
            }
            case "v1/guests/known": {
                // guests of this owner's other events (past ones only with past_only=1), one per name/email/phone
                Map<String, Object> seen = new LinkedHashMap<>();
                for (Map<String, Object> ev : events.values()) {
                    if (!who.equals(ev.get("owner")) || str(ev.get("event_id")).equals(r.s("exclude_event_id"))) continue;
                    if (r.n("past_only", 0) == 1 && !isPast(ev)) continue;
                    for (Object g : guestList(r, ev)) {
                        Map<String, Object> gm = map(g);
                        seen.putIfAbsent((gm.get("guest_name") + "|" + gm.get("guest_email") + "|" + gm.get("guest_phone_number")).toLowerCase(), g);
                    }
                }
                return obj("guest_list", new ArrayList<>(seen.values()));
            }
            case "v1/guests/update": {
                List<Map<String, Object>> eg = guest(r, who);
                if (r.s("guest_name").isEmpty()) throw fail(422, "guest_name is required");
                for (String k : new String[]{"guest_name", "guest_email", "guest_phone_number"}) if (r.p.containsKey(k)) eg.get(1).put(k, r.s(k));
                return guestJson(r, eg.get(1));
            }
            case "v1/guests/delete": {
                List<Map<String, Object>> eg = guest(r, who);
                list(eg.get(0).get("guests")).remove(eg.get(1));
                return obj("deleted", true);
            }
            case "v1/guests/set-rsvp": {
                List<Map<String, Object>> eg = guest(r, who);
                rsvp(eg.get(0), eg.get(1), r.s("is_attend"), r.p.get("plus_ones"));
                return guestJson(r, eg.get(1));
            }
            case "v1/guests/message": {
                Map<String, Object> ev = event(r, who);
                if (r.s("message").isEmpty()) throw fail(422, "message is required");
                List<Object> wanted = list(r.p.get("guest_ids")), to = new ArrayList<>();
                for (Object g : list(ev.get("guests"))) {
                    Object id = map(g).get("guest_id");
                    if (wanted.isEmpty() || wanted.stream().anyMatch(w -> str(w).equals(str(id)))) to.add(id);
                }
                list(ev.get("messages")).add(obj("message", r.s("message"), "guest_ids", to, "sent_at", Instant.now().toString()));
                return obj("sent", to.size());
            }
            default: throw fail(404, "No such endpoint: " + r.path);
        }
    }

    // ── Accounts and credits ─────────────────────────────────────────────────

    private static String token(AppServer.Req r) {
        for (String t : new String[]{r.s("auth_token"), r.s("token"), r.bearer(), r.header("auth_token")}) {
            if (!t.isEmpty() && !t.equals("null")) return t;
        }
        return "";
    }

    /** The caller's account: the signed-in account of its auth token, else its device id. */
    private String owner(AppServer.Req r) {
        String t = token(r);
        if (!t.isEmpty()) {
            if (!sessions.containsKey(t)) throw fail(401, "Session expired. Please sign in again.");
            return sessions.get(t);
        }
        String device = r.s("device_id").isEmpty() ? r.header("device_id") : r.s("device_id");
        if (device.isEmpty() || device.equals("null")) throw fail(401, "Sign in or send device_id");
        return "device:" + device;
    }

    private Map<String, Object> account(String who) {
        return accounts.computeIfAbsent(who, k -> obj("bought", 0L, "used", 0L, "pro", false, "tokens", new ArrayList<>()));
    }

    private Map<String, Object> capability(String who) {
        Map<String, Object> a = account(who);
        long total = num(server.content.get("free_invites"), 0) + num(a.get("bought"), 0);
        long used = num(a.get("used"), 0);
        return obj("available_invites", Math.max(0, total - used), "is_pro", a.get("pro"), "invites_used", used,
                "invites_total", total, "signed_in", who.startsWith("acct:"));
    }

    private Object signIn(AppServer.Req r) {
        String idToken = r.s("id_token");
        if (idToken.isEmpty()) throw fail(422, "id_token is required");
        String email = idToken.contains("@") ? idToken : "";
        String name = "";
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            // a JWT from Google Sign-In: email and name come from its payload
            try {
                Map<String, Object> claims = map(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)));
                email = str(claims.get("email"));
                name = str(claims.get("name"));
            } catch (RuntimeException ignored) {
                // not a JWT after all
            }
        }
        if (email.isEmpty()) throw fail(401, "id_token holds no email");
        if (name.isEmpty()) name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, "acct:" + email);
        account("acct:" + email).put("name", name);
        return obj("token", token, "account", obj("email", email, "name", name), "capability", capability("acct:" + email));
    }

    /** Adds a Play purchase once per purchase token: an invite pack adds invites, a subscription makes the account pro. */
    private void buy(String who, Map<String, Object> p) {
        String sku = str(p.get("sku")).trim();
        String purchaseToken = str(p.get("purchase_token")).trim();
        if (purchaseToken.isEmpty()) throw fail(422, "purchase_token is required");
        Map<String, Object> packs = map(server.content.get("invite_packs"));
        boolean pro = list(server.content.get("pro_skus")).contains(sku);
        if (!packs.containsKey(sku) && !pro) throw fail(422, "Unknown sku: " + sku);
        Map<String, Object> a = account(who);
        if (list(a.get("tokens")).contains(purchaseToken)) return;
        list(a.get("tokens")).add(purchaseToken);
        if (pro) a.put("pro", true);
        else a.put("bought", num(a.get("bought"), 0) + num(packs.get(sku), 0));
    }

    /** Marks guests invited (by email only those who have one); each guest invited for the first time uses one invite unless the account is pro. */
    private Object sendInvites(AppServer.Req r, String who) {
        Map<String, Object> ev = event(r, who);
        String channel = r.s("channel").isEmpty() ? "link" : r.s("channel");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Object id : list(r.p.get("guest_ids"))) {
            Map<String, Object> g = findGuest(ev, str(id));
            if (g == null) throw fail(404, "Guest not found: " + id);
            if (channel.equals("email") && str(g.get("guest_email")).isEmpty()) continue;
            chosen.add(g);
        }
        Map<String, Object> a = account(who);
        long fresh = chosen.stream().filter(g -> !bool(g.get("invited"))).count();
        Map<String, Object> cap = capability(who);
        if (!bool(a.get("pro")) && fresh > num(cap.get("available_invites"), 0)) {
            throw new AppServer.Fail(402, "Not enough invites left", obj("used", cap.get("invites_used"), "limit", cap.get("invites_total"), "needed", fresh));
        }
        for (Map<String, Object> g : chosen) {
            if (!bool(g.get("invited"))) a.put("used", num(a.get("used"), 0) + (bool(a.get("pro")) ? 0 : 1));
            g.put("invited", true);
            g.put("invited_at", Instant.now().toString());
            g.put("invited_channel", channel);
        }
        Map<String, Object> out = eventJson(r, ev);
        out.putAll(capability(who));
        return out;
    }

    // ── Events and guests ────────────────────────────────────────────────────

    private void setFields(Map<String, Object> ev, Map<String, Object> in) {
        for (String k : EVENT_FIELDS) if (in.containsKey(k)) ev.put(k, in.get(k));
        for (String[] k : RENAMED) if (in.containsKey(k[0])) ev.put(k[1], in.get(k[0]));
        if (in.containsKey("allow_plus_ones")) ev.put("allow_plus_ones", bool(in.get("allow_plus_ones")));
        if (in.containsKey("max_plus_ones")) ev.put("max_plus_ones", num(in.get("max_plus_ones"), 0));
    }

    /** A new event of the owner: fields as sent (create) or copied from another event with its lists but no guests (copy). */
    private Map<String, Object> newEvent(String who, Map<String, Object> fields, Map<String, Object> lists) {
        long id = ids.incrementAndGet();
        Map<String, Object> ev = obj("event_id", id, "owner", who, "created_at", Instant.now().toString(),
                "public_token", UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                "invite_code", Long.toString(id * 7919 + random.nextInt(997), 36).toUpperCase(), "guests", new ArrayList<>(), "messages", new ArrayList<>());
        for (String k : new String[]{"questions", "cohosts", "registries", "extras"}) {
            List<Object> copy = new ArrayList<>();
            for (Object o : list(lists.get(k))) {
                Map<String, Object> item = new LinkedHashMap<>(map(o));
                item.replaceAll((key, v) -> key.matches("registry_id|question_id|id") ? ids.incrementAndGet() : v);
                copy.add(item);
            }
            ev.put(k, copy);
        }
        setFields(ev, fields);
        for (String[] k : RENAMED) if (fields.containsKey(k[1])) ev.put(k[1], fields.get(k[1]));
        events.put(id, ev);
        return ev;
    }

    /** Adds an item to one of the event's lists (registries, extras, questions, co-hosts). */
    private Object addTo(AppServer.Req r, String who, String listName, String required, Map<String, Object> item) {
        Map<String, Object> ev = event(r, who);
        if (r.s(required).isEmpty()) throw fail(422, required + " is required");
        list(ev.get(listName)).add(item);
        return eventJson(r, ev);
    }

    private Map<String, Object> event(AppServer.Req r, String who) {
        Map<String, Object> ev = events.get(r.n("event_id", -1));
        if (ev == null || !who.equals(ev.get("owner"))) throw fail(404, "Event not found");
        return ev;
    }

    private static Map<String, Object> findGuest(Map<String, Object> ev, String id) {
        for (Object g : list(ev.get("guests"))) {
            if (str(map(g).get("guest_id")).equals(id) || str(map(g).get("guest_uuid")).equals(id)) return map(g);
        }
        return null;
    }

    /** The owner's event and guest named by guest_id. */
    private List<Map<String, Object>> guest(AppServer.Req r, String who) {
        for (Map<String, Object> ev : events.values()) {
            Map<String, Object> g = who.equals(ev.get("owner")) ? findGuest(ev, r.s("guest_id")) : null;
            if (g != null) return List.of(ev, g);
        }
        throw fail(404, "Guest not found");
    }

    /** The event (eid: invite code, public token or id) and guest (gid) of the guest pass calls. */
    private List<Map<String, Object>> passGuest(AppServer.Req r) {
        Map<String, Object> ev = null;
        for (Map<String, Object> e : events.values()) {
            String eid = r.s("eid");
            if (eid.equalsIgnoreCase(str(e.get("invite_code"))) || eid.equals(str(e.get("public_token"))) || eid.equals(str(e.get("event_id")))) ev = e;
        }
        Map<String, Object> g = ev == null ? null : findGuest(ev, r.s("gid"));
        if (g == null) throw fail(404, ev == null ? "Event not found" : "Guest not found");
        return List.of(ev, g);
    }

    private Object removeFrom(AppServer.Req r, String who, String listName, String idKey) {
        for (Map<String, Object> ev : events.values()) {
            if (!who.equals(ev.get("owner"))) continue;
            if (list(ev.get(listName)).removeIf(o -> str(map(o).get(idKey)).equals(r.s(idKey)))) return eventJson(r, ev);
        }
        throw fail(404, "Not found: " + idKey + " " + r.s(idKey));
    }

    /** Records an answer: yes/1, maybe/2, no/0 (anything else: pending), with the plus-ones the event allows. */
    private static void rsvp(Map<String, Object> ev, Map<String, Object> g, String attend, Object plusOnes) {
        String a = attend.trim().toLowerCase();
        String code = a.matches("1|yes|attending|going") ? "1" : a.matches("2|maybe") ? "2" : a.matches("0|no|declined") ? "0" : null;
        long plus = code == null || code.equals("0") || !bool(ev.get("allow_plus_ones")) ? 0
                : Math.max(0, Math.min(num(plusOnes, 0), num(ev.get("max_plus_ones"), 0)));
        g.put("is_attend", code);
        g.put("plus_ones", plus);
        g.put("adults", 1 + plus);
        g.put("responded_at", code == null ? null : Instant.now().toString());
    }

    private static boolean isPast(Map<String, Object> ev) {
        String d = str(ev.get("event_start_at")).isEmpty() ? str(ev.get("event_date")) : str(ev.get("event_start_at"));
        try {
            return d.length() >= 10 && LocalDate.parse(d.substring(0, 10)).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String label(String code) {
        return code == null ? "Pending" : code.equals("1") ? "Going" : code.equals("2") ? "Maybe" : "Not going";
    }

    private static Map<String, Object> guestJson(AppServer.Req r, Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        String code = (String) g.get("is_attend");
        out.put("is_host", false);
        out.put("is_attend_label", label(code));
        out.put("guest_status_msg", label(code) + (bool(g.get("invited")) ? ", invited by " + g.get("invited_channel") : ", not invited yet"));
        out.put("total_guests", "1".equals(code) ? 1 + num(g.get("plus_ones"), 0) : 0);
        out.put("guest_rsvp_id", g.get("guest_uuid"));
        out.put("rsvp_url", r.base + "r/" + g.get("guest_uuid"));
        out.put("pass_url", r.base + "p/" + g.get("guest_uuid"));
        out.put("party_label", g.get("adults") + (num(g.get("adults"), 1) == 1 ? " adult" : " adults"));
        return out;
    }

    private List<Object> guestList(AppServer.Req r, Map<String, Object> ev) {
        List<Object> out = new ArrayList<>();
        for (Object g : list(ev.get("guests"))) out.add(guestJson(r, map(g)));
        return out;
    }

    /** EventModel: the stored fields, the lists, RSVP counts and links. */
    private Map<String, Object> eventJson(AppServer.Req r, Map<String, Object> ev) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ev.entrySet()) {
            if (!e.getKey().matches("owner|guests|questions|cohosts|registries|extras|messages")) out.put(e.getKey(), e.getValue());
        }
        List<Object> guests = guestList(r, ev);
        int yes = 0, maybe = 0, no = 0, pending = 0, invited = 0;
        for (Object o : guests) {
            String code = (String) map(o).get("is_attend");
            if ("1".equals(code)) yes++;
            else if ("2".equals(code)) maybe++;
            else if ("0".equals(code)) no++;
            else pending++;
            if (bool(map(o).get("invited"))) invited++;
        }
        List<Object> regs = list(ev.get("registries"));
        out.put("event_status", isPast(ev) ? "completed" : "scheduled");
        out.put("allow_plus_ones", bool(ev.get("allow_plus_ones")));
        out.put("max_plus_ones", num(ev.get("max_plus_ones"), 0));
        out.put("gift_registries", regs);
        if (!regs.isEmpty()) {
            out.put("gift_registry_name", map(regs.get(0)).get("name"));
            out.put("gift_registry_url", map(regs.get(0)).get("url"));
        }
        out.put("rsvp_count", yes + maybe + no);
        out.put("guest_list", guests);
        out.put("question_list", ev.get("questions"));
        out.put("cohosts", ev.get("cohosts"));
        out.put("extras", ev.get("extras"));
        out.put("rsvp_count_list", List.of(obj("key", "yes", "label", "Going", "count", yes), obj("key", "maybe", "label", "Maybe", "count", maybe),
                obj("key", "no", "label", "Not going", "count", no), obj("key", "pending", "label", "Pending", "count", pending),
                obj("key", "invited", "label", "Invited", "count", invited)));
        out.put("public_event_url", r.base + "e/" + ev.get("public_token"));
        out.put("invite_url", r.base + "e/" + ev.get("public_token"));
        return out;
    }

    private Object uploadCover(AppServer.Req r) throws IOException {
        byte[] img = r.files.values().stream().findFirst().orElse(null);
        if (img == null || ImageIO.read(new ByteArrayInputStream(img)) == null) throw fail(422, "Send the cover as a PNG or JPEG image");
        boolean png = img.length > 3 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        String name = "event_cover/" + ids.incrementAndGet() + (png ? ".png" : ".jpg");
        server.media.put(name, img);
        return obj("image_url", "images/" + name);
    }

    // ── Guest passes ─────────────────────────────────────────────────────────

    private Object sendOtp(AppServer.Req r) {
        List<Map<String, Object>> eg = passGuest(r);
        Map<String, Object> ev = eg.get(0), g = eg.get(1);
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(ev.get("event_id") + "/" + g.get("guest_id"), code);
        // stands in for the mail to the guest
        System.out.println("appserver: pass code for guest " + g.get("guest_id") + " of event " + ev.get("event_id") + ": " + code);
        String mail = str(g.get("guest_email"));
        return obj("otp_sent", true, "sent_to", mail.isEmpty() ? "" : mail.charAt(0) + "***" + mail.substring(Math.max(0, mail.indexOf('@'))));
    }

    /** The last code sent for a guest's pass (what the guest would read in the mail), for tests. */
    synchronized String lastCode(String eventId, String guestId) {
        return otps.get(eventId + "/" + guestId);
    }

    private Object verifyOtp(AppServer.Req r) {
        List<Map<String, Object>> eg = passGuest(r);
        Map<String, Object> ev = eg.get(0), g = eg.get(1);
        String key = ev.get("event_id") + "/" + g.get("guest_id");
        if (!otps.containsKey(key) || !otps.get(key).equals(r.s("verification_code"))) throw fail(422, "Invalid verification code");
        otps.remove(key);
        otps.put("verified:" + key, "1");
        return obj("event_id", ev.get("event_id"), "guest_id", g.get("guest_id"), "verified", true, "is_attend", g.get("is_attend"));
    }

    /** The pass of one guest: for the event's owner, or after the guest's code was verified. */
    private Object viewPass(AppServer.Req r) {
        List<Map<String, Object>> eg = passGuest(r);
        Map<String, Object> ev = eg.get(0), g = eg.get(1);
        boolean owner;
        try {
            owner = owner(r).equals(ev.get("owner"));
        } catch (AppServer.Fail f) {
            owner = false;
        }
        if (!owner && !otps.containsKey("verified:" + ev.get("event_id") + "/" + g.get("guest_id"))) throw fail(403, "Verify the pass code first");
        return passJson(r, ev, g);
    }

    private Map<String, Object> passJson(AppServer.Req r, Map<String, Object> ev, Map<String, Object> g) {
        List<Object> cohosts = list(ev.get("cohosts"));
        Map<String, Object> co = cohosts.isEmpty() ? obj() : map(cohosts.get(0));
        String code = (String) g.get("is_attend");
        long adults = num(g.get("adults"), 1), kids = num(g.get("kids"), 0);
        boolean located = !str(ev.get("location_name")).isEmpty() || !str(ev.get("location_address")).isEmpty();
        Map<String, Object> out = obj("pass_url", r.base + "p/" + g.get("guest_uuid"), "pass_title", ev.get("event_name") + " - Guest pass",
                "guest_name", g.get("guest_name"), "event_name", ev.get("event_name"), "event_date", ev.get("event_date"),
                "event_start_at", ev.get("event_start_at"), "event_end_at", ev.get("event_end_at"), "event_timezone", ev.get("event_timezone"),
                "host_name", ev.get("host_name"), "host_email", ev.get("host_email"),
                "co_host_name", co.get("co_host_name"), "co_host_email", co.get("co_host_email"),
                "location_name", ev.get("location_name"), "location_address", ev.get("location_address"), "location_url", ev.get("location_url"),
                "is_attend", code == null ? 0 : Integer.parseInt(code), "event_status", isPast(ev) ? 0 : 1,
                "total_guest", adults + (adults == 1 ? " Adult" : " Adults") + (kids > 0 ? ", " + kids + (kids == 1 ? " Kid" : " Kids") : ""),
                "is_event_location_enable", located ? 1 : 0, "is_co_host_enable", cohosts.isEmpty() ? 0 : 1);
        for (String k : new String[]{"is_show_basic_pass", "is_show_surprise_gift_dialog", "is_show_add_to_calendar_option",
                "is_show_confirm_attendance_option", "is_show_view_event_details_option", "is_show_message_host_option"}) {
            out.put(k, k.contains("surprise") ? (list(ev.get("registries")).isEmpty() ? 0 : 1) : k.contains("confirm") ? (code == null ? 1 : 0) : 1);
        }
        out.put("share_id", ev.get("invite_code"));
        out.put("share_link", r.base + "e/" + ev.get("public_token"));
        out.put("checkin_url", r.base + "c/" + g.get("guest_uuid"));
        out.put("preview_image", ev.get("cover_image"));
        return out;
    }

    // ── Pages guests open in a browser: e/<token>, r/<guest> (RSVP), p/<guest> (pass), c/<guest> (check-in) ──

    private void page(AppServer.Req r) throws IOException {
        String kind = r.path.substring(0, 1), id = r.path.substring(2);
        Map<String, Object> ev = null, g = null;
        for (Map<String, Object> e : events.values()) {
            if (kind.equals("e") ? id.equals(e.get("public_token")) : (g = findGuest(e, id)) != null) {
                ev = e;
                break;
            }
        }
        if (ev == null || (!kind.equals("e") && g == null)) {
            AppServer.send(r.ex, 404, "text/html; charset=utf-8", "<h1>Not found</h1>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder h = new StringBuilder("<!doctype html><meta charset=utf-8><title>").append(esc(ev.get("event_name")))
                .append("</title><h1>").append(esc(ev.get("event_name"))).append("</h1><p>").append(esc(ev.get("event_date")))
                .append(" ").append(esc(ev.get("event_start_at"))).append("<p>").append(esc(ev.get("location_name")))
                .append(" ").append(esc(ev.get("location_address"))).append("<p>").append(esc(ev.get("note")));
        if (kind.equals("r")) {
            g.put("viewed", true);
            g.putIfAbsent("viewed_at", Instant.now().toString());
            if (r.p.containsKey("is_attend")) {
                rsvp(ev, g, r.s("is_attend"), r.p.get("plus_ones"));
                for (Object q : list(ev.get("questions"))) {
                    String key = "answer_" + map(q).get("question_id");
                    if (!r.p.containsKey(key)) continue;
                    list(g.get("answers")).removeIf(a -> str(map(a).get("question_id")).equals(str(map(q).get("question_id"))));
                    list(g.get("answers")).add(obj("question_id", map(q).get("question_id"), "answer_text", r.s(key)));
                }
            }
            h.append("<p>").append(esc(g.get("guest_name"))).append(": ").append(label((String) g.get("is_attend")))
                    .append("<form method=post><select name=is_attend><option value=yes>Going<option value=maybe>Maybe<option value=no>Not going</select>")
                    .append(" plus ones <input name=plus_ones type=number value=0 min=0>");
            for (Object q : list(ev.get("questions"))) {
                h.append("<p>").append(esc(map(q).get("question_text"))).append(" <input name=answer_").append(map(q).get("question_id")).append(">");
            }
            h.append("<p><button>Send</button></form>");
        } else if (kind.equals("p")) {
            h.append("<h2>Guest pass: ").append(esc(g.get("guest_name"))).append("</h2><p>").append(label((String) g.get("is_attend")));
        } else if (kind.equals("c")) {
            g.put("checked_in", true);
            h.append("<h2>Checked in: ").append(esc(g.get("guest_name"))).append("</h2>");
        }
        AppServer.send(r.ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

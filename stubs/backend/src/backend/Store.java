/*
 * Stand-in for the app backend's database: the one in-memory store of the backend stand-in (Backend)
 * and the reply models built from it, field for field as the app's bean classes declare them. Data
 * the app can't create (seed users, activities, labels, question cards, circle categories, places,
 * banned and muted numbers, the circle review rule, the seeded pictures' sizes) comes from the data file (data.json).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final String BUCKET = "media";
    static final SecureRandom RND = new SecureRandom();

    static final class User {
        long id;
        String mobile, name, avatar, city, location, signature = "", token, imSecret;
        Integer sex, age;
        double lat, lng;
        int messageNotify = 1, agePrivacy = 0, inviteCode;
        Long invitedBy;
        long created = System.currentTimeMillis();
        List<String> expert;
        final List<Map<String, Object>> backgrounds = new ArrayList<>();
        /** Time each list was last opened, for the "new" counters. */
        final Map<String, Long> seen = new HashMap<>();
        Set<Long> recoExclude = new HashSet<>();
    }

    static final class Source {
        String sourceUrl = "", sourceId = "", duration = "";
        int type, width, height;
        long time = System.currentTimeMillis();
    }

    static final class Dyn {
        long id, userId, circleId, time = System.currentTimeMillis();
        String content, category, city, location, locationDes;
        Double lat, lng;
        Integer sex;
        int type, resend;
        boolean removed, question;
        final List<Long> labels = new ArrayList<>();
        final List<Source> sources = new ArrayList<>();
        final Map<Long, Integer> likes = new LinkedHashMap<>();
        final Set<Long> collects = new java.util.LinkedHashSet<>();
    }

    /** A first-level comment (commentSecondId 0) or a reply to one. */
    static final class Comment {
        long id, dynId, userId, parentId, time = System.currentTimeMillis();
        Long replyUserId;
        String content;
        boolean removed;
        final Set<Long> likes = new java.util.LinkedHashSet<>();
    }

    static final class Circle {
        long id, ownerId, time = System.currentTimeMillis();
        String name, detail = "", avatar, code = "", codeName = "", opinion = "", location = "";
        double lat, lng;
        /** 1 pending, 2 approved, 0 rejected. */
        int approve = 1;
        final Map<Long, Long> members = new LinkedHashMap<>();
        final Set<Long> noticeOff = new HashSet<>();
    }

    static final class BiBi {
        long id, circleId, userId, pid;
        String content;
    }

    static final class Label {
        long id, activityId;
        String name, code;
        int type, isDefault;
    }

    static final class Place {
        long id;
        String location, locationDes, city, sourceUrl;
        double lat, lng;
        final Set<Long> followers = new java.util.LinkedHashSet<>();
    }

    /** Something a user did to another's content: the source of message lists, footprints, panel. */
    static final class Event {
        long id, time = System.currentTimeMillis(), actor, owner, dynId, commentId, secondId;
        String kind, text, repliedText;
        int goodType;
    }


    final String base;
    final ChatRelay relay;
    final JsonObject data;
    long nextId = 100000;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Set<String> oldTokens = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** follower -> (followed -> time) */
    final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    /** host -> (visitor -> time) */
    final Map<Long, Map<Long, Long>> visitors = new HashMap<>();
    final Map<Long, Set<Long>> shields = new HashMap<>();
    final Map<Long, Set<Long>> browsed = new HashMap<>();
    final Map<Long, Dyn> dyns = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Circle> circles = new LinkedHashMap<>();
    final List<BiBi> bibis = new ArrayList<>();
    final Map<Long, Label> labels = new LinkedHashMap<>();
    final Map<Long, Place> places = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), devices = new ArrayList<>();
    /** STS security token -> expiry millis. */
    final Map<String, Long> stsTokens = new HashMap<>();
    /** VOD videoId -> its upload auth; uploaded ones are in the object store under vod/<videoId>. */
    final Map<String, String> videos = new LinkedHashMap<>();
    final Set<String> uploadedVideos = new HashSet<>();

    Store(String dataFile, String base, ChatRelay relay) throws IOException {
        this.base = base;
        this.relay = relay;
        relay.store = this;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        load();
    }

    // ---------------------------------------------------------------- data file

    private void load() {
        for (JsonElement e : arr("labels")) {
            JsonObject o = e.getAsJsonObject();
            Label l = new Label();
            l.id = o.get("labelId").getAsLong();
            l.name = o.get("name").getAsString();
            l.type = opt(o, "type", 0);
            l.isDefault = opt(o, "default", 0);
            l.code = str(o, "code");
            labels.put(l.id, l);
        }
        for (JsonElement e : arr("activities")) {
            JsonObject o = e.getAsJsonObject();
            Label l = labels.get(o.get("labelId").getAsLong());
            if (l != null) l.activityId = o.get("id").getAsLong();
        }
        for (JsonElement e : arr("places")) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place();
            p.id = o.get("locationId").getAsLong();
            p.location = o.get("location").getAsString();
            p.locationDes = str(o, "locationDes");
            p.city = str(o, "city");
            p.sourceUrl = str(o, "sourceUrl");
            p.lat = o.get("latitudes").getAsDouble();
            p.lng = o.get("longitudes").getAsDouble();
            places.put(p.id, p);
        }
        for (JsonElement e : arr("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("mobile").getAsString());
            u.name = str(o, "name");
            u.avatar = str(o, "avatar");
            u.sex = opt(o, "sex", 0);
            u.age = opt(o, "age", 0);
            u.city = str(o, "city");
            u.signature = nz(str(o, "signature"));
            if (o.has("userExpert")) u.expert = List.of(o.get("userExpert").getAsString());
        }
        for (JsonElement e : arr("circles")) {
            JsonObject o = e.getAsJsonObject();
            Circle c = new Circle();
            c.id = ++nextId;
            c.ownerId = byMobile(o.get("owner").getAsString()).id;
            c.name = str(o, "name");
            c.detail = str(o, "detail");
            c.avatar = str(o, "avatar");
            c.code = str(o, "code");
            c.codeName = category(c.code);
            c.approve = 2;
            c.members.put(c.ownerId, c.time);
            circles.put(c.id, c);
        }
        User official = users.values().stream().findFirst().orElse(null);
        for (JsonElement e : arr("questions")) seedDyn(e.getAsJsonObject(), official, true);
        for (JsonElement e : arr("dynamics")) {
            JsonObject o = e.getAsJsonObject();
            Dyn d = seedDyn(o, byMobile(o.get("owner").getAsString()), false);
            d.city = str(o, "city");
            d.location = str(o, "location");
            Place p = places.values().stream().filter(x -> x.location.equals(d.location)).findFirst().orElse(null);
            if (p != null) {
                d.lat = p.lat;
                d.lng = p.lng;
                d.locationDes = p.locationDes;
            }
        }
    }

    private Dyn seedDyn(JsonObject o, User author, boolean question) {
        Dyn d = new Dyn();
        d.id = ++nextId;
        d.userId = author == null ? 0 : author.id;
        d.question = question;
        d.content = str(o, "content");
        d.type = opt(o, "type", 2);
        for (JsonElement l : o.getAsJsonArray("labelIds")) d.labels.add(l.getAsLong());
        for (JsonElement s : o.getAsJsonArray("sources")) {
            Source src = new Source();
            src.type = d.type;
            src.sourceUrl = s.getAsString();
            JsonArray size = data.getAsJsonObject("pictures").getAsJsonArray(src.sourceUrl);
            src.width = size.get(0).getAsInt();
            src.height = size.get(1).getAsInt();
            d.sources.add(src);
        }
        dyns.put(d.id, d);
        return d;
    }

    /** The name of a circle category code, or null for an unknown code. */
    String category(String code) {
        for (JsonElement e : arr("categories")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject().get("name").getAsString();
        }
        return null;
    }

    JsonArray arr(String key) { return data.has(key) ? data.getAsJsonArray(key) : new JsonArray(); }

    JsonObject rule() { return data.getAsJsonObject("circleReview"); }

    boolean listed(String key, String mobile) {
        for (JsonElement e : arr(key)) if (e.getAsString().equals(mobile)) return true;
        return false;
    }

    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    static int opt(JsonObject o, String k, int def) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def; }

    // ---------------------------------------------------------------- users and sessions

    User newUser(String mobile) {
        User u = new User();
        u.id = ++nextId;
        u.mobile = mobile;
        u.imSecret = hex(8);
        do u.inviteCode = 100000 + RND.nextInt(900000); while (byInvite(u.inviteCode) != null);
        users.put(u.id, u);
        relay.account(String.valueOf(u.id), relay.imPassword(u.id, u.imSecret));
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User byInvite(int code) {
        for (User u : users.values()) if (u.inviteCode == code) return u;
        return null;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new Backend.Fail(20007, "用户不存在");
        return u;
    }

    /** A new token for u; the one before it now answers 101. */
    String newToken(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
            oldTokens.add(u.token);
        }
        u.token = hex(16);
        tokens.put(u.token, u.id);
        return u.token;
    }

    User session(String token, String userId) {
        if (token == null || token.isEmpty()) throw new Backend.Fail(100, "token为空");
        if (userId == null || userId.isEmpty()) throw new Backend.Fail(102, "userId为空");
        if (oldTokens.contains(token)) throw new Backend.Fail(101, "账号已在其他设备登录");
        Long id = tokens.get(token);
        if (id == null || !String.valueOf(id).equals(userId.trim())) throw new Backend.Fail(103, "登录已失效");
        User u = users.get(id);
        if (listed("bannedMobiles", u.mobile)) throw new Backend.Fail(1007, "账号已被封禁");
        return u;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- relations

    boolean follows(long a, long b) { return follows.getOrDefault(a, Map.of()).containsKey(b); }

    boolean friends(long a, long b) { return follows(a, b) && follows(b, a); }

    List<Long> followersOf(long id) {
        List<Long> l = new ArrayList<>();
        follows.forEach((f, m) -> { if (m.containsKey(id)) l.add(f); });
        l.sort(Comparator.comparing((Long f) -> follows.get(f).get(id)).reversed());
        return l;
    }

    List<Long> followedBy(long id) {
        Map<Long, Long> m = follows.getOrDefault(id, Map.of());
        return m.keySet().stream().sorted(Comparator.comparing(m::get).reversed()).collect(Collectors.toList());
    }

    List<Long> friendsOf(long id) { return followedBy(id).stream().filter(o -> follows(o, id)).collect(Collectors.toList()); }

    boolean blocked(long owner, long other) { return relay.blocked(String.valueOf(owner), String.valueOf(other)); }

    /** Whether viewer sees author's content: not shielded, no block either way. */
    boolean visibleAuthor(long viewer, long author) {
        return !shields.getOrDefault(viewer, Set.of()).contains(author) && !blocked(viewer, author) && !blocked(author, viewer);
    }

    int loginStatus(User u) { return u.name != null && u.sex != null && u.age != null && u.avatar != null ? 2 : 1; }

    // ---------------------------------------------------------------- dynamics

    Dyn dyn(long id) {
        Dyn d = dyns.get(id);
        if (d == null || d.removed) throw new Backend.Fail(30027, "动态不存在或已被删除");
        return d;
    }

    /** Published dynamics (with their media) that viewer may see, matching the filter. */
    List<Dyn> feed(long viewer, Predicate<Dyn> filter) {
        return dyns.values().stream()
                .filter(d -> !d.removed && !d.question && !d.sources.isEmpty() && visibleAuthor(viewer, d.userId))
                .filter(filter)
                .sorted(Comparator.comparingLong((Dyn d) -> d.time).thenComparingLong(d -> d.id).reversed())
                .collect(Collectors.toList());
    }

    int commentCount(Dyn d) {
        return (int) comments.values().stream().filter(c -> c.dynId == d.id && !c.removed).count();
    }

    int hot(Dyn d) { return d.likes.size() + 2 * commentCount(d) + d.collects.size() + d.resend; }

    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    boolean atPlace(Dyn d, Place p) {
        return p.location.equals(d.location) || d.lat != null && d.lng != null && km(d.lat, d.lng, p.lat, p.lng) < 0.5;
    }

    Event event(String kind, long actor, long owner, long dynId) {
        Event e = new Event();
        e.id = ++nextId;
        e.kind = kind;
        e.actor = actor;
        e.owner = owner;
        e.dynId = dynId;
        events.add(e);
        return e;
    }

    Circle circle(long id) {
        Circle c = circles.get(id);
        if (c == null || c.approve != 2) throw new Backend.Fail(20038, "圈子不存在");
        return c;
    }

    Label label(String name) {
        for (Label l : labels.values()) if (l.name.equals(name)) return l;
        Label l = new Label();
        l.id = ++nextId;
        l.name = name;
        labels.put(l.id, l);
        return l;
    }

    int frequency(Label l) { return (int) dyns.values().stream().filter(d -> !d.removed && d.labels.contains(l.id)).count(); }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static long parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("bad date " + s);
        }
    }

    // ---------------------------------------------------------------- reply models

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    String expert(User u) { return u.expert == null || u.expert.isEmpty() ? null : u.expert.get(0); }

    long newSince(User u, String list, List<Long> times) {
        long seen = u.seen.getOrDefault(list, 0L);
        return times.stream().filter(t -> t > seen).count();
    }

    /** UserModel (and SearchUserModel with userExpert as a string); secrets only for the owner. */
    Map<String, Object> userModel(User u, long viewer, boolean expertAsString) {
        boolean self = u.id == viewer;
        List<Long> fanTimes = followersOf(u.id).stream().map(f -> follows.get(f).get(u.id)).collect(Collectors.toList());
        List<Long> followTimes = new ArrayList<>(follows.getOrDefault(u.id, Map.of()).values());
        List<Long> friendTimes = friendsOf(u.id).stream().map(f -> Math.max(follows.get(f).get(u.id), follows.get(u.id).get(f))).collect(Collectors.toList());
        List<Long> visitTimes = new ArrayList<>(visitors.getOrDefault(u.id, Map.of()).values());
        // SearchUserModel (expertAsString) declares age, avatar, city and image non-null
        boolean filled = expertAsString;
        return map("userId", u.id, "accessToken", self ? u.token : "", "age", filled && u.age == null ? (Integer) 0 : u.age,
                "avatar", filled ? nz(u.avatar) : u.avatar, "city", filled ? nz(u.city) : u.city,
                "content", u.signature, "fans", fanTimes.size(), "fansStatus", follows(u.id, viewer) ? 1 : 0,
                "followStatus", follows(viewer, u.id) ? 1 : 0, "follows", followTimes.size(), "friends", friendTimes.size(),
                "id", u.id, "imSecret", self ? u.imSecret : "", "image", u.backgrounds.isEmpty() ? (filled ? "" : null) : u.backgrounds.get(0).get("source"),
                "latitudes", u.lat, "location", u.location == null ? "" : u.location, "loginStatus", loginStatus(u),
                "longitudes", u.lng, "mobile", self ? u.mobile : mask(u.mobile), "name", u.name,
                "newFans", self ? newSince(u, "fans", fanTimes) : 0, "newFollows", self ? newSince(u, "follows", followTimes) : 0,
                "newFriends", self ? newSince(u, "friends", friendTimes) : 0, "newVisitors", self ? newSince(u, "visitors", visitTimes) : 0,
                "sex", filled && u.sex == null ? (Integer) 0 : u.sex, "signature", u.signature, "token", self ? u.token : "", "visitors", visitTimes.size(),
                "messageNotify", u.messageNotify, "agePrivacy", u.agePrivacy, "check", 0,
                "userExpert", expertAsString ? expert(u) : u.expert, "userBackground", u.backgrounds);
    }

    static String mask(String m) { return m.length() < 7 ? m : m.substring(0, 3) + "****" + m.substring(m.length() - 4); }

    /** MineFansModel for a row of a people list. */
    Map<String, Object> fansModel(long userId, long viewer, Long time) {
        User u = users.get(userId);
        return map("name", u.name, "signature", u.signature, "userAvatar", nz(u.avatar), "userId", u.id,
                "fansStatus", follows(u.id, viewer) ? 1 : 0, "followStatus", follows(viewer, u.id) ? 1 : 0, "check", 0,
                "updateDate", time == null ? null : date(time), "userExpert", expert(u));
    }

    static String nz(String s) { return s == null ? "" : s; }

    List<Map<String, Object>> sourceModels(Dyn d) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < d.sources.size(); i++) {
            Source s = d.sources.get(i);
            l.add(map("dynamicId", d.id, "dynamicType", d.type, "sourceId", s.sourceId, "sourceNum", i, "sourceUrl", s.sourceUrl,
                    "duration", s.duration, "status", 1, "type", s.type, "uploadDate", date(s.time), "userId", d.userId,
                    "width", s.width, "height", s.height, "thumb", 0));
        }
        return l;
    }

    Map<String, Object> labelModel(Label l) {
        return map("frequency", frequency(l), "labelId", l.id, "name", l.name, "default", l.isDefault, "type", l.type, "activityId", l.activityId);
    }

    /** SquareModel as viewer sees it. */
    Map<String, Object> square(Dyn d, long viewer) {
        User a = users.get(d.userId);
        Circle c = circles.get(d.circleId);
        List<Map<String, Object>> ls = new ArrayList<>();
        for (long id : d.labels) {
            Label l = labels.get(id);
            if (l != null) ls.add(map("labelId", l.id, "name", l.name, "type", l.type));
        }
        int hot = hot(d);
        return map("category", d.category, "circleId", d.circleId, "circleImage", c == null ? null : c.avatar,
                "circleName", c == null ? null : c.name, "circleMember", c == null ? 0 : c.members.size(),
                "circleHot", c == null ? null : circleHot(c), "city", d.city, "comment", commentCount(d), "content", d.content,
                "dynamicId", d.id, "fileList", sourceModels(d), "good", d.likes.size(), "goodNumber", d.likes.size(),
                "collectStatus", d.collects.contains(viewer) ? 1 : 0, "goodStatus", d.likes.getOrDefault(viewer, 0),
                "labelList", ls, "latitudes", d.lat, "location", d.location, "locationDes", d.locationDes, "longitudes", d.lng,
                "pushDate", date(d.time), "resend", 0, "type", d.type, "userId", d.userId, "userImage", a == null ? null : a.avatar,
                "userName", a == null ? null : a.name, "follow", follows(viewer, d.userId) ? 1 : 0,
                "userExpert", a == null ? null : expert(a), "hot", hot, "recommend", hot > 0 ? 1 : 0, "timeShow", false);
    }

    List<Map<String, Object>> squares(List<Dyn> l, long viewer) {
        return l.stream().map(d -> square(d, viewer)).collect(Collectors.toList());
    }

    /** CommentModel: a first-level comment, or a reply (commentSecondId set). */
    Map<String, Object> commentModel(Comment c, long viewer) {
        User u = users.get(c.userId);
        boolean second = c.parentId != 0;
        List<Comment> replies = replies(c.id);
        // a first-level comment shows its first reply as a preview: its id, author and text
        Comment first = second || replies.isEmpty() ? null : replies.get(0);
        User ru = first != null ? users.get(first.userId) : c.replyUserId == null ? null : users.get(c.replyUserId);
        return map("commentId", second ? c.parentId : c.id, "commentSecondId", second ? c.id : first != null ? first.id : 0, "content", c.content,
                "createDate", date(c.time), "dynamicId", c.dynId, "goodNumber", c.likes.size(), "goodStatus", c.likes.contains(viewer) ? 1 : 0,
                "mark", dyns.get(c.dynId).userId == c.userId ? 1 : 0, "replyNum", second ? 0 : replies.size(),
                "replyUserId", ru == null ? null : String.valueOf(ru.id), "replyUserName", ru == null ? null : ru.name,
                "secondContent", first == null ? null : first.content, "status", 1,
                "userId", c.userId, "userAvatar", u.avatar, "userImage", u.avatar, "userName", u.name, "userExpert", expert(u));
    }

    List<Comment> replies(long commentId) {
        return comments.values().stream().filter(r -> r.parentId == commentId && !r.removed).collect(Collectors.toList());
    }

    int circleHot(Circle c) {
        return (int) dyns.values().stream().filter(d -> d.circleId == c.id && !d.removed).count() + c.members.size();
    }

    List<Dyn> circleDyns(Circle c) {
        return dyns.values().stream().filter(d -> d.circleId == c.id && !d.removed && !d.sources.isEmpty())
                .sorted(Comparator.comparingLong((Dyn d) -> d.time).reversed()).collect(Collectors.toList());
    }

    /** CircleModel as viewer sees it. */
    Map<String, Object> circleModel(Circle c, long viewer) {
        List<String> avatars = c.members.keySet().stream().limit(5).map(id -> nz(users.get(id).avatar)).collect(Collectors.toList());
        List<String> bb = bibis.stream().filter(b -> b.circleId == c.id).map(b -> b.content).collect(Collectors.toList());
        List<Dyn> cd = circleDyns(c);
        List<String> urls = cd.stream().flatMap(d -> d.sources.stream()).filter(s -> !s.sourceUrl.isEmpty())
                .map(s -> s.sourceUrl).limit(3).collect(Collectors.toList());
        Long joined = c.members.get(viewer);
        long fresh = cd.stream().filter(d -> joined != null && d.time > joined && d.userId != viewer).count();
        return map("bibiList", bb.subList(Math.max(0, bb.size() - 5), bb.size()), "bibiStatus", bb.isEmpty() ? 0 : 1,
                "circleId", c.id, "circleMain", c.ownerId == viewer ? 1 : 0, "hot", circleHot(c), "image", c.avatar,
                "latitudes", c.lat, "location", c.location, "longitudes", c.lng, "member", c.members.size(), "memberAvatar", avatars,
                "name", c.name, "circleAvatar", c.avatar, "circleName", c.name, "detail", c.detail, "circleDetail", c.detail,
                "joinStatus", joined == null ? 0 : 1, "userId", c.ownerId, "circleNotice", c.noticeOff.contains(viewer) ? 2 : 1,
                "dictionaryCode", c.code, "newContentNum", fresh, "roleType", c.ownerId == viewer ? 1 : 0, "check", 0,
                "sourceNum", cd.stream().mapToInt(d -> d.sources.size()).sum(), "sourceUrls", urls);
    }

    List<Circle> approvedCircles() {
        return circles.values().stream().filter(c -> c.approve == 2)
                .sorted(Comparator.comparingInt(this::circleHot).reversed().thenComparingLong(c -> c.id)).collect(Collectors.toList());
    }

    /** Interests of a user: the labels of his dynamics, weighted by use. */
    Map<Long, Integer> interests(long userId) {
        Map<Long, Integer> m = new LinkedHashMap<>();
        for (Dyn d : dyns.values()) if (d.userId == userId && !d.removed) for (long l : d.labels) m.merge(l, 1, Integer::sum);
        return m;
    }

    Map<String, Object> interest(long labelId, int degree) {
        Label l = labels.get(labelId);
        // the app reads an interest's code as a category code ("01".."13", data.json categories): the label's own
        // code, else the category of the label's name
        String code = l == null ? null : l.code;
        if (code == null && l != null) for (JsonElement c : arr("categories")) if (l.name.equals(str(c.getAsJsonObject(), "name"))) code = str(c.getAsJsonObject(), "code");
        return map("degree", degree, "dictionaryCode", code == null ? String.format("%02d", labelId) : code, "dictionaryName", l == null ? "" : l.name);
    }

    /** Interaction between two users: likes, comments and collects on each other's dynamics. */
    List<Event> between(long a, long b) {
        return events.stream().filter(e -> e.actor == a && e.owner == b || e.actor == b && e.owner == a).collect(Collectors.toList());
    }

    /** The panel: other users ranked by shared interests and interaction with u. */
    List<User> panel(User u, int sex) {
        Map<Long, Integer> mine = interests(u.id);
        Map<Long, Integer> score = new HashMap<>();
        for (User o : users.values()) {
            if (o.id == u.id || o.name == null || blocked(u.id, o.id) || blocked(o.id, u.id)) continue;
            if (sex != 0 && (o.sex == null || o.sex != sex)) continue;
            int s = 0;
            for (Map.Entry<Long, Integer> e : interests(o.id).entrySet()) if (mine.containsKey(e.getKey())) s += Math.min(e.getValue(), mine.get(e.getKey()));
            s += between(u.id, o.id).size() + (friends(u.id, o.id) ? 5 : 0);
            if (s > 0) score.put(o.id, s);
        }
        return score.keySet().stream().sorted(Comparator.comparing((Long id) -> score.get(id)).reversed().thenComparingLong(id -> id))
                .map(users::get).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- system messages

    /** A system notice from account "1" through the chat relay (a custom event). */
    void notice(long to, String content, int action, String title, String parameter) {
        relay.post("1", String.valueOf(to), ChatRelay.custom("CMCustomSysMsgTextAndAction", map(
                "sysmsg_content", content, "sysmsg_action", String.valueOf(action), "sysmsg_action_title", title,
                "sysmsg_action_parameter", parameter)));
    }

    /** Applies the circle review rule to a pending application and tells the applicant. */
    void review(Circle c) {
        if (c.approve != 1) return;
        String text = c.name + " " + c.detail;
        for (JsonElement w : rule().getAsJsonArray("bannedWords")) {
            if (text.contains(w.getAsString())) {
                c.approve = 0;
                c.opinion = "圈子名称或简介含有违规内容：" + w.getAsString();
            }
        }
        for (Circle o : circles.values()) {
            if (o != c && o.approve == 2 && o.name.equals(c.name)) {
                c.approve = 0;
                c.opinion = "已有同名圈子";
            }
        }
        if (c.approve == 1) {
            c.approve = 2;
            c.members.put(c.ownerId, System.currentTimeMillis());
            notice(c.ownerId, "你申请的圈子「" + c.name + "」已通过审核", 1, "进入圈子", String.valueOf(c.id));
        } else {
            notice(c.ownerId, "你申请的圈子「" + c.name + "」未通过审核：" + c.opinion, 2, "重新申请", "");
        }
    }
}

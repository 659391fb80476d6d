/*
 * Stand-in for the rest of the app backend: auth-service (STS credentials for OSS uploads, VOD upload
 * info and play info, IP location), labels, activities, places, search, the friend panel (panel
 * endpoints of user-service and panel-service) and reports — part of the backend stand-in (Backend).
 */
package backend;

import backend.Backend.Fail;
import backend.Store.Dyn;
import backend.Store.Label;
import backend.Store.Place;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class ExtraApi {
    private ExtraApi() {}

    static void register(Backend b) {
        Store s = b.store;

        // ------------------------------------------------------------ auth-service
        b.route("POST", "/auth-service/oss/getStsToken", r -> {
            String dir = Map.of(1, "avatar", 2, "dynamic", 3, "circle", 5, "map", 6, "cover", 7, "report").get(r.i("type"));
            if (dir == null) throw new Fail(400, "参数错误 type");
            String token = Store.hex(24);
            long exp = System.currentTimeMillis() + 3600_000;
            s.stsTokens.put(token, exp);
            // The key id and secret are random, and nothing checks them: the object store accepts
            // an upload on an unexpired securityToken alone. Aliyun OSS, by contrast, also
            // verifies the request signature made with the secret.
            return Store.map("accessKeyId", "STS." + Store.hex(8), "accessKeySecret", Store.hex(16), "bucket", Store.BUCKET,
                    "endPoint", s.base, "expiration", Store.date(exp), "path", dir + "/" + r.user.id, "securityToken", token);
        });
        b.route("GET", "/auth-service/vod/createUploadVideo", r -> {
            String id = Store.hex(16), auth = Store.hex(16);
            s.videos.put(id, auth);
            return Store.map("videoId", id, "uploadAuth", auth, "uploadAddress", s.base + "/vod/" + id);
        });
        b.route("GET", "/auth-service/vod/getPlayInfo", r -> {
            String id = r.s("videoId");
            if (!s.uploadedVideos.contains(id)) throw new Fail(404, "视频不存在或未上传完成");
            String duration = "0";
            for (Dyn d : s.dyns.values()) for (Store.Source src : d.sources) if (id.equals(src.sourceId) && !src.duration.isEmpty()) duration = src.duration;
            return Store.map("videoId", id, "playURL", List.of(s.base + "/vod/" + id), "coverURL", "", "duration", duration, "title", id,
                    "size", b.objects.size("vod/" + id));
        });
        b.route("GET", "/auth-service/Geo/getIpv4Location", r -> {
            // no IP geolocation here: the user's own city (or the first place) stands for where the request comes from
            Place p = s.places.values().stream().filter(x -> x.city.equals(r.user.city)).findFirst()
                    .orElse(s.places.values().stream().findFirst().orElseThrow(() -> new Fail(404, "无法定位")));
            String ip = r.s("ip", "");
            return Store.map("city", p.city, "cityEn", "", "country", "中国", "countryCode", "CN", "countryEn", "China", "county", "",
                    "ip", ip.isEmpty() ? "127.0.0.1" : ip, "isp", "", "latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lng),
                    "province", p.city, "provinceEn", "", "requestId", Store.hex(8));
        });

        // ------------------------------------------------------------ labels
        b.route("GET", "/dynamic-service/label/findSquareLabelList", r -> s.labels.values().stream().filter(l -> l.isDefault == 1)
                .map(s::labelModel).collect(Collectors.toList()));
        b.route("GET", "/dynamic-service/label/findHotLabelList", r -> s.labels.values().stream()
                .sorted(Comparator.comparingInt(s::frequency).reversed().thenComparingLong(l -> l.id))
                .limit(10).map(s::labelModel).collect(Collectors.toList()));
        b.route("GET", "/dynamic-service/label/iteLabelList", r -> {
            List<Label> l = new ArrayList<>();
            for (JsonObject a : activeActivities(s)) l.add(s.labels.get(a.get("labelId").getAsLong()));
            s.labels.values().stream().filter(x -> x.isDefault == 1 && !l.contains(x)).forEach(l::add);
            return l.stream().map(s::labelModel).collect(Collectors.toList());
        });
        b.route("GET", "/dynamic-service/label/getLabelInfo", r -> {
            Label l = s.labels.get(r.l("labelId"));
            if (l == null) throw new Fail(404, "标签不存在");
            return s.labelModel(l);
        });
        b.route("GET", "/search-service/label/search", r -> s.labels.values().stream().filter(l -> l.name.contains(r.s("value")))
                .limit(r.pageSize()).map(s::labelModel).collect(Collectors.toList()));

        // ------------------------------------------------------------ activities
        b.route("GET", "/dynamic-service/bibi/findActivityList", r -> activeActivities(s).stream()
                .map(a -> activityModel(s, a)).collect(Collectors.toList()));
        b.route("GET", "/dynamic-service/bibi/findActivityEndList", r -> {
            List<JsonObject> ended = new ArrayList<>();
            for (JsonElement e : s.arr("activities")) if (!active(e.getAsJsonObject())) ended.add(e.getAsJsonObject());
            return Store.page(ended, r.pageNum(), r.pageSize()).stream().map(a -> activityModel(s, a)).collect(Collectors.toList());
        });
        b.route("GET", "/dynamic-service/bibi/getActivityInfo", r -> {
            for (JsonElement e : s.arr("activities")) if (e.getAsJsonObject().get("id").getAsLong() == r.l("activityId")) return activityModel(s, e.getAsJsonObject());
            throw new Fail(404, "活动不存在");
        });

        // ------------------------------------------------------------ places
        b.route("GET", "/dynamic-service/location/getLocationInfo", r -> placeModel(s, r.user, nearest(s, r.d("latitudes"), r.d("longitudes"))));
        b.route("GET", "/dynamic-service/location/findLocationInfo", r -> {
            Place p = s.places.values().stream().filter(x -> x.location.equals(r.s("location"))).findFirst()
                    .orElse(nearest(s, r.d("latitudes"), r.d("longitudes")));
            return placeModel(s, r.user, p);
        });
        // the place search of the Tencent search stand-in (stubs/android/com/tencent/lbssearch): nearby or in a city,
        // and suggestions by keyword; open routes, the map SDK sends no session
        b.openRoute("GET", "/places/search", r -> {
            String city = r.s("city", "");
            List<Place> hits = matching(s, r.s("keyword", ""), city.isEmpty() ? null : city);
            if (city.isEmpty() && !r.s("lat", "").isEmpty()) {
                double lat = r.d("lat"), lng = r.d("lng"), km = Double.parseDouble(r.s("radius", "1000")) / 1000;
                boolean extend = Boolean.parseBoolean(r.s("autoExtend", "false"));
                hits.sort(Comparator.comparingDouble(x -> Store.km(x.lat, x.lng, lat, lng)));
                // With autoExtend true, this stub drops no place at all: every match comes back,
                // nearest first, even when some lie inside the radius. Tencent's place search, by
                // contrast, widens the area only when the radius itself holds no result.
                if (!extend) hits.removeIf(x -> Store.km(x.lat, x.lng, lat, lng) > km);
            }
            return page(r, hits);
        });
        b.openRoute("GET", "/places/suggestion", r -> {
            String region = r.s("region", "");
            boolean fix = Boolean.parseBoolean(r.s("regionFix", "false"));
            List<Place> hits = matching(s, r.s("keyword", ""), fix && !region.isEmpty() ? region : null);
            hits.sort(Comparator.comparing(x -> !x.city.equals(region)));
            return page(r, hits);
        });
        b.route("POST", "/dynamic-service/location/followLocation", r -> {
            Place p = s.places.get(r.l("locationId"));
            if (p == null) throw new Fail(404, "地点不存在");
            if (r.i("type") == 1) p.followers.add(r.user.id);
            else p.followers.remove(r.user.id);
            return r.i("type") == 1 ? "关注成功" : "已取消关注";
        });

        // ------------------------------------------------------------ search
        b.route("GET", "/search-service/all/search", r -> Store.map("circleList", circles(s, r), "dynamicList", dyns(s, r), "userList", users(s, r)));
        b.route("GET", "/search-service/circle/search", r -> circles(s, r));
        b.route("GET", "/search-service/dynamic/search", r -> dyns(s, r));
        b.route("GET", "/search-service/user/search", r -> users(s, r));

        // ------------------------------------------------------------ friend panel
        b.route("GET", "/panel-service/panel/my", r -> {
            List<User> l = s.panel(r.user, r.i("sex", 0));
            List<Map<String, Object>> list = l.stream().map(u -> Store.map("flag", s.friends(r.user.id, u.id) ? 1 : 0,
                    "image", Store.nz(u.avatar), "name", u.name, "userId", u.id, "index", 0)).collect(Collectors.toList());
            return Store.map("list", list, "sum", list.size());
        });
        b.route("GET", "/panel-service/panel/sum", r -> s.panel(r.user, 0).size());
        b.route("GET", "/user-service/panel/getPanelUser", r -> {
            User o = s.user(r.l("otherId"));
            Map<Long, Integer> mine = s.interests(r.user.id), theirs = s.interests(o.id);
            List<Map<String, Object>> common = new ArrayList<>(), other = new ArrayList<>();
            theirs.forEach((l, n) -> (mine.containsKey(l) ? common : other).add(s.interest(l, mine.containsKey(l) ? Math.min(n, mine.get(l)) : n)));
            int rank = s.panel(r.user, 0).indexOf(o) + 1;
            return Store.map("age", o.age == null ? 0 : o.age, "agePrivacy", o.agePrivacy, "flag", s.friends(r.user.id, o.id) ? 1 : 0,
                    "city", Store.nz(o.city), "fansStatus", s.follows(o.id, r.user.id) ? 1 : 0, "followStatus", s.follows(r.user.id, o.id) ? 1 : 0,
                    "nickName", Store.nz(o.name), "ranking", rank, "sex", o.sex == null ? 0 : o.sex, "signature", o.signature,
                    "userAvatar", Store.nz(o.avatar), "userExpert", s.expert(o), "interestList", common, "otherInterestList", other);
        });
        b.route("GET", "/user-service/panel/getCommonFriends", r -> {
            long o = s.user(r.l("otherId")).id;
            List<Long> l = s.friendsOf(r.user.id).stream().filter(f -> s.friends(f, o)).collect(Collectors.toList());
            return Store.page(l, r.pageNum(), r.pageSize()).stream().map(id -> {
                User u = s.users.get(id);
                return Store.map("userId", id, "name", u.name, "userAvatar", Store.nz(u.avatar), "signature", u.signature, "userExpert", s.expert(u));
            }).collect(Collectors.toList());
        });
        b.route("GET", "/user-service/panel/firstActionList", r -> {
            Map<String, Integer> types = Map.of("good", 1, "collect", 3);
            Set<String> done = new HashSet<>();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Store.Event e : s.between(r.user.id, s.user(r.l("otherId")).id)) {
                if (types.containsKey(e.kind) && done.add(e.kind + e.dynId)) {
                    l.add(Store.map("firstTime", Store.date(e.time), "objId", e.dynId, "type", types.get(e.kind)));
                }
            }
            return l;
        });
        b.route("GET", "/panel-service/panel/actiontSum", r -> {
            List<Store.Event> l = s.between(r.user.id, s.user(r.l("otherId")).id);
            return Store.map("commentSum", l.stream().filter(e -> e.kind.equals("comment") || e.kind.equals("reply")).count(),
                    "goodSum", l.stream().filter(e -> e.kind.equals("good") || e.kind.equals("super")).count(),
                    "likeSum", l.stream().filter(e -> e.kind.equals("collect")).count());
        });
        b.route("GET", "/panel-service/panel/ourDynmainc", r -> {
            long me = r.user.id, o = s.user(r.l("otherId")).id;
            Set<Long> mine = new HashSet<>(), theirs = new HashSet<>();
            for (Store.Event e : s.events) {
                if (e.dynId == 0) continue;
                if (e.actor == me) mine.add(e.dynId);
                if (e.actor == o) theirs.add(e.dynId);
            }
            List<Dyn> l = s.feed(me, d -> (mine.contains(d.id) || d.userId == me) && (theirs.contains(d.id) || d.userId == o));
            return Store.page(l, r.pageNum(), r.pageSize()).stream().map(d -> {
                User a = s.users.get(d.userId);
                return Store.map("dynamicId", d.id, "avatar", d.sources.get(0).sourceUrl, "avatarNum", d.sources.size(), "content", Store.nz(d.content),
                        "name", Store.nz(a.name), "type", d.type, "good", d.likes.size(), "comment", s.commentCount(d), "share", d.resend,
                        "collect", d.collects.size());
            }).collect(Collectors.toList());
        });

        // ------------------------------------------------------------ reports
        b.route("POST", "/dynamic-service/report/reportObj", r -> {
            JsonObject o = r.body();
            long id = o.get("objId").getAsLong();
            switch (o.get("source").getAsInt()) {
                case 1: s.circle(id); break;
                case 2: s.dyn(id); break;
                case 3: s.user(id); break;
                default: throw new Fail(400, "参数错误 source");
            }
            if (o.has("sourceUrl")) for (JsonElement e : o.getAsJsonArray("sourceUrl")) {
                if (!b.objects.has(e.getAsString())) throw new Fail(404, "文件未上传: " + e.getAsString());
            }
            o.addProperty("reporter", r.user.id);
            s.reports.add(o);
            return "举报成功";
        });
    }

    private static boolean active(JsonObject a) {
        return a.get("status").getAsInt() == 1 && Store.parseDate(a.get("endDate").getAsString()) > System.currentTimeMillis();
    }

    private static List<JsonObject> activeActivities(Store s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.arr("activities")) if (active(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    private static Map<String, Object> activityModel(Store s, JsonObject a) {
        long end = Store.parseDate(a.get("endDate").getAsString());
        long label = a.get("labelId").getAsLong();
        long numbers = s.dyns.values().stream().filter(d -> !d.removed && d.labels.contains(label)).map(d -> d.userId).distinct().count();
        return Store.map("card", Store.str(a, "card"), "content", Store.str(a, "content"),
                "days", (int) Math.floor((end - System.currentTimeMillis()) / 86_400_000.0), "endDate", Store.date(end),
                "id", a.get("id").getAsLong(), "labelId", label, "poster", Store.str(a, "poster"), "status", active(a) ? 1 : 0,
                "title", Store.str(a, "title"), "type", Store.opt(a, "type", 0), "currentDate", Store.date(System.currentTimeMillis()),
                "numbers", numbers, "share", Store.str(a, "share"));
    }

    private static List<Place> matching(Store s, String keyword, String city) {
        return s.places.values().stream().filter(x -> city == null || x.city.equals(city))
                .filter(x -> x.location.contains(keyword) || x.locationDes.contains(keyword)).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> page(Backend.Req r, List<Place> hits) {
        int size = r.i("pageSize", 10), from = Math.max(0, r.i("pageIndex", 1) - 1) * size;
        return hits.stream().skip(from).limit(size).map(x -> Store.map("id", String.valueOf(x.id), "title", x.location,
                "address", x.locationDes, "city", x.city, "lat", x.lat, "lng", x.lng)).collect(Collectors.toList());
    }

    private static Place nearest(Store s, double lat, double lng) {
        return s.places.values().stream().min(Comparator.comparingDouble(p -> Store.km(p.lat, p.lng, lat, lng)))
                .orElseThrow(() -> new Fail(404, "附近没有地点"));
    }

    private static Map<String, Object> placeModel(Store s, User viewer, Place p) {
        List<Dyn> here = s.feed(viewer.id, d -> s.atPlace(d, p));
        List<Map<String, Object>> near = s.places.values().stream().filter(x -> x != p)
                .sorted(Comparator.comparingDouble(x -> Store.km(x.lat, x.lng, p.lat, p.lng))).limit(10)
                .map(x -> Store.map("dynamicNum", s.feed(viewer.id, d -> s.atPlace(d, x)).size(), "location_address", x.locationDes,
                        "latitudes", x.lat, "location", x.location, "locationId", x.id, "longitudes", x.lng, "sourceUrl", x.sourceUrl,
                        "city", x.city, "check", false))
                .collect(Collectors.toList());
        String cover = here.stream().flatMap(d -> d.sources.stream()).map(x -> x.sourceUrl).filter(u -> !u.isEmpty()).findFirst().orElse(p.sourceUrl);
        return Store.map("comeNum", here.stream().map(d -> d.userId).distinct().count(), "dynamicNum", here.size(),
                "followerNum", p.followers.size(), "followerStatus", p.followers.contains(viewer.id) ? 1 : 0, "listDTOList", near,
                "location", p.location, "locationDes", p.locationDes, "locationId", p.id, "sourceUrl", cover);
    }

    private static List<Map<String, Object>> circles(Store s, Backend.Req r) {
        String v = r.s("value");
        return s.approvedCircles().stream().filter(c -> c.name.contains(v) || c.detail.contains(v)).limit(r.pageSize())
                .map(c -> s.circleModel(c, r.user.id)).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> dyns(Store s, Backend.Req r) {
        String v = r.s("value");
        return s.squares(s.feed(r.user.id, d -> d.content != null && d.content.contains(v)
                || d.labels.stream().anyMatch(l -> s.labels.get(l).name.contains(v))).stream().limit(r.pageSize()).collect(Collectors.toList()), r.user.id);
    }

    private static List<Map<String, Object>> users(Store s, Backend.Req r) {
        String v = r.s("value");
        return s.users.values().stream().filter(u -> u.id != r.user.id && u.name != null && s.visibleAuthor(r.user.id, u.id)
                && (u.name.contains(v) || String.valueOf(u.id).equals(v))).limit(r.pageSize())
                .map(u -> s.userModel(u, r.user.id, true)).collect(Collectors.toList());
    }
}

/*
 * Stand-in for the backend's circle endpoints (dynamic-service/circle and bibi): applying to create
 * a circle and its review (the rule in data.json; the decision comes as a system message through
 * the chat relay), joining and leaving, members, circle feeds, notices, info changes, bibi (the
 * circle's chat strip) — part of the backend stand-in (Backend).
 */
package backend;

import backend.Backend.Fail;
import backend.Store.BiBi;
import backend.Store.Circle;
import backend.Store.Dyn;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

final class CircleApi {
    private static final ScheduledExecutorService REVIEWS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "circle-review");
        t.setDaemon(true);
        return t;
    });

    private CircleApi() {}

    static void register(Backend b) {
        Store s = b.store;

        b.route("GET", "/dynamic-service/dynamic/getDynamicNum", r -> {
            Circle c = application(s, r.user);
            return Store.map("applyStatus", c == null ? 0 : 1, "approveStatus", c == null ? 0 : c.approve,
                    "circleId", c == null ? 0 : c.id, "dynamicNum", published(s, r.user), "opinion", c == null ? "" : c.opinion);
        });

        b.route("POST", "/dynamic-service/circle/createCircleNew", r -> {
            JsonObject o = r.body();
            int min = s.rule().get("minDynamics").getAsInt();
            if (published(s, r.user) < min) throw new Fail(401, "发布" + min + "条动态后才能申请创建圈子");
            Circle last = application(s, r.user);
            if (last != null && last.approve == 1) throw new Fail(20048, "圈子审核中，请勿重复申请");
            Circle c = new Circle();
            c.id = ++s.nextId;
            c.ownerId = r.user.id;
            c.name = UserApi.text(o, "circleName", 1, 20);
            c.detail = Store.nz(Store.str(o, "circleDetail"));
            c.avatar = UserApi.text(o, "circleAvatar", 1, 512);
            c.code = Store.nz(Store.str(o, "code"));
            if (s.category(c.code) == null) throw new Fail(400, "圈子分类不存在");
            c.codeName = s.category(c.code);
            c.location = Store.nz(r.user.city);
            c.lat = r.user.lat;
            c.lng = r.user.lng;
            s.circles.put(c.id, c);
            REVIEWS.schedule(() -> { synchronized (s) { s.review(c); } },
                    s.rule().get("reviewSeconds").getAsLong(), TimeUnit.SECONDS);
            return c.id;
        });

        Backend.Handler recommend = r -> s.approvedCircles().stream()
                .sorted(Comparator.comparingInt((Circle c) -> c.members.containsKey(r.user.id) ? 1 : 0))
                .limit(20).map(c -> s.circleModel(c, r.user.id)).collect(Collectors.toList());
        b.route("GET", "/dynamic-service/circle/findRecommendCircleList", recommend);

        b.route("GET", "/dynamic-service/circle/findNewRecommendCircleList", r -> s.approvedCircles().stream().limit(20).map(c -> {
            Map<String, Object> m = s.circleModel(c, r.user.id);
            List<Map<String, Object>> sources = new ArrayList<>();
            for (Dyn d : s.circleDyns(c)) if (sources.size() < 3) sources.addAll(s.sourceModels(d).subList(0, Math.min(3 - sources.size(), d.sources.size())));
            m.put("bibiList", String.join(",", (List<String>) m.get("bibiList")));
            m.put("memberAvatar", String.join(",", (List<String>) m.get("memberAvatar")));
            m.put("sourceUrls", String.join(",", (List<String>) m.get("sourceUrls")));
            m.put("sourceDTO", sources);
            return m;
        }).collect(Collectors.toList()));

        b.route("GET", "/dynamic-service/circle/findDictionaryCircleList", r -> {
            String code = r.s("code");
            // "00" is the category rail's 推荐 (recommended) row: every approved circle, hottest first
            return Store.page(s.approvedCircles().stream().filter(c -> "00".equals(code) || c.code.equals(code)).collect(Collectors.toList()), r.pageNum(), r.pageSize())
                    .stream().map(c -> s.circleModel(c, r.user.id)).collect(Collectors.toList());
        });
        b.route("GET", "/dynamic-service/circle/findJoinCircleList", r -> joined(s, r, r.user.id));
        b.route("GET", "/dynamic-service/circle/getCircleByUserId", r -> joined(s, r, s.user(r.l("userId")).id));
        b.route("GET", "/dynamic-service/circle/getCircleById", r -> s.circleModel(s.circle(r.l("circleId")), r.user.id));

        b.route("POST", "/dynamic-service/circle/joinCircle", r -> {
            Circle c = s.circle(r.l("circleId"));
            if (c.members.containsKey(r.user.id)) throw new Fail(20049, "已加入，无需加入");
            c.members.put(r.user.id, System.currentTimeMillis());
            return "加入成功";
        });
        b.route("POST", "/dynamic-service/circle/outCircle", r -> {
            Circle c = s.circle(r.l("circleId"));
            if (c.ownerId == r.user.id) throw new Fail(401, "圈主不能退出圈子");
            if (c.members.remove(r.user.id) == null) throw new Fail(20052, "未加入该圈子");
            return "已退出圈子";
        });
        b.route("GET", "/dynamic-service/circle/getCircleMemberList", r -> {
            Circle c = s.circle(r.l("circleId"));
            List<Long> ids = new ArrayList<>(c.members.keySet());
            ids.sort(Comparator.comparingInt((Long id) -> id == c.ownerId ? 0 : 1));
            return Store.page(ids, r.pageNum(), r.pageSize()).stream().map(id -> {
                User u = s.users.get(id);
                return Store.map("circleMain", id == c.ownerId ? 1 : 0, "fans", s.followersOf(id).size(), "follow", s.follows(r.user.id, id) ? 1 : 0,
                        "signature", u.signature, "userAvatar", Store.nz(u.avatar), "userId", id, "userName", Store.nz(u.name), "userExpert", s.expert(u));
            }).collect(Collectors.toList());
        });

        b.route("GET", "/dynamic-service/circle/getDynamicListByCircleId", r -> {
            Circle c = s.circle(Long.parseLong(r.s("circleId")));
            List<Dyn> l = s.feed(r.user.id, d -> d.circleId == c.id);
            if (r.i("type") == 1) l.sort(Comparator.comparingInt(s::hot).reversed());
            return s.squares(Store.page(l, r.pageNum(), r.pageSize()), r.user.id);
        });
        b.route("GET", "/dynamic-service/circle/getDynamicListByCity", r -> {
            Circle c = s.circle(Long.parseLong(r.s("circleId")));
            String city = r.s("city");
            return s.squares(Store.page(s.feed(r.user.id, d -> d.circleId == c.id && city.equals(d.city)), r.pageNum(), r.pageSize()), r.user.id);
        });

        b.route("POST", "/dynamic-service/circle/modifyNotice", r -> {
            Circle c = member(s, r);
            if (r.i("type") == 2) c.noticeOff.add(r.user.id);
            else c.noticeOff.remove(r.user.id);
            return c.noticeOff.contains(r.user.id) ? 2 : 1;
        });
        b.route("POST", "/dynamic-service/circle/modifyCircleInfo", r -> {
            Circle c = s.circle(r.l("circleId"));
            if (c.ownerId != r.user.id) throw new Fail(401, "只有圈主可以修改圈子信息");
            if (r.i("type") == 0) c.avatar = r.s("content");
            else c.detail = r.s("content");
            return "修改成功";
        });

        b.route("GET", "/dynamic-service/bibi/findCircleBibiList", r -> {
            Circle c = s.circle(r.l("circleId"));
            List<BiBi> l = s.bibis.stream().filter(x -> x.circleId == c.id && s.visibleAuthor(r.user.id, x.userId)).collect(Collectors.toList());
            java.util.Collections.reverse(l);
            return Store.page(l, r.pageNum(), r.pageSize()).stream().map(x -> bibiModel(s, c, x)).collect(Collectors.toList());
        });
        b.route("POST", "/dynamic-service/bibi/saveCircleBibi", r -> {
            DynamicApi.muted(s, r.user);
            Circle c = member(s, r);
            BiBi x = new BiBi();
            x.id = ++s.nextId;
            x.circleId = c.id;
            x.userId = r.user.id;
            x.content = r.s("content").trim();
            if (x.content.isEmpty()) throw new Fail(400, "内容不能为空");
            Long pid = r.lOpt("pid");
            if (pid != null && s.bibis.stream().noneMatch(o -> o.id == pid && o.circleId == c.id)) throw new Fail(404, "回复的弹幕不存在");
            x.pid = pid == null ? 0 : pid;
            s.bibis.add(x);
            return bibiModel(s, c, x);
        });
    }

    /** The user's latest application to create a circle, or null. */
    private static Circle application(Store s, User u) {
        Circle last = null;
        for (Circle c : s.circles.values()) if (c.ownerId == u.id) last = c;
        return last;
    }

    private static int published(Store s, User u) {
        return (int) s.dyns.values().stream().filter(d -> d.userId == u.id && !d.removed && !d.question && !d.sources.isEmpty()).count();
    }

    private static Circle member(Store s, Backend.Req r) {
        Circle c = s.circle(r.l("circleId"));
        if (!c.members.containsKey(r.user.id)) throw new Fail(401, "加入圈子后才能操作");
        return c;
    }

    private static List<Map<String, Object>> joined(Store s, Backend.Req r, long userId) {
        List<Circle> l = s.approvedCircles().stream().filter(c -> c.members.containsKey(userId))
                .sorted(Comparator.comparingLong((Circle c) -> c.members.get(userId)).reversed()).collect(Collectors.toList());
        return Store.page(l, r.pageNum(), r.pageSize()).stream().map(c -> s.circleModel(c, r.user.id)).collect(Collectors.toList());
    }

    private static Map<String, Object> bibiModel(Store s, Circle c, BiBi x) {
        User u = s.users.get(x.userId);
        BiBi p = x.pid == 0 ? null : s.bibis.stream().filter(o -> o.id == x.pid).findFirst().orElse(null);
        User pu = p == null ? null : s.users.get(p.userId);
        return Store.map("circleId", c.id, "circleMain", x.userId == c.ownerId ? 1 : 0, "id", x.id, "pid", x.pid,
                "replayUserAvatar", pu == null ? "" : Store.nz(pu.avatar), "replayUserName", pu == null ? "" : Store.nz(pu.name),
                "userAvatar", Store.nz(u.avatar), "userId", u.id, "userName", Store.nz(u.name), "content", x.content);
    }
}

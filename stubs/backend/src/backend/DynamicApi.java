/*
 * Stand-in for the backend's dynamic-service: publishing dynamics and their media, the feeds
 * (recommend, newest, followed, label, place, user), likes, super-likes, collects, shields, reposts,
 * comments and replies with their likes, footprints and the message lists — part of the backend
 * stand-in (Backend).
 */
package backend;

import backend.Backend.Fail;
import backend.Store.Comment;
import backend.Store.Dyn;
import backend.Store.Event;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class DynamicApi {
    private DynamicApi() {}

    static void register(Backend b) {
        Store s = b.store;

        // ------------------------------------------------------------ publishing
        Backend.Handler add = r -> {
            muted(s, r.user);
            JsonObject o = r.body();
            Dyn d = new Dyn();
            d.id = ++s.nextId;
            d.userId = r.user.id;
            d.type = o.get("type").getAsInt();
            d.content = Store.str(o, "content");
            d.category = Store.str(o, "category");
            d.city = Store.str(o, "city");
            d.location = Store.str(o, "location");
            d.locationDes = Store.str(o, "locationDes");
            d.lat = o.has("latitudes") && !o.get("latitudes").isJsonNull() ? o.get("latitudes").getAsDouble() : null;
            d.lng = o.has("longitudes") && !o.get("longitudes").isJsonNull() ? o.get("longitudes").getAsDouble() : null;
            d.sex = r.user.sex;
            d.circleId = o.has("circleId") ? o.get("circleId").getAsLong() : 0;
            if (d.circleId != 0 && !s.circle(d.circleId).members.containsKey(r.user.id)) throw new Fail(401, "未加入该圈子");
            JsonArray ls = o.has("labelList") ? o.getAsJsonArray("labelList") : new JsonArray();
            if (ls.size() == 0) throw new Fail(20026, "请至少选择一个标签");
            for (JsonElement e : ls) {
                JsonObject l = e.getAsJsonObject();
                long id = l.has("labelId") ? l.get("labelId").getAsLong() : 0;
                d.labels.add(id != 0 && s.labels.containsKey(id) ? id : s.label(UserApi.text(l, "name", 1, 20)).id);
            }
            s.dyns.put(d.id, d);
            return String.valueOf(d.id);
        };
        b.route("POST", "/dynamic-service/dynamic/add", add);

        b.route("POST", "/dynamic-service/dynamic/uploadFileList", r -> {
            long id = 0;
            for (JsonElement e : r.json.getAsJsonArray()) id = addSource(b, e.getAsJsonObject(), r.user);
            return String.valueOf(id);
        });
        b.route("POST", "/dynamic-service/dynamic/uploadFile", r -> String.valueOf(addSource(b, r.body(), r.user)));

        b.route("POST", "/dynamic-service/dynamic/removeDynamic", r -> {
            Dyn d = own(s, r);
            d.removed = true;
            return (int) s.dyns.values().stream().filter(x -> x.userId == r.user.id && !x.removed && !x.sources.isEmpty()).count();
        });
        b.route("POST", "/dynamic-service/dynamic/updateDynamicContent", r -> {
            own(s, r).content = r.s("content");
            return "修改成功";
        });

        // ------------------------------------------------------------ feeds
        b.route("GET", "/dynamic-service/dynamic/findDynamicList", r -> {
            long me = r.user.id;
            // The card stack counts its pages from 0 (FgNewRecommendDyn.pageNo).
            int page = Math.max(0, r.i("pageNum", 0)) + 1;
            if (page == 1) r.user.recoExclude = new HashSet<>(s.browsed.getOrDefault(me, Set.of()));
            Set<Long> seen = r.user.recoExclude;
            List<Dyn> l = s.feed(me, d -> d.userId != me && !seen.contains(d.id));
            l.sort(Comparator.comparingInt(s::hot).reversed());
            return s.squares(Store.page(l, page, 10), me);
        });
        b.route("GET", "/dynamic-service/dynamic/findDynamicListTimeDesc", r -> feed(s, r, s.feed(r.user.id, d -> true)));
        b.route("GET", "/dynamic-service/dynamic/findDynamicListFollow", r ->
                feed(s, r, s.feed(r.user.id, d -> s.follows(r.user.id, d.userId))));
        b.route("GET", "/dynamic-service/dynamic/getDynamicByLabelId", r -> {
            long label = r.l("labelId");
            return feed(s, r, s.feed(r.user.id, d -> d.labels.contains(label)));
        });
        b.route("GET", "/dynamic-service/dynamic/getDynamicsByUserId", r -> {
            long u = r.l("followerId");
            return feed(s, r, s.feed(r.user.id, d -> d.userId == u));
        });
        b.route("GET", "/dynamic-service/location/findDynamicListByLocation", r -> {
            String loc = r.s("location");
            return feed(s, r, s.feed(r.user.id, d -> loc.equals(d.location)));
        });
        b.route("GET", "/dynamic-service/location/findDynamicListByLoAndLa", r -> {
            double lat = r.d("latitudes"), lng = r.d("longitudes");
            return feed(s, r, s.feed(r.user.id, d -> d.lat != null && d.lng != null && Store.km(d.lat, d.lng, lat, lng) < 1));
        });
        b.route("GET", "/dynamic-service/question/findQuestionList", r -> s.squares(s.dyns.values().stream()
                .filter(d -> d.question).collect(Collectors.toList()), r.user.id));
        b.route("GET", "/dynamic-service/photo/findPhotoList", r -> {
            long u = r.l("userId");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Dyn d : s.feed(r.user.id, d -> d.userId == u)) l.addAll(s.sourceModels(d));
            return Store.page(l, r.pageNum(), r.pageSize());
        });
        b.route("GET", "/dynamic-service/dynamic/getDynamicInfo", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            if (!s.visibleAuthor(r.user.id, d.userId)) throw new Fail(30027, "动态不存在");
            return s.square(d, r.user.id);
        });
        b.route("POST", "/dynamic-service/browse/addDyHis", r -> {
            s.browsed.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(s.dyn(r.l("dynamicId")).id);
            return "记录成功";
        });

        // ------------------------------------------------------------ reactions
        b.route("POST", "/dynamic-service/good/giveDynamicGoods", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            if (r.i("type") == 1) {
                if (d.likes.containsKey(r.user.id)) throw new Fail(20030, "已点赞");
                d.likes.put(r.user.id, 1);
                s.event("good", r.user.id, d.userId, d.id).goodType = 1;
                return "点赞成功";
            }
            if (d.likes.remove(r.user.id) == null) throw new Fail(20030, "未点赞");
            undo(s, r.user.id, d.id, "good", "super");
            return "已取消点赞";
        });
        b.route("POST", "/dynamic-service/good/superGood", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            if (Integer.valueOf(2).equals(d.likes.get(r.user.id))) throw new Fail(20030, "已超级点赞");
            undo(s, r.user.id, d.id, "good");
            d.likes.put(r.user.id, 2);
            s.event("super", r.user.id, d.userId, d.id).goodType = 2;
            return "超级点赞成功";
        });
        b.route("POST", "/dynamic-service/collect/collectDynamic", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            if (r.i("type") == 1) {
                if (!d.collects.add(r.user.id)) throw new Fail(20032, "重复收藏");
                s.event("collect", r.user.id, d.userId, d.id);
                return "收藏成功";
            }
            if (!d.collects.remove(r.user.id)) throw new Fail(20024, "收藏不存在");
            undo(s, r.user.id, d.id, "collect");
            return "已取消收藏";
        });
        b.route("POST", "/dynamic-service/shield/shieldDynamic", r -> {
            long other = r.l("otherId");
            s.user(other);
            if (other == r.user.id) throw new Fail(400, "不能屏蔽自己");
            Set<Long> set = s.shields.computeIfAbsent(r.user.id, k -> new HashSet<>());
            if (r.i("type") == 1) set.add(other);
            else set.remove(other);
            return r.i("type") == 1 ? "屏蔽成功" : "已取消屏蔽";
        });
        b.route("POST", "/dynamic-service/resend/resendDynamic", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            d.resend++;
            s.event("resend", r.user.id, d.userId, d.id);
            return "转发成功";
        });

        // ------------------------------------------------------------ comments
        b.route("GET", "/dynamic-service/comment/findCommentList", r -> {
            Dyn d = s.dyn(r.l("dynamicId"));
            List<Comment> l = s.comments.values().stream()
                    .filter(c -> c.dynId == d.id && c.parentId == 0 && !c.removed && s.visibleAuthor(r.user.id, c.userId))
                    .sorted(Comparator.comparingLong((Comment c) -> c.time).thenComparingLong(c -> c.id).reversed())
                    .collect(Collectors.toList());
            if (r.i("type") == 0) l.sort(Comparator.comparingInt((Comment c) -> c.likes.size() + s.replies(c.id).size()).reversed());
            return Store.page(l, r.pageNum(), r.pageSize()).stream().map(c -> s.commentModel(c, r.user.id)).collect(Collectors.toList());
        });
        b.route("GET", "/dynamic-service/comment/getCommentInfo", r -> s.commentModel(comment(s, r.l("commentId")), r.user.id));
        b.route("GET", "/dynamic-service/comment/findSTCommentList", r -> Store.page(s.replies(comment(s, r.l("commentId")).id),
                r.pageNum(), r.pageSize()).stream().map(c -> s.commentModel(c, r.user.id)).collect(Collectors.toList()));
        b.route("POST", "/dynamic-service/comment/addComment", r -> {
            muted(s, r.user);
            Dyn d = s.dyn(r.l("dynamicId"));
            Comment c = newComment(s, r.user, d.id, 0, r.s("content"));
            Event e = s.event("comment", r.user.id, d.userId, d.id);
            e.commentId = c.id;
            e.text = c.content;
            return String.valueOf(c.id);
        });
        b.route("POST", "/dynamic-service/comment/replySecondComment", r -> {
            muted(s, r.user);
            Comment parent = comment(s, r.l("commentId"));
            Long secondId = r.lOpt("commentSecondId");
            Comment target = secondId == null ? parent : comment(s, secondId);
            Comment c = newComment(s, r.user, parent.dynId, parent.id, r.s("content"));
            Long replyTo = r.lOpt("replyUserId");
            c.replyUserId = replyTo != null ? s.user(replyTo).id : target.userId;
            Event e = s.event("reply", r.user.id, c.replyUserId, parent.dynId);
            e.commentId = parent.id;
            e.secondId = c.id;
            e.text = c.content;
            e.repliedText = target.content;
            return c.id;
        });
        b.route("POST", "/dynamic-service/comment/giveCommentGood", r -> likeComment(s, r, comment(s, r.l("commentId"))));
        b.route("POST", "/dynamic-service/comment/giveCommentSTGood", r -> likeComment(s, r, comment(s, r.l("commentSecondId"))));
        b.route("GET", "/dynamic-service/comment/deleteComment", r -> { throw new Fail(400, "缺少参数 commentId"); });
        b.route("DELETE", "/dynamic-service/comment/deleteComment", r -> {
            Long second = r.lOpt("commentSecondId");
            Comment c = comment(s, second != null ? second : r.l("commentId"));
            if (c.userId != r.user.id && s.dyns.get(c.dynId).userId != r.user.id) throw new Fail(401, "无权删除该评论");
            c.removed = true;
            s.replies(c.id).forEach(x -> x.removed = true);
            return "删除成功";
        });

        // ------------------------------------------------------------ footprints and messages
        b.route("GET", "/dynamic-service/footMark/findFootMarkList", r -> {
            Map<String, Integer> types = Map.of("good", 1, "collect", 2, "resend", 3, "comment", 4, "commentGood", 6, "reply", 7, "super", 8);
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = s.events.size() - 1; i >= 0; i--) {
                Event e = s.events.get(i);
                Dyn d = s.dyns.get(e.dynId);
                if (e.actor != r.user.id || !types.containsKey(e.kind) || d == null || d.removed) continue;
                Comment target = e.kind.equals("commentGood") ? s.comments.get(e.secondId != 0 ? e.secondId : e.commentId)
                        : e.kind.equals("reply") ? s.comments.get(e.secondId) : null;
                User tu = target == null ? null : s.users.get(e.kind.equals("reply") ? s.comments.get(e.secondId).replyUserId : target.userId);
                l.add(Store.map("commentContent", Store.nz(e.kind.equals("comment") || e.kind.equals("reply") ? e.text : null),
                        "commentContentNew", Store.nz(e.kind.equals("reply") ? e.repliedText : target == null ? null : target.content),
                        "replyUserName", tu == null ? "" : Store.nz(tu.name), "commentId", e.commentId, "createDate", Store.date(e.time),
                        "dynamicId", d.id, "dynamicSourceUrl", d.sources.isEmpty() ? "" : d.sources.get(0).sourceUrl,
                        "footType", types.get(e.kind), "sourceNumber", d.sources.size(), "sourceType", 1, "userId", r.user.id,
                        "userExpert", s.expert(r.user)));
            }
            return Store.page(l, r.pageNum(), r.pageSize());
        });
        b.route("GET", "/dynamic-service/message/getTips", r -> Store.map(
                "commentNum", messages(s, r.user, "comments").stream().filter(e -> e.time > r.user.seen.getOrDefault("comments", 0L)).count(),
                "followNum", messages(s, r.user, "follows").stream().filter(e -> e.time > r.user.seen.getOrDefault("follows", 0L)).count(),
                "goodsNum", messages(s, r.user, "goods").stream().filter(e -> e.time > r.user.seen.getOrDefault("goods", 0L)).count(),
                "resendNum", messages(s, r.user, "resends").stream().filter(e -> e.time > r.user.seen.getOrDefault("resends", 0L)).count(),
                "userId", r.user.id));
        for (String[] m : new String[][]{{"getCommentList", "comments"}, {"getFollowerList", "follows"}, {"getGoodsList", "goods"}, {"getResendList", "resends"}}) {
            b.route("GET", "/dynamic-service/message/" + m[0], r -> {
                List<Event> l = messages(s, r.user, m[1]);
                List<Map<String, Object>> page = Store.page(l, r.pageNum(), r.pageSize()).stream().map(e -> msgModel(s, e)).collect(Collectors.toList());
                if (r.pageNum() == 1) r.user.seen.put(m[1], System.currentTimeMillis());
                return page;
            });
        }
    }

    private static List<Map<String, Object>> feed(Store s, Backend.Req r, List<Dyn> l) {
        return s.squares(Store.page(l, r.pageNum(), r.pageSize()), r.user.id);
    }

    static void muted(Store s, User u) {
        if (s.listed("mutedMobiles", u.mobile)) throw new Fail(3020, "您已被禁言");
    }

    private static Dyn own(Store s, Backend.Req r) {
        Dyn d = s.dyn(r.l("dynamicId"));
        if (d.userId != r.user.id) throw new Fail(401, "只能修改自己的动态");
        return d;
    }

    private static long addSource(Backend b, JsonObject o, User u) {
        Store s = b.store;
        Dyn d = s.dyn(o.get("dynamicId").getAsLong());
        if (d.userId != u.id) throw new Fail(401, "只能修改自己的动态");
        Store.Source src = new Store.Source();
        src.type = o.get("type").getAsInt();
        if (src.type == 3) {
            src.sourceId = o.get("sourceId").getAsString();
            if (!s.uploadedVideos.contains(src.sourceId)) throw new Fail(404, "视频未上传");
            if (o.has("duration")) src.duration = o.get("duration").getAsString();
        } else {
            src.sourceUrl = o.get("sourceUrl").getAsString();
            if (!b.objects.has(src.sourceUrl)) throw new Fail(404, "文件未上传: " + src.sourceUrl);
        }
        src.width = o.has("width") ? o.get("width").getAsInt() : 0;
        src.height = o.has("height") ? o.get("height").getAsInt() : 0;
        d.sources.add(src);
        d.time = System.currentTimeMillis();
        return d.id;
    }

    private static Comment comment(Store s, long id) {
        Comment c = s.comments.get(id);
        if (c == null || c.removed || s.dyns.get(c.dynId).removed) throw new Fail(404, "评论已删除或不存在");
        return c;
    }

    private static Comment newComment(Store s, User u, long dynId, long parentId, String content) {
        if (content.trim().isEmpty()) throw new Fail(20035, "评论内容不能为空");
        Comment c = new Comment();
        c.id = ++s.nextId;
        c.userId = u.id;
        c.dynId = dynId;
        c.parentId = parentId;
        c.content = content.trim();
        s.comments.put(c.id, c);
        return c;
    }

    private static Object likeComment(Store s, Backend.Req r, Comment c) {
        if (r.i("type") == 1) {
            if (!c.likes.add(r.user.id)) throw new Fail(20030, "已点赞");
            Event e = s.event("commentGood", r.user.id, c.userId, c.dynId);
            e.commentId = c.parentId == 0 ? c.id : c.parentId;
            e.secondId = c.parentId == 0 ? 0 : c.id;
            e.text = c.content;
            e.goodType = 1;
            return "点赞成功";
        }
        if (!c.likes.remove(r.user.id)) throw new Fail(20030, "未点赞");
        s.events.removeIf(e -> e.kind.equals("commentGood") && e.actor == r.user.id && (e.secondId == c.id || e.secondId == 0 && e.commentId == c.id));
        return "已取消点赞";
    }

    private static void undo(Store s, long actor, long dynId, String... kinds) {
        Set<String> k = Set.of(kinds);
        s.events.removeIf(e -> e.actor == actor && e.dynId == dynId && k.contains(e.kind));
    }

    /** Events of a message list addressed to u, newest first ("follows": the new dynamics of the people u follows). */
    private static List<Event> messages(Store s, User u, String list) {
        if (list.equals("follows")) {
            List<Event> l = new ArrayList<>();
            for (Dyn d : s.dyns.values()) {
                if (d.removed || d.userId == u.id || !s.follows(u.id, d.userId) || !s.visibleAuthor(u.id, d.userId)) continue;
                Event e = new Event();
                e.kind = "publish";
                e.actor = d.userId;
                e.owner = u.id;
                e.dynId = d.id;
                e.time = d.time;
                e.text = d.content;
                l.add(e);
            }
            l.sort((a, b) -> Long.compare(b.time, a.time));
            return l;
        }
        Set<String> kinds = Map.of("comments", Set.of("comment", "reply"),
                "goods", Set.of("good", "super", "commentGood"), "resends", Set.of("resend")).get(list);
        List<Event> l = new ArrayList<>();
        for (Event e : s.events) {
            if (e.owner != u.id || e.actor == u.id || !kinds.contains(e.kind) || !s.visibleAuthor(u.id, e.actor)) continue;
            if (e.dynId != 0 && (s.dyns.get(e.dynId) == null || s.dyns.get(e.dynId).removed)) continue;
            l.add(0, e);
        }
        return l;
    }

    private static Map<String, Object> msgModel(Store s, Event e) {
        User a = s.users.get(e.actor);
        Dyn d = e.dynId == 0 ? null : s.dyns.get(e.dynId);
        int type = e.kind.equals("commentGood") ? 2 : e.kind.equals("reply") ? 2 : 1;
        return Store.map("commentContent", e.text, "commentId", e.commentId, "createDate", Store.date(e.time), "dynamicId", e.dynId,
                "nickName", a.name, "sourceNumber", d == null ? 0 : d.sources.size(), "sourceType", d == null ? 0 : d.type,
                "sourceUrl", d == null || d.sources.isEmpty() ? null : d.sources.get(0).sourceUrl, "userAvatar", a.avatar,
                "userId", a.id, "type", type, "goodType", e.goodType, "userExpert", s.expert(a),
                "replyCommentContent", Store.nz(e.repliedText));
    }
}

/*
 * Stand-in for the backend's user-service (login by SMS code or carrier one-tap, sessions, profile,
 * follows/fans/friends/visitors, settings, invites) — part of the backend stand-in (Backend).
 * SMS delivery is replaced by the server's log: "[backend] SMS code for <mobile>: <code>".
 * Carrier one-tap: the JVerification stand-in hands the app the token "jv-token:<number>" for the
 * device number (setting jverify.number); oneKeyLogin maps it back to the number.
 */
package backend;

import backend.Backend.Fail;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class UserApi {
    private UserApi() {}

    static void register(Backend b) {
        Store s = b.store;

        b.openRoute("POST", "/user-service/user/captcha", r -> {
            String mobile = r.s("mobile").trim();
            if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式错误");
            String code = String.format("%06d", Store.RND.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            Backend.log("SMS code for " + mobile + ": " + code);
            return "验证码已发送";
        });

        b.openRoute("POST", "/user-service/user/mobilLogin", r -> {
            JsonObject o = r.body();
            String mobile = o.get("mobile").getAsString().trim();
            String code = s.smsCodes.get(mobile);
            if (code == null || !code.equals(o.get("captcha").getAsString().trim())) throw new Fail(20005, "验证码错误");
            s.smsCodes.remove(mobile);
            return login(s, mobile);
        });

        b.openRoute("POST", "/user-service/user/oneKeyLogin", r -> {
            String token = r.body().get("loginToken").getAsString();
            String mobile = token.startsWith("jv-token:") ? token.substring(9) : null;
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(20001, "一键登录校验失败");
            return login(s, mobile);
        });

        b.route("POST", "/user-service/user/logout", r -> {
            s.tokens.remove(r.user.token);
            r.user.token = null;
            return "退出成功";
        });

        b.route("GET", "/api/v1/user/token", r -> {
            if (!r.s("refresh_token").equals(r.user.token)) throw new Fail(20018, "刷新令牌无效");
            return Store.map("accessToken", s.newToken(r.user));
        });

        b.route("POST", "/user-service/device/saveDevice", r -> {
            JsonObject o = r.body();
            o.addProperty("userId", r.user.id);
            s.devices.removeIf(d -> d.get("userId").getAsLong() == r.user.id);
            s.devices.add(o);
            return "保存成功";
        });

        b.route("GET", "/user-service/user/findUserInfoById", r -> {
            User u = s.user(r.l("otherId"));
            if (u.id != r.user.id) s.visitors.computeIfAbsent(u.id, k -> new java.util.LinkedHashMap<>()).put(r.user.id, System.currentTimeMillis());
            return s.userModel(u, r.user.id, false);
        });

        b.route("POST", "/user-service/user/relation", r -> {
            long other = r.l("followerId");
            s.user(other);
            if (other == r.user.id) throw new Fail(400, "不能关注自己");
            Map<Long, Long> mine = s.follows.computeIfAbsent(r.user.id, k -> new java.util.LinkedHashMap<>());
            if (r.i("type") == 1) {
                if (s.blocked(other, r.user.id)) throw new Fail(1070, "对方已将你拉黑");
                if (mine.containsKey(other)) throw new Fail(20040, "请勿重复关注");
                mine.put(other, System.currentTimeMillis());
                s.event("follow", r.user.id, other, 0);
                return s.follows(other, r.user.id) ? "已成为好友" : "关注成功";
            }
            if (mine.remove(other) == null) throw new Fail(20041, "取消关注失败");
            return "已取消关注";
        });

        b.route("GET", "/user-service/user/getFans", r -> people(s, r, "fans", s.followersOf(r.l("otherId")),
                id -> s.follows.get(id).get(r.l("otherId"))));
        b.route("GET", "/user-service/user/getFollower", r -> people(s, r, "follows", s.followedBy(r.l("otherId")),
                id -> s.follows.get(r.l("otherId")).get(id)));
        b.route("GET", "/user-service/user/getFriends", r -> people(s, r, "friends", s.friendsOf(r.l("otherId")),
                id -> Math.max(s.follows.get(id).get(r.l("otherId")), s.follows.get(r.l("otherId")).get(id))));
        b.route("GET", "/user-service/user/getVisitors", r -> {
            Map<Long, Long> v = s.visitors.getOrDefault(r.l("otherId"), Map.of());
            List<Long> ids = v.keySet().stream().sorted(Comparator.comparing(v::get).reversed()).collect(Collectors.toList());
            return people(s, r, "visitors", ids, v::get);
        });

        b.route("DELETE", "/user-service/user/deleteVisitors", r -> {
            if (s.visitors.getOrDefault(r.user.id, new java.util.HashMap<>()).remove(r.l("objId")) == null) throw new Fail(404, "访客不存在");
            return "删除成功";
        });

        b.route("DELETE", "/user-service/user/deleteFriend", r -> {
            long other = r.l("objId");
            if (!s.friends(r.user.id, other)) throw new Fail(20022, "你们还不是好友");
            s.follows.get(r.user.id).remove(other);
            s.follows.get(other).remove(r.user.id);
            return "删除成功";
        });

        b.route("GET", "/user-service/user/getBlackFriendList", r -> s.relay.blacklist(String.valueOf(r.user.id)).stream()
                .map(Long::valueOf).filter(s.users::containsKey).map(id -> s.fansModel(id, r.user.id, null)).collect(Collectors.toList()));

        b.route("POST", "/user-service/user/modifyBaseUser", r -> {
            JsonObject o = r.body();
            User u = r.user;
            switch (o.get("type").getAsInt()) {
                case 0: u.sex = o.get("sex").getAsInt(); break;
                case 1: u.name = text(o, "name", 1, 16); break;
                case 2: u.age = o.get("age").getAsInt(); break;
                case 3: u.avatar = text(o, "avatar", 1, 512); break;
                case 4:
                    u.city = Store.str(o, "city");
                    u.location = Store.str(o, "location");
                    if (o.has("latitudes") && !o.get("latitudes").isJsonNull()) u.lat = o.get("latitudes").getAsDouble();
                    if (o.has("longitudes") && !o.get("longitudes").isJsonNull()) u.lng = o.get("longitudes").getAsDouble();
                    break;
                case 5: u.signature = o.has("signature") ? o.get("signature").getAsString() : ""; break;
                case 6: {
                    User inviter = s.byInvite(o.get("inviteCode").getAsInt());
                    if (inviter == null || inviter == u) throw new Fail(400, "邀请码无效");
                    if (u.invitedBy != null) throw new Fail(20039, "已填写过邀请码");
                    u.invitedBy = inviter.id;
                    break;
                }
                default: throw new Fail(400, "参数错误 type");
            }
            return "修改成功";
        });

        b.route("POST", "/user-service/setting/settingMessageNotify", r -> {
            r.user.messageNotify = r.i("type") == 1 ? 1 : 0;
            return "设置成功";
        });
        b.route("POST", "/user-service/setting/setPrivacy", r -> {
            r.user.agePrivacy = r.i("type") == 1 ? 1 : 0;
            return "设置成功";
        });
        b.route("POST", "/user-service/setting/addBackground", r -> {
            JsonObject o = r.body();
            r.user.backgrounds.clear();
            long id = ++s.nextId;
            r.user.backgrounds.add(Store.map("id", id, "type", 0, "source", text(o, "source", 1, 512)));
            return (int) (id % Integer.MAX_VALUE);
        });
        b.route("POST", "/user-service/setting/feedback", r -> {
            JsonObject o = r.body();
            text(o, "opinion", 1, 500);
            o.addProperty("userId", r.user.id);
            s.feedbacks.add(o);
            return "感谢反馈";
        });

        b.route("GET", "/user-service/invite/getInviteCode", r -> r.user.inviteCode);
        b.route("GET", "/user-service/invite/findInviteList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u.invitedBy == null || u.invitedBy != r.user.id) continue;
                boolean posted = s.dyns.values().stream().anyMatch(d -> d.userId == u.id && !d.removed && !d.sources.isEmpty());
                l.add(Store.map("createTime", Store.date(u.created), "dynamicStatus", posted ? 1 : 0, "id", u.id, "mobile", Store.mask(u.mobile),
                        "panStatus", s.friends(u.id, r.user.id) ? 1 : 0, "userAvatar", u.avatar, "userId", u.id, "userName", u.name));
            }
            return Store.map("inviteDTOList", l, "inviteNum", l.size(), "successNum", (int) l.stream().filter(m -> (int) m.get("dynamicStatus") == 1).count());
        });

        b.route("GET", "/user-service/attribute/getUserExpert", r -> r.user.expert == null ? List.of() : r.user.expert);
        b.route("GET", "/user-service/attribute/getInterestedUser", r -> s.users.values().stream()
                .filter(u -> u.id != r.user.id && u.name != null && !s.follows(r.user.id, u.id) && s.visibleAuthor(r.user.id, u.id))
                .sorted(Comparator.comparingInt((User u) -> s.followersOf(u.id).size()).reversed().thenComparingLong(u -> u.id))
                .limit(10)
                .map(u -> Store.map("userId", u.id, "avatar", Store.nz(u.avatar), "followStatus", 0, "name", u.name, "userExpert", s.expert(u)))
                .collect(Collectors.toList()));

        b.route("GET", "/user-service/permission/getCreateCircle", r -> {
            long mine = s.dyns.values().stream().filter(d -> d.userId == r.user.id && !d.removed && !d.sources.isEmpty()).count();
            return mine >= s.rule().get("minDynamics").getAsInt() ? "2" : "0";
        });
    }

    private static Object login(Store s, String mobile) {
        if (s.listed("bannedMobiles", mobile)) throw new Fail(1007, "账号已被封禁");
        User u = s.byMobile(mobile);
        if (u == null) {
            u = s.newUser(mobile);
            welcome(s, u);
        }
        s.newToken(u);
        return s.userModel(u, u.id, false);
    }

    /** A new user's first system messages: the welcome from "1", the running activities from "2". */
    private static void welcome(Store s, User u) {
        String to = String.valueOf(u.id);
        s.relay.post("1", to, ChatRelay.custom("CMCustomSysMsgText", Store.map("sysmsg_content", "欢迎来到一点！发布动态前请阅读《一点用户协议》",
                "sysmsg_highlight_text", "《一点用户协议》", "sysmsg_highlight_text_color", "#3F7FFF",
                "sysmsg_highlight_link", System.getProperty("cdn.rule.url", s.base + "/rule/") + "user_rule.html", "sysmsg_highlight_action", "1")));
        for (com.google.gson.JsonElement e : s.arr("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("status").getAsInt() == 1 && Store.parseDate(a.get("endDate").getAsString()) > System.currentTimeMillis()) {
                s.relay.post("2", to, ChatRelay.custom("CMCustomSysMsgActivityBegin", Store.map("sysmsg_activity_id", a.get("id").getAsString(),
                        "sysmsg_activity_img", Store.str(a, "card"))));
            }
        }
    }

    static String text(JsonObject o, String k, int min, int max) {
        String v = Store.str(o, k);
        if (v == null || v.trim().length() < min || v.length() > max) throw new Fail(400, "参数错误 " + k);
        return v.trim();
    }

    /** A page of a people list; the first page marks the list as seen (its "new" counter). */
    private static List<Map<String, Object>> people(Store s, Backend.Req r, String list, List<Long> ids, java.util.function.Function<Long, Long> time) {
        long owner = r.l("otherId");
        s.user(owner);
        if (owner == r.user.id && r.pageNum() == 1) r.user.seen.put(list, System.currentTimeMillis());
        return Store.page(ids, r.pageNum(), r.pageSize()).stream().map(id -> s.fansModel(id, r.user.id, time.apply(id))).collect(Collectors.toList());
    }
}

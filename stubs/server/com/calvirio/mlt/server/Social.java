// Stand-in for the app's social server (which can't be reached here), written for this app's tests
// and runs: 203.0.113.10:8080 /socai/... (feeds, topics, follows, praises, comments, news, push) and
// /ShopTest/comments/... (goods comments with photos).
package com.calvirio.mlt.server;

import static com.calvirio.mlt.server.Store.obj;
import static com.calvirio.mlt.server.Store.toInt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The social API: plain form fields (the feed post is multipart), 0-based pages of showNum rows
 * with a top-level isnext. There is no session: the viewer is the shop uid sent as IId or userId.
 * Record ids double as flags the way the app reads them (feed.isprs, user isfoucs, topic isfoucs).
 */
final class Social {
    private final Store s;
    private final Shop shop;

    Social(Store s, Shop shop) {
        this.s = s;
        this.shop = shop;
    }

    /** path: what follows /socai/, e.g. "NewMltSocial/NewGetFeedAll". */
    JSONObject handle(String path, Req r) {
        switch (path) {
            case "NewMltSocial/NewGetFeedAll": return feeds(r, f -> true, true);
            case "NewMltSocial/NewGetFeedChoose": return feeds(r, f -> "0".equals(f.getString("chosen")), true);
            case "NewMltSocial/NewGetFeedFoucs": return feeds(r, f -> following(r.p("IId"), f.getString("user_id")), true);
            case "NewMltSocial/NewGetTowTopicFeed": return feeds(r, f -> f.getJSONArray("topics").contains(r.p("tId")), true);
            case "MltSocialFeed/NewapiGetFeedHome": return feeds(r, f -> f.getString("user_id").equals(r.p("userId"))
                    && f.getString("content").contains(r.p("feedContent")), !"0".equals(r.p("sort")));
            case "NewMltSocial/NewGetFeedByid": return feedById(r);
            case "MltSocialUser/getUser": return setUser(r);
            case "MltSocialUser/apiGetUser": return profile(r);
            case "MltSocialUserFocus/addUserFocus": return addUserFocus(r);
            case "MltSocialUserFocus/updataUserFocus": return setStatus(s.userFocus, r.p("uFId"), "user_id", r.p("userId"), r.p("uFStatus"));
            case "MltSocialTopicFocus/addTopicFocus": return addTopicFocus(r);
            case "MltSocialTopicFocus/getTopicFocus": return getTopicFocus(r);
            case "MltSocialTopicFocus/updataTopicFocus": return setStatus(s.topicFocus, r.p("tFId"), "user_id", r.p("userId"), r.p("tFStatus"));
            case "MltSocialFeedPraise/addFeedPraise": return addPraise(r);
            case "MltSocialFeedPraise/updataFeedPraise": return setStatus(s.praises, r.p("fPId"), null, null, r.p("fPStatus"));
            case "MltSocialFeed/addFeed": return addFeed(r);
            case "MltSocialTopic/NewgetTopic": return topics(r);
            case "NewMltSocial/NewGetFeedEvaluate": return comments(r);
            case "MltSocialFeedEvaluate/addFeedEvaluate": return addComment(r);
            case "MltSocialNews/getNews": return news(r);
            case "jpush/init": return jpush(r);
            default: return fail("未知接口 " + path);
        }
    }

    static JSONObject ok(Object data) {
        return obj("status", obj("succeed", "1"), "data", data);
    }

    static JSONObject fail(String desc) {
        return obj("status", obj("succeed", "0", "error_code", "1", "error_desc", desc), "data", new JSONArray());
    }

    /** Rows of a 0-based page of showNum rows, with isnext. */
    private static <T> JSONObject page(List<T> all, Req r, Function<T, Object> view, int defaultNum) {
        int num = toInt(r.p("showNum")) > 0 ? toInt(r.p("showNum")) : defaultNum;
        int from = Math.max(0, toInt(r.p("page"))) * num;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + num); i++) {
            data.add(view.apply(all.get(i)));
        }
        JSONObject out = ok(data);
        out.put("isnext", from + num < all.size() ? "1" : "0");
        return out;
    }

    private JSONObject user(String id) {
        return id.isEmpty() ? null : s.users.get(id);
    }

    private String head(String uid) {
        JSONObject u = user(uid);
        return u == null ? "" : u.getString("headerImg");
    }

    private String name(String uid) {
        return Store.displayName(user(uid));
    }

    private static boolean active(JSONObject record) {
        return "0".equals(record.getString("status"));
    }

    private boolean following(String viewer, String author) {
        return s.userFocus.stream().anyMatch(f -> active(f) && f.getString("user_id").equals(viewer)
                && f.getString("by_user_id").equals(author));
    }

    // ---- feeds ----

    private JSONObject praiseOf(String feedId, String viewer) {
        return s.praises.stream().filter(p -> p.getString("feed_id").equals(feedId) && p.getString("user_id").equals(viewer))
                .findFirst().orElse(null);
    }

    JSONObject feedView(JSONObject f, String viewer) {
        String id = f.getString("id"), uid = f.getString("user_id");
        JSONObject mine = praiseOf(id, viewer);
        JSONArray images = new JSONArray();
        for (Object url : f.getJSONArray("images")) {
            images.add(obj("feedImg", url.toString()));
        }
        return obj("feed", obj("fId", id, "userId", uid, "userName", name(uid), "userHead", head(uid),
                "feedTime", f.getString("time"), "feedContent", f.getString("content"),
                "pras", String.valueOf(s.praises.stream().filter(p -> p.getString("feed_id").equals(id) && active(p)).count()),
                "evas", String.valueOf(s.feedComments.stream().filter(c -> c.getString("feed_id").equals(id)).count()),
                "isprs", mine != null && active(mine) ? mine.getString("id") : "0",
                "feedChoose", f.getString("chosen"), "feedImgType", f.getString("type"),
                "ftids", String.join(",", f.getJSONArray("topics").toJavaList(String.class))),
                "feedimglist", images);
    }

    private JSONObject feeds(Req r, Predicate<JSONObject> which, boolean newestFirst) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : s.feeds) {
            if (which.test(f)) {
                list.add(f);
            }
        }
        if (newestFirst) {
            Collections.reverse(list);
        }
        String viewer = r.p("IId");
        return page(list, r, f -> feedView(f, viewer), 20);
    }

    private JSONObject feedById(Req r) {
        String id = r.p("fid").isEmpty() ? r.p("fId") : r.p("fid");
        JSONArray data = new JSONArray();
        s.feeds.stream().filter(f -> f.getString("id").equals(id)).forEach(f -> data.add(feedView(f, r.p("IId"))));
        JSONObject out = data.isEmpty() ? fail("动态不存在") : ok(data);
        out.put("isnext", "0");
        return out;
    }

    /** Multipart: feedContent, ftids ("3,7"), userId and the pictures myfiles0..N. */
    private JSONObject addFeed(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        String content = r.p("feedContent");
        if (content.isEmpty()) {
            return fail("内容不能为空");
        }
        JSONArray topics = new JSONArray();
        for (String t : r.p("ftids").split("[,，\\s]+")) {
            if (!t.isEmpty()) {
                if (!s.topics.containsKey(t)) {
                    return fail("话题不存在：" + t);
                }
                topics.add(t);
            }
        }
        if (topics.isEmpty()) {
            return fail("请至少选择一个话题");
        }
        String id = s.newId();
        JSONArray images = new JSONArray();
        String type = "vertical";
        List<String> parts = new ArrayList<>(r.files.keySet());
        parts.sort((a, b) -> Integer.compare(toInt(a.replaceAll("\\D", "")), toInt(b.replaceAll("\\D", ""))));
        for (String name : parts) {
            Req.Part part = r.files.get(name);
            if (part.data.length == 0) {
                continue;
            }
            if (images.isEmpty()) {
                int[] size = Png.size(part.data);
                type = size != null && size[0] > size[1] ? "cross" : "vertical";
            }
            images.add(s.upload(Store.SOCIAL_ORIGIN, "/socai/upload/feed/" + id + "_" + images.size(), part));
        }
        JSONObject f = obj("id", id, "user_id", u.getString("id"), "content", content, "topics", topics, "images", images,
                "chosen", "1", "type", type, "time", Store.time(Store.now()));
        s.feeds.add(f);
        return ok(new JSONArray(List.of(feedView(f, u.getString("id")))));
    }

    private JSONObject addPraise(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        String feedId = r.p("fId");
        if (s.feeds.stream().noneMatch(f -> f.getString("id").equals(feedId))) {
            return fail("动态不存在");
        }
        JSONObject p = praiseOf(feedId, u.getString("id"));
        if (p == null) {
            p = obj("id", s.newId(), "feed_id", feedId, "user_id", u.getString("id"));
            s.praises.add(p);
        }
        p.put("status", "0");
        return ok(new JSONArray(List.of(obj("fPId", p.getString("id")))));
    }

    /** Sets the status of a record ("0" on, "1" off), when it exists and (if given) belongs to owner. */
    private static JSONObject setStatus(List<JSONObject> records, String id, String ownerKey, String owner, String status) {
        if (!status.equals("0") && !status.equals("1")) {
            return fail("状态不正确");
        }
        for (JSONObject rec : records) {
            if (rec.getString("id").equals(id) && (ownerKey == null || rec.getString(ownerKey).equals(owner))) {
                rec.put("status", status);
                return ok(new JSONArray());
            }
        }
        return fail("记录不存在");
    }

    // ---- comments ----

    private JSONObject commentView(JSONObject c) {
        String uid = c.getString("user_id"), by = c.getString("by_user_id");
        return obj("fEId", c.getString("id"), "fId", c.getString("feed_id"), "fEStatus", "0", "fEContent", c.getString("content"),
                "fETime", c.getString("time"), "uuserid", uid, "uusername", name(uid), "uuserhead", head(uid),
                "byuserid", by, "byusername", by.isEmpty() ? "" : name(by), "byuserhead", by.isEmpty() ? "" : head(by));
    }

    /** Comments of a feed, oldest first. */
    private JSONObject comments(Req r) {
        List<JSONObject> list = new ArrayList<>();
        s.feedComments.stream().filter(c -> c.getString("feed_id").equals(r.p("fId"))).forEach(list::add);
        return page(list, r, this::commentView, 10);
    }

    private JSONObject addComment(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        String feedId = r.p("fId"), by = r.p("byUserId");
        if (s.feeds.stream().noneMatch(f -> f.getString("id").equals(feedId))) {
            return fail("动态不存在");
        }
        if (r.p("fEContent").isEmpty()) {
            return fail("评论不能为空");
        }
        if (!by.isEmpty() && user(by) == null) {
            return fail("回复的用户不存在");
        }
        JSONObject c = obj("id", s.newId(), "feed_id", feedId, "user_id", u.getString("id"), "by_user_id", by,
                "content", r.p("fEContent"), "time", Store.time(Store.now()));
        s.feedComments.add(c);
        return ok(new JSONArray(List.of(commentView(c))));
    }

    // ---- users and follows ----

    /** Refreshes the nickname / avatar of a known user. */
    private JSONObject setUser(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!r.p("userName").isEmpty()) {
            u.put("name", r.p("userName"));
        }
        if (!r.p("userHead").isEmpty()) {
            u.put("headerImg", r.p("userHead"));
        }
        return ok(new JSONArray(List.of(profileOf(u, ""))));
    }

    private JSONObject profileOf(JSONObject u, String viewer) {
        String id = u.getString("id");
        JSONObject mine = s.userFocus.stream().filter(f -> active(f) && f.getString("user_id").equals(viewer)
                && f.getString("by_user_id").equals(id)).findFirst().orElse(null);
        List<String> myFeeds = new ArrayList<>();
        s.feeds.stream().filter(f -> f.getString("user_id").equals(id)).forEach(f -> myFeeds.add(f.getString("id")));
        return obj("uId", id, "userId", id, "userName", Store.displayName(u), "userHead", u.getString("headerImg"),
                "userShutup", "0", "userCreateTime", u.getString("created"),
                "byfous", String.valueOf(s.userFocus.stream().filter(f -> active(f) && f.getString("by_user_id").equals(id)).count()),
                "fous", String.valueOf(s.userFocus.stream().filter(f -> active(f) && f.getString("user_id").equals(id)).count()),
                "pras", String.valueOf(s.praises.stream().filter(p -> active(p) && p.getString("user_id").equals(id)).count()),
                "bypra", String.valueOf(s.praises.stream().filter(p -> active(p) && myFeeds.contains(p.getString("feed_id"))).count()),
                "feednum", String.valueOf(myFeeds.size()),
                "tfnum", String.valueOf(s.topicFocus.stream().filter(f -> active(f) && f.getString("user_id").equals(id)).count()),
                "evas", String.valueOf(s.feedComments.stream().filter(c -> c.getString("user_id").equals(id)).count()),
                "isfoucs", mine == null ? "0" : mine.getString("id"));
    }

    private JSONObject profile(Req r) {
        JSONObject u = user(r.p("userId"));
        return u == null ? fail("用户不存在") : ok(new JSONArray(List.of(profileOf(u, r.p("IId")))));
    }

    private JSONObject addUserFocus(Req r) {
        JSONObject u = user(r.p("userId")), by = user(r.p("byUserId"));
        if (u == null) {
            return fail("请先登录");
        }
        if (by == null) {
            return fail("用户不存在");
        }
        if (u == by) {
            return fail("不能关注自己");
        }
        JSONObject f = s.userFocus.stream().filter(x -> x.getString("user_id").equals(u.getString("id"))
                && x.getString("by_user_id").equals(by.getString("id"))).findFirst().orElse(null);
        if (f == null) {
            f = obj("id", s.newId(), "user_id", u.getString("id"), "by_user_id", by.getString("id"));
            s.userFocus.add(f);
        }
        f.put("status", "0");
        return ok(new JSONArray(List.of(obj("ufId", f.getString("id")))));
    }

    // ---- topics ----

    private JSONObject topicFocusOf(String topicId, String uid) {
        return s.topicFocus.stream().filter(f -> f.getString("topic_id").equals(topicId) && f.getString("user_id").equals(uid))
                .findFirst().orElse(null);
    }

    private JSONObject addTopicFocus(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        if (!s.topics.containsKey(r.p("tId"))) {
            return fail("话题不存在");
        }
        JSONObject f = topicFocusOf(r.p("tId"), u.getString("id"));
        if (f == null) {
            f = obj("id", s.newId(), "topic_id", r.p("tId"), "user_id", u.getString("id"));
            s.topicFocus.add(f);
        }
        f.put("status", "0");
        return ok(new JSONArray(List.of(obj("tfid", f.getString("id")))));
    }

    /** The viewer's record for the topic (tFStatus "0" = following), or no rows. */
    private JSONObject getTopicFocus(Req r) {
        JSONObject f = topicFocusOf(r.p("tId"), r.p("userId"));
        JSONArray data = new JSONArray();
        if (f != null && !r.p("userId").isEmpty()) {
            data.add(obj("tFId", f.getString("id"), "tFStatus", f.getString("status")));
        }
        return ok(data);
    }

    private JSONObject topics(Req r) {
        List<JSONObject> all = new ArrayList<>(s.topics.values());
        String viewer = r.p("IId");
        return page(all, r, t -> {
            String id = t.getString("id");
            JSONArray images = new JSONArray();
            for (Object name : t.getJSONArray("images")) {
                images.add(obj("feedImg", Store.socialImg(name.toString())));
            }
            for (int i = s.feeds.size() - 1; i >= 0 && images.size() < 6; i--) {
                JSONObject f = s.feeds.get(i);
                if (f.getJSONArray("topics").contains(id)) {
                    f.getJSONArray("images").forEach(url -> images.add(obj("feedImg", url.toString())));
                }
            }
            JSONObject mine = viewer.isEmpty() ? null : topicFocusOf(id, viewer);
            return obj("topic", obj("tId", id, "topicName", t.getString("name"), "topicReferral", t.getString("referral"),
                    "usernum", String.valueOf(s.topicFocus.stream().filter(f -> active(f) && f.getString("topic_id").equals(id)).count()),
                    "feednum", String.valueOf(s.feeds.stream().filter(f -> f.getJSONArray("topics").contains(id)).count()),
                    "isfoucs", mine == null ? "" : mine.getString("id")), "topicimglist", images);
        }, 99999);
    }

    // ---- news, push ----

    private JSONObject news(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = s.news.size() - 1; i >= 0; i--) {
            JSONObject item = s.news.get(i);
            if (r.p("type").isEmpty() || r.p("type").equals(item.getString("type"))) {
                list.add(item);
            }
        }
        list.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return page(list, r, item -> obj("nid", item.getString("id"), "ntitle", item.getString("title"),
                "nimg", Store.socialImg(item.getString("img")), "nurl", Store.SOCIAL + "news/" + item.getString("id") + ".html",
                "ntime", item.getString("time"), "ntype", item.getString("type")), 20);
    }

    /** The page a news row links to, or null. */
    String newsPage(String id) {
        for (JSONObject item : s.news) {
            if (item.getString("id").equals(id)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + item.getString("title") + "</title></head><body><h1>"
                        + item.getString("title") + "</h1><p>" + item.getString("time") + "</p><img src=\""
                        + Store.socialImg(item.getString("img")) + "\"><p>" + item.getString("body") + "</p></body></html>";
            }
        }
        return null;
    }

    private JSONObject jpush(Req r) {
        if (user(r.p("jmltid")) == null || r.p("jrgid").isEmpty()) {
            return fail("参数不完整");
        }
        s.jpush.put(r.p("jmltid"), r.p("jrgid"));
        return ok(new JSONArray());
    }

    // ---- /ShopTest/comments/: goods comments with photos ----

    /** path: "add.do" or "select.do". */
    JSONObject goodsComments(String path, Req r) {
        if (path.equals("add.do")) {
            return addGoodsComment(r);
        }
        if (path.equals("select.do")) {
            JSONArray rows = new JSONArray();
            for (int i = s.commentServerComments.size() - 1; i >= 0; i--) {
                JSONObject c = s.commentServerComments.get(i);
                if (c.getString("goods_id").equals(r.p("goodsId"))) {
                    rows.add(obj("c_Id", c.getString("id"), "c_Time", c.getString("time"), "user_Name", c.getString("user_name"),
                            "c_Note", c.getString("note"), "c_Star", c.getString("star"), "c_Img", c.getJSONArray("images")));
                }
            }
            return ok(obj("backdata", rows));
        }
        return fail("未知接口 " + path);
    }

    /** Fields userId, userName, goodsId, cNote, cStar, cOrderId, and pictures myfiles0..4 when multipart. */
    private JSONObject addGoodsComment(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        if (!s.goods.containsKey(r.p("goodsId"))) {
            return fail("商品不存在");
        }
        int star = r.p("cStar").isEmpty() ? 5 : toInt(r.p("cStar").replaceAll("\\..*", ""));
        if (star < 1 || star > 5) {
            return fail("评分应为1到5");
        }
        if (r.p("cNote").isEmpty()) {
            return fail("评价内容不能为空");
        }
        String id = s.newId();
        JSONArray images = new JSONArray();
        for (Req.Part part : r.files.values()) {
            if (part.data.length > 0) {
                images.add(s.upload(Store.SOCIAL_ORIGIN, "/ShopTest/upload/comments/" + id + "_" + images.size(), part));
            }
        }
        JSONObject c = obj("id", id, "goods_id", r.p("goodsId"), "user_id", u.getString("id"), "user_name", Store.displayName(u),
                "note", r.p("cNote"), "star", String.valueOf(star), "order_id", r.p("cOrderId"), "time", Store.time(Store.now()),
                "reply", "", "images", images);
        s.commentServerComments.add(c);
        if (!r.p("cOrderId").isEmpty()) {
            shop.commented(r.p("cOrderId"), u.getString("id"), r.p("goodsId"));
        }
        return ok(obj("c_Id", id, "c_Img", images));
    }
}

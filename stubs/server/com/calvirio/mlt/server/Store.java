// Stand-in for the app's shop and social servers (which can't be reached here), written for this
// app's tests and runs: the in-memory state both servers share, seeded from seed.json.
package com.calvirio.mlt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in knows: the seed (categories, brands, goods, group buys, regions, bonus
 * codes, topics, news, settings) and what requests change (users and sessions, SMS codes, carts,
 * addresses, favourites, bonuses, orders, goods comments (the shop's and the comment server's,
 * two stores), feeds, praises, comments, follows,
 * uploaded files). Records are fastjson objects whose values are all strings, as the app wants
 * them. Shop users and social users are the same users (the social API sends the shop uid).
 */
final class Store {
    static final String SHOP = "http://www.shop.example/";
    static final String SOCIAL = "http://203.0.113.10:8080/socai/";
    static final String SHOP_ORIGIN = "http://www.shop.example", SOCIAL_ORIGIN = "http://203.0.113.10:8080";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;
    final long started = now();

    final JSONObject config, settings, splash, shipping, points, home;
    final Map<String, JSONObject> categories = new LinkedHashMap<>(), brands = new LinkedHashMap<>(),
            goods = new LinkedHashMap<>(), regions = new LinkedHashMap<>(), topics = new LinkedHashMap<>(),
            users = new LinkedHashMap<>();
    final List<JSONObject> groupBuys = new ArrayList<>(), bonuses = new ArrayList<>(), news = new ArrayList<>(),
            addresses = new ArrayList<>(), cart = new ArrayList<>(), collects = new ArrayList<>(),
            orders = new ArrayList<>(), goodsComments = new ArrayList<>(), commentServerComments = new ArrayList<>(),
            feeds = new ArrayList<>(),
            feedComments = new ArrayList<>(), praises = new ArrayList<>(), userFocus = new ArrayList<>(),
            topicFocus = new ArrayList<>();
    /** sid to uid. */
    final Map<String, String> sessions = new HashMap<>();
    /** The last code "sent" by SMS to each phone; only the stand-in's owner reads it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** uid to JPush registration id. */
    final Map<String, String> jpush = new HashMap<>();
    /** Uploaded files by URL path (e.g. "/upload/headerimg/1001.jpg"). */
    final Map<String, byte[]> uploads = new HashMap<>();

    Store() {
        JSONObject seed = JSON.parseObject(readSeed());
        config = seed.getJSONObject("config");
        settings = seed.getJSONObject("settings");
        splash = seed.getJSONObject("splash");
        shipping = seed.getJSONObject("shipping");
        points = seed.getJSONObject("points");
        home = seed.getJSONObject("home");
        for (JSONObject c : list(seed, "categories")) {
            categories.put(c.getString("id"), c);
        }
        for (JSONObject b : list(seed, "brands")) {
            brands.put(b.getString("id"), b);
        }
        for (JSONObject g : list(seed, "goods")) {
            g.putIfAbsent("prebuy", "0");
            g.putIfAbsent("prebuy_price", "0.00");
            g.putIfAbsent("spec", new JSONArray());
            goods.put(g.getString("id"), g);
        }
        for (JSONObject gb : list(seed, "group_buy")) {
            gb.put("start_time", String.valueOf(started - 3600L * toInt(gb.getString("starts_hours_ago"))));
            gb.put("end_time", String.valueOf(started + 3600L * toInt(gb.getString("ends_in_hours"))));
            groupBuys.add(gb);
        }
        for (JSONObject r : list(seed, "regions")) {
            regions.put(r.getString("id"), r);
        }
        for (JSONObject b : list(seed, "bonus_codes")) {
            b.put("bonus_id", newId());
            b.put("user_id", "");
            b.put("used", "0");
            bonuses.add(b);
        }
        for (JSONObject u : list(seed, "users")) {
            addUser(u);
        }
        for (JSONObject a : list(seed, "addresses")) {
            for (String k : new String[]{"email", "zipcode", "best_time", "sign_building"}) {
                a.putIfAbsent(k, "");
            }
            a.putIfAbsent("mobile", a.getString("tel"));
            a.put("id", newId());
            a.put("default_address", "1");
            addresses.add(a);
        }
        for (String key : new String[]{"goods_comments", "comment_server_comments"}) {
            for (JSONObject c : list(seed, key)) {
                c.put("id", newId());
                c.put("time", time(started - 3600L * toInt(c.getString("hours_ago"))));
                c.put("user_name", displayName(users.get(c.getString("user_id"))));
                c.putIfAbsent("reply", "");
                c.put("order_id", "");
                c.put("images", new JSONArray());
                (key.equals("goods_comments") ? goodsComments : commentServerComments).add(c);
            }
        }
        for (JSONObject t : list(seed, "topics")) {
            topics.put(t.getString("id"), t);
        }
        for (JSONObject f : list(seed, "feeds")) {
            JSONArray images = new JSONArray();
            for (Object name : f.getJSONArray("images")) {
                images.add(socialImg(name.toString()));
            }
            f.put("images", images);
            f.put("id", newId());
            f.put("time", time(started - 3600L * toInt(f.getString("hours_ago"))));
            feeds.add(f);
        }
        for (JSONObject c : list(seed, "feed_comments")) {
            c.put("id", newId());
            c.put("feed_id", feeds.get(c.getIntValue("feed") - 1).getString("id"));
            c.putIfAbsent("by_user_id", "");
            c.put("time", time(started - 3600L * toInt(c.getString("hours_ago"))));
            feedComments.add(c);
        }
        for (JSONObject p : list(seed, "feed_praises")) {
            p.put("id", newId());
            p.put("feed_id", feeds.get(p.getIntValue("feed") - 1).getString("id"));
            p.put("status", "0");
            praises.add(p);
        }
        for (JSONObject f : list(seed, "user_focus")) {
            f.put("id", newId());
            f.put("status", "0");
            userFocus.add(f);
        }
        for (JSONObject f : list(seed, "topic_focus")) {
            f.put("id", newId());
            f.put("status", "0");
            topicFocus.add(f);
        }
        for (JSONObject item : list(seed, "news")) {
            item.put("id", newId());
            item.put("time", time(started - 3600L * toInt(item.getString("hours_ago"))));
            news.add(item);
        }
    }

    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path beside Store");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    // ---- ids, time, numbers, pictures ----

    String newId() {
        return String.valueOf(++seq);
    }

    String code6() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long epochSeconds) {
        return TIME.format(Instant.ofEpochSecond(epochSeconds).atZone(ZONE));
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim().replace("￥", "").replace("元", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String yuan(double v) {
        return "￥" + money(v);
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** A picture the stand-in draws, on the shop host. */
    static String img(String name) {
        return SHOP + "images/" + name + ".png";
    }

    /** A picture the stand-in draws, on the social host. */
    static String socialImg(String name) {
        return SOCIAL + "images/" + name + ".png";
    }

    /** Keeps an uploaded file under the path (no extension) and returns the URL it is served at. */
    String upload(String origin, String path, Req.Part part) {
        String full = path + (part.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        uploads.put(full, part.data);
        return origin + full;
    }

    // ---- users and sessions ----

    JSONObject addUser(JSONObject u) {
        if (!u.containsKey("id")) {
            u.put("id", newId());
        }
        for (String k : new String[]{"name", "password", "phone", "email", "qq_openid", "wx_openid"}) {
            u.putIfAbsent(k, "");
        }
        u.putIfAbsent("points", "0");
        u.putIfAbsent("headerImg", img("avatar" + u.getString("id")));
        u.putIfAbsent("created", time(now()));
        users.put(u.getString("id"), u);
        return u;
    }

    /** Opens a session for the user and returns its sid. */
    String login(JSONObject user) {
        String sid = token();
        sessions.put(sid, user.getString("id"));
        return sid;
    }

    /** The user of a {"uid","sid"} session object, or null when it is missing or wrong. */
    JSONObject sessionUser(JSONObject session) {
        String uid = Req.str(session, "uid"), sid = Req.str(session, "sid");
        if (uid.isEmpty() || !uid.equals(sessions.get(sid))) {
            return null;
        }
        return users.get(uid);
    }

    JSONObject userWhere(String key, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(key))) {
                return u;
            }
        }
        return null;
    }

    /** The name the social pages show: the nickname, else a name made from the id. */
    static String displayName(JSONObject u) {
        if (u == null) {
            return "";
        }
        String name = u.getString("name");
        return name == null || name.isEmpty() ? "模友" + u.getString("id") : name;
    }

    // ---- catalogue ----

    /** The category and all categories under it. */
    Set<String> catTree(String id) {
        Set<String> out = new LinkedHashSet<>();
        out.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JSONObject c : categories.values()) {
                if (out.contains(c.getString("parent_id")) && out.add(c.getString("id"))) {
                    grew = true;
                }
            }
        }
        return out;
    }

    /** The group buy of the goods that runs now, or null. */
    JSONObject activeGroupBuy(String goodsId) {
        long t = now();
        for (JSONObject gb : groupBuys) {
            if (gb.getString("goods_id").equals(goodsId) && gb.getLongValue("start_time") <= t
                    && t < gb.getLongValue("end_time")) {
                return gb;
            }
        }
        return null;
    }

    /** What one piece costs now: the group-buy price while it runs, else the shop price. */
    double price(JSONObject g) {
        JSONObject gb = activeGroupBuy(g.getString("id"));
        return toDouble(gb != null ? gb.getString("promote_price") : g.getString("shop_price"));
    }

    static JSONObject goodsImg(JSONObject g) {
        String url = img("goods" + g.getString("id"));
        return obj("thumb", url, "small", url, "url", url, "original", url, "goods", url);
    }

    /** The goods fields every list shows. */
    JSONObject goodsSummary(JSONObject g) {
        JSONObject gb = activeGroupBuy(g.getString("id"));
        return obj("goods_id", g.getString("id"), "id", g.getString("id"), "goods_name", g.getString("name"),
                "name", g.getString("name"), "goods_brief", g.getString("brief"),
                "shop_price", g.getString("shop_price"), "market_price", g.getString("market_price"),
                "promote_price", gb == null ? "0" : gb.getString("promote_price"),
                "promote_start_date", gb == null ? "" : time(gb.getLongValue("start_time")),
                "promote_end_date", gb == null ? "" : time(gb.getLongValue("end_time")),
                "is_prebuy", g.getString("prebuy"), "prebuy_price", g.getString("prebuy_price"),
                "img", goodsImg(g));
    }

    String regionName(String id) {
        JSONObject r = regions.get(id);
        return r == null ? "" : r.getString("name");
    }
}

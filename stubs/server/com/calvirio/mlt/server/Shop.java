// Stand-in for the app's shop server (which can't be reached here), written for this app's tests
// and runs: the shop API of www.shop.example /ecmobile/?url=PATH, and the WeChat pay answer.
package com.calvirio.mlt.server;

import static com.calvirio.mlt.server.Store.img;
import static com.calvirio.mlt.server.Store.money;
import static com.calvirio.mlt.server.Store.obj;
import static com.calvirio.mlt.server.Store.time;
import static com.calvirio.mlt.server.Store.toDouble;
import static com.calvirio.mlt.server.Store.toInt;
import static com.calvirio.mlt.server.Store.yuan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

/**
 * The shop API, path by path. Every answer is the envelope
 * {status:{succeed,error_code,error_desc}, data, paginated} with strings everywhere. Calls that
 * need a user read json.session {uid,sid}; a missing or wrong session answers succeed "0".
 */
final class Shop {
    private final Store s;

    Shop(Store s) {
        this.s = s;
    }

    JSONObject handle(String url, Req r) {
        String path = url.trim();
        path = (path.startsWith("/") ? "" : "/") + path.replaceAll("/+$", "");
        switch (path) {
            case "/config": return ok(s.config.clone());
            case "/settings": return ok(s.settings.clone());
            case "/address/img_address": return ok(obj("img", img(s.splash.getString("img")), "url", s.splash.getString("url")));
            case "/home/data2": return ok(obj("player", players("player"), "area", areas()));
            case "/home/data_sj": return ok(obj("player", players("player_sj"), "area", new JSONArray()));
            case "/home/category": return category();
            case "/home/category2": return category2(r);
            case "/home/group_buy": return groupBuy();
            case "/good/recommend": return recommend();
            case "/brand": return brand(r);
            case "/search": return search(r);
            case "/goods": return goods(r);
            case "/comment/list": return commentList(r);
            case "/user/signup": return signup(r);
            case "/user/signin": return signin(r);
            case "/user/info2": return info(r);
            case "/user/changeinfo": return changeInfo(r);
            case "/user/headerimg": return headerImg(r);
            case "/user/SignupSMS": return signupSms(r);
            case "/user/changePwdSms": return changePwdSms(r);
            case "/user/SignupQQ": return signupOpen(r, "qq_openid", "accessToken");
            case "/user/SignupWX": return signupOpen(r, "wx_openid", "access_token");
            case "/user/addbonus": return addBonus(r);
            case "/user/bonus": return bonus(r);
            case "/user/collect/create": return collectCreate(r);
            case "/user/collect/list": return collectList(r);
            case "/user/collect/delete": return collectDelete(r);
            case "/address/add": return addressAdd(r);
            case "/address/list": return addressList(r);
            case "/address/update": return addressUpdate(r);
            case "/address/delete": return addressDelete(r);
            case "/address/setDefault": return addressSetDefault(r);
            case "/region": return region(r);
            case "/cart/create": return cartCreate(r);
            case "/cart/list": return cartList(r);
            case "/cart/update": return cartUpdate(r);
            case "/cart/delete": return cartDelete(r);
            case "/flow/checkOrder": return checkOrder(r);
            case "/flow/done": return done(r);
            case "/order/list": return orderList(r);
            case "/order/info": return orderInfo(r);
            case "/order/cancel": return orderCancel(r);
            case "/order/affirmReceived": return affirmReceived(r);
            default: return fail("404", "未知接口 " + path);
        }
    }

    // ---- envelope ----

    static JSONObject ok(Object data) {
        return obj("status", obj("succeed", "1"), "data", data);
    }

    static JSONObject fail(String code, String desc) {
        return obj("status", obj("succeed", "0", "error_code", code, "error_desc", desc));
    }

    private static JSONObject noSession() {
        return fail("100", "登录已过期，请重新登录");
    }

    /** One page (1-based) of the list, with paginated {total, count, more}. */
    private static <T> JSONObject page(List<T> all, Function<T, Object> view, JSONObject pagination, int defaultCount) {
        int page = Math.max(1, toInt(Req.str(pagination, "page")));
        int count = toInt(Req.str(pagination, "count"));
        count = count > 0 ? count : defaultCount;
        JSONArray data = new JSONArray();
        int from = (page - 1) * count;
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            data.add(view.apply(all.get(i)));
        }
        JSONObject out = ok(data);
        out.put("paginated", obj("total", String.valueOf(all.size()), "count", String.valueOf(data.size()),
                "more", from + count < all.size() ? "1" : "0"));
        return out;
    }

    private JSONObject user(Req r) {
        return s.sessionUser(r.jo("session"));
    }

    // ---- home and catalogue ----

    private JSONArray players(String key) {
        JSONArray out = new JSONArray();
        for (Object o : s.home.getJSONArray(key)) {
            JSONObject p = (JSONObject) o;
            JSONObject g = s.goods.get(p.getString("goods_id"));
            String pic = img(p.getString("img"));
            out.add(obj("url", Store.SHOP + "goods-" + g.getString("id") + ".html", "action", "goods",
                    "action_id", g.getString("id"), "description", g.getString("name"),
                    "photo", obj("img", pic, "thumb", pic, "original", pic)));
        }
        return out;
    }

    private JSONArray areas() {
        JSONArray out = new JSONArray();
        for (Object o : s.home.getJSONArray("area")) {
            JSONObject a = (JSONObject) o;
            List<JSONObject> goods = new ArrayList<>();
            if (a.containsKey("goods")) {
                for (Object id : a.getJSONArray("goods")) {
                    goods.add(s.goods.get(id.toString()));
                }
            } else if (a.containsKey("category")) {
                Set<String> cats = s.catTree(a.getString("category"));
                s.goods.values().stream().filter(g -> cats.contains(g.getString("cat_id")))
                        .sorted(byClicks()).limit(6).forEach(goods::add);
            } else {
                s.goods.values().stream().filter(g -> s.activeGroupBuy(g.getString("id")) != null).forEach(goods::add);
            }
            JSONArray items = new JSONArray();
            for (JSONObject g : goods) {
                items.add(obj("id", g.getString("id"), "name", g.getString("name"), "img", img("goods" + g.getString("id")),
                        "price", money(s.price(g)), "original", g.getString("market_price"), "type", "goods"));
            }
            out.add(obj("template", a.getString("template"), "title", a.getString("title"),
                    "titleImg", img(a.getString("titleImg")), "color", a.getString("color"), "more", a.getString("more"),
                    "items", items));
        }
        return out;
    }

    private static Comparator<JSONObject> byClicks() {
        return Comparator.comparingInt((JSONObject g) -> -toInt(g.getString("clicks"))).thenComparingInt(g -> toInt(g.getString("id")));
    }

    /** The brands that have goods in the categories (all brands when cats is null). */
    private List<JSONObject> brandsIn(Set<String> cats) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : s.brands.values()) {
            if (cats == null || s.goods.values().stream().anyMatch(g -> cats.contains(g.getString("cat_id"))
                    && g.getString("brand_id").equals(b.getString("id")))) {
                out.add(b);
            }
        }
        return out;
    }

    private JSONObject category() {
        JSONArray data = new JSONArray();
        for (JSONObject c : s.categories.values()) {
            if (!"0".equals(c.getString("parent_id"))) {
                continue;
            }
            JSONArray sub = new JSONArray();
            for (JSONObject b : brandsIn(s.catTree(c.getString("id")))) {
                sub.add(obj("brand_id", b.getString("id"), "brand_name", b.getString("name"), "brand_logo", img("brand" + b.getString("id"))));
            }
            data.add(obj("catId", c.getString("id"), "catName", c.getString("name"), "subBrands", sub));
        }
        return ok(data);
    }

    /** Sub-categories to filter by: children of category_id, or the categories of brand_id's goods. */
    private JSONObject category2(Req r) {
        String cat = r.j("category_id"), brand = r.j("brand_id");
        JSONArray data = new JSONArray();
        for (JSONObject c : s.categories.values()) {
            String id = c.getString("id");
            boolean wanted;
            if (!cat.isEmpty()) {
                Set<String> tree = s.catTree(id);
                wanted = cat.equals(c.getString("parent_id")) && s.goods.values().stream().anyMatch(g ->
                        tree.contains(g.getString("cat_id")) && (brand.isEmpty() || brand.equals(g.getString("brand_id"))));
            } else if (!brand.isEmpty()) {
                wanted = s.goods.values().stream().anyMatch(g -> id.equals(g.getString("cat_id")) && brand.equals(g.getString("brand_id")));
            } else {
                wanted = "0".equals(c.getString("parent_id"));
            }
            if (wanted) {
                data.add(obj("catId", id, "catName", c.getString("name")));
            }
        }
        return ok(data);
    }

    private JSONObject groupBuy() {
        JSONArray data = new JSONArray();
        long now = Store.now();
        for (JSONObject gb : s.groupBuys) {
            JSONObject g = s.goods.get(gb.getString("goods_id"));
            data.add(obj("goods_id", g.getString("id"), "goods_name", g.getString("name"), "act_name", gb.getString("act_name"),
                    "act_img", img("goods" + g.getString("id")), "promote_price", gb.getString("promote_price"),
                    "shop_price", g.getString("shop_price"), "start_time", time(gb.getLongValue("start_time")),
                    "end_time", time(gb.getLongValue("end_time")), "xj_time", String.valueOf(gb.getLongValue("end_time") - now)));
        }
        return ok(data);
    }

    private JSONObject recommend() {
        JSONArray data = new JSONArray();
        s.goods.values().stream().filter(g -> !"1".equals(g.getString("prebuy"))).sorted(byClicks()).limit(6)
                .forEach(g -> data.add(s.goodsSummary(g)));
        return ok(data);
    }

    /** Both forms: plain fields category_id/region_type, or the same inside json. */
    private JSONObject brand(Req r) {
        boolean inJson = !r.p("json").isEmpty();
        String cat = inJson ? r.j("category_id") : r.p("category_id");
        String region = inJson ? r.j("region_type") : r.p("region_type");
        JSONArray data = new JSONArray();
        for (JSONObject b : brandsIn(cat.isEmpty() || cat.equals("0") ? null : s.catTree(cat))) {
            if (region.isEmpty() || region.equals("0") || region.equals(b.getString("region_type"))) {
                data.add(obj("brand_id", b.getString("id"), "brand_name", b.getString("name"), "brand_desc", b.getString("desc"),
                        "url", "images/brand" + b.getString("id") + ".png", "brand_logo", img("brand" + b.getString("id")),
                        "region_type", b.getString("region_type")));
            }
        }
        return ok(data);
    }

    private JSONObject search(Req r) {
        JSONObject f = r.jo("filter");
        String keywords = Req.str(f, "keywords").toLowerCase(Locale.ROOT), cat = Req.str(f, "category_id");
        String brand = Req.str(f, "brand_id"), sort = Req.str(f, "sort_by"), range = Req.str(f, "price_range");
        Set<String> cats = cat.isEmpty() || cat.equals("0") ? null : s.catTree(cat);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject g : s.goods.values()) {
            String text = (g.getString("name") + " " + g.getString("brief") + " " + s.brands.get(g.getString("brand_id")).getString("name")
                    + " " + s.categories.get(g.getString("cat_id")).getString("name")).toLowerCase(Locale.ROOT);
            boolean match = (cats == null || cats.contains(g.getString("cat_id")))
                    && (brand.isEmpty() || brand.equals("0") || brand.equals(g.getString("brand_id")));
            for (String word : keywords.split("\\s+")) {
                match &= word.isEmpty() || text.contains(word);
            }
            if (range.matches("\\d+(\\.\\d+)?-\\d+(\\.\\d+)?")) {
                String[] minMax = range.split("-");
                match &= s.price(g) >= toDouble(minMax[0]) && s.price(g) <= toDouble(minMax[1]);
            }
            if (match) {
                hits.add(g);
            }
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(s::price);
        hits.sort(sort.equals("price_asc") ? byPrice : sort.equals("price_desc") ? byPrice.reversed() : byClicks());
        return page(hits, s::goodsSummary, r.jo("pagination"), 10);
    }

    private JSONObject goods(Req r) {
        JSONObject g = s.goods.get(r.j("goods_id"));
        if (g == null) {
            return fail("102", "商品不存在");
        }
        JSONObject u = user(r);
        g.put("clicks", String.valueOf(toInt(g.getString("clicks")) + 1));
        String id = g.getString("id");
        int stock = toInt(g.getString("stock"));
        JSONObject data = s.goodsSummary(g);
        JSONArray pictures = new JSONArray(), related = new JSONArray(), spec = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            String pic = img("goods" + id + "_" + i);
            pictures.add(obj("thumb", pic, "original", pic, "goods", pic));
        }
        s.goods.values().stream().filter(o -> o != g && o.getString("cat_id").equals(g.getString("cat_id"))).limit(4)
                .forEach(o -> related.add(s.goodsSummary(o)));
        for (Object o : g.getJSONArray("spec")) {
            JSONObject sp = (JSONObject) o;
            JSONArray values = new JSONArray();
            for (Object v : sp.getJSONArray("value")) {
                JSONObject val = (JSONObject) v;
                values.add(obj("id", val.getString("id"), "label", val.getString("label"), "price", val.getString("price"),
                        "format_price", yuan(toDouble(val.getString("price"))), "img_url", "", "thumb_url", "", "img_original", "", "hex_color", ""));
            }
            spec.add(obj("name", sp.getString("name"), "attr_type", sp.getString("attr_type"), "value", values));
        }
        data.putAll(obj("goods_sn", g.getString("sn"), "goods_number", String.valueOf(stock),
                "goods_number_txt", stock > 0 ? "库存" + stock + "件" : "已售罄", "integral", "0",
                "brand_id", g.getString("brand_id"), "brand_name", s.brands.get(g.getString("brand_id")).getString("name"),
                "cat_id", g.getString("cat_id"), "goods_weight", g.getString("weight"), "is_shipping", "0",
                "goods_desc", "<p>" + g.getString("brief") + "</p>",
                "collected", u != null && findCollect(u, id) != null ? "1" : "0",
                "click_count", g.getString("clicks"), "goods_is_posted", g.getString("posted"),
                "antiShippingFee", s.shipping.getString("free_over"), "properties", new JSONArray(), "pictures", pictures,
                "rank_prices", new JSONArray(List.of(obj("id", "1", "price", money(s.price(g)), "rank_name", "注册用户"))),
                "specification", spec, "related_goods", related));
        return ok(data);
    }

    private JSONObject commentList(Req r) {
        String id = r.j("goods_id");
        List<JSONObject> list = new ArrayList<>();
        for (int i = s.goodsComments.size() - 1; i >= 0; i--) {
            if (s.goodsComments.get(i).getString("goods_id").equals(id)) {
                list.add(s.goodsComments.get(i));
            }
        }
        return page(list, c -> obj("id", c.getString("id"), "author", c.getString("user_name"), "content", c.getString("note"),
                "create", c.getString("time"), "re_content", c.getString("reply"), "star", c.getString("star")), r.jo("pagination"), 10);
    }

    // ---- users ----

    private JSONObject orderNum(String uid) {
        JSONObject out = obj();
        for (String type : new String[]{"await_pay", "await_ship", "shipped", "finished"}) {
            out.put(type, String.valueOf(s.orders.stream().filter(o -> o.getString("user_id").equals(uid) && isType(o, type)).count()));
        }
        return out;
    }

    private JSONObject userView(JSONObject u) {
        String uid = u.getString("id");
        return obj("id", uid, "name", u.getString("name"), "email", u.getString("email"), "mobile", u.getString("phone"),
                "headerImg", u.getString("headerImg"), "rank_name", "注册用户", "rank_level", "0",
                "collection_num", String.valueOf(s.collects.stream().filter(c -> c.getString("user_id").equals(uid)).count()),
                "order_num", orderNum(uid));
    }

    private JSONObject userAnswer(JSONObject u, String sid) {
        return ok(obj("session", obj("uid", u.getString("id"), "sid", sid), "user", userView(u)));
    }

    private JSONObject signup(Req r) {
        String name = r.p("name"), password = r.p("password"), email = r.p("email");
        if (name.isEmpty()) {
            return fail("101", "请输入用户名");
        }
        if (password.length() < 6) {
            return fail("101", "密码至少6位");
        }
        if (s.userWhere("name", name) != null || s.userWhere("phone", name) != null) {
            return fail("103", "用户名已存在");
        }
        if (s.userWhere("email", email) != null) {
            return fail("103", "邮箱已被注册");
        }
        JSONObject u = s.addUser(obj("name", name, "password", password, "email", email));
        return userAnswer(u, s.login(u));
    }

    /** Password login by user name, phone or email. */
    private JSONObject signin(Req r) {
        String name = r.p("name"), password = r.p("password");
        JSONObject u = s.userWhere("name", name);
        u = u != null ? u : s.userWhere("phone", name);
        u = u != null ? u : s.userWhere("email", name);
        if (u == null || password.isEmpty() || !password.equals(u.getString("password"))) {
            return fail("104", "用户名或密码错误");
        }
        return userAnswer(u, s.login(u));
    }

    private JSONObject info(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject v = userView(u);
        v.remove("mobile");
        return ok(v);
    }

    private JSONObject changeInfo(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        String nick = r.j("nickname");
        if (nick.isEmpty() || nick.length() > 20) {
            return fail("101", "昵称应为1到20个字");
        }
        JSONObject other = s.userWhere("name", nick);
        if (other != null && other != u) {
            return fail("103", "昵称已被使用");
        }
        u.put("name", nick);
        return userAnswer(u, Req.str(r.jo("session"), "sid"));
    }

    /** Multipart: part json = {session}, file part headerimg = the picture. */
    private JSONObject headerImg(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        Req.Part part = r.files.get("headerimg");
        if (part == null || part.data.length == 0) {
            return fail("101", "请选择头像图片");
        }
        String url = s.upload(Store.SHOP_ORIGIN, "/upload/headerimg/" + u.getString("id") + "_" + s.newId(), part);
        u.put("headerImg", url);
        return ok(obj("headerimg", url));
    }

    static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b & 0xFF));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Phase 1 (ticket "") sends a code to the phone; phase 2 checks it and registers the phone. */
    private JSONObject signupSms(Req r) {
        String phone = r.j("phone"), password = r.j("password"), ticket = r.j("ticket");
        if (!phone.matches("1\\d{10}")) {
            return fail("101", "手机号格式不正确");
        }
        if (!r.j("t").equals(md5(md5(phone + "YOUR_SALT") + "YOUR_SALT"))) {
            return fail("106", "签名校验失败");
        }
        if (s.userWhere("phone", phone) != null) {
            return fail("103", "该手机号已注册");
        }
        JSONObject step = smsStep(phone, ticket, password);
        if (step != null) {
            return step;
        }
        JSONObject u = s.addUser(obj("phone", phone, "password", password));
        return userAnswer(u, s.login(u));
    }

    private JSONObject changePwdSms(Req r) {
        String phone = r.j("phone"), password = r.j("password"), ticket = r.j("ticket");
        JSONObject u = s.userWhere("phone", phone);
        if (u == null) {
            return fail("102", "该手机号未注册");
        }
        JSONObject step = smsStep(phone, ticket, password);
        if (step != null) {
            return step;
        }
        u.put("password", password);
        return ok(obj());
    }

    /**
     * The SMS step of both flows: with no ticket it sends a code to the phone (the answer); with one
     * it checks the code and the new password, answering the failure, or null when both pass.
     */
    private JSONObject smsStep(String phone, String ticket, String password) {
        if (ticket.isEmpty()) {
            s.smsCodes.put(phone, s.code6());
            return ok(obj());
        }
        if (!ticket.equals(s.smsCodes.get(phone))) {
            return fail("105", "验证码错误");
        }
        if (password.length() < 6) {
            return fail("101", "密码至少6位");
        }
        s.smsCodes.remove(phone);
        return null;
    }

    /** QQ / WeChat sign-in: the account bound to the openid, made on first use (name "" = no nickname yet). */
    private JSONObject signupOpen(Req r, String key, String tokenKey) {
        String openid = r.j("openid");
        if (openid.isEmpty() || r.j(tokenKey).isEmpty()) {
            return fail("101", "授权信息无效");
        }
        JSONObject u = s.userWhere(key, openid);
        if (u == null) {
            u = s.addUser(obj(key, openid));
        }
        return userAnswer(u, s.login(u));
    }

    // ---- bonuses, favourites ----

    private static boolean expired(JSONObject bonus) {
        return LocalDate.parse(bonus.getString("use_end_date")).isBefore(LocalDate.now());
    }

    private JSONObject addBonus(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        String sn = r.j("bonus_sn");
        JSONObject b = s.bonuses.stream().filter(x -> x.getString("sn").equalsIgnoreCase(sn)).findFirst().orElse(null);
        if (sn.isEmpty() || b == null) {
            return fail("102", "红包序列号不存在");
        }
        if (!b.getString("user_id").isEmpty()) {
            return fail("103", "该红包已被兑换");
        }
        if (expired(b)) {
            return fail("109", "该红包已过期");
        }
        b.put("user_id", u.getString("id"));
        return ok(obj());
    }

    private JSONObject bonus(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONArray data = new JSONArray();
        for (JSONObject b : s.bonuses) {
            if (b.getString("user_id").equals(u.getString("id"))) {
                String state = "1".equals(b.getString("used")) ? "已使用" : expired(b) ? "已过期" : "未使用";
                data.add(obj("bonus_id", b.getString("bonus_id"), "bonus_name", b.getString("name"), "bonus_money", b.getString("money"),
                        "bonus_money_order", b.getString("min_amount"), "bonus_state", state, "bonus_date", b.getString("use_end_date"),
                        "info", obj("use_end_date", b.getString("use_end_date"))));
            }
        }
        return ok(data.isEmpty() ? null : data); // no data field: the app shows "no red packets"
    }

    private JSONObject findCollect(JSONObject u, String goodsId) {
        return s.collects.stream().filter(c -> c.getString("user_id").equals(u.getString("id"))
                && c.getString("goods_id").equals(goodsId)).findFirst().orElse(null);
    }

    private JSONObject collectCreate(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        String id = r.j("goods_id");
        if (!s.goods.containsKey(id)) {
            return fail("102", "商品不存在");
        }
        if (findCollect(u, id) == null) {
            s.collects.add(obj("rec_id", s.newId(), "user_id", u.getString("id"), "goods_id", id));
        }
        return ok(obj());
    }

    private JSONObject collectList(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        List<JSONObject> mine = new ArrayList<>();
        for (int i = s.collects.size() - 1; i >= 0; i--) {
            if (s.collects.get(i).getString("user_id").equals(u.getString("id"))) {
                mine.add(s.collects.get(i));
            }
        }
        return page(mine, c -> {
            JSONObject v = s.goodsSummary(s.goods.get(c.getString("goods_id")));
            v.put("rec_id", c.getString("rec_id"));
            return v;
        }, r.jo("pagination"), 10);
    }

    private JSONObject collectDelete(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        boolean removed = s.collects.removeIf(c -> c.getString("user_id").equals(u.getString("id"))
                && c.getString("rec_id").equals(r.j("rec_id")));
        return removed ? ok(obj()) : fail("102", "收藏不存在");
    }

    // ---- addresses and regions ----

    private JSONObject addressView(JSONObject a) {
        return obj("id", a.getString("id"), "consignee", a.getString("consignee"), "email", a.getString("email"),
                "country", "1", "country_name", s.regionName("1"), "province", a.getString("province"),
                "province_name", s.regionName(a.getString("province")), "city", a.getString("city"),
                "city_name", s.regionName(a.getString("city")), "district", a.getString("district"),
                "district_name", s.regionName(a.getString("district")), "address", a.getString("address"),
                "zipcode", a.getString("zipcode"), "tel", a.getString("tel"), "mobile", a.getString("mobile"),
                "best_time", a.getString("best_time"), "sign_building", a.getString("sign_building"),
                "default_address", a.getString("default_address"));
    }

    private List<JSONObject> addressesOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.addresses) {
            if (a.getString("user_id").equals(u.getString("id"))) {
                out.add(a);
            }
        }
        return out;
    }

    private JSONObject address(JSONObject u, String id) {
        return addressesOf(u).stream().filter(a -> a.getString("id").equals(id)).findFirst().orElse(null);
    }

    private JSONObject defaultAddress(JSONObject u) {
        return addressesOf(u).stream().filter(a -> "1".equals(a.getString("default_address"))).findFirst().orElse(null);
    }

    private void makeDefault(JSONObject u, JSONObject chosen) {
        for (JSONObject a : addressesOf(u)) {
            a.put("default_address", a == chosen ? "1" : "0");
        }
    }

    /** Null when the fields make a whole address, else what is wrong. */
    private String checkAddress(JSONObject a) {
        if (a.getString("consignee").isEmpty()) {
            return "请填写收货人";
        }
        if (a.getString("tel").isEmpty()) {
            return "请填写联系电话";
        }
        if (a.getString("address").isEmpty()) {
            return "请填写详细地址";
        }
        JSONObject p = s.regions.get(a.getString("province")), c = s.regions.get(a.getString("city")),
                d = s.regions.get(a.getString("district"));
        if (p == null || c == null || d == null || !"1".equals(p.getString("parent_id"))
                || !c.getString("parent_id").equals(p.getString("id")) || !d.getString("parent_id").equals(c.getString("id"))) {
            return "请选择完整的所在地区";
        }
        return null;
    }

    private static final String[] ADDRESS_FIELDS = {"consignee", "email", "province", "city", "district", "address",
            "zipcode", "tel", "mobile", "best_time", "sign_building"};

    private JSONObject addressAdd(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject in = r.jo("address"), a = obj("id", s.newId(), "user_id", u.getString("id"));
        for (String k : ADDRESS_FIELDS) {
            a.put(k, Req.str(in, k));
        }
        String wrong = checkAddress(a);
        if (wrong != null) {
            return fail("101", wrong);
        }
        boolean first = addressesOf(u).isEmpty();
        a.put("default_address", "0");
        s.addresses.add(a);
        if (first || "1".equals(Req.str(in, "default_address"))) {
            makeDefault(u, a);
        }
        return ok(addressView(a));
    }

    private JSONObject addressList(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONArray data = new JSONArray();
        addressesOf(u).forEach(a -> data.add(addressView(a)));
        return ok(data);
    }

    /**
     * Every field takes the value sent; a key left out counts as empty, as everywhere. The address
     * becomes the default when default_address is "1".
     */
    private JSONObject addressUpdate(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject a = address(u, r.j("address_id"));
        if (a == null) {
            return fail("102", "地址不存在");
        }
        JSONObject in = r.jo("address"), changed = obj();
        changed.putAll(a); // a copy: new JSONObject(map) would wrap a itself
        for (String k : ADDRESS_FIELDS) {
            changed.put(k, Req.str(in, k));
        }
        String wrong = checkAddress(changed);
        if (wrong != null) {
            return fail("101", wrong);
        }
        a.putAll(changed);
        if ("1".equals(Req.str(in, "default_address"))) {
            makeDefault(u, a);
        }
        return ok(addressView(a));
    }

    private JSONObject addressDelete(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject a = address(u, r.j("address_id"));
        if (a == null) {
            return fail("102", "地址不存在");
        }
        s.addresses.remove(a);
        List<JSONObject> left = addressesOf(u);
        if ("1".equals(a.getString("default_address")) && !left.isEmpty()) {
            makeDefault(u, left.get(0));
        }
        return ok(obj());
    }

    private JSONObject addressSetDefault(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject a = address(u, r.j("address_id"));
        if (a == null) {
            return fail("102", "地址不存在");
        }
        makeDefault(u, a);
        return ok(obj());
    }

    /** Child regions of parent_id (plain form field): country 1, provinces, cities, districts. */
    private JSONObject region(Req r) {
        String parent = r.p("parent_id").isEmpty() ? r.j("parent_id") : r.p("parent_id");
        JSONArray list = new JSONArray();
        boolean deeper = false;
        for (JSONObject x : s.regions.values()) {
            if (x.getString("parent_id").equals(parent)) {
                list.add(obj("id", x.getString("id"), "name", x.getString("name"), "parent_id", parent));
                deeper |= s.regions.values().stream().anyMatch(y -> y.getString("parent_id").equals(x.getString("id")));
            }
        }
        return ok(obj("more", deeper ? "1" : "0", "regions", list));
    }

    // ---- cart ----

    private List<JSONObject> cartOf(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : s.cart) {
            if (line.getString("user_id").equals(u.getString("id"))) {
                out.add(line);
            }
        }
        return out;
    }

    /** Price of one piece of the line: the goods' price now plus the chosen specification values. */
    private double unitPrice(JSONObject line) {
        JSONObject g = s.goods.get(line.getString("goods_id"));
        double p = s.price(g);
        List<String> chosen = List.of(line.getString("spec").split("[,，\\s]+"));
        for (Object o : g.getJSONArray("spec")) {
            for (Object v : ((JSONObject) o).getJSONArray("value")) {
                JSONObject val = (JSONObject) v;
                if (chosen.contains(val.getString("id")) || chosen.contains(val.getString("label"))) {
                    p += toDouble(val.getString("price"));
                }
            }
        }
        return p;
    }

    private double cartAmount(List<JSONObject> lines) {
        return lines.stream().mapToDouble(l -> unitPrice(l) * toInt(l.getString("number"))).sum();
    }

    private JSONObject lineView(JSONObject line) {
        JSONObject g = s.goods.get(line.getString("goods_id"));
        double unit = unitPrice(line);
        int number = toInt(line.getString("number"));
        String thumb = img("goods" + g.getString("id"));
        return obj("rec_id", line.getString("rec_id"), "goods_id", g.getString("id"), "goods", g.getString("id"),
                "goods_sn", g.getString("sn"), "goods_name", g.getString("name"), "market_price", g.getString("market_price"),
                "shop_price", g.getString("shop_price"), "goods_price", money(unit), "goods_number", String.valueOf(number),
                "subtotal", money(unit * number), "formated_goods_price", yuan(unit), "formated_market_price", yuan(toDouble(g.getString("market_price"))),
                "formated_subtotal", yuan(unit * number), "goods_attr", line.getString("spec"), "goods_attr_id", "",
                "img", Store.goodsImg(g), "thumb", thumb, "original", thumb, "goods_img", thumb, "goods_img_mobile", thumb,
                "goods_is_posted", g.getString("posted"), "is_shipping", "0", "is_real", "1", "is_gift", "0",
                "can_handsel", "0", "parent_id", "0", "pid", g.getString("id"), "rec_type", "0", "extension_code", "",
                "user_id", line.getString("user_id"));
    }

    private JSONObject cartCreate(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject g = s.goods.get(r.j("goods_id"));
        if (g == null) {
            return fail("102", "商品不存在");
        }
        int number = toInt(r.j("number")), stock = toInt(g.getString("stock"));
        if (number <= 0) {
            return fail("101", "购买数量不正确");
        }
        String spec = r.j("spec");
        JSONObject line = cartOf(u).stream().filter(l -> l.getString("goods_id").equals(g.getString("id"))
                && l.getString("spec").equals(spec)).findFirst().orElse(null);
        int total = number + (line == null ? 0 : toInt(line.getString("number")));
        if (stock <= 0) {
            return fail("888", "该商品已售罄");
        }
        if (total > stock) {
            return fail("888", "库存不足，仅剩" + stock + "件");
        }
        if (line == null) {
            s.cart.add(obj("rec_id", s.newId(), "user_id", u.getString("id"), "goods_id", g.getString("id"),
                    "number", String.valueOf(number), "spec", spec));
        } else {
            line.put("number", String.valueOf(total));
        }
        return ok(new JSONArray());
    }

    private JSONObject cartList(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        List<JSONObject> lines = cartOf(u);
        JSONArray list = new JSONArray();
        lines.forEach(l -> list.add(lineView(l)));
        double amount = cartAmount(lines);
        double market = lines.stream().mapToDouble(l -> toDouble(s.goods.get(l.getString("goods_id")).getString("market_price"))
                * toInt(l.getString("number"))).sum();
        int count = lines.stream().mapToInt(l -> toInt(l.getString("number"))).sum();
        return ok(obj("goods_list", list, "total", obj("goods_amount", money(amount), "total_shop_price", money(amount),
                "total_market_price", money(market), "saving", money(market - amount),
                "save_rate", market > 0 ? Math.round(100 * (market - amount) / market) + "%" : "0%",
                "real_goods_count", String.valueOf(count), "virtual_goods_count", "0")));
    }

    private JSONObject cartLine(JSONObject u, String recId) {
        return cartOf(u).stream().filter(l -> l.getString("rec_id").equals(recId)).findFirst().orElse(null);
    }

    private JSONObject cartUpdate(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject line = cartLine(u, r.j("rec_id"));
        if (line == null) {
            return fail("102", "购物车中没有这件商品");
        }
        int number = toInt(r.j("new_number")), stock = toInt(s.goods.get(line.getString("goods_id")).getString("stock"));
        if (number <= 0) {
            return fail("101", "购买数量不正确");
        }
        if (number > stock) {
            return fail("888", "库存不足，仅剩" + stock + "件");
        }
        line.put("number", String.valueOf(number));
        return ok(obj());
    }

    private JSONObject cartDelete(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject line = cartLine(u, r.j("rec_id"));
        if (line == null) {
            return fail("102", "购物车中没有这件商品");
        }
        s.cart.remove(line);
        return ok(obj());
    }

    // ---- checkout and orders ----

    private double shippingFee(List<JSONObject> lines, double amount) {
        boolean allPosted = lines.stream().allMatch(l -> "1".equals(s.goods.get(l.getString("goods_id")).getString("posted")));
        return allPosted || amount >= toDouble(s.shipping.getString("free_over")) ? 0 : toDouble(s.shipping.getString("fee"));
    }

    private int perYuan() {
        return Math.max(1, toInt(s.points.getString("per_yuan")));
    }

    private int maxIntegral(JSONObject u, double amount) {
        return (int) Math.min(toInt(u.getString("points")), Math.floor(amount * toDouble(s.points.getString("max_share")) * perYuan()));
    }

    private boolean bonusUsable(JSONObject b, JSONObject u, double amount) {
        return b.getString("user_id").equals(u.getString("id")) && "0".equals(b.getString("used")) && !expired(b)
                && toDouble(b.getString("min_amount")) <= amount;
    }

    private JSONObject checkOrder(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        List<JSONObject> lines = cartOf(u);
        if (lines.isEmpty()) {
            return fail("107", "购物车中没有商品");
        }
        JSONObject address = defaultAddress(u);
        if (address == null) {
            return fail("108", "请先添加收货地址");
        }
        double amount = cartAmount(lines), ship = shippingFee(lines, amount);
        JSONArray goods = new JSONArray(), bonus = new JSONArray();
        lines.forEach(l -> goods.add(lineView(l)));
        for (JSONObject b : s.bonuses) {
            if (bonusUsable(b, u, amount)) {
                bonus.add(obj("bonus_id", b.getString("bonus_id"), "type_name", b.getString("name"), "type_money", b.getString("money"),
                        "bonus_money_formated", yuan(toDouble(b.getString("money"))), "min_goods_amount", b.getString("min_amount")));
            }
        }
        JSONObject consignee = addressView(address);
        consignee.put("address_name", address.getString("consignee"));
        return ok(obj("consignee", consignee, "goods_list", goods, "bonus_list", bonus,
                "good_total_fee", money(amount + ship), "goods_amount", money(amount), "shipping_total_fee", money(ship),
                "your_integral", u.getString("points"), "order_max_integral", String.valueOf(maxIntegral(u, amount)),
                "shipping_list", new JSONArray(List.of(obj("shipping_id", "4", "shipping_code", "express", "shipping_name", "快递",
                        "shipping_fee", money(ship), "format_shipping_fee", yuan(ship), "free_money", s.shipping.getString("free_over"),
                        "format_free_money", yuan(toDouble(s.shipping.getString("free_over"))), "insure", "0", "insure_formated", "",
                        "support_cod", "0"))),
                "payment_list", new JSONArray(List.of(
                        obj("pay_id", "1", "pay_code", "alipay", "pay_name", "支付宝", "pay_fee", "0.00", "format_pay_fee", yuan(0), "is_cod", "0"),
                        obj("pay_id", "6", "pay_code", "webQRScan", "pay_name", "微信支付", "pay_fee", "0.00", "format_pay_fee", yuan(0), "is_cod", "0"))),
                "inv_content_list", "", "inv_type_list", ""));
    }

    /** Turns the cart into an order: stock, the bonus and the points are taken, the cart is emptied. */
    private JSONObject done(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        List<JSONObject> lines = cartOf(u);
        if (lines.isEmpty()) {
            return fail("107", "购物车中没有商品");
        }
        JSONObject address = defaultAddress(u);
        if (address == null) {
            return fail("108", "请先添加收货地址");
        }
        for (JSONObject l : lines) {
            JSONObject g = s.goods.get(l.getString("goods_id"));
            if (toInt(l.getString("number")) > toInt(g.getString("stock"))) {
                return fail("888", "商品数量不足：" + g.getString("name") + " 仅剩" + g.getString("stock") + "件");
            }
        }
        String payId = r.j("pay_id");
        if (!payId.equals("1") && !payId.equals("6")) {
            return fail("101", "请选择支付方式");
        }
        if (!r.j("shipping_id").equals("4")) {
            return fail("101", "请选择配送方式");
        }
        double amount = cartAmount(lines), ship = shippingFee(lines, amount);
        JSONObject bonus = null;
        if (!r.j("bonus").isEmpty()) {
            bonus = s.bonuses.stream().filter(b -> b.getString("bonus_id").equals(r.j("bonus"))).findFirst().orElse(null);
            if (bonus == null || !bonusUsable(bonus, u, amount)) {
                return fail("101", "红包不可用");
            }
        }
        int integral = toInt(r.j("integral"));
        if (integral < 0 || integral > maxIntegral(u, amount)) {
            return fail("101", "积分使用超出限制");
        }
        double bonusMoney = bonus == null ? 0 : toDouble(bonus.getString("money"));
        double integralMoney = integral / (double) perYuan();
        double total = Math.max(0, amount + ship - bonusMoney - integralMoney);
        String id = s.newId();
        JSONArray goods = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject g = s.goods.get(l.getString("goods_id"));
            g.put("stock", String.valueOf(toInt(g.getString("stock")) - toInt(l.getString("number"))));
            goods.add(obj("goods_id", g.getString("id"), "name", g.getString("name"), "goods_price", money(unitPrice(l)),
                    "shop_price", g.getString("shop_price"), "goods_number", l.getString("number"), "goods_attr", l.getString("spec"),
                    "commented", "0"));
        }
        JSONObject order = obj("order_id", id, "order_sn", java.time.format.DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.now()) + id,
                "user_id", u.getString("id"), "add_time", String.valueOf(Store.now()), "order_status", "0", "shipping_status", "0",
                "pay_status", "0", "pay_id", payId, "pay_code", payId.equals("6") ? "webQRScan" : "alipay",
                "pay_name", payId.equals("6") ? "微信支付" : "支付宝", "goods", goods, "consignee", addressView(address),
                "goods_amount", money(amount), "shipping_fee", money(ship), "bonus_id", bonus == null ? "" : bonus.getString("bonus_id"),
                "bonus_money", money(bonusMoney), "integral", String.valueOf(integral), "integral_money", money(integralMoney),
                "order_amount", money(total), "invoice_no", "", "user_note", r.j("user_note"), "is_commented", "0");
        s.orders.add(order);
        if (bonus != null) {
            bonus.put("used", "1");
        }
        u.put("points", String.valueOf(toInt(u.getString("points")) - integral));
        s.cart.removeAll(lines);
        return ok(obj("order_id", id, "order_sn", order.getString("order_sn"), "order_info", payInfo(order)));
    }

    private static JSONObject payInfo(JSONObject o) {
        JSONArray goods = o.getJSONArray("goods");
        List<String> names = new ArrayList<>();
        goods.forEach(g -> names.add(((JSONObject) g).getString("name")));
        String subject = names.get(0) + (names.size() > 1 ? " 等" + names.size() + "件商品" : "");
        return obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"), "pay_code", o.getString("pay_code"),
                "subject", subject, "desc", String.join("，", names), "order_amount", o.getString("order_amount"));
    }

    /** The order-list types of the app: await_pay, await_ship, shipped, finished; anything else = all. */
    static boolean isType(JSONObject o, String type) {
        if ("2".equals(o.getString("order_status"))) { // a cancelled order shows only among all orders
            return !List.of("await_pay", "await_ship", "shipped", "finished").contains(type);
        }
        switch (type) {
            case "await_pay": return "0".equals(o.getString("pay_status"));
            case "await_ship": return "2".equals(o.getString("pay_status")) && "0".equals(o.getString("shipping_status"));
            case "shipped": return "1".equals(o.getString("shipping_status"));
            case "finished": return "2".equals(o.getString("shipping_status"));
            default: return true;
        }
    }

    private static JSONArray orderGoods(JSONObject o) {
        JSONArray out = new JSONArray();
        for (Object x : o.getJSONArray("goods")) {
            JSONObject g = (JSONObject) x;
            String pic = img("goods" + g.getString("goods_id"));
            out.add(obj("goods_id", g.getString("goods_id"), "name", g.getString("name"), "goods_name", g.getString("name"),
                    "goods_price", g.getString("goods_price"), "shop_price", g.getString("shop_price"),
                    "goods_number", g.getString("goods_number"), "goods_attr", g.getString("goods_attr"),
                    "subtotal", money(toDouble(g.getString("goods_price")) * toInt(g.getString("goods_number"))),
                    "is_commented", g.getString("commented"),
                    "img", obj("small", pic, "thumb", pic, "url", pic, "original", pic)));
        }
        return out;
    }

    private JSONObject order(JSONObject u, String id) {
        return s.orders.stream().filter(o -> o.getString("order_id").equals(id) && o.getString("user_id").equals(u.getString("id")))
                .findFirst().orElse(null);
    }

    private JSONObject orderList(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        String type = r.j("type");
        List<JSONObject> mine = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            JSONObject o = s.orders.get(i);
            if (o.getString("user_id").equals(u.getString("id")) && isType(o, type)) {
                mine.add(o);
            }
        }
        return page(mine, o -> obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                "order_time", time(o.getLongValue("add_time")), "order_status", o.getString("order_status"),
                "shipping_status", o.getString("shipping_status"), "pay_status", o.getString("pay_status"),
                "is_commented", o.getString("is_commented"),
                "payment_type", "2".equals(o.getString("pay_status")) ? "PAYED" : "UNPAYED",
                "invoice_no", o.getString("invoice_no"), "total_fee", o.getString("order_amount"),
                "formated_total_fee", yuan(toDouble(o.getString("order_amount"))), "order_info", payInfo(o),
                "goods_list", orderGoods(o)), r.jo("pagination"), 10);
    }

    private JSONObject orderInfo(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject o = order(u, r.j("order_id"));
        if (o == null) {
            return fail("102", "订单不存在");
        }
        JSONObject c = o.getJSONObject("consignee");
        return ok(obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                "consignee", c.getString("consignee"), "tel", c.getString("tel"),
                "address", c.getString("province_name") + c.getString("city_name") + c.getString("district_name") + c.getString("address"),
                "formated_add_time", time(o.getLongValue("add_time")), "order_amount", o.getString("order_amount"),
                "formated_order_amount", yuan(toDouble(o.getString("order_amount"))), "formated_goods_amount", yuan(toDouble(o.getString("goods_amount"))),
                "formated_shipping_fee", yuan(toDouble(o.getString("shipping_fee"))), "formated_bonus", yuan(toDouble(o.getString("bonus_money"))),
                "formated_integral_money", yuan(toDouble(o.getString("integral_money"))), "invoice_no", o.getString("invoice_no"),
                "order_status", o.getString("order_status"), "shipping_status", o.getString("shipping_status"),
                "pay_status", o.getString("pay_status"), "pay_code", o.getString("pay_code"), "pay_name", o.getString("pay_name"),
                "user_note", o.getString("user_note"), "goods_list", orderGoods(o)));
    }

    /** Only an unpaid order can be cancelled; its stock, bonus and points come back. */
    private JSONObject orderCancel(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject o = order(u, r.j("order_id"));
        if (o == null) {
            return fail("102", "订单不存在");
        }
        if ("2".equals(o.getString("order_status"))) {
            return fail("109", "订单已取消");
        }
        if (!"0".equals(o.getString("pay_status"))) {
            return fail("109", "已付款的订单不能取消");
        }
        o.put("order_status", "2");
        for (Object x : o.getJSONArray("goods")) {
            JSONObject line = (JSONObject) x, g = s.goods.get(line.getString("goods_id"));
            g.put("stock", String.valueOf(toInt(g.getString("stock")) + toInt(line.getString("goods_number"))));
        }
        s.bonuses.stream().filter(b -> b.getString("bonus_id").equals(o.getString("bonus_id"))).forEach(b -> b.put("used", "0"));
        u.put("points", String.valueOf(toInt(u.getString("points")) + toInt(o.getString("integral"))));
        return ok(obj());
    }

    /** Receipt of a shipped order; answers the goods that can now be commented. */
    private JSONObject affirmReceived(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return noSession();
        }
        JSONObject o = order(u, r.j("order_id"));
        if (o == null) {
            return fail("102", "订单不存在");
        }
        if (!"1".equals(o.getString("shipping_status"))) {
            return fail("109", "订单尚未发货");
        }
        o.put("shipping_status", "2");
        return ok(obj("orderinfo", obj("order_id", o.getString("order_id"), "order_sn", o.getString("order_sn"),
                "goods_list", orderGoods(o))));
    }

    /** A goods comment of the order's buyer marks that goods, and when all are done the order, commented. */
    void commented(String orderId, String userId, String goodsId) {
        for (JSONObject o : s.orders) {
            if (o.getString("order_id").equals(orderId) && o.getString("user_id").equals(userId)) {
                boolean all = true;
                for (Object x : o.getJSONArray("goods")) {
                    JSONObject line = (JSONObject) x;
                    if (line.getString("goods_id").equals(goodsId)) {
                        line.put("commented", "1");
                    }
                    all &= "1".equals(line.getString("commented"));
                }
                o.put("is_commented", all ? "1" : "0");
            }
        }
    }

    // ---- payment: only the stand-in's owner (a test, a run) may pay or ship an order ----

    JSONObject orderById(String id) {
        return s.orders.stream().filter(o -> o.getString("order_id").equals(id)).findFirst().orElse(null);
    }

    boolean markPaid(String orderId) {
        JSONObject o = orderById(orderId);
        if (o == null || "2".equals(o.getString("order_status")) || !"0".equals(o.getString("pay_status"))) {
            return false;
        }
        o.put("pay_status", "2");
        o.put("order_status", "1");
        return true;
    }

    boolean markShipped(String orderId) {
        JSONObject o = orderById(orderId);
        if (o == null || !"2".equals(o.getString("pay_status")) || !"0".equals(o.getString("shipping_status"))) {
            return false;
        }
        o.put("shipping_status", "1");
        o.put("order_status", "5");
        o.put("invoice_no", "SF" + (1000000000L + toInt(orderId)));
        return true;
    }

    /**
     * www.mall.example /WXPay/Pay/payforapp.php?order_id=ID: the prepay parameters for WeChat's
     * app payment. Paying is billing: nothing here pays the order, it stays unpaid.
     */
    JSONObject wxPay(Req r) {
        String id = r.query.getOrDefault("order_id", "").replace("+", "").trim();
        JSONObject o = orderById(id);
        if (o == null) {
            return obj("retcode", "-1", "retmsg", "订单不存在");
        }
        if ("2".equals(o.getString("order_status")) || !"0".equals(o.getString("pay_status"))) {
            return obj("retcode", "-2", "retmsg", "订单不能支付");
        }
        String nonce = s.token(), timestamp = String.valueOf(Store.now()), prepay = "wx" + s.token();
        return obj("retcode", "0", "retmsg", "ok", "appid", "wx0000000000000000", "partnerid", "1900000000",
                "prepayid", prepay, "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay",
                "sign", md5(prepay + nonce + timestamp).toUpperCase(Locale.ROOT), "order_id", id,
                "total_fee", String.valueOf(Math.round(toDouble(o.getString("order_amount")) * 100)));
    }
}

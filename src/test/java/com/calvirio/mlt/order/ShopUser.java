package com.calvirio.mlt.order;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvirio.mlt.AppTestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A fresh user of the server stand-in for the goods, cart and order tests, signed up with its
 * session in the app's prefs ({@link AppTestSupport#signUp}). Setting up (address, cart lines,
 * orders) and reading the stand-in's state go straight to the stand-in's shop API.
 */
public final class ShopUser {

    private final AppTestSupport.User user;

    private ShopUser(AppTestSupport.User user) {
        this.user = user;
    }

    /** Signs up a new user and stores its session in the app's preferences. */
    public static ShopUser signUp() {
        return new ShopUser(AppTestSupport.signUp("buyer"));
    }

    /** A default address in Beijing, Haidian. */
    public void addAddress() {
        call("/address/add", json("address", JSON.parseObject("{\"consignee\":\"李四\",\"tel\":\"13900001111\","
                + "\"mobile\":\"13900001111\",\"province\":\"2\",\"city\":\"4\",\"district\":\"8\",\"address\":\"学院路5号\"}")));
    }

    public void addToCart(String goodsId, int number) {
        call("/cart/create", json("goods_id", goodsId, "number", String.valueOf(number), "spec", ""));
    }

    /** Puts the goods in the cart and checks out with the pay id (1 Alipay, 6 WeChat); the order id. */
    public String order(String payId, String... goodsIds) {
        for (String id : goodsIds) {
            addToCart(id, 1);
        }
        return call("/flow/done", json("pay_id", payId, "shipping_id", "4", "bonus", "", "integral", "0",
                "user_note", "")).getString("order_id");
    }

    /** The data of a shop API answer for this user's session; fails on an error answer. */
    public JSONObject data(String path, Object... pairs) {
        return call(path, json(pairs));
    }

    public Object raw(String path, Object... pairs) {
        return answer(path, json(pairs)).get("data");
    }

    private String json(Object... pairs) {
        JSONObject json = new JSONObject();
        json.put("session", JSON.parseObject("{\"uid\":\"" + user.uid + "\",\"sid\":\"" + user.sid + "\"}"));
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return "json=" + URLEncoder.encode(json.toJSONString(), StandardCharsets.UTF_8);
    }

    private static JSONObject call(String path, String form) {
        JSONObject answer = answer(path, form);
        assertEquals(path + ": " + answer, "1", answer.getJSONObject("status").getString("succeed"));
        Object data = answer.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    private static JSONObject answer(String path, String form) {
        return post("http://www.shop.example/ecmobile/?url=" + path, form);
    }

    /** A form post to one of the stand-in's servers; its JSON answer. */
    public static JSONObject post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

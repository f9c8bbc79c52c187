// Stand-in for the app's shop and social servers (which can't be reached here), written for this
// app's tests and runs. The app's URLs stay as written; the JVM's proxy settings bring its HTTP here.
package com.calvirio.mlt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in: one HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy
 * ({@link #useProxy(int)}). It answers by Host header and path:
 * <ul>
 * <li>www.shop.example /ecmobile/?url=PATH: the shop API ({@link Shop});</li>
 * <li>203.0.113.10:8080 /socai/...: the social API, and /ShopTest/comments/...: goods comments ({@link Social});</li>
 * <li>www.mall.example /WXPay/...: WeChat pay, which never pays (the order stays unpaid);</li>
 * <li>any of them .../images/NAME.png: a drawn picture; uploaded files where they were stored;</li>
 * <li>127.0.0.1 /stand-in/...: the owner's controls (the last SMS code of a phone, shipping a
 * paid order), which the app never calls. Only a test's own call to {@link #markPaid} pays an order.</li>
 * </ul>
 * State lives in memory, seeded from seed.json; every instance starts from the seed.
 */
public final class StandInServer {
    private static final Pattern IMAGE = Pattern.compile(".*/images/([\\w-]+)\\.(png|jpg)");
    private static final Pattern GOODS_PAGE = Pattern.compile("/goods-(\\d+)\\.html");

    private final Store store = new Store();
    private final Shop shop = new Shop(store);
    private final Social social = new Social(store, shop);
    private HttpServer server;
    private ExecutorService pool;
    private volatile boolean verbose;

    private record Reply(int code, String type, byte[] body) {
        static Reply json(JSONObject o) {
            return new Reply(200, "application/json; charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port) and returns the port it got. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on " + port());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** Prints one line per request to standard error. */
    public void setVerbose(boolean on) {
        verbose = on;
    }

    /** The last code "sent" by SMS to the phone (sign-up or password reset), or null. Never sent to the app. */
    public String smsCodeFor(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The push registration id the app last sent (social jpush/init) for the shop user id, or null. */
    public String jpushIdOf(String uid) {
        synchronized (store) {
            return store.jpush.get(uid);
        }
    }

    /** Pays an unpaid order, as only the stand-in's owner can (payment is billing). False if it can't. */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            return shop.markPaid(orderId);
        }
    }

    /** Ships a paid order (gives it an invoice number). False if it can't. */
    public boolean markShipped(String orderId) {
        synchronized (store) {
            return shop.markShipped(orderId);
        }
    }

    /**
     * Puts count goods on sale in the category and brand, as the shop's owner would: named
     * "name 1" to "name count", priced 100.00 + their number, never clicked. Their ids, for
     * {@link #removeGoods}.
     */
    public List<String> addGoods(String catId, String brandId, String name, int count) {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                String id = store.newId();
                store.goods.put(id, Store.obj("id", id, "name", name + " " + i, "brief", "", "cat_id", catId,
                        "brand_id", brandId, "shop_price", Store.money(100 + i), "market_price", Store.money(120 + i),
                        "stock", "10", "clicks", "0", "posted", "0", "sn", "MLT" + id, "weight", "0.100",
                        "prebuy", "0", "prebuy_price", "0.00", "spec", new JSONArray()));
                ids.add(id);
            }
            return ids;
        }
    }

    /** Takes the goods off sale again. */
    public void removeGoods(List<String> ids) {
        synchronized (store) {
            store.goods.keySet().removeAll(ids);
        }
    }

    /**
     * Sends all of this JVM's plain HTTP through the stand-in: http.proxyHost=127.0.0.1,
     * http.proxyPort=port, and http.nonProxyHosts left with loopback only, so that
     * www.shop.example, 203.0.113.10 and www.mall.example all reach the stand-in.
     */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    /** Undoes {@link #useProxy(int)}. */
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply out;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            Req r = Req.read(ex);
            synchronized (store) {
                out = route(r);
            }
        } catch (IOException | RuntimeException e) {
            out = Reply.json(Shop.fail("500", "stand-in error: " + e));
            e.printStackTrace();
        }
        if (verbose) {
            System.err.println("[stand-in] " + what + " -> " + out.code() + " " + out.body().length + " bytes");
        }
        try (OutputStream body = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", out.type());
            ex.sendResponseHeaders(out.code(), out.body().length == 0 ? -1 : out.body().length);
            body.write(out.body());
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) {
        String path = r.path;
        Matcher image = IMAGE.matcher(path);
        if (image.matches()) {
            return new Reply(200, "image/png", Png.forName(image.group(1)));
        }
        byte[] uploaded = store.uploads.get(path);
        if (uploaded != null) {
            return new Reply(200, uploaded.length > 0 && uploaded[0] == (byte) 0x89 ? "image/png" : "image/jpeg", uploaded);
        }
        switch (r.host) {
            case "www.shop.example": {
                if (path.startsWith("/ecmobile")) {
                    return Reply.json(shop.handle(r.query.getOrDefault("url", ""), r));
                }
                Matcher page = GOODS_PAGE.matcher(path);
                JSONObject g = page.matches() ? store.goods.get(page.group(1)) : null;
                if (g != null) {
                    return Reply.text(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + g.getString("name")
                            + "</title></head><body><h1>" + g.getString("name") + "</h1><img src=\"" + Store.img("goods" + g.getString("id"))
                            + "\"><p>￥" + Store.money(store.price(g)) + "</p><p>" + g.getString("brief") + "</p></body></html>");
                }
                break;
            }
            case "203.0.113.10": {
                if (path.startsWith("/socai/news/")) {
                    String html = social.newsPage(path.replaceAll(".*/news/(\\d+)\\.html$", "$1"));
                    if (html != null) {
                        return Reply.text(200, "text/html", html);
                    }
                } else if (path.startsWith("/socai/")) {
                    return Reply.json(social.handle(path.substring("/socai/".length()), r));
                } else if (path.startsWith("/ShopTest/comments/")) {
                    return Reply.json(social.goodsComments(path.substring("/ShopTest/comments/".length()), r));
                }
                break;
            }
            case "www.mall.example":
                if (path.startsWith("/WXPay/")) {
                    return Reply.json(shop.wxPay(r));
                }
                break;
            case "127.0.0.1":
            case "localhost":
                return control(r);
            default:
                break;
        }
        return Reply.text(404, "text/plain", "The server stand-in has nothing at " + r.host + path + "\n");
    }

    /** The owner's controls, on the loopback address only. */
    private Reply control(Req r) {
        String answer;
        switch (r.path) {
            case "/stand-in/sms":
                answer = store.smsCodes.get(r.p("phone"));
                break;
            case "/stand-in/shipped":
                answer = shop.markShipped(r.p("order_id")) ? "shipped" : null;
                break;
            default:
                return Reply.text(200, "text/plain", "Server stand-in for the app's shop and social servers.\n"
                        + "GET /stand-in/sms?phone=P  the last SMS code sent to P\n"
                        + "GET /stand-in/shipped?order_id=ID  ship a paid order\n");
        }
        return answer == null ? Reply.text(404, "text/plain", "none\n") : Reply.text(200, "text/plain", answer + "\n");
    }

    /** Runs the stand-in on its own: {@code StandInServer [port]} (default 8080). */
    public static void main(String[] args) throws Exception {
        int wanted = args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0].trim()) : 8080;
        StandInServer s = new StandInServer();
        s.setVerbose(true);
        int port = s.start(wanted);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Server stand-in listening on 127.0.0.1:" + port);
        System.out.println("Point the app (or curl -x http://127.0.0.1:" + port + ") at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
        System.out.flush();
        Thread.currentThread().join();
    }
}

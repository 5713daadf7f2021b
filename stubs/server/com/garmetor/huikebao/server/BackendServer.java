package com.garmetor.huikebao.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had here: a small working server on this
 * machine (127.0.0.1), run as a plain JVM program or started by a test on a free port.
 * <p>
 * {@code POST /api} takes the app's form (action, the action's fields, nonce_str and sign) and
 * answers {@code {success, msg, data}}: success 1 = done, 2 = missing or stale token, 0 (3 for a
 * wrong pay password) = refused, msg says why. <b>sign is not checked.</b> Any request
 * that carries a token must carry the token of the user_id it names.
 * {@code POST /upload} stores an avatar (multipart), {@code GET /img/<name>.png} serves an uploaded
 * file or a one-colour placeholder PNG, {@code GET /page/<key>} a plain web page for the URLs the
 * app keeps under WholeUrlUtil's keys (and goods pages).
 * <p>
 * All state is in memory, seeded from seed.json (see {@link ServerState}); the actions, by
 * number, are listed in {@link #dispatch}.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Action> actions = new HashMap<>();
    final ServerState state;

    /** One action: reads the request, changes the state, returns the reply. */
    interface Action {
        JsonObject run(Req r);
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new ServerState("http://127.0.0.1:" + http.getAddress().getPort());
        // 用户、账户、首页、设置
        AccountActions.register(actions, state);
        // 外卖、商城、购物车、订单、地址
        ShopActions.register(actions, state);
        // 余额、储值、买单、优惠券、积分、签到、转盘
        WalletActions.register(actions, state);
        // 消息、通知、留言、评价
        MessageActions.register(actions, state);
        http.createContext("/api", ex -> respond(ex, "application/json; charset=utf-8", dispatch(formOf(ex))));
        http.createContext("/upload", ex -> respond(ex, "application/json; charset=utf-8", upload(ex)));
        http.createContext("/img/", ex -> respond(ex, "image/png", image(ex)));
        http.createContext("/page/", ex -> respond(ex, "text/html; charset=utf-8", page(ex)));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts the server on the port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on " + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in: BASE_URL = http://127.0.0.1:" + server.getPort() + "/api");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The code that 4001 last "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] sms = state.sms.get(phone);
        return sms == null ? null : sms[0];
    }

    /** Seeds the prize wheel's draw (1010), so that a test can reach a win or a loss. */
    public synchronized void setSeed(long seed) {
        state.random.setSeed(seed);
    }

    /**
     * What the payment platform's notice does once the user has paid an order (3014) or a
     * recharge (1039) by Alipay or WeChat: marks it paid. False if nothing is waiting on that id.
     */
    public synchronized boolean notifyPaid(String orderId) {
        return state.paidOutside(orderId);
    }

    /** A user's account: balance, points and the rest, as the app would read them. */
    public synchronized JsonObject account(String phone) {
        User u = state.userByPhone(phone);
        return u == null ? null : u.summary();
    }

    /*
     * Actions. Those used by the present code (see actions.md) and, marked *, those added for the
     * screens that the first commit lacks:
     *  1001* home page (HomePageBean)          1002* stores (ShopBean)          1003* message centre (SystemMsgBean)
     *  1004* write a review                    1005* prize wheel sectors         1010* spin the wheel
     *  1011* sign-in week (SignInBean)         1013* sign in                     1015* points mall (MallBean)   1025* points-mall exchange
     *  1006 coupons   1007 stores   1008 desks   1009 pending bill   1012 balance records   1014 points
     *  1016 reply   1017 delete message record   1018 notices   1019* upload a voice clip or picture
     *  1020 read notices   1021 delete notices   1024* message to a store
     *  1022 pay bill   1023 physical-coupon order   1026 used/expired coupons   1028 balance   1029 share
     *  1031 comment messages   1034 coupon/system messages   1036 delete messages
     *  1037 card offer   1038 recharge order   1039 pay recharge
     *  3005 mall goods   3006 cart   3007 mall cart count   3008 takeout stores   3009* a store's goods
     *  3012 takeout order   3013 confirm takeout cart   3014 pay order   3015 orders   3016 mall cart order
     *  3017 mall buy-now order   3018 confirm receipt   3019 cancel order
     *  4001 send SMS code   4002 check SMS code   4003 register   4004* login   4005* reset login password
     *  4006* change login password   4007* set pay password   4008* change nickname   4009* version check
     *  4010 sex   4011* settings (page URLs, share)   4012 message records   4013 change phone
     *  4015* start pages (StartBean)   4022 in-store/recharge orders   4025 log out
     *  4026 reviews   4027 review detail   4028 delete review   4031 add address   4032 addresses
     *  4033 edit address   4034 delete address   4035 default address
     */
    synchronized JsonObject dispatch(Map<String, String> form) {
        Action action = actions.get(form.get("action"));
        if (action == null) {
            return Reply.fail(0, "未知的请求: " + form.get("action"));
        }
        Req r = new Req(form, state);
        try {
            if (form.containsKey("token") && r.user == null) {
                throw new Reply.Fail(2, "登录已失效，请重新登录");
            }
            return action.run(r);
        } catch (Reply.Fail f) {
            JsonObject reply = Reply.fail(f.code, f.getMessage());
            // 1009 and 1039 read data (1039: data.pay_type) before success
            if ("1009".equals(form.get("action")) || "1039".equals(form.get("action"))) {
                JsonObject data = new JsonObject();
                if ("1039".equals(form.get("action"))) {
                    data.addProperty("pay_type", "");
                }
                reply.add("data", data);
            }
            return reply;
        }
    }

    private synchronized JsonObject upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = multipart(ex, files);
        Req r = new Req(form, state);
        byte[] file = files.get("uploadFile");
        if (r.user == null) {
            return Reply.fail(2, "登录已失效，请重新登录");
        }
        if (file == null || file.length == 0) {
            return Reply.fail(0, "请选择图片");
        }
        String name = "head_" + r.user.id + "_" + state.newId();
        state.uploads.put(name, file);
        r.user.user_img = state.img(name);
        JsonObject data = new JsonObject();
        data.addProperty("user_img", r.user.user_img);
        return Reply.ok("头像上传成功", data);
    }

    private synchronized byte[] image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length()).replace(".png", "");
        byte[] uploaded = state.uploads.get(name);
        if (uploaded != null) {
            return uploaded;
        }
        // 占位图：一种颜色，由名字决定
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private synchronized String page(HttpExchange ex) {
        String key = ex.getRequestURI().getPath().substring("/page/".length());
        String id = query(ex.getRequestURI().getRawQuery()).get("id");
        // couponDetails and noticeDetails are also used with the id glued on, without "?id="
        if (id == null && key.matches(".*\\D\\d+")) {
            id = key.replaceAll("^.*\\D(\\d+)$", "$1");
            key = key.substring(0, key.length() - id.length());
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(state.pageTitle(key)).append("</title></head><body><h2>")
                .append(state.pageTitle(key)).append("</h2>");
        JsonObject record = id == null ? null : state.byId.get(id);
        if (record != null) {
            html.append("<table>");
            for (Map.Entry<String, JsonElement> e : record.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    html.append("<tr><td>").append(e.getKey()).append("</td><td>")
                            .append(e.getValue().getAsString()).append("</td></tr>");
                }
            }
            html.append("</table>");
        } else {
            html.append("<p>").append(state.pageText(key)).append("</p>");
        }
        if ("store_details_url".equals(key)) {
            // a store's page links to its map, which NormalMyWebView opens
            html.append("<p><a href=\"http://map/\">查看地图</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static void respond(HttpExchange ex, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static Map<String, String> formOf(HttpExchange ex) throws IOException {
        Map<String, String> form = query(ex.getRequestURI().getRawQuery());
        form.putAll(query(new String(body(ex), StandardCharsets.UTF_8)));
        return form;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /** multipart/form-data: text fields are returned, file parts go to files by field name. */
    private static Map<String, String> multipart(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so file parts survive the split
        String all = new String(body(ex), StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0 || nameAt > head) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(name, bytes);
            } else {
                form.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}

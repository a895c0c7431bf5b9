// Stands in for the shop server the app calls on port 9067 (the real one can't be had): plain Java on
// com.sun.net.httpserver, data held in memory and seeded fresh at every start, real rules, no canned replies.
package com.shopserver;

import static com.shopserver.Json.list;
import static com.shopserver.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * The stand-in shop server. {@link #start()} binds 127.0.0.1:9067 with fresh seed data; {@link #stop()} stops it
 * at once. Every reply is a JSON object with {@code checked} 0 on success, or {@code checked} 1 and a Chinese
 * {@code msg} on failure. The contract is SERVER.md in the shared folder beside the project.
 */
public final class ShopServer {
    public static final int PORT = 9067;
    public static final String IMG_ROOT = "http://images.shopserver.example:9067/img/";
    static final int PAGE_SIZE = 10;
    static final BigDecimal FARE = new BigDecimal("10");
    static final String SELLER = "seller@shop.example";
    static final String PARTNER = "2088000000000000";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static KeyPair keyPair; // RSA 2048, made at the first start of this JVM

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    // ---- the data model ------------------------------------------------------------------------------------

    static final class Address {
        String name, phone, provinceId, content;
    }

    static final class User {
        String id, phone, password, payPassword, username, usermark, icon;
        BigDecimal balance;
        Address address;
    }

    static final class Sort {
        final String cid, name;
        Sort(String cid, String name) { this.cid = cid; this.name = name; }
    }

    static final class Category {
        String id, name;
        final List<Mall> malls = new ArrayList<>();
    }

    static final class Mall {
        String mid, name, description, icon, image, gencode;
        final List<Sort> sorts = new ArrayList<>();
        final List<Shop> shops = new ArrayList<>();
    }

    static final class Shop {
        String sid, name, description, icon, image, code, sortId, aid;
        Mall mall;
        final List<Good> goods = new ArrayList<>();
    }

    static final class GType {
        String pid, tname;
        BigDecimal price;
        int num;
    }

    static final class Good {
        String gid, name, description, image, pictures, sortId;
        BigDecimal minprice;
        Shop shop;
        final List<GType> types = new ArrayList<>();
    }

    static final class CartLine {
        String scdid, url;
        Good good;
        GType type;
        int num;
    }

    static final class CartGroup {
        String scid, customerId;
        Shop shop;
        final List<CartLine> lines = new ArrayList<>();

        BigDecimal money() {
            BigDecimal m = BigDecimal.ZERO;
            for (CartLine l : lines) m = m.add(l.type.price.multiply(BigDecimal.valueOf(l.num)));
            return m;
        }
    }

    static final class Detail {
        String goodname, image, property;
        BigDecimal price;
        int num;
    }

    static final class Order {
        String oid, number, customerId, brandname, branIcon, address, aid, msg = "";
        BigDecimal amount;
        int status, sort;
        final List<Detail> details = new ArrayList<>();
    }

    static final class Payment {
        String customerId, number, paytime, remark;
        BigDecimal money;
    }

    static final class Collect {
        String customerId, sort, id, status, url; // sort "M" mall (id = mid) or "S" shop (id = sid)
    }

    static final class Follow {
        String fid, from, to;
    }

    /** A reply that is not JSON (image root, PNG). */
    private static final class Raw {
        final String type;
        final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    // ---- state -----------------------------------------------------------------------------------------------

    private final Object lock = new Object();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Mall> malls = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, List<Sort>> goodSorts = new LinkedHashMap<>();
    private final Map<String, Good> goods = new LinkedHashMap<>();
    private final Map<String, String> provinces = new LinkedHashMap<>();
    private final List<CartGroup> carts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<Follow> follows = new ArrayList<>();
    private int nextScid = 1, nextScdid = 1, nextOid = 6, nextNumber = 20260006, nextFid = 2, nextRecharge = 1;

    private HttpServer http;
    private ExecutorService pool;

    private ShopServer() {
        seed();
    }

    // ---- start / stop ----------------------------------------------------------------------------------------

    /** Binds 127.0.0.1:9067, seeds fresh data and serves under "/" (any host name). */
    public static ShopServer start() {
        synchronized (ShopServer.class) {
            if (keyPair == null) {
                try {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                    g.initialize(2048);
                    keyPair = g.generateKeyPair();
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        ShopServer s = new ShopServer();
        s.bind();
        return s;
    }

    /** Stops at once, so that the next start can bind the same port. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void bind() {
        InetSocketAddress addr;
        try {
            addr = new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        IOException last = null;
        for (int attempt = 0; attempt < 50; attempt++) { // a just-stopped server may hold the port briefly
            try {
                HttpServer h = HttpServer.create();
                h.bind(addr, 64);
                http = h;
                break;
            } catch (BindException e) {
                last = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (http == null) throw new IllegalStateException("cannot bind 127.0.0.1:" + PORT, last);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in shop server on http://127.0.0.1:" + PORT + "/ (any host name; map the app's"
                + " hosts with -Djdk.net.hosts.file=stubs/hosts)");
        System.out.println("Logins (phone / password / pay password / balance):");
        System.out.println("  13800000001 / 123456 / 111111 / 1000.00  张三 (zhangsan)");
        System.out.println("  13800000002 / 123456 / 222222 / 500.00   李四 (lisi, has public collections)");
        System.out.println("  13800000003 / 123456 / 333333 / 0.00     王五 (wangwu)");
    }

    // ---- seed data -------------------------------------------------------------------------------------------

    private void seed() {
        addUser("1", "13800000001", "111111", "张三", "zhangsan", "1000.00");
        addUser("2", "13800000002", "222222", "李四", "lisi", "500.00");
        addUser("3", "13800000003", "333333", "王五", "wangwu", "0.00");
        follow("1", "1", "2");

        Category c1 = category("1", "购物中心");
        Category c2 = category("2", "美食广场");
        for (int i = 1; i <= 15; i++) {
            Mall m = new Mall();
            m.mid = "" + i;
            m.name = i == 1 ? "万达广场" : "商场" + i;
            m.description = "商场" + i + "的介绍";
            m.icon = "mall_icon_" + i + ".png";
            m.image = "mall_img_" + i + ".png";
            m.gencode = "M" + i;
            malls.put(m.mid, m);
            (i <= 12 ? c1 : c2).malls.add(m);
        }
        Mall m1 = malls.get("1");
        m1.sorts.add(new Sort("1", "服装"));
        m1.sorts.add(new Sort("2", "数码"));
        goodSorts.put("1", new ArrayList<>(List.of(new Sort("1", "上衣"), new Sort("2", "裤子"))));
        for (int j = 1; j <= 12; j++) {
            Shop s = new Shop();
            s.sid = "" + j;
            s.name = j == 1 ? "优衣库" : j == 2 ? "星巴克" : "店铺" + j;
            s.description = "店铺" + j + "的介绍";
            s.icon = "shop_icon_" + j + ".png";
            s.image = "shop_img_" + j + ".png";
            s.code = "S" + j;
            s.sortId = j % 2 == 1 ? "1" : "2";
            s.aid = "1";
            s.mall = m1;
            m1.shops.add(s);
            shops.put(s.sid, s);
        }
        for (int k = 1; k <= 12; k++) {
            good(shops.get("1"), k, k == 1 ? "纯棉T恤" : "商品" + k, 10 * k, k % 2 == 1 ? "1" : "2");
        }
        good(shops.get("2"), 13, "牛仔裤", 100, "2");

        provinces.put("1", "北京");
        provinces.put("2", "上海");
        provinces.put("3", "广东");

        String[][] seeded = {{"1", "0", ""}, {"2", "1", ""}, {"3", "2", "已发货"}, {"4", "3", "退款原因:尺码不合适"},
            {"5", "4", ""}};
        for (String[] r : seeded) {
            Order o = new Order();
            o.oid = r[0];
            o.number = "2026000" + r[0];
            o.customerId = "1";
            o.brandname = "优衣库";
            o.branIcon = "shop_icon_1.png";
            o.address = "北京 朝阳路1号";
            o.aid = "1";
            o.amount = new BigDecimal("30");
            o.status = Integer.parseInt(r[1]);
            o.msg = r[2];
            o.sort = o.status == 3 ? 1 : 0;
            Detail d = new Detail();
            d.goodname = "纯棉T恤";
            d.price = new BigDecimal("10");
            d.num = 2;
            d.image = "good_1.png";
            d.property = "红色";
            o.details.add(d);
            orders.add(o);
        }
        pay("1", "20250001", new BigDecimal("88.00"), "2026-01-01 10:00:00", "购物消费");

        collect("2", "M", "1", "1", "M1");
        collect("2", "S", "1", "1", "M1,S1");
        collect("2", "S", "2", "0", "M1,S2");
        collect("1", "S", "2", "1", "M1,S2");
    }

    private void addUser(String id, String phone, String payPwd, String name, String mark, String balance) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.password = "123456";
        u.payPassword = payPwd;
        u.username = name;
        u.usermark = mark;
        u.icon = IMG_ROOT + "user" + id + ".png";
        u.balance = new BigDecimal(balance);
        users.put(id, u);
    }

    private Category category(String id, String name) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        categories.add(c);
        return c;
    }

    private void good(Shop shop, int k, String name, int minprice, String sortId) {
        Good g = new Good();
        g.gid = "" + k;
        g.name = name;
        g.description = "商品" + k + "的介绍";
        g.minprice = BigDecimal.valueOf(minprice);
        g.image = "good_" + k + ".png";
        g.pictures = "good_" + k + "_a.png,good_" + k + "_b.png";
        g.sortId = sortId;
        g.shop = shop;
        g.types.add(type(k + "1", "红色", minprice, 10));
        g.types.add(type(k + "2", "蓝色", minprice + 10, 5));
        shop.goods.add(g);
        goods.put(g.gid, g);
    }

    private static GType type(String pid, String tname, int price, int num) {
        GType t = new GType();
        t.pid = pid;
        t.tname = tname;
        t.price = BigDecimal.valueOf(price);
        t.num = num;
        return t;
    }

    private void follow(String fid, String from, String to) {
        Follow f = new Follow();
        f.fid = fid;
        f.from = from;
        f.to = to;
        follows.add(f);
    }

    private void pay(String customerId, String number, BigDecimal money, String time, String remark) {
        Payment p = new Payment();
        p.customerId = customerId;
        p.number = number;
        p.money = money;
        p.paytime = time;
        p.remark = remark;
        payments.add(p);
    }

    private void collect(String customerId, String sort, String id, String status, String url) {
        Collect c = new Collect();
        c.customerId = customerId;
        c.sort = sort;
        c.id = id;
        c.status = status;
        c.url = url;
        collects.add(c);
    }

    // ---- HTTP plumbing ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            Map<String, String> q = new HashMap<>(), form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                parseForm(new String(body, StandardCharsets.ISO_8859_1), form);
                q.putAll(form);
            }
            Object reply;
            try {
                synchronized (lock) {
                    reply = route(path, q, form);
                }
            } catch (RuntimeException e) {
                reply = fail("服务器出错了");
            }
            if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).body);
            } else if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8",
                    Json.write(fail("接口不存在")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Parses a=b&c=d; values are percent-encoded UTF-8 (raw UTF-8 bytes, read as Latin-1, work too). */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            into.put(k, v);
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 2;
            } else if (c < 0x100) {
                b.write(c);
            } else {
                int cp = s.codePointAt(i);
                b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
                i += Character.charCount(cp) - 1;
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x303030 | (name.hashCode() & 0xCFCFCF);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("checked", 0);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return obj("checked", 1, "msg", msg);
    }

    private static String p(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The rows of page {@code page} (from 1), 10 a page; an empty list past the end. */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int page = Math.max(1, intOf(p(q, "page"), 1));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int countPage(int rows) {
        return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private Object route(String path, Map<String, String> q, Map<String, String> form) {
        if (path.equals("getimgpath")) return new Raw("text/plain; charset=utf-8", IMG_ROOT.getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("img/")) return new Raw("image/png", png(path.substring(4)));
        switch (path) {
            case "appcustomer/login": return login(q);
            case "appmall/home": return home();
            case "appmall/mallList": return mallList(q);
            case "appmall/mallDetails": return mallDetails(q);
            case "appmall/sortList_1": return sortList1(q);
            case "appmall/goodList": return goodList(q);
            case "appmall/sortList_2": return sortList2(q);
            case "appmall/goodDetails": return goodDetails(q);
            case "appshopcart/addgood": return addGood(q);
            case "appshopcart/searchgood": return searchGood(q);
            case "appshopcart/removegood": return removeGood(q);
            case "appshopcart/settlegood": return settleGood(q);
            case "appshopcart/updateAdreeUI": return provinceList();
            case "appshopcart/modifyadress": return modifyAddress(q);
            case "appshopcart/submitOrder": return submitOrder(q);
            case "appshopcart/orderPay": return orderPay(q);
            case "appshopcart/payfund": return payFund(q, form);
            case "appcustomer/orderList": return orderList(q);
            case "appcustomer/removeOrder": return removeOrder(q);
            case "appcustomer/refundUI": return refundUI(q);
            case "appcustomer/refund": return refund(q);
            case "appcustomer/rebateMessage": return rebateMessage(q);
            case "appcustomer/tureSend": return tureSend(q);
            case "appcustomer/verify": return verify(q);
            case "appcustomer/getBalance": return getBalance(q);
            case "appcustomer/recharge": return recharge(q);
            case "appcustomer/payList": return payList(q);
            case "appcustomer/updatepwd": return updatePwd(q, form);
            case "appcollection/checkcollect": return checkCollect(q);
            case "appcollection/conllect": return conllect(q);
            case "appcollection/checkfollow": return checkFollow(q);
            case "appcollection/selectUser": return selectUser(q);
            case "appcollection/addUser": return addFollow(q);
            case "appcollection/removefollow": return removeFollow(q);
            case "appcollection/checkOtherCollect": return checkOtherCollect(q);
            case "appsweep/getsweep": return getSweep(q);
            default: return null;
        }
    }

    // ---- JSON shapes -----------------------------------------------------------------------------------------

    private static Map<String, Object> mallJson(Mall m) {
        return obj("mid", m.mid, "mallname", m.name, "description", m.description, "icon", m.icon, "image", m.image,
            "gencode", m.gencode);
    }

    private static Map<String, Object> shopJson(Shop s) {
        return obj("sid", s.sid, "shopname", s.name, "description", s.description, "icon", s.icon, "image", s.image,
            "code", s.code);
    }

    private static List<Object> sortsJson(List<Sort> sorts) {
        List<Object> rows = new ArrayList<>();
        for (Sort s : sorts) rows.add(obj("cid", s.cid, "name", s.name));
        return rows;
    }

    private static Map<String, Object> orderJson(Order o) {
        List<Object> details = new ArrayList<>();
        for (Detail d : o.details) {
            details.add(obj("goodname", d.goodname, "goodprice", d.price, "goodnum", d.num, "goodimage", d.image,
                "property", d.property));
        }
        return obj("oid", o.oid, "number", o.number, "brandname", o.brandname, "branIcon", o.branIcon,
            "orderamount", o.amount, "address", o.address, "status", String.valueOf(o.status), "msg", o.msg,
            "sort", o.sort, "aid", o.aid, "orderDetailsList", details);
    }

    private Map<String, Object> collectJson(Collect c) {
        Map<String, Object> row;
        if ("M".equals(c.sort)) {
            Mall m = malls.get(c.id);
            row = obj("id", m.mid, "name", m.name, "type", "1", "sort", "M", "description", m.description,
                "icon", m.icon, "images", m.image);
        } else {
            Shop s = shops.get(c.id);
            row = obj("id", s.sid, "name", s.name, "type", "1", "sort", "S", "description", s.description,
                "icon", s.icon, "images", s.image);
        }
        row.put("status", c.status);
        row.put("url", c.url);
        return row;
    }

    private static Map<String, Object> keyFields() {
        Base64.Encoder b64 = Base64.getEncoder();
        return obj("ali_public_key", b64.encodeToString(keyPair.getPublic().getEncoded()),
            "private_key", b64.encodeToString(keyPair.getPrivate().getEncoded()), "seller", SELLER, "partner", PARTNER);
    }

    // ---- lookups ---------------------------------------------------------------------------------------------

    private Order order(String oid) {
        for (Order o : orders) if (o.oid.equals(oid)) return o;
        return null;
    }

    private CartGroup group(String scid) {
        for (CartGroup g : carts) if (g.scid.equals(scid)) return g;
        return null;
    }

    private Collect findCollect(String customerId, String sort, String id) {
        for (Collect c : collects) {
            if (c.customerId.equals(customerId) && c.sort.equals(sort) && c.id.equals(id)) return c;
        }
        return null;
    }

    private String collected(Map<String, String> q, String sort, String id) {
        return findCollect(p(q, "customerId"), sort, id) != null ? "YES" : "NO";
    }

    private Mall mallByCode(String code) {
        for (Mall m : malls.values()) if (m.gencode.equalsIgnoreCase(code)) return m;
        return null;
    }

    private Shop shopByCode(String code) {
        for (Shop s : shops.values()) if (s.code.equalsIgnoreCase(code)) return s;
        return null;
    }

    // ---- appcustomer/login and appmall ----------------------------------------------------------------------

    private Object login(Map<String, String> q) {
        for (User u : users.values()) {
            if (u.phone.equals(p(q, "phone")) && u.password.equals(p(q, "password"))) {
                return ok("customerId", u.id, "username", u.username, "usermark", u.usermark, "icon", u.icon,
                    "phone", u.phone);
            }
        }
        return fail("账号或密码错误");
    }

    private Object home() {
        List<Object> rows = new ArrayList<>();
        for (Category c : categories) {
            List<Object> content = new ArrayList<>();
            for (Mall m : c.malls.subList(0, Math.min(4, c.malls.size()))) content.add(mallJson(m));
            rows.add(obj("id", c.id, "name", c.name, "content", content));
        }
        return ok("homeMalls", rows);
    }

    private Object mallList(Map<String, String> q) {
        for (Category c : categories) {
            if (c.id.equals(p(q, "id"))) {
                List<Object> content = new ArrayList<>();
                for (Mall m : page(c.malls, q)) content.add(mallJson(m));
                return ok("malls", obj("countpage", countPage(c.malls.size()), "content", content));
            }
        }
        return fail("分类不存在");
    }

    private Object mallDetails(Map<String, String> q) {
        Mall m = malls.get(p(q, "mid"));
        if (m == null) return fail("商场不存在");
        String sortId = p(q, "sortId");
        List<Shop> all = new ArrayList<>();
        for (Shop s : m.shops) if (sortId.isEmpty() || s.sortId.equals(sortId)) all.add(s);
        List<Object> content = new ArrayList<>();
        for (Shop s : page(all, q)) content.add(shopJson(s));
        return ok("countpage", countPage(all.size()), "content", content, "shopType", "1", "gencode", m.gencode,
            "collect", collected(q, "M", m.mid), "mallname", m.name);
    }

    private Object sortList1(Map<String, String> q) {
        Mall m = malls.get(p(q, "mid"));
        if (m == null) return fail("商场不存在");
        return ok("sortList1", sortsJson(m.sorts));
    }

    private Object goodList(Map<String, String> q) {
        Shop s = shops.get(p(q, "id"));
        if (s == null) return fail("店铺不存在");
        String sortId = p(q, "sortId");
        List<Good> all = new ArrayList<>();
        for (Good g : s.goods) if (sortId.isEmpty() || g.sortId.equals(sortId)) all.add(g);
        List<Object> content = new ArrayList<>();
        for (Good g : page(all, q)) {
            content.add(obj("gid", g.gid, "goodname", g.name, "minprice", g.minprice, "image", g.image,
                "description", g.description));
        }
        return ok("aid", s.aid, "countpage", countPage(all.size()), "code", s.code,
            "collect", collected(q, "S", s.sid), "shopname", s.name, "content", content);
    }

    private Object sortList2(Map<String, String> q) {
        List<Sort> sorts = goodSorts.get(p(q, "id"));
        if (sorts == null) return fail("分类不存在");
        return ok("sortList2", sortsJson(sorts));
    }

    private Object goodDetails(Map<String, String> q) {
        Good g = goods.get(p(q, "gid"));
        if (g == null) return fail("商品不存在");
        List<Object> props = new ArrayList<>();
        for (GType t : g.types) props.add(obj("pid", t.pid, "tname", t.tname, "price", t.price, "num", t.num));
        Map<String, Object> good = obj("gid", g.gid, "goodname", g.name, "description", g.description,
            "minprice", g.minprice, "image", g.image, "pictures", g.pictures, "code", g.shop.code,
            "properties", props);
        Map<String, Object> promo = obj("fanxian", "返现5元", "tuiguang", "推广送积分", "zhekou_1", "满100减10",
            "zhekou_2", "满200减30", "youfei", "快递10元");
        return ok("goodDetails", list(good, promo));
    }

    // ---- appshopcart ------------------------------------------------------------------------------------------

    private Object addGood(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        Good g = goods.get(p(q, "goodId"));
        if (g == null) return fail("商品不存在");
        GType type = null;
        for (GType t : g.types) if (t.pid.equals(p(q, "pid"))) type = t;
        if (type == null) return fail("请选择商品规格");
        int num = intOf(p(q, "num"), -1);
        if (num < 1) return fail("购买数量有误");
        if (num > type.num) return fail("库存不足");
        CartGroup grp = null;
        for (CartGroup c : carts) if (c.customerId.equals(u.id) && c.shop == g.shop) grp = c;
        if (grp == null) {
            grp = new CartGroup();
            grp.scid = String.valueOf(nextScid++);
            grp.customerId = u.id;
            grp.shop = g.shop;
            carts.add(grp);
        }
        for (CartLine l : grp.lines) {
            if (l.type == type) {
                l.num += num;
                l.url = p(q, "url");
                return ok("msg", "添加成功");
            }
        }
        CartLine l = new CartLine();
        l.scdid = String.valueOf(nextScdid++);
        l.good = g;
        l.type = type;
        l.num = num;
        l.url = p(q, "url");
        grp.lines.add(l);
        return ok("msg", "添加成功");
    }

    private Object searchGood(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        List<Object> content = new ArrayList<>();
        for (CartGroup g : carts) {
            if (!g.customerId.equals(u.id)) continue;
            List<Object> lines = new ArrayList<>();
            for (CartLine l : g.lines) {
                lines.add(obj("scdid", l.scdid, "gname", l.good.name, "price", l.type.price, "num", l.num,
                    "property", l.type.tname, "images", l.good.image, "gid", l.good.gid, "pid", l.type.pid,
                    "url", l.url));
            }
            content.add(obj("scid", g.scid, "aid", g.shop.aid, "name", g.shop.name, "icon", g.shop.icon,
                "money", g.money(), "listBeans", lines));
        }
        return ok("content", content);
    }

    private Object removeGood(Map<String, String> q) {
        String scdid = p(q, "scdid");
        for (CartGroup g : carts) {
            for (CartLine l : g.lines) {
                if (l.scdid.equals(scdid)) {
                    g.lines.remove(l);
                    if (g.lines.isEmpty()) carts.remove(g);
                    return ok("msg", "删除成功");
                }
            }
        }
        return fail("购物车中没有该商品");
    }

    private Object settleGood(Map<String, String> q) {
        CartGroup g = group(p(q, "scid"));
        if (g == null || g.lines.isEmpty()) return fail("购物车不存在");
        for (String part : p(q, "list").split(",")) { // "scdid:num," repeated; lines of other groups are ignored
            String[] kv = part.trim().split(":");
            if (kv.length != 2) continue;
            int n = intOf(kv[1], -1);
            for (CartLine l : g.lines) if (l.scdid.equals(kv[0].trim()) && n >= 1) l.num = n;
        }
        BigDecimal total = g.money();
        Map<String, Object> fare = obj("totalMoney", total, "orderMoney", total.add(FARE), "exist", 1,
            "one", "快递 10元", "two", "EMS 20元", "three", "平邮 5元", "four", "自提 0元", "selected", "one",
            "fare", FARE, "aid", g.shop.aid);
        Address a = users.get(g.customerId).address;
        Map<String, Object> addr = a == null
            ? obj("name", "", "phone", "", "address", "", "province", "", "areaid", "")
            : obj("name", a.name, "phone", a.phone, "address", a.content, "province", provinces.get(a.provinceId),
                "areaid", a.provinceId);
        List<Object> beans = new ArrayList<>();
        for (CartLine l : g.lines) {
            beans.add(obj("scdid", l.scdid, "gname", l.good.name, "property", l.type.tname, "price", l.type.price,
                "num", l.num, "images", l.good.image));
        }
        return ok("settle", list(fare, addr, obj("icon", g.shop.icon, "name", g.shop.name, "beansList", beans)));
    }

    private Object provinceList() {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : provinces.entrySet()) {
            rows.add(obj("areaid", e.getKey(), "areaname", e.getValue()));
        }
        return ok("provice", rows);
    }

    private Object modifyAddress(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        if (!provinces.containsKey(p(q, "province"))) return fail("请选择省份");
        if (p(q, "name").isEmpty() || p(q, "phone").isEmpty() || p(q, "addresscontent").isEmpty()) {
            return fail("请填写完整的收货信息");
        }
        Address a = new Address();
        a.name = p(q, "name");
        a.phone = p(q, "phone");
        a.provinceId = p(q, "province");
        a.content = p(q, "addresscontent");
        u.address = a;
        return ok("msg", "保存成功");
    }

    private Object submitOrder(Map<String, String> q) {
        CartGroup g = group(p(q, "shopCartId"));
        if (g == null || g.lines.isEmpty()) return fail("购物车不存在");
        Address a = users.get(g.customerId).address;
        if (a == null) return fail("请先填写收货地址");
        Order o = new Order();
        o.oid = String.valueOf(nextOid++);
        o.number = String.valueOf(nextNumber++);
        o.customerId = g.customerId;
        o.brandname = g.shop.name;
        o.branIcon = g.shop.icon;
        o.aid = g.shop.aid;
        o.amount = g.money().add(FARE);
        o.address = provinces.get(a.provinceId) + " " + a.content;
        for (CartLine l : g.lines) {
            Detail d = new Detail();
            d.goodname = l.good.name;
            d.price = l.type.price;
            d.num = l.num;
            d.image = l.good.image;
            d.property = l.type.tname;
            o.details.add(d);
        }
        orders.add(o);
        carts.remove(g);
        return ok("code", 0, "msg", "下单成功", "money", o.amount, "oid", o.oid, "number", o.number);
    }

    /** The customer's unpaid order, or null. */
    private Order unpaid(User u, String oid) {
        Order o = order(oid);
        return u != null && o != null && o.customerId.equals(u.id) && o.status == 0 ? o : null;
    }

    private Object orderPay(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        Order o = unpaid(u, p(q, "orderId"));
        if (o == null) return fail("订单不存在或已支付");
        boolean enough = u.balance.compareTo(o.amount) >= 0;
        Map<String, Object> r = ok("code", enough ? 0 : 2, "msg", enough ? "请输入支付密码" : "余额不足，请使用支付宝支付",
            "money", o.amount, "oid", o.oid, "number", o.number);
        r.putAll(keyFields());
        return r;
    }

    /** The pay password is read from the POST body only. */
    private Object payFund(Map<String, String> q, Map<String, String> form) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        Order o = unpaid(u, p(q, "oid"));
        if (o == null) return fail("订单不存在或已支付");
        if (!u.payPassword.equals(p(form, "password"))) return fail("支付密码错误");
        if (u.balance.compareTo(o.amount) < 0) return fail("余额不足");
        u.balance = u.balance.subtract(o.amount);
        o.status = 1;
        pay(u.id, o.number, o.amount, now(), "购物消费");
        return ok("msg", "支付成功", "money", u.balance);
    }

    // ---- appcustomer: orders ----------------------------------------------------------------------------------

    private Object orderList(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        int mark = intOf(p(q, "mark"), -1);
        List<Object> rows = new ArrayList<>();
        for (Order o : orders) if (o.customerId.equals(u.id) && o.status == mark) rows.add(orderJson(o));
        return ok("orderlist", rows);
    }

    private Object removeOrder(Map<String, String> q) {
        Order o = order(p(q, "oid"));
        if (o == null) return fail("订单不存在");
        if (o.status != 0 && o.status != 4) return fail("该订单不能删除");
        orders.remove(o);
        return ok("msg", "删除成功");
    }

    private Object refundUI(Map<String, String> q) {
        Order o = order(p(q, "oid"));
        if (o == null) return fail("订单不存在");
        return ok("orderlist", list(orderJson(o)));
    }

    private Object refund(Map<String, String> q) {
        Order o = order(p(q, "oid"));
        if (o == null) return fail("订单不存在");
        String reason = p(q, "reason");
        if (reason.isEmpty()) return fail("请填写退款原因");
        if (o.status != 1 && o.status != 2) return fail("该订单不能申请退款");
        o.status = 3;
        o.msg = "退款原因:" + reason;
        o.sort = 1; // the stand-in seller agrees at once; the buyer confirms with tureSend
        return ok("msg", "申请成功");
    }

    private Object rebateMessage(Map<String, String> q) {
        Order o = order(p(q, "orderId"));
        if (o == null) return fail("订单不存在");
        return ok("msg", o.msg, "sort", String.valueOf(o.sort), "status", String.valueOf(o.status));
    }

    private Object tureSend(Map<String, String> q) {
        Order o = order(p(q, "orderId"));
        if (o == null) return fail("订单不存在");
        if (o.status != 3 || o.sort != 1) return fail("没有待确认的退款");
        User u = users.get(o.customerId);
        u.balance = u.balance.add(o.amount);
        pay(u.id, o.number, o.amount, now(), "退款");
        o.sort = 0;
        o.msg = "退款完成";
        return ok("msg", "退款完成");
    }

    private Object verify(Map<String, String> q) {
        Order o = order(p(q, "oid"));
        if (o == null) return fail("订单不存在");
        if (o.status != 2) return fail("该订单不能确认收货");
        o.status = 4;
        return ok("msg", "已确认收货");
    }

    // ---- appcustomer: money -----------------------------------------------------------------------------------

    private Object getBalance(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        Map<String, Object> money = obj("money", u.balance);
        money.putAll(keyFields());
        return ok("money", money);
    }

    private Object recharge(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        BigDecimal amount;
        try {
            amount = new BigDecimal(p(q, "money"));
        } catch (NumberFormatException e) {
            return fail("充值金额有误");
        }
        if (amount.signum() <= 0) return fail("充值金额有误");
        Map<String, Object> r = ok("orderid", "R" + nextRecharge++, "money", amount);
        r.putAll(keyFields()); // the balance rises only on a payment notice, which never arrives here
        return r;
    }

    private Object payList(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        List<Object> rows = new ArrayList<>();
        for (Payment pm : payments) {
            if (pm.customerId.equals(u.id)) {
                rows.add(obj("number", pm.number, "money", pm.money, "paytime", pm.paytime, "remark", pm.remark));
            }
        }
        Collections.reverse(rows);
        return ok("paylit", rows);
    }

    /** The pay passwords are read from the POST body only, never from the query string. */
    private Object updatePwd(Map<String, String> q, Map<String, String> form) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        if (!u.payPassword.equals(p(form, "oldpwd"))) return fail("原支付密码错误");
        if (p(form, "newpwd").isEmpty()) return fail("新支付密码不能为空");
        u.payPassword = p(form, "newpwd");
        return ok("msg", "修改成功");
    }

    // ---- appcollection and appsweep ---------------------------------------------------------------------------

    private Object checkCollect(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects) if (c.customerId.equals(u.id)) mine.add(c);
        List<Object> rows = new ArrayList<>();
        for (Collect c : page(mine, q)) rows.add(collectJson(c));
        return ok("countpage", countPage(mine.size()), "collectionList", rows);
    }

    private Object conllect(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        String code = p(q, "targetName");
        Mall m = mallByCode(code);
        Shop s = m == null ? shopByCode(code) : null;
        if (m == null && s == null) return fail("收藏对象不存在");
        String sort = m != null ? "M" : "S";
        String id = m != null ? m.mid : s.sid;
        Collect c = findCollect(u.id, sort, id);
        if ("NO".equalsIgnoreCase(p(q, "collect"))) {
            String status = "0".equals(p(q, "status")) ? "0" : "1";
            if (c == null) {
                collect(u.id, sort, id, status, p(q, "url"));
            } else {
                c.status = status;
                c.url = p(q, "url");
            }
            return ok("collect", "YES", "msg", "收藏成功");
        }
        if (c != null) collects.remove(c);
        return ok("collect", "NO", "msg", "已取消收藏");
    }

    private Map<String, Object> userRow(User u) {
        return obj("cid", u.id, "username", u.username, "usermark", u.usermark, "icon", u.icon);
    }

    private Object checkFollow(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        List<Follow> mine = new ArrayList<>();
        for (Follow f : follows) if (f.from.equals(u.id)) mine.add(f);
        List<Object> rows = new ArrayList<>();
        for (Follow f : page(mine, q)) {
            Map<String, Object> row = obj("fid", f.fid);
            row.putAll(userRow(users.get(f.to)));
            rows.add(row);
        }
        return ok("countpage", countPage(mine.size()), "followList", rows);
    }

    private Follow findFollow(String from, String to) {
        for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return f;
        return null;
    }

    private Object selectUser(Map<String, String> q) {
        String me = p(q, "customerId");
        String text = p(q, "usermark");
        List<User> found = new ArrayList<>();
        for (User u : users.values()) {
            if (!text.isEmpty() && !u.id.equals(me) && (u.usermark.contains(text) || u.username.contains(text))) {
                found.add(u);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (User u : page(found, q)) {
            Map<String, Object> row = userRow(u);
            row.put("exist", findFollow(me, u.id) != null ? "yes" : "no");
            rows.add(row);
        }
        return ok("countpage", countPage(found.size()), "result", rows);
    }

    private Object addFollow(Map<String, String> q) {
        User u = users.get(p(q, "customerId"));
        if (u == null) return fail("请先登录");
        User other = users.get(p(q, "id"));
        if (other == null) return fail("查无此人");
        if (other == u) return fail("不能关注自己");
        if (findFollow(u.id, other.id) == null) follow(String.valueOf(nextFid++), u.id, other.id);
        return ok("msg", "关注成功", "fid", findFollow(u.id, other.id).fid);
    }

    private Object removeFollow(Map<String, String> q) {
        for (Follow f : follows) {
            if (f.fid.equals(p(q, "fid"))) {
                follows.remove(f);
                return ok("msg", "已取消关注");
            }
        }
        return fail("没有这条关注");
    }

    private Object checkOtherCollect(Map<String, String> q) {
        User u = users.get(p(q, "id"));
        if (u == null) return fail("查无此人");
        List<Collect> shown = new ArrayList<>();
        for (Collect c : collects) if (c.customerId.equals(u.id) && "1".equals(c.status)) shown.add(c);
        List<Object> rows = new ArrayList<>();
        for (Collect c : page(shown, q)) rows.add(collectJson(c));
        return ok("countpage", countPage(shown.size()), "collectList", rows);
    }

    private Object getSweep(Map<String, String> q) {
        String code = p(q, "code");
        Mall m = mallByCode(code);
        if (m != null) {
            return ok("result", obj("sort", "M", "type", "1", "icon", m.icon, "image", m.image,
                "description", m.description, "name", m.name, "id", m.mid));
        }
        Shop s = shopByCode(code);
        if (s != null) {
            return ok("result", obj("sort", "S", "type", "1", "icon", s.icon, "image", s.image,
                "description", s.description, "name", s.name, "id", s.sid));
        }
        return fail("无效的二维码");
    }
}

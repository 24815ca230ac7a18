// The shop server's stand-in: its state (seeded from seed.json) and the rules behind every call the app makes.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import shopserver.ShopServer.Req;

final class Store {

    static final class M extends LinkedHashMap<String, Object> {
        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        long l(String k) {
            Object v = get(k);
            return v instanceof Number ? ((Number) v).longValue() : v == null || "".equals(v) ? 0 : Long.parseLong(v.toString());
        }

        M m(String k) {
            return (M) get(k);
        }

        @SuppressWarnings("unchecked")
        <T> List<T> ls(String k) {
            return (List<T>) get(k);
        }
    }

    static final class Err extends RuntimeException {
        final int no;

        Err(int no, String desc) {
            super(desc, null, false, false);
            this.no = no;
        }
    }

    static M m(Object... kv) {
        M o = new M();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static Err fail(String desc) {
        return new Err(1, desc);
    }

    private final String base;
    private final M seed;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;
    private final long born = now();

    private final Map<String, M> shops = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), variants = new HashMap<>();
    private final Map<String, List<String>> catPath = new HashMap<>();
    private final Map<String, M> coupons = new LinkedHashMap<>(), cards = new LinkedHashMap<>();
    private final Map<String, M> users = new LinkedHashMap<>(), sessions = new HashMap<>();
    private final Map<String, M> unions = new HashMap<>(), orders = new LinkedHashMap<>(), lineIdx = new HashMap<>(), recharges = new HashMap<>();
    private final List<M> addresses = new ArrayList<>(), cart = new ArrayList<>(), userCoupons = new ArrayList<>(),
            userCards = new ArrayList<>(), history = new ArrayList<>(), messages = new ArrayList<>();
    private final Set<String> favs = new HashSet<>(), shopFavs = new HashSet<>(), usedCodes = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    final Map<String, String> smsLast = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> starts = new ArrayList<>();

    Store(String base) {
        this.base = base;
        try {
            seed = (M) conv(new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/shop-server/seed.json")), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (M s : seed.<M>ls("shops")) {
            shops.put(s.s("id"), s);
        }
        for (M c1 : seed.<M>ls("categories")) {
            for (M c2 : c1.<M>ls("child")) {
                for (M c3 : c2.<M>ls("child")) {
                    catPath.put(c3.s("id"), Arrays.asList(c1.s("id"), c2.s("id"), c3.s("id")));
                }
            }
        }
        for (M g : seed.<M>ls("goods")) {
            goods.put(g.s("id"), g);
            g.put("evals", new ArrayList<M>());
            for (M v : g.<M>ls("variants")) {
                v.put("pid", g.s("id"));
                variants.put(v.s("id"), v);
            }
        }
        for (M c : seed.<M>ls("coupons")) {
            coupons.put(c.s("id"), c);
        }
        for (M c : seed.<M>ls("giftcards")) {
            cards.put(c.s("id"), c);
        }
        for (M u : seed.<M>ls("users")) {
            addUser(u);
        }
        for (M g : goods.values()) {
            List<M> seeded = g.ls("evaluations");
            for (M e : seeded == null ? Collections.<M>emptyList() : seeded) {
                M u = users.values().stream().filter(x -> x.s("nickname").equals(e.s("nickname"))).findFirst().orElse(null);
                evaluate(g, u, e.s("content"), e.l("score"), new ArrayList<>());
            }
        }
        routes();
    }

    private Object conv(JsonElement e) {
        if (e.isJsonObject()) {
            M o = new M();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.put(en.getKey(), conv(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(conv(x)));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return p.getAsString().contains(".") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
        }
        return p.getAsString().startsWith("/img/") ? base + p.getAsString() : p.getAsString();
    }

    String call(String path, Req r) {
        Function<Req, Object> f = routes.get(path);
        if (f == null) {
            return null;
        }
        expire();
        M env = m("errno", 0, "errdesc", "");
        try {
            Object data = f.apply(r);
            env.put("errdesc", r.desc);
            env.put("data", data == null ? "" : data);
            env.putAll(r.top);
        } catch (Err e) {
            env.put("errno", e.no);
            env.put("errdesc", e.getMessage());
        }
        ShopServer.log(path + " -> " + env.get("errno") + " " + env.get("errdesc"));
        return ShopServer.GSON.toJson(env);
    }

    private void on(String path, Function<Req, Object> f) {
        routes.put(path, f);
    }

    private String id() {
        return String.valueOf(++seq);
    }

    /** Wall-clock seconds (Instant, not System.currentTimeMillis, which Robolectric's instrumentation fakes). */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    /** A coupon's condition as the app shows it. */
    private static String condition(M c) {
        return c.l("conditions") == 0 ? "无门槛使用" : "满" + yuan(c.l("conditions")) + "元可用";
    }

    private static int page(Req r) {
        String p = r.p("page");
        return p.isEmpty() ? 1 : Math.max(1, Integer.parseInt(p));
    }

    private <T> M paged(Req r, String key, List<T> all) {
        int size = (int) seed.l("page_size"), from = (page(r) - 1) * size;
        List<T> part = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return m("all_page", Math.max(1, (all.size() + size - 1) / size), key, part);
    }

    // ---- sessions and users

    private M session(Req r) {
        M s = sessions.get(r.p("token"));
        if (s == null) {
            throw new Err(10001, "token无效，请重试");
        }
        return s;
    }

    private M user(Req r) {
        M u = users.get(session(r).s("uid"));
        if (u == null) {
            throw new Err(10002, "登录已失效，请重新登录");
        }
        return u;
    }

    private M userOrNull(Req r) {
        M s = sessions.get(r.p("token"));
        return s != null && users.containsKey(s.s("uid")) ? users.get(s.s("uid")) : users.get(r.p("uid"));
    }

    private M byPhone(String phone) {
        return users.values().stream().filter(u -> u.s("telphone").equals(phone)).findFirst().orElse(null);
    }

    private M addUser(M u) {
        u.putIfAbsent("avatar", base + "/img/avatar.png");
        u.put("wrong", 0L);
        users.put(u.s("uid"), u);
        for (M c : coupons.values()) {
            if (Boolean.TRUE.equals(c.get("new_user"))) {
                giveCoupon(u, c);
            }
        }
        List<M> tpl = seed.ls("messages");
        for (int i = 0; i < tpl.size(); i++) {
            messages.add(m("id", id(), "message_id", String.valueOf(i + 1), "uid", u.s("uid"), "from_uid", "0", "is_read", "0",
                    "can_see", "1", "status", "1", "create_time", now(), "message_info", tpl.get(i)));
        }
        return u;
    }

    private M userInfo(M u, String token) {
        return m("uid", u.s("uid"), "token", token, "telphone", u.s("telphone"), "nickname", u.s("nickname"), "avatar", u.s("avatar"),
                "gender", u.s("gender"));
    }

    private String phone(Req r, String key) {
        String p = r.p(key);
        if (!p.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        return p;
    }

    private Object sendCode(Req r, String purpose) {
        session(r);
        String phone = phone(r, "telphone");
        boolean known = byPhone(phone) != null;
        if (purpose.equals("r") && known) {
            throw new Err(10007, "该手机号已注册");
        }
        if (purpose.equals("f") && !known) {
            throw new Err(10008, "该手机号未注册");
        }
        // Nothing is sent to the phone: the code is only logged and kept in smsLast, which tests
        // read through lastSmsCode in place of the text message.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + phone, new String[]{code, String.valueOf(now() + 600)});
        smsLast.put(phone, code);
        ShopServer.log("SMS code for " + phone + " (" + purpose + "): " + code);
        r.desc = "验证码发送成功";
        return "";
    }

    private void checkCode(String purpose, String phone, String code) {
        String[] c = smsCodes.get(purpose + ":" + phone);
        if (c == null || !c[0].equals(code) || now() > Long.parseLong(c[1])) {
            throw new Err(10004, "验证码错误或已过期");
        }
        smsCodes.remove(purpose + ":" + phone);
    }

    private M login(Req r, M u) {
        if (Boolean.TRUE.equals(u.get("locked"))) {
            throw new Err(10011, "账号已锁定，请联系客服");
        }
        u.put("wrong", 0L);
        session(r).put("uid", u.s("uid"));
        r.desc = "登录成功";
        return userInfo(u, r.p("token"));
    }

    // ---- goods

    private M shop(String id) {
        return shops.get(id);
    }

    private M variant(String id) {
        M v = variants.get(id);
        if (v == null) {
            throw fail("商品不存在");
        }
        return v;
    }

    private M product(M v) {
        return goods.get(v.s("pid"));
    }

    private M firstVariant(M g) {
        List<M> vs = g.ls("variants");
        return vs.stream().filter(v -> v.l("stock") > 0).findFirst().orElse(vs.get(0));
    }

    private String img(M g) {
        return g.<String>ls("images").get(0);
    }

    private static M priceSystem(M v) {
        return m("is_crossed", v.l("crossed_price") > v.l("price") ? "1" : "0", "price", v.l("price"), "crossed_price", v.l("crossed_price"));
    }

    private boolean fav(M u, M g) {
        return u != null && favs.contains(u.s("uid") + ":" + g.s("id"));
    }

    private M goodModel(M g, M u) {
        M v = firstVariant(g);
        M shop = shop(g.s("seller_id"));
        return m("id", v.s("id"), "name", g.s("name"), "sec_name", g.s("sec_name"), "price", v.l("price"), "activity_id", "",
                "activity_price", v.l("price"), "evaluate_number", g.ls("evals").size(), "is_sold", "0", "activity_name", "",
                "has_activity", "0", "images", img(g), "is_collection", fav(u, g) ? "1" : "0", "is_hot", g.s("hot"),
                "praise", g.s("praise"), "img_list", img(g), "is_limit_buy", "0", "limit_count", "0", "unit", g.s("unit"),
                "seller_id", shop.s("id"), "seller_name", shop.s("name"), "price_system", priceSystem(v));
    }

    private M simpleGood(M g) {
        M v = firstVariant(g);
        return m("id", v.s("id"), "name", g.s("name"), "img", img(g), "img_list", img(g), "price", v.l("price"),
                "market_price", v.l("crossed_price"), "unit", g.s("unit"));
    }

    private Object goodsList(Req r, Predicate<M> filter) {
        Comparator<M> by;
        switch (r.p("order")) {
            case "2":
                by = Comparator.comparingLong((M g) -> g.l("sales")).reversed();
                break;
            case "3":
                by = Comparator.comparingLong((M g) -> firstVariant(g).l("price"));
                break;
            case "4":
                by = Comparator.comparingLong((M g) -> firstVariant(g).l("price")).reversed();
                break;
            case "5":
                by = Comparator.comparingLong((M g) -> g.l("praise")).reversed();
                break;
            default:
                by = Comparator.comparingLong((M g) -> g.l("id"));
        }
        M u = userOrNull(r);
        return paged(r, "good", goods.values().stream().filter(filter).sorted(by).map(g -> goodModel(g, u)).collect(Collectors.toList()));
    }

    private List<M> claimable(String sellerId, M u) {
        List<M> out = new ArrayList<>();
        for (M c : coupons.values()) {
            if (Boolean.TRUE.equals(c.get("claim")) && c.s("seller_id").equals(sellerId)) {
                boolean taken = u != null && userCoupons.stream().anyMatch(x -> x.s("uid").equals(u.s("uid")) && x.s("tid").equals(c.s("id")));
                out.add(m("id", c.s("id"), "seller_name", sellerName(sellerId), "can_get", taken ? "0" : "1",
                        "time_str", "领取后" + c.l("days") + "天内有效", "type", c.s("type"), "price", c.l("price"),
                        "conditions", c.l("conditions"), "coupon_name", c.s("coupon_name"),
                        "show_price", "¥" + yuan(c.l("price")), "show_condition", condition(c)));
            }
        }
        return out;
    }

    private String sellerName(String sellerId) {
        return "0".equals(sellerId) ? "全平台通用" : shop(sellerId).s("name");
    }

    private M goodsInfo(Req r) {
        M v = variant(r.p("id")), g = product(v), shop = shop(g.s("seller_id")), u = userOrNull(r);
        List<M> vs = g.ls("variants"), options = g.ls("options"), evals = g.ls("evals");
        M attrInfo = new M();
        List<M> dialog = new ArrayList<>();
        for (M o : options) {
            List<M> children = new ArrayList<>();
            o.m("values").forEach((k, name) -> {
                attrInfo.put(k, name);
                children.add(m("params_id", k, "params_name", name));
            });
            dialog.add(m("params_father_name", o.s("name"), "params_children", children));
        }
        List<M> groups = new ArrayList<>(), relations = new ArrayList<>(), images = new ArrayList<>(), params = new ArrayList<>();
        // The picker finds the page's own choice only among checked entries, so the page's own entry is checked whatever its stock.
        // One row: it greys an option without an entry, so sold-out options are left out but the page's own; two rows: a sold-out entry is unchecked
        boolean oneRow = options.size() == 1;
        for (M x : options.isEmpty() ? Collections.<M>emptyList() : vs) {
            String has = x.l("stock") > 0 ? "1" : "0";
            if (!oneRow || has.equals("1") || x == v) {
                groups.add(m("params", x.s("params"), "is_checked", oneRow || x == v ? "1" : has, "goods_id", x.s("id"), "small_image", img(g), "price_system", priceSystem(x)));
            }
            relations.add(m("params", x.s("params"), "has_good", has, "good_id", x.s("id")));
        }
        List<String> urls = g.ls("images");
        for (int i = 0; i < urls.size(); i++) {
            images.add(m("id", String.valueOf(i + 1), "good_id", v.s("id"), "resource_name", urls.get(i), "create_time", 0));
        }
        for (List<String> p : g.<List<String>>ls("params")) {
            params.add(m("param_name", p.get(0), "param_value", p.get(1)));
        }
        List<String> origin = new ArrayList<>(), color = new ArrayList<>();
        List<M> attrs = new ArrayList<>();
        for (M a : g.<M>ls("attrs")) {
            attrs.add(m("attr_name", a.s("attr_name"), "e_name", a.s("e_name"), "attr_value", a.s("attr_value"), "is_relation", "0"));
            (a.s("e_name").equals("color") ? color : origin).add(a.s("attr_value"));
        }
        long good = evals.stream().filter(e -> e.l("score") >= 4).count();
        List<M> three = goods.values().stream().filter(x -> x.s("seller_id").equals(shop.s("id"))).limit(3).map(this::simpleGood).collect(Collectors.toList());
        boolean shopFav = u != null && shopFavs.contains(u.s("uid") + ":" + shop.s("id"));
        // a variant in a running or coming flash-sale session has it as its activity (price and countdown)
        M act = null;
        for (M t : timeLimits()) {
            for (M x : t.<M>ls("goods")) {
                if (act == null && t.l("status") != 2 && x.s("id").equals(v.s("id"))) {
                    act = m("id", "1", "activity_type", "1", "name", "限时抢购", "object_id", v.s("id"), "start_time", t.get("start_time"),
                            "end_time", t.get("end_time"), "status", "1", "price", x.get("seckill_price"), "stock_number", v.l("stock"));
                }
            }
        }
        r.top.put("timestamp", now());
        return m("id", v.s("id"), "base_id", g.s("id"), "name", g.s("name"), "sec_name", g.s("sec_name"), "object_id", g.s("id"),
                "category_id", g.s("category_id"), "price", v.l("price"), "activity_id", act == null ? "" : "1",
                "activity_price", act == null ? v.l("price") : act.get("price"), "has_activity", act == null ? "0" : "1", "activity", act,
                "has_stock", v.l("stock") > 0 ? "1" : "0", "stock_number", v.l("stock"), "sales_number", g.l("sales"),
                "deliver", Collections.singletonList(shop.l("free_over")), "delivery", shop.l("freight"), "freight_conditions", shop.l("free_over"),
                "freight", shop.l("freight"), "evaluate_number", evals.size(), "avg_score", g.get("avg_score"), "content", g.s("content"),
                "is_sold", "0", "sold_start_time", 0, "create_time", 0, "update_time", 0, "is_hot", g.s("hot"), "praise", g.s("praise"),
                "select_params_img", img(g), "sku_version", "", "is_collection", fav(u, g) ? "1" : "0", "price_system", priceSystem(v),
                "all_attr", m("place_of_origin", origin, "color", color), "attr_info", attrInfo, "relation_info", relations, "attrs", attrs,
                "images", images, "product_params", params, "group_status", groups, "select_params_dialog", dialog,
                "store_info", m("id", shop.s("id"), "name", shop.s("name"), "head_img", shop.s("head_img"), "store_img", shop.s("store_img"),
                        "telephone", shop.s("telephone"), "goods_num", goods.values().stream().filter(x -> x.s("seller_id").equals(shop.s("id"))).count(),
                        "collection_num", shopFavs.stream().filter(x -> x.endsWith(":" + shop.s("id"))).count(), "is_collection", shopFav ? "1" : "0",
                        "coupon_info", claimable(shop.s("id"), u), "goods_three", three),
                "evaluate_info", m("evaluate_num", evals.size(), "good_evaluate_rate", evals.isEmpty() ? 100 : good * 100 / evals.size(), "evaluate_list", evals),
                "feature_info", g.get("features"), "coupon_info", claimable("0", u));
    }

    private M evaluate(M g, M u, String content, long score, List<String> images) {
        M e = m("id", id(), "content", content, "uid", u == null ? "0" : u.s("uid"), "image_num", images.size(), "score", score,
                "create_time", now(), "nickname", u == null ? "匿名用户" : u.s("nickname"), "avatar", u == null ? "" : u.s("avatar"),
                "first_image", images.isEmpty() ? "" : images.get(0), "images", images);
        g.<M>ls("evals").add(e);
        return e;
    }

    private List<M> relation(M v) {
        List<M> out = new ArrayList<>();
        List<M> options = product(v).ls("options");
        String[] ids = v.s("params").split("-");
        for (int i = 0; i < options.size() && i < ids.length; i++) {
            out.add(m("name", options.get(i).s("name"), "attr_value", options.get(i).m("values").s(ids[i]), "value", options.get(i).m("values").s(ids[i])));
        }
        return out;
    }

    // ---- cart

    private List<M> cartOf(M u) {
        return cart.stream().filter(c -> c.s("uid").equals(u.s("uid"))).collect(Collectors.toList());
    }

    private M cartLine(M u, String id) {
        return cartOf(u).stream().filter(c -> c.s("id").equals(id)).findFirst().orElseThrow(() -> fail("购物车中没有该商品"));
    }

    private List<M> cartInfo(M u) {
        Map<String, List<M>> bySeller = new LinkedHashMap<>();
        for (M c : cartOf(u)) {
            M v = variants.get(c.s("vid")), g = product(v);
            long stock = v.l("stock"), count = c.l("count");
            bySeller.computeIfAbsent(g.s("seller_id"), k -> new ArrayList<>()).add(m("id", c.s("id"), "image", img(g), "name", g.s("name"),
                    "count", count, "activity_name", "", "has_activity", "0", "collection", fav(u, g) ? "1" : "0",
                    "can_buy", stock >= count ? "1" : "0", "is_limit_buy", "0", "limit_count", "0", "price_system", priceSystem(v),
                    "is_relation_attr", relation(v), "status_str", stock == 0 ? "已售罄" : stock < count ? "库存不足" : ""));
        }
        List<M> out = new ArrayList<>();
        bySeller.forEach((sid, items) -> out.add(m("store_info", m("id", sid, "name", shop(sid).s("name"), "head_img", shop(sid).s("head_img")),
                "goods_info", items, "coupon_info", claimable(sid, u))));
        return out;
    }

    // ---- coupons and gift cards

    private M giveCoupon(M u, M c) {
        M uc = m("id", id(), "uid", u.s("uid"), "tid", c.s("id"), "start_time", now(), "end_time", now() + c.l("days") * 86400,
                "is_use", "0", "oid", "", "create_time", now());
        userCoupons.add(uc);
        return uc;
    }

    private M userCoupon(String id) {
        return userCoupons.stream().filter(x -> x.s("id").equals(id)).findFirst().orElse(null);
    }

    private M discount(M uc) {
        M c = coupons.get(uc.s("tid"));
        return m("id", uc.s("id"), "uid", uc.s("uid"), "coupon_id", c.s("id"), "type", c.s("type"), "price", c.l("price"),
                "conditions", c.l("conditions"), "coupon_name", c.s("coupon_name"), "seller_id", c.s("seller_id"),
                "seller_name", sellerName(c.s("seller_id")), "start_time", uc.l("start_time"), "end_time", uc.l("end_time"),
                "remark", condition(c), "is_use", uc.s("is_use"),
                "status", "1", "oid", uc.s("oid"), "create_time", uc.l("create_time"), "update_time", uc.l("create_time"));
    }

    private boolean usable(M uc, M o) {
        M c = coupons.get(uc.s("tid"));
        long t = now();
        return uc.s("is_use").equals("0") && t >= uc.l("start_time") && t <= uc.l("end_time")
                && (c.s("seller_id").equals("0") || c.s("seller_id").equals(o.s("seller_id")))
                && amounts(o)[0] >= c.l("conditions")
                && unions.get(o.s("union_id")).<String>ls("orders").stream().noneMatch(x -> !x.equals(o.s("id")) && uc.s("id").equals(orders.get(x).s("coupon")));
    }

    private M userCard(String id) {
        return userCards.stream().filter(x -> x.s("id").equals(id)).findFirst().orElse(null);
    }

    private M cardJson(M uc) {
        M c = cards.get(uc.s("gid"));
        return m("id", uc.s("id"), "giftcard_id", c.s("id"), "name", c.s("name"), "card_img", c.s("card_img"), "surplus", uc.l("surplus"),
                "remark", c.get("remark"));
    }

    // ---- addresses

    private List<M> addressesOf(M u) {
        return addresses.stream().filter(a -> a.s("uid").equals(u.s("uid"))).collect(Collectors.toList());
    }

    private M address(M u, String id) {
        return addressesOf(u).stream().filter(a -> a.s("id").equals(id)).findFirst().orElseThrow(() -> fail("收货地址不存在"));
    }

    private void fillAddress(M u, M a, Req r) {
        if (r.p("user").trim().isEmpty() || r.p("street").trim().isEmpty()) {
            throw fail("请填写完整的收货信息");
        }
        Map<String, Object> regions = seed.m("regions");
        if (!regions.containsKey(r.p("province")) || !regions.containsKey(r.p("city")) || !regions.containsKey(r.p("area"))) {
            throw fail("请选择所在地区");
        }
        a.put("province", r.p("province"));
        a.put("city", r.p("city"));
        a.put("district", r.p("area"));
        a.put("province_str", String.valueOf(regions.getOrDefault(r.p("province"), "")));
        a.put("city_str", String.valueOf(regions.getOrDefault(r.p("city"), "")));
        a.put("district_str", String.valueOf(regions.getOrDefault(r.p("area"), "")));
        a.put("address", r.p("street"));
        a.put("telphone", phone(r, "telphone"));
        a.put("consignee", r.p("user"));
        a.put("update_time", now());
        if (r.p("is_default").equals("1") || addressesOf(u).stream().noneMatch(x -> x.s("is_default").equals("1"))) {
            setDefault(u, a);
        }
    }

    private void setDefault(M u, M a) {
        addressesOf(u).forEach(x -> x.put("is_default", "0"));
        a.put("is_default", "1");
    }

    // ---- orders

    private List<M> lines(M o) {
        return o.ls("lines");
    }

    private long[] amounts(M o) {
        long price = 0;
        for (M ln : lines(o)) {
            price += ln.l("price") * ln.l("count");
        }
        M shop = shop(o.s("seller_id"));
        long deliver = price >= shop.l("free_over") ? 0 : shop.l("freight");
        M uc = userCoupon(o.s("coupon"));
        long coupon = uc == null ? 0 : Math.min(price, coupons.get(uc.s("tid")).l("price"));
        long gift = o.l("gift_amount");
        if (o.l("status") == 0) {
            M card = userCard(o.s("card"));
            gift = card == null ? 0 : Math.min(card.l("surplus"), Math.max(0, price + deliver - coupon));
        }
        return new long[]{price, deliver, coupon, gift, Math.max(0, price + deliver - coupon - gift)};
    }

    private String makeUnion(M u, List<Object[]> items, List<String> cartIds) {
        M union = m("id", id(), "uid", u.s("uid"), "orders", new ArrayList<String>(), "cart_ids", cartIds);
        M def = addressesOf(u).stream().filter(a -> a.s("is_default").equals("1")).findFirst().orElse(null);
        Map<String, M> bySeller = new LinkedHashMap<>();
        for (Object[] it : items) {
            M v = (M) it[0], g = product(v);
            if (v.l("stock") < (Long) it[1]) {
                throw fail(g.s("name") + " 库存不足");
            }
            M o = bySeller.computeIfAbsent(g.s("seller_id"), sid -> {
                M n = m("id", id(), "union_id", union.s("id"), "uid", u.s("uid"), "seller_id", sid, "status", 0L, "pay_type", "0",
                        "address", def == null ? "" : def.s("id"), "coupon", "", "card", "", "gift_amount", 0L, "remark", "",
                        "invoice", m("is_invoice", 0, "type", "0", "title_type", "0", "title", "", "code", "", "telephone", ""),
                        "create_time", now(), "update_time", now(), "expired_time", 0L, "public_pay_status", "", "express_id", "",
                        "lines", new ArrayList<M>());
                orders.put(n.s("id"), n);
                union.<String>ls("orders").add(n.s("id"));
                return n;
            });
            M ln = m("id", id(), "order_id", o.s("id"), "vid", v.s("id"), "count", it[1], "price", v.l("price"), "name", g.s("name"),
                    "image", img(g), "is_evaluate", "0", "evaluate_id", "0",
                    "relation", relation(v).stream().map(a -> a.s("name") + ":" + a.s("attr_value")).collect(Collectors.toList()));
            lines(o).add(ln);
            lineIdx.put(ln.s("id"), ln);
        }
        unions.put(union.s("id"), union);
        return union.s("id");
    }

    /** The orders behind an id the app sends: a prepared (union) id or one order's id. */
    private List<M> resolve(M u, String id) {
        List<M> out = new ArrayList<>();
        if (unions.containsKey(id)) {
            unions.get(id).<String>ls("orders").forEach(x -> out.add(orders.get(x)));
        } else if (orders.containsKey(id)) {
            out.add(orders.get(id));
        }
        if (out.isEmpty() || (u != null && !out.get(0).s("uid").equals(u.s("uid")))) {
            throw fail("订单不存在");
        }
        return out;
    }

    private M order(M u, String id) {
        M o = orders.get(id);
        if (o == null || !o.s("uid").equals(u.s("uid"))) {
            throw fail("订单不存在");
        }
        return o;
    }

    private M draft(M u, String id) {
        M o = order(u, id);
        if (o.l("status") != 0) {
            throw fail("订单已提交，不能修改");
        }
        return o;
    }

    private List<M> unpaid(M u, String id) {
        List<M> os = resolve(u, id).stream().filter(o -> o.l("status") == 1).collect(Collectors.toList());
        if (os.isEmpty()) {
            throw fail("订单状态已改变，请刷新");
        }
        return os;
    }

    private void setStatus(M o, long status) {
        o.put("status", status);
        o.put("update_time", now());
    }

    private void paid(M o, String payType) {
        setStatus(o, 2);
        o.put("pay_type", payType);
        o.put("transaction_id", "T" + o.s("id") + now());
    }

    private void restore(M o) {
        for (M ln : lines(o)) {
            M v = variants.get(ln.s("vid"));
            v.put("stock", v.l("stock") + ln.l("count"));
        }
        M uc = userCoupon(o.s("coupon"));
        if (uc != null) {
            uc.put("is_use", "0");
            uc.put("oid", "");
        }
        M card = userCard(o.s("card"));
        if (card != null) {
            card.put("surplus", card.l("surplus") + o.l("gift_amount"));
        }
    }

    private void expire() {
        for (M o : orders.values()) {
            if (o.l("status") == 1 && now() > o.l("expired_time") && !o.s("public_pay_status").equals("0")) {
                restore(o);
                setStatus(o, -2);
            }
        }
    }

    private void record(M u, long fen, String type, String typeStr) {
        u.put("balance", u.l("balance") + fen);
        history.add(0, m("id", id(), "uid", u.s("uid"), "type", type, "type_str", typeStr, "consume_num", yuan(Math.abs(fen)),
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date.from(Instant.now()))));
    }

    private M orderJson(M o) {
        long[] a = amounts(o);
        long st = o.l("status");
        M uc = userCoupon(o.s("coupon")), refund = o.m("refund");
        M addr = addresses.stream().filter(x -> x.s("id").equals(o.s("address"))).findFirst().orElse(new M());
        List<M> couponList = new ArrayList<>();
        if (uc != null) {
            couponList.add(discount(uc));
        }
        List<M> gs = new ArrayList<>();
        boolean allEval = true;
        for (M ln : lines(o)) {
            String btn = st == 4 && !ln.s("is_evaluate").equals("1") ? "1" : "0";
            allEval &= ln.s("is_evaluate").equals("1");
            gs.add(m("id", ln.s("id"), "good_id", ln.s("vid"), "price", ln.l("price"), "count", ln.l("count"), "is_evaluate", ln.s("is_evaluate"),
                    "evaluate_id", ln.s("evaluate_id"), "order_id", o.s("id"), "name", ln.s("name"), "images", ln.s("image"),
                    "status", String.valueOf(st), "create_time", o.l("create_time"), "update_time", o.l("update_time"), "relationInfo", ln.get("relation"),
                    "info", m("id", ln.s("vid"), "name", ln.s("name"), "img_list", ln.s("image"), "is_evaluate_btn", btn)));
        }
        final boolean evaluated = allEval;
        M j = m("id", o.s("id"), "order_id", o.s("union_id"), "uid", o.s("uid"), "seller_id", o.s("seller_id"),
                "seller_info", m("name", shop(o.s("seller_id")).s("name")), "use_coupon", uc == null ? "0" : "1",
                "coupon_id", uc == null ? "" : uc.s("id"), "coupon_price", a[2], "goods_price", a[0], "deliver_price", a[1],
                "giftcard_price", a[3], "price", a[4], "total_price", a[0] + a[1], "all_price", a[0],
                "user_giftcard_id", o.s("card").isEmpty() ? "0" : o.s("card"), "ship_address_id", o.s("address"), "ship_address", addr, "express_id", o.s("express_id"),
                "is_pay", st >= 2 ? "1" : "0", "is_deliver", Boolean.TRUE.equals(o.get("shipped")) ? "1" : "0", "is_cancel", st == -1 ? "1" : "0",
                "is_free_shipping", a[1] == 0 ? "1" : "0", "is_evaluate", evaluated ? "1" : "0", "is_evaluate_btn", st == 4 && !evaluated ? "1" : "0",
                "order_refund_id", refund == null ? "0" : refund.s("id"), "refund_status", refund == null ? "0" : st == 8 ? "1" : "2",
                "remark", o.s("remark"), "transaction_id", o.s("transaction_id"), "pay_type", o.s("pay_type"), "status", String.valueOf(st),
                "process_status", String.valueOf(st), "clear_stock", "0", "create_time", o.l("create_time"), "update_time", o.l("update_time"),
                "expired_time", o.l("expired_time"), "not_to_pay", a[4] == 0 ? "1" : "0", "public_pay_status", o.s("public_pay_status"),
                "invoice_info", o.get("invoice"), "deliver", Collections.singletonList(shop(o.s("seller_id")).l("free_over")),
                "coupon", m("all_youhui", a[2], "coupon_list", couponList), "goods", gs, "sign_goods", new ArrayList<>());
        if (uc != null) {
            j.put("couponList", discount(uc));
        }
        return j;
    }

    private static boolean ofType(M o, String type) {
        long st = o.l("status");
        switch (type) {
            case "1":
            case "2":
            case "3":
                return st == Long.parseLong(type);
            case "4":
                return st == 4 && o.<M>ls("lines").stream().anyMatch(ln -> !ln.s("is_evaluate").equals("1"));
            case "5":
                return st >= 5 && st <= 8;
            default:
                return st != 0;
        }
    }

    private List<String> upload(Req r) {
        List<String> urls = new ArrayList<>();
        for (Object[] f : r.files) {
            String name = String.valueOf(f[1]).toLowerCase();
            String path = "/img/up/" + id() + (name.endsWith(".jpg") || name.endsWith(".jpeg") ? ".jpg" : ".png");
            uploads.put(path, (byte[]) f[2]);
            urls.add(base + path);
        }
        return urls;
    }

    private M refundable(M o, M ln) {
        long[] a = amounts(o);
        long total = ln == null ? a[4] + a[3] : Math.min(ln.l("price") * ln.l("count"), a[4] + a[3]);
        long gift = Math.min(a[3], total);
        return m("total_price", total, "price", total - gift, "giftcard_price", gift);
    }

    private Object applyRefund(Req r, M u, String type, String lineId) {
        M o = order(u, r.p("order_id"));
        long st = o.l("status");
        M old = o.m("refund");
        boolean modify = st == 8 && old != null && old.s("line").equals(lineId);
        if (!modify && (st < 2 || st > 4)) {
            throw fail("该订单不能申请售后");
        }
        List<String> images = new ArrayList<>(r.ps("old_images"));
        images.addAll(upload(r));
        if (modify && images.isEmpty()) {
            images = old.ls("images");
        }
        o.put("refund", m("id", modify ? old.s("id") : id(), "type", type, "line", lineId, "reason_id", r.p("reason_id"), "remark", r.p("remark"),
                "images", images, "prev", modify ? old.l("prev") : st, "express_id", "", "express_code", ""));
        setStatus(o, 8);
        r.desc = "申请成功";
        return o.m("refund").s("id");
    }

    // ---- test hooks (called under the store's lock)

    boolean markPaid(String id) {
        M rc = recharges.get(id);
        if (rc != null) {
            if (Boolean.TRUE.equals(rc.get("paid"))) {
                return false;
            }
            rc.put("paid", true);
            M u = users.get(rc.s("uid"));
            record(u, rc.l("price") * 100, "1", "充值");
            if (rc.l("largess") > 0) {
                record(u, rc.l("largess") * 100, "2", "充值赠送");
            }
            return true;
        }
        List<M> os;
        try {
            os = unpaid(null, id);
        } catch (Err e) {
            return false;
        }
        os.forEach(o -> paid(o, o.s("pay_type")));
        return true;
    }

    boolean reviewTransfer(String id, boolean accept) {
        M o = orders.get(id);
        if (o == null || o.l("status") != 1 || !o.s("public_pay_status").equals("0")) {
            return false;
        }
        o.put("public_pay_status", accept ? "1" : "2");
        if (accept) {
            paid(o, "4");
        }
        return true;
    }

    boolean ship(String id) {
        M o = orders.get(id);
        if (o == null || o.l("status") != 2) {
            return false;
        }
        o.put("shipped", true);
        o.put("express_id", "SF" + o.s("id"));
        M com = seed.<M>ls("express_companies").get(0);
        o.put("express_com", com);
        o.put("trace", new ArrayList<>(Collections.singletonList(track("商家已发货，" + com.s("com") + "已揽收", ""))));
        setStatus(o, 3);
        return true;
    }

    boolean completeRefund(String id) {
        M o = orders.get(id);
        if (o == null || o.l("status") != 8) {
            return false;
        }
        M rf = o.m("refund");
        setStatus(o, 4 + rf.l("type"));
        if (!rf.s("type").equals("3")) {
            M back = refundable(o, lineIdx.get(rf.s("line")));
            record(users.get(o.s("uid")), back.l("total_price"), "2", "退款");
        }
        return true;
    }

    // ---- the calls

    private void routes() {
        on("User/guest_login", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, m("uid", ""));
            r.top.put("token", token);
            return "";
        });
        on("User/send_sm_l", r -> sendCode(r, "l"));
        on("User/send_sm_r", r -> sendCode(r, "r"));
        on("User/send_sm_f", r -> sendCode(r, "f"));
        on("User/register", r -> {
            session(r);
            String phone = phone(r, "telphone");
            if (byPhone(phone) != null) {
                throw new Err(10007, "该手机号已注册");
            }
            checkCode("r", phone, r.p("validate_code"));
            if (r.p("password").length() < 6) {
                throw fail("密码至少6位");
            }
            M u = addUser(m("uid", id(), "telphone", phone, "password", r.p("password"), "nickname", "用户" + phone.substring(7),
                    "balance", 0L, "integral", 0L));
            r.desc = "注册成功";
            return m("has_dialog", 0, "uid", u.s("uid"));
        });
        on("User/login", r -> {
            session(r);
            M u = byPhone(r.p("username"));
            if (u == null) {
                throw new Err(10008, "该手机号未注册");
            }
            if (Boolean.TRUE.equals(u.get("locked"))) {
                throw new Err(10011, "账号已锁定，请联系客服");
            }
            if (u.l("wrong") >= 5) {
                throw new Err(10012, "密码错误次数过多，请找回密码");
            }
            if (!u.s("password").equals(r.p("password"))) {
                u.put("wrong", u.l("wrong") + 1);
                if (u.l("wrong") >= 5) {
                    throw new Err(10012, "密码错误次数过多，请找回密码");
                }
                throw new Err(10003, "密码错误，还可尝试" + (5 - u.l("wrong")) + "次");
            }
            return login(r, u);
        });
        on("User/login_sms", r -> {
            session(r);
            M u = byPhone(r.p("telphone"));
            if (u == null) {
                throw new Err(10008, "该手机号未注册");
            }
            checkCode("l", u.s("telphone"), r.p("validate_code"));
            return login(r, u);
        });
        on("User/check_modify_pwd_sm", r -> {
            session(r);
            String phone = phone(r, "telphone");
            if (byPhone(phone) == null) {
                throw new Err(10008, "该手机号未注册");
            }
            checkCode("f", phone, r.p("validate_code"));
            verified.put(phone, r.p("token"));
            return "";
        });
        on("User/modify_pwd", r -> {
            session(r);
            M u = byPhone(r.p("telphone"));
            if (u == null || !r.p("token").equals(verified.get(u.s("telphone")))) {
                throw fail("请先验证手机号");
            }
            if (r.p("password").length() < 6) {
                throw fail("密码至少6位");
            }
            verified.remove(u.s("telphone"));
            u.put("password", r.p("password"));
            u.put("wrong", 0L);
            r.desc = "密码修改成功";
            return "";
        });
        on("User/have_info", r -> {
            M u = user(r);
            return m("red_packet", m("count", String.valueOf(userCards.stream().filter(c -> c.s("uid").equals(u.s("uid")) && c.l("surplus") > 0).count())),
                    "integral", m("count", u.s("integral")), "balance", m("count", yuan(u.l("balance"))),
                    "couponList", m("count", String.valueOf(myCoupons(u, "av").size())));
        });
        on("Home/channel_count", r -> {
            starts.add(r.p("device_id") + "/" + r.p("channel_name"));
            return "";
        });
        on("Home/app_index", r -> {
            M home = seed.m("home");
            List<M> icons = home.<M>ls("icons").stream().map(i -> m("name", i.s("name"), "image", i.s("image"), "link", i.s("link"),
                    "start_time", 0, "end_time", 0)).collect(Collectors.toList());
            List<M> hot = goods.values().stream().sorted(Comparator.comparingLong((M g) -> g.l("sales")).reversed()).limit(4)
                    .map(this::simpleGood).collect(Collectors.toList());
            List<M> fresh = goods.values().stream().sorted(Comparator.comparingLong((M g) -> g.l("id")).reversed()).limit(4)
                    .map(this::simpleGood).collect(Collectors.toList());
            r.top.put("timestamp", now());
            List<M> sessions = timeLimits();
            M cur = sessions.stream().filter(x -> x.l("status") != 2).findFirst().orElse(sessions.get(sessions.size() - 1));
            M qiang = m("status", cur.get("status"), "start_time", cur.get("start_time"), "end_time", cur.get("end_time"), "goods",
                    cur.<M>ls("goods").stream().map(x -> m("image_list", x.s("image_list"), "price", x.s("seckill_price"),
                            "market_price", x.s("origin_price"))).collect(Collectors.toList()));
            return Arrays.asList(m("name", "icon", "data", m("list", icons)), m("name", "timelimit", "data", qiang), m("name", "dantiaoad", "data", home.get("single_ad")),
                    m("name", "freshgood", "data", m("title_img", home.s("fresh_title_img"), "goods", fresh)),
                    m("name", "poprecommend", "data", m("title_img", home.s("recommend_title_img"), "goods", hot)));
        });
        on("Home/get_banner", r -> seed.<M>ls("banners").stream().map(b -> m("id", b.s("id"), "platform", "android", "img", b.s("img"),
                "link", b.s("link"), "place", "1", "start_time", "0", "end_time", "0", "status", "1", "title", b.s("title"))).collect(Collectors.toList()));
        on("Goods/get_all_classify", r -> seed.get("categories"));
        on("Goods/get_by_classify", r -> goodsList(r, g -> catPath.get(g.s("category_id")).contains(r.p("pid"))));
        on("Goods/good_search", r -> goodsList(r, g -> (g.s("name") + g.s("sec_name")).toLowerCase().contains(r.p("word").trim().toLowerCase())));
        on("Goods/hot_word", r -> {
            List<String> words = seed.ls("hot_words");
            List<M> out = new ArrayList<>();
            for (int i = 0; i < words.size(); i++) {
                out.add(m("id", String.valueOf(i + 1), "hotwords", words.get(i)));
            }
            return out;
        });
        on("Goods/cart_recommend", r -> {
            M u = userOrNull(r);
            Set<String> inCart = new HashSet<>();
            if (u != null) {
                cartOf(u).forEach(c -> inCart.add(variants.get(c.s("vid")).s("pid")));
            }
            return goods.values().stream().filter(g -> !inCart.contains(g.s("id"))).sorted(Comparator.comparingLong((M g) -> g.l("sales")).reversed())
                    .limit(6).map(g -> goodModel(g, u)).collect(Collectors.toList());
        });
        on("Goods/goods_info", this::goodsInfo);
        on("Share/info", r -> m("weixin_share_logo", seed.s("share_logo")));
        on("Collection/add", r -> {
            M u = user(r);
            for (String id : r.ps("id")) {
                favs.add(u.s("uid") + ":" + product(variant(id)).s("id"));
            }
            r.desc = "收藏成功";
            return "1";
        });
        on("Collection/delete", r -> {
            M u = user(r);
            for (String id : r.ps("id")) {
                favs.remove(u.s("uid") + ":" + product(variant(id)).s("id"));
            }
            r.desc = "已取消收藏";
            return "1";
        });
        on("Seller/collection", r -> {
            M u = user(r);
            if (shop(r.p("seller_id")) == null) {
                throw fail("店铺不存在");
            }
            String key = u.s("uid") + ":" + r.p("seller_id");
            boolean now = !shopFavs.remove(key) && shopFavs.add(key);
            r.desc = now ? "关注成功" : "已取消关注";
            return m("is_collection", now ? "1" : "0");
        });
        on("Cart/add_cart", r -> {
            M u = user(r), v = variant(r.p("id"));
            long n = r.p("count").isEmpty() ? 1 : Long.parseLong(r.p("count"));
            if (n < 1) {
                throw fail("数量有误");
            }
            M c = cartOf(u).stream().filter(x -> x.s("vid").equals(v.s("id"))).findFirst().orElse(null);
            long total = n + (c == null ? 0 : c.l("count"));
            if (v.l("stock") < total) {
                throw fail("库存不足");
            }
            if (c == null) {
                c = m("id", id(), "uid", u.s("uid"), "vid", v.s("id"), "count", total);
                cart.add(c);
            }
            c.put("count", total);
            r.desc = "加入购物车成功";
            return c.s("id");
        });
        on("Cart/cart_info", r -> cartInfo(user(r)));
        on("Cart/edit_cart", r -> {
            M u = user(r);
            List<String> ids = r.ps("id"), counts = r.ps("count");
            for (int i = 0; i < ids.size(); i++) {
                M c = cartLine(u, ids.get(i));
                long n = i < counts.size() && !counts.get(i).isEmpty() ? Long.parseLong(counts.get(i)) : 0;
                if (r.p("type").equals("1")) {
                    favs.add(u.s("uid") + ":" + variants.get(c.s("vid")).s("pid"));
                    cart.remove(c);
                } else if (n <= 0) {
                    cart.remove(c);
                } else if (variants.get(c.s("vid")).l("stock") < n) {
                    throw fail("库存不足");
                } else {
                    c.put("count", n);
                }
            }
            return cartInfo(u);
        });
        on("Address/lists", r -> addressesOf(user(r)));
        on("Address/add", r -> {
            M u = user(r);
            if (addressesOf(u).size() >= 10) {
                throw fail("最多只能添加10个收货地址");
            }
            M a = m("id", id(), "uid", u.s("uid"), "is_default", "0", "status", "1", "create_time", now());
            fillAddress(u, a, r);
            addresses.add(a);
            r.desc = "添加成功";
            return a.s("id");
        });
        on("Address/modify", r -> {
            M u = user(r);
            fillAddress(u, address(u, r.p("id")), r);
            r.desc = "修改成功";
            return "1";
        });
        on("Address/del", r -> {
            M u = user(r), a = address(u, r.p("id"));
            addresses.remove(a);
            List<M> rest = addressesOf(u);
            if (a.s("is_default").equals("1") && !rest.isEmpty()) {
                setDefault(u, rest.get(0));
            }
            r.desc = "删除成功";
            return "1";
        });
        on("Address/set_default", r -> {
            M u = user(r);
            setDefault(u, address(u, r.p("id")));
            return "1";
        });
        on("Order/prepare_order", r -> {
            M u = user(r);
            long n = r.p("count").isEmpty() ? 1 : Long.parseLong(r.p("count"));
            if (n < 1) {
                throw fail("数量有误");
            }
            return makeUnion(u, Collections.singletonList(new Object[]{variant(r.p("id")), n}), new ArrayList<>());
        });
        on("Order/prepare_order_by_cart", r -> {
            M u = user(r);
            List<Object[]> items = new ArrayList<>();
            for (String id : r.ps("data")) {
                M c = cartLine(u, id);
                items.add(new Object[]{variants.get(c.s("vid")), c.l("count")});
            }
            if (items.isEmpty()) {
                throw fail("请选择商品");
            }
            return makeUnion(u, items, new ArrayList<>(r.ps("data")));
        });
        on("Order/perpare_info_union", r -> {
            List<M> os = resolve(user(r), r.p("id"));
            M addr = addresses.stream().filter(x -> x.s("id").equals(os.get(0).s("address"))).findFirst().orElse(new M());
            return m("ship_address", addr, "need_to_pay", os.stream().mapToLong(o -> amounts(o)[4]).sum(),
                    "order_list", os.stream().map(this::orderJson).collect(Collectors.toList()));
        });
        on("Order/update_ship_address", r -> {
            M u = user(r), a = address(u, r.p("ship_address_id"));
            for (M o : resolve(u, r.p("id"))) {
                draft(u, o.s("id")).put("address", a.s("id"));
            }
            return "1";
        });
        on("Order/update_invoice", r -> {
            M u = user(r);
            boolean has = r.p("is_invoice").equals("1");
            for (M o : resolve(u, r.p("id"))) {
                o.put("invoice", m("is_invoice", has ? 1 : 0, "type", has ? r.p("type") : "0", "title_type", has ? r.p("title_type") : "0",
                        "title", has ? r.p("title") : "", "code", has ? r.p("code") : "", "telephone", has ? r.p("telephone") : ""));
            }
            return "1";
        });
        on("Coupon/get_av_coupons", r -> {
            M u = user(r), o = order(u, r.p("order_id"));
            r.top.put("timestamp", now());
            return userCoupons.stream().filter(uc -> uc.s("uid").equals(u.s("uid")) && usable(uc, o)).map(this::discount).collect(Collectors.toList());
        });
        on("Order/set_coupon", r -> {
            M u = user(r), o = draft(u, r.p("id")), uc = userCoupon(r.p("coupon_id"));
            if (uc == null || !uc.s("uid").equals(u.s("uid")) || !usable(uc, o)) {
                throw fail("该优惠券不可用");
            }
            o.put("coupon", uc.s("id"));
            return "1";
        });
        on("Order/delete_coupon", r -> {
            M u = user(r);
            for (M o : resolve(u, r.p("id"))) {
                draft(u, o.s("id")).put("coupon", "");
            }
            return "1";
        });
        on("Order/get_giftcard", r -> {
            M u = user(r);
            order(u, r.p("id"));
            return userCards.stream().filter(c -> c.s("uid").equals(u.s("uid")) && c.l("surplus") > 0).map(this::cardJson).collect(Collectors.toList());
        });
        on("Order/set_giftcard", r -> {
            M u = user(r), o = draft(u, r.p("id"));
            if (r.p("gift_id").isEmpty()) {
                o.put("card", "");
                return "1";
            }
            M c = userCard(r.p("gift_id"));
            if (!o.s("seller_id").equals("1")) {
                throw fail("该店铺不支持礼品卡");
            }
            if (c == null || !c.s("uid").equals(u.s("uid")) || c.l("surplus") <= 0) {
                throw fail("该礼品卡不可用");
            }
            o.put("card", c.s("id"));
            return "1";
        });
        on("Order/update_pay_method", r -> {
            M u = user(r);
            if (!seed.ls("pay_types").contains(r.p("type"))) {
                throw fail("不支持的支付方式");
            }
            for (M o : resolve(u, r.p("id"))) {
                if (o.l("status") == 0 || o.l("status") == 1) {
                    o.put("pay_type", r.p("type"));
                }
            }
            return "1";
        });
        on("Order/update_remark_union", r -> {
            M u = user(r);
            List<String> ids = r.ps("id"), remarks = r.ps("remark");
            for (int i = 0; i < ids.size(); i++) {
                order(u, ids.get(i)).put("remark", i < remarks.size() ? remarks.get(i) : "");
            }
            return "1";
        });
        on("Order/create_order", r -> {
            M u = user(r);
            List<M> os = resolve(u, r.p("id"));
            List<M> drafts = os.stream().filter(o -> o.l("status") == 0).collect(Collectors.toList());
            for (M o : drafts) {
                if (o.s("address").isEmpty()) {
                    throw fail("请选择收货地址");
                }
                for (M ln : lines(o)) {
                    if (variants.get(ln.s("vid")).l("stock") < ln.l("count")) {
                        throw fail(ln.s("name") + " 库存不足");
                    }
                }
                M uc = userCoupon(o.s("coupon"));
                if (uc != null && !usable(uc, o)) {
                    throw fail("优惠券已失效，请重新选择");
                }
            }
            for (M o : drafts) {
                long[] a = amounts(o);
                for (M ln : lines(o)) {
                    M v = variants.get(ln.s("vid"));
                    v.put("stock", v.l("stock") - ln.l("count"));
                    M g = product(v);
                    g.put("sales", g.l("sales") + ln.l("count"));
                }
                M uc = userCoupon(o.s("coupon")), card = userCard(o.s("card"));
                if (uc != null) {
                    uc.put("is_use", "1");
                    uc.put("oid", o.s("id"));
                }
                if (card != null) {
                    card.put("surplus", card.l("surplus") - a[3]);
                }
                o.put("gift_amount", a[3]);
                o.put("create_time", now());
                o.put("expired_time", now() + seed.l("order_expire_seconds"));
                setStatus(o, 1);
                if (a[4] == 0) {
                    paid(o, o.s("pay_type"));
                }
                M union = unions.get(o.s("union_id"));
                cart.removeIf(c -> union.<String>ls("cart_ids").contains(c.s("id")));
            }
            r.top.put("not_to_pay", os.stream().allMatch(o -> o.l("status") == 2 && amounts(o)[4] == 0) ? "1" : "0");
            r.desc = "生成订单成功";
            return r.p("id");
        });
        on("Pay/pay_list", r -> seed.get("pay_types"));
        on("Order/get_public_pay_info", r -> seed.get("bank"));
        on("Pay/pay_api_call", r -> {
            M u = user(r);
            long fen = payAmount(u, r, "1");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // The prepayid, partnerid, appid and sign are made up here (the order id plus the
            // time, fixed digits, and the nonce's first 16 characters in upper case), not issued
            // and signed through WeChat Pay as app payment needs, so no real payment can go
            // through; markPaid stands in for its result.
            return m("wechatOrder", m("order_id", r.p("order_id"), "total_fee", fen),
                    "wechatJS", m("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + r.p("order_id") + now(),
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(now()), "sign", nonce.substring(0, 16).toUpperCase()));
        });
        on("Pay/alipay_for_app", r -> {
            M u = user(r);
            long fen = payAmount(u, r, "2");
            // The app_id is fixed digits and the sign is plain text rather than a signature made
            // with a merchant key, so only the order string's shape matches a real one; markPaid
            // stands in for the payment's result.
            return "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + r.p("order_id") + "\",\"total_amount\":\"" + yuan(fen)
                    + "\",\"subject\":\"订单\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0&sign=stand-in";
        });
        on("Pay/balance_pay", r -> {
            M u = user(r);
            List<M> os = unpaid(u, r.p("order_id"));
            long sum = os.stream().mapToLong(o -> amounts(o)[4]).sum();
            if (u.l("balance") < sum) {
                throw fail("余额不足");
            }
            record(u, -sum, "3", "余额支付");
            os.forEach(o -> paid(o, "3"));
            r.desc = "支付成功";
            return "1";
        });
        on("Pay/public_pay", r -> {
            M u = user(r);
            List<M> os = unpaid(u, r.p("order_id"));
            if (r.ps("images").isEmpty()) {
                throw fail("请上传汇款凭证");
            }
            for (M o : os) {
                o.put("pay_type", "4");
                o.put("public_pay_status", "0");
                o.put("proof", new ArrayList<>(r.ps("images")));
            }
            r.desc = "提交成功";
            return "1";
        });
        on("Func/new_upload_img", r -> {
            session(r);
            if (r.files.isEmpty()) {
                throw fail("请选择图片");
            }
            return upload(r);
        });
        on("Order/lists", r -> {
            M u = user(r);
            String type = r.p("type");
            List<M> mine = new ArrayList<>();
            for (M o : orders.values()) {
                if (o.s("uid").equals(u.s("uid")) && ofType(o, type)) {
                    mine.add(0, orderJson(o));
                }
            }
            return paged(r, "order", mine);
        });
        on("Order/personal_order_num", r -> {
            M u = user(r);
            List<Long> counts = new ArrayList<>();
            for (String t : new String[]{"0", "1", "2", "3", "4", "5"}) {
                counts.add(orders.values().stream().filter(o -> o.s("uid").equals(u.s("uid")) && ofType(o, t)).count());
            }
            return counts;
        });
        on("Order/info", r -> orderJson(order(user(r), r.p("id"))));
        on("Order/cancel_order", r -> {
            M o = order(user(r), r.p("id"));
            if (o.l("status") != 1) {
                throw fail("该订单不能取消");
            }
            restore(o);
            setStatus(o, -1);
            r.desc = "订单已取消";
            return "1";
        });
        on("Order/is_get", r -> {
            M o = order(user(r), r.p("id"));
            if (o.l("status") != 3) {
                throw fail("该订单还未发货");
            }
            setStatus(o, 4);
            M addr = addresses.stream().filter(x -> x.s("id").equals(o.s("address"))).findFirst().orElse(new M());
            o.<M>ls("trace").add(track("已签收，签收人：" + addr.s("consignee"), addr.s("city_str") + addr.s("district_str")));
            r.desc = "已确认收货";
            return "1";
        });
        on("Order/reminder", r -> {
            if (order(user(r), r.p("id")).l("status") != 2) {
                throw fail("该订单不能提醒发货");
            }
            r.desc = "已提醒商家发货";
            return "1";
        });
        on("Order/del_expired_order", r -> {
            M o = order(user(r), r.p("id"));
            if (o.l("status") >= 0) {
                throw fail("该订单不能删除");
            }
            orders.remove(o.s("id"));
            return "1";
        });
        on("Order/cancel_refund", r -> {
            M o = order(user(r), r.p("id"));
            if (o.l("status") != 8) {
                throw fail("没有进行中的退款申请");
            }
            setStatus(o, o.m("refund").l("prev"));
            o.remove("refund");
            r.desc = "已取消申请";
            return "1";
        });
        on("Order/get_refund_reason", r -> {
            List<String> reasons = seed.m("refund_reasons").ls(r.p("type").isEmpty() ? "1" : r.p("type"));
            List<M> out = new ArrayList<>();
            for (int i = 0; reasons != null && i < reasons.size(); i++) {
                out.add(m("id", r.p("type") + (i + 1), "reason", reasons.get(i)));
            }
            return out;
        });
        on("Refund/apply_order_refund", r -> {
            M u = user(r), o = order(u, r.p("order_id"));
            if (o.l("status") != 2) {
                throw fail("该订单不能申请退款");
            }
            return applyRefund(r, u, "1", "");
        });
        on("Refund/apply_refund", r -> applyRefund(r, user(r), "1", r.p("order_goods_id")));
        on("Refund/apply_refund_goods", r -> applyRefund(r, user(r), "2", r.p("order_goods_id")));
        on("Refund/apply_exchange_goods", r -> applyRefund(r, user(r), "3", r.p("order_goods_id")));
        Function<Req, Object> refundInfo = r -> {
            M o = order(user(r), r.p("order_id")), rf = o.m("refund");
            if (rf == null || !rf.s("line").equals(r.p("order_goods_id"))) {
                throw fail("没有售后申请");
            }
            return m("reason_id", rf.s("reason_id"), "remark", rf.s("remark"), "images", rf.get("images"),
                    "express_id", rf.s("express_id"), "express_code", rf.s("express_code"));
        };
        on("Refund/get_refund_info", refundInfo);
        on("Refund/get_refund_goods_info", refundInfo);
        on("Refund/get_exchange_goods_info", refundInfo);
        on("Refund/get_refund_price", r -> {
            M o = order(user(r), r.p("order_id")), ln = lineIdx.get(r.p("order_goods_id"));
            if (ln == null || !ln.s("order_id").equals(o.s("id"))) {
                throw fail("订单商品不存在");
            }
            return refundable(o, ln);
        });
        on("Order/update_refund_info", r -> {
            M u = user(r);
            M o = orders.values().stream().filter(x -> x.s("uid").equals(u.s("uid")) && x.m("refund") != null
                    && (x.m("refund").s("id").equals(r.p("id")) || x.s("id").equals(r.p("id")))).findFirst().orElseThrow(() -> fail("售后申请不存在"));
            M rf = o.m("refund");
            rf.put("remark", r.p("remark"));
            rf.put("express_id", r.p("express_id"));
            rf.put("express_code", r.p("express_code"));
            r.desc = "信息提交成功";
            return "1";
        });
        on("Evaluate/create_to_order", r -> {
            M u = user(r);
            M ln = lineIdx.get(r.p("order_id"));
            if (ln == null && orders.containsKey(r.p("order_id"))) {
                ln = lines(orders.get(r.p("order_id"))).stream().filter(x -> x.s("vid").equals(r.p("object_id"))).findFirst().orElse(null);
            }
            M o = ln == null ? null : order(u, ln.s("order_id"));
            if (o == null || o.l("status") != 4 || ln.s("is_evaluate").equals("1")) {
                throw fail("该商品不能评价");
            }
            long score = r.p("score").isEmpty() ? 5 : Math.round(Double.parseDouble(r.p("score")));
            M e = evaluate(product(variants.get(ln.s("vid"))), u, r.p("content"), score, upload(r));
            ln.put("is_evaluate", "1");
            ln.put("evaluate_id", e.s("id"));
            r.desc = "评价成功";
            return e.s("id");
        });
        on("Order/get_my_balance", r -> String.valueOf(user(r).l("balance")));
        on("Coupon/lists", r -> {
            r.top.put("timestamp", now());
            return myCoupons(user(r), r.p("type")).stream().map(this::discount).collect(Collectors.toList());
        });
        on("Coupon/exchange", r -> {
            M u = user(r);
            M c = coupons.values().stream().filter(x -> !x.s("code").isEmpty() && x.s("code").equalsIgnoreCase(r.p("coupon_code").trim()))
                    .findFirst().orElseThrow(() -> fail("兑换码无效"));
            if (userCoupons.stream().anyMatch(x -> x.s("uid").equals(u.s("uid")) && x.s("tid").equals(c.s("id")))) {
                throw fail("该兑换码已兑换过");
            }
            r.desc = "兑换成功";
            return giveCoupon(u, c).s("id");
        });
        on("Coupon/get_coupon", r -> {
            M u = user(r), c = coupons.get(r.p("coupon_id"));
            if (c == null || !Boolean.TRUE.equals(c.get("claim"))) {
                throw fail("优惠券不存在");
            }
            if (userCoupons.stream().anyMatch(x -> x.s("uid").equals(u.s("uid")) && x.s("tid").equals(c.s("id")))) {
                throw fail("已领取过该优惠券");
            }
            r.desc = "领取成功";
            return giveCoupon(u, c).s("id");
        });
        on("Coupon/ad_info", r -> {
            M c = coupons.values().stream().filter(x -> Boolean.TRUE.equals(x.get("ad"))).findFirst().orElse(null);
            M u = userOrNull(r);
            boolean show = c != null && (u == null || userCoupons.stream().noneMatch(x -> x.s("uid").equals(u.s("uid")) && x.s("tid").equals(c.s("id"))));
            r.top.put("has_dialog", show ? 1 : 0);
            return show ? m("condition", condition(c),
                    "price", String.valueOf(c.l("price") / 100), "time", "领取后" + c.l("days") + "天内有效") : "";
        });
        on("Ssy/lists", r -> {
            M u = user(r);
            boolean used = r.p("type").equals("used");
            return userCards.stream().filter(c -> c.s("uid").equals(u.s("uid")) && (c.l("surplus") == 0) == used).map(this::cardJson)
                    .collect(Collectors.toList());
        });
        on("Ssy/exchange", r -> {
            M u = user(r);
            String code = r.p("giftcard_code").trim();
            M c = cards.values().stream().filter(x -> x.<String>ls("codes").contains(code)).findFirst().orElse(null);
            if (c == null || usedCodes.contains(code)) {
                throw fail("卡号无效或已被使用");
            }
            usedCodes.add(code);
            M uc = m("id", id(), "uid", u.s("uid"), "gid", c.s("id"), "surplus", c.l("value"), "create_time", now());
            userCards.add(uc);
            r.desc = "兑换成功";
            return uc.s("id");
        });
        on("Recharge/activity_list", r -> seed.<M>ls("recharge_offers").stream().map(o -> m("id", o.s("id"),
                "recharge_price", String.valueOf(o.l("r_p") * 100), "largess_price", String.valueOf(o.l("l_p") * 100), "status", "1",
                "r_p", o.l("r_p"), "l_p", o.l("l_p"))).collect(Collectors.toList()));
        on("Recharge/notice", r -> seed.s("recharge_notice"));
        on("Recharge/create_order", r -> {
            M u = user(r);
            long price, largess = 0;
            if (!r.p("recharge_type").isEmpty()) {
                M offer = seed.<M>ls("recharge_offers").stream().filter(o -> o.s("id").equals(r.p("recharge_type"))).findFirst()
                        .orElseThrow(() -> fail("充值活动不存在"));
                price = offer.l("r_p");
                largess = offer.l("l_p");
            } else {
                price = r.p("price").matches("\\d{1,6}") ? Long.parseLong(r.p("price")) : 0;
            }
            if (price <= 0 || price > 10000) {
                throw fail("充值金额有误");
            }
            M rc = m("id", id(), "uid", u.s("uid"), "price", price, "largess", largess, "pay_type", r.p("pay_type"), "paid", false);
            recharges.put(rc.s("id"), rc);
            return rc.s("id");
        });
        on("Recharge/my_balance_record", r -> {
            M u = user(r);
            return paged(r, "lists", history.stream().filter(h -> h.s("uid").equals(u.s("uid"))).collect(Collectors.toList()));
        });
        on("Message/lists", r -> m("lists", myMessages(user(r))));
        on("Message/not_read_count", r -> myMessages(user(r)).stream().filter(x -> x.s("is_read").equals("0")).count());
        on("Message/set_read", r -> {
            message(user(r), r.p("id")).put("is_read", "1");
            return "1";
        });
        on("Message/set_reads", r -> {
            M u = user(r);
            r.ps("ids").forEach(id -> message(u, id).put("is_read", "1"));
            return "1";
        });
        on("Message/deletes", r -> {
            M u = user(r);
            r.ps("ids").forEach(id -> messages.remove(message(u, id)));
            r.desc = "删除成功";
            return "1";
        });
        on("My/front", r -> seed.<M>ls("my_front").stream().map(f -> m("id", f.s("id"), "name", f.s("name"), "icon", f.s("icon"),
                "link", f.s("link"), "place", f.l("place"), "status", "0", "create_time", 0)).collect(Collectors.toList()));
        // home tab (MainFragment), TimeLimitListActivity, GroupBuyDetailActivity
        on("Goods/recommend", r -> paged(r, "good", goods.values().stream().sorted(Comparator.comparingLong((M g) -> g.l("praise")).reversed())
                .map(this::simpleGood).collect(Collectors.toList())));
        on("TimeLimit/get_info", r -> {
            r.top.put("timestamp", now());
            return timeLimits();
        });
        on("GroupBuy/info", r -> {
            M gb = seed.<M>ls("group_buys").stream().filter(x -> x.s("id").equals(r.p("id"))).findFirst().orElseThrow(() -> fail("拼团不存在"));
            M v = variant(gb.s("vid")), g = product(v), u = userOrNull(r);
            List<String> members = gb.ls("members");
            long start = born + gb.l("start"), end = born + gb.l("end");
            String process = members.size() >= gb.l("min") ? "2" : now() > end ? "3" : "1";
            List<M> images = new ArrayList<>();
            for (String url : g.<String>ls("images")) {
                images.add(m("id", String.valueOf(images.size() + 1), "good_id", v.s("id"), "resource_name", url, "create_time", 0));
            }
            r.top.put("timestamp", now());
            return m("id", gb.s("id"), "max", gb.s("max"), "min", gb.s("min"), "good_id", v.s("id"), "start_time", start, "end_time", end,
                    "price", gb.l("price"), "user_count", members.size(), "process_status", process, "status", "1", "create_time", born, "update_time", born,
                    "user_info", members.stream().map(x -> users.get(x).s("avatar")).collect(Collectors.toList()),
                    "good_info", m("id", v.s("id"), "name", g.s("name"), "img_list", img(g), "sec_name", g.s("sec_name"), "price", v.l("price"),
                            "content", g.s("content"), "avg_score", g.get("avg_score"), "praise", g.s("praise"), "evaluate_number", g.ls("evals").size(),
                            "is_collection", fav(u, g) ? "1" : "0", "images", images));
        });
        // goods reviews, shop page, followed shops, favourites (GoodsCommentFragment, ShopActivity, ShopListActivity, CollectActivity)
        on("Evaluate/get_by_good", r -> {
            M g = goods.containsKey(r.p("object_id")) ? goods.get(r.p("object_id")) : product(variant(r.p("object_id")));
            List<M> evals = new ArrayList<>(g.ls("evals"));
            Collections.reverse(evals);
            return paged(r, "lists", evals.stream().map(e -> m("id", e.s("id"), "content", e.s("content"), "uid", e.s("uid"), "score", e.get("score"),
                    "create_time", e.get("create_time"), "user", m("uid", e.s("uid"), "nickname", e.s("nickname"), "avatar", e.s("avatar")),
                    "images", e.get("images"))).collect(Collectors.toList()));
        });
        on("Seller/seller_info", r -> {
            M shop = shop(r.p("seller_id")), u = userOrNull(r);
            if (shop == null) {
                throw fail("店铺不存在");
            }
            return m("id", shop.s("id"), "name", shop.s("name"), "head_img", shop.s("head_img"), "store_img", shop.s("store_img"),
                    "telephone", shop.s("telephone"), "goods_num", goods.values().stream().filter(x -> x.s("seller_id").equals(shop.s("id"))).count(),
                    "collection_num", shopFavs.stream().filter(x -> x.endsWith(":" + shop.s("id"))).count(),
                    "is_collection", u != null && shopFavs.contains(u.s("uid") + ":" + shop.s("id")) ? "1" : "0");
        });
        on("Seller/goods_list", r -> goodsList(r, g -> g.s("seller_id").equals(r.p("seller_id"))
                && (r.p("category_id").isEmpty() || catPath.get(g.s("category_id")).contains(r.p("category_id")))));
        on("Collection/lists", r -> {
            M u = user(r);
            if (r.p("type").equals("1")) {
                return shops.values().stream().filter(s -> shopFavs.contains(u.s("uid") + ":" + s.s("id")))
                        .map(s -> m("id", s.s("id"), "name", s.s("name"), "head_img", s.s("head_img"))).collect(Collectors.toList());
            }
            // is_sold "1" = on sale: the favourites list dims the other rows
            return goods.values().stream().filter(g -> fav(u, g)).map(g -> {
                M v = firstVariant(g);
                return m("id", v.s("id"), "name", g.s("name"), "type", "0", "activity_id", "", "activity_price", v.l("price"), "price", v.l("price"),
                        "is_sold", v.l("stock") > 0 ? "1" : "0", "activity_name", "", "has_activity", "0", "images", img(g), "price_system", priceSystem(v));
            }).collect(Collectors.toList());
        });
        // SettingsActivity: the profile
        on("User/modify_nickname", r -> {
            M u = user(r);
            if (r.p("nickname").trim().isEmpty()) {
                throw fail("昵称不能为空");
            }
            u.put("nickname", r.p("nickname").trim());
            r.desc = "修改成功";
            return "";
        });
        on("User/modify_gender", r -> {
            M u = user(r);
            if (!r.p("gender").matches("[12]")) {
                throw fail("请选择性别");
            }
            u.put("gender", r.p("gender"));
            r.desc = "修改成功";
            return "";
        });
        on("User/modify_head_img", r -> {
            M u = user(r);
            if (r.files.isEmpty()) {
                throw fail("请选择图片");
            }
            u.put("avatar", upload(r).get(0));
            r.desc = "修改成功";
            return u.s("avatar");
        });
        on("User/change_pwd", r -> {
            M u = user(r);
            if (!u.s("password").equals(r.p("password"))) {
                throw fail("原密码错误");
            }
            if (r.p("new_password").length() < 6) {
                throw fail("密码至少6位");
            }
            u.put("password", r.p("new_password"));
            r.desc = "密码修改成功";
            return "";
        });
        on("User/is_self", r -> {
            M u = user(r);
            if (!u.s("password").equals(r.p("password"))) {
                throw fail("密码错误");
            }
            verified.put("self:" + u.s("uid"), r.p("token"));
            return "";
        });
        on("User/send_sm_m", r -> {
            user(r);
            if (byPhone(r.p("telphone")) != null) {
                throw new Err(10007, "该手机号已注册");
            }
            return sendCode(r, "m");
        });
        on("User/modify_telphone", r -> {
            M u = user(r);
            String phone = phone(r, "telphone");
            if (!r.p("token").equals(verified.get("self:" + u.s("uid")))) {
                throw fail("请先验证登录密码");
            }
            if (byPhone(phone) != null) {
                throw new Err(10007, "该手机号已注册");
            }
            checkCode("m", phone, r.p("validate_code"));
            verified.remove("self:" + u.s("uid"));
            u.put("telphone", phone);
            r.desc = "绑定成功";
            return "";
        });
        // express screens (ExpressActivity, ComListActivity) and the return-goods screen (ApplyReGoodsActivity)
        on("Func/express", r -> seed.get("express_companies"));
        on("Order/express", r -> {
            M o = order(user(r), r.p("id"));
            if (o.get("trace") == null) {
                throw fail("该订单还未发货");
            }
            List<M> list = new ArrayList<>(o.ls("trace"));
            Collections.reverse(list);
            M com = o.m("express_com");
            return m("id", com.s("id"), "com", com.s("com"), "no", o.s("express_id"), "list", list);
        });
        on("Order/refund_good", r -> {
            M u = user(r), o = order(u, r.p("id"));
            if (o.l("status") != 3 && o.l("status") != 4) {
                throw fail("该订单不能申请退货");
            }
            r.add("order_id", o.s("id"));
            return applyRefund(r, u, "2", "");
        });
    }

    private static M track(String remark, String zone) {
        return m("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date.from(Instant.now())), "remark", remark, "zone", zone);
    }

    private List<M> timeLimits() {
        List<M> out = new ArrayList<>();
        for (M t : seed.<M>ls("time_limits")) {
            long start = born + t.l("start"), end = born + t.l("end"), status = now() < start ? 0 : now() <= end ? 1 : 2;
            out.add(m("start_time", start, "end_time", end, "status", status, "status_str", status == 0 ? "即将开始" : status == 1 ? "抢购中" : "已结束",
                    "goods", t.<M>ls("goods").stream().map(x -> {
                        M v = variant(x.s("vid")), g = product(v);
                        return m("id", v.s("id"), "name", g.s("name"), "image_list", img(g), "origin_price", v.l("price"), "seckill_price", x.l("price"));
                    }).collect(Collectors.toList())));
        }
        return out;
    }

    private long payAmount(M u, Req r, String payType) {
        if (r.p("type").equals("4")) {
            M rc = recharges.get(r.p("order_id"));
            if (rc == null || !rc.s("uid").equals(u.s("uid")) || Boolean.TRUE.equals(rc.get("paid"))) {
                throw fail("充值订单不存在或已支付");
            }
            return rc.l("price") * 100;
        }
        List<M> os = unpaid(u, r.p("order_id"));
        os.forEach(o -> o.put("pay_type", payType));
        return os.stream().mapToLong(o -> amounts(o)[4]).sum();
    }

    private List<M> myCoupons(M u, String type) {
        long t = now();
        return userCoupons.stream().filter(uc -> uc.s("uid").equals(u.s("uid"))).filter(uc -> {
            boolean used = uc.s("is_use").equals("1"), over = t > uc.l("end_time");
            return type.equals("used") ? used : type.equals("expire") ? !used && over : !used && !over;
        }).collect(Collectors.toList());
    }

    private List<M> myMessages(M u) {
        List<M> out = messages.stream().filter(x -> x.s("uid").equals(u.s("uid"))).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    private M message(M u, String id) {
        return messages.stream().filter(x -> x.s("uid").equals(u.s("uid")) && x.s("id").equals(id)).findFirst()
                .orElseThrow(() -> fail("消息不存在"));
    }
}

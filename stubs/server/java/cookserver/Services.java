// Stand-in CookBook server: the 31 exchange services, computed from the in-memory Store (one instance per call).
package cookserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import cookserver.Store.Comment;
import cookserver.Store.Fav;
import cookserver.Store.Follow;
import cookserver.Store.Goods;
import cookserver.Store.Message;
import cookserver.Store.Moment;
import cookserver.Store.Product;
import cookserver.Store.User;

final class Services {
    private static final String P = Store.PRODUCT, M = Store.MOMENT;
    private final Store st;
    private final Map<String, Object> in = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> data = new LinkedHashMap<>();
    private int iCode = 1;
    private String sMsg = "成功";

    private Services(Store st, Map<String, Object> params) {
        this.st = st;
        if (params != null) in.putAll(params);
    }

    /** Runs one service; the caller holds the store's lock. Returns {iCode, sMsg, data}. */
    static Map<String, Object> call(Store st, String service, Map<String, Object> params) {
        Services s = new Services(st, params);
        s.run(service == null ? "" : service);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("iCode", s.iCode);
        reply.put("sMsg", s.sMsg);
        reply.put("data", s.data);
        return reply;
    }

    private void run(String service) {
        switch (service) {
            case "queryAllUserLog": login(); break;
            case "userSignUp": signUp(); break;
            case "pwdForgot": pwdForgot(); break;
            case "logout": logout(); break;
            case "editUser": editUser(); break;
            case "basicUser": basicUser(); break;
            case "VersionsQuery":
                put("APK_VER", st.config.get("APK_VER"));
                put("DOWNLOADURL", st.url(st.config.get("DOWNLOADURL")));
                break;
            case "advertisement":
                put("INSTRUCTIONS_FILE_PATH", st.url(st.config.get("INSTRUCTIONS_FILE_PATH")));
                rows("ADVERTISEMENT", st.ads, 0, a -> row("AD_MODULE", a.module, "IS_NEW", a.isNew,
                        "AD_PICTURE", st.url(a.pic), "AD_LINK_URL", a.link));
                break;
            case "systemMessages": if (session()) systemMessages(); break;
            case "officialIntroduction":
                put("APP_NAME", st.config.get("APP_NAME"));
                put("OFFICIAL_INTRODUCTION", st.config.get("OFFICIAL_INTRODUCTION"));
                put("ICO_PATH", st.url(st.config.get("ICO_PATH")));
                break;
            case "addFeedback": addFeedback(); break;
            case "classIfiCation":
                rows("PRODUCTLIST", st.categories, 20, c -> row("NAME", c.name, "PATH", st.url(c.pic), "CATEGORY_ID", c.id));
                break;
            case "selectProduct": selectProduct(); break;
            case "detailsProduct": detailsProduct(); break;
            case "productComment": productComment(); break;
            case "addComment": addComment(); break;
            case "cookClick": cookClick(); break;
            case "prmoChan": prmoChan(); break;
            case "prmoFavorites": prmoFavorites(); break;
            case "addShareNum": addShareNum(); break;
            case "prctFavorites": prctFavorites(); break;
            case "friendsPost": rows("MOMENTS", st.visibleMoments(), 5, m -> momentRow(m, p("MEMBER_NO"))); break;
            case "momentsList": momentsList(); break;
            case "momentsFavoritesList": momentsFavoritesList(); break;
            case "addMoments": addMoments(); break;
            case "friendList": followList(true); break;
            case "fansList": followList(false); break;
            case "attentionUser": attentionUser(); break;
            case "selectGoods": selectGoods(); break;
            case "selectHomeAddress": selectHomeAddress(); break;
            case "addOrder": addOrder(); break;
            default: fail("未知的服务: " + service);
        }
    }

    // ---- users ----

    private void login() {
        User u;
        if ("1".equals(p("login_state"))) {
            String type = pt("login_type"), openid = pt("signin_openid");
            if (openid.isEmpty()) { fail("第三方登录失败"); return; }
            u = find(x -> x.loginType.equals(type) && x.signinOpenid.equals(openid));
            if (u == null) {
                u = st.newUser();
                u.loginType = type;
                u.signinOpenid = openid;
                u.name = pt("nick_name");
                u.sex = pt("sex");
                u.city = pt("city");
                String head = pt("head_pic");
                if (head.endsWith(".jpg")) head = head.substring(0, head.length() - 4);
                if (!head.isEmpty()) u.avatar = head;
            }
        } else {
            u = byMobile(pt("mobile"));
            if (u == null || !u.pwdHash.equals(Store.hash(u.no, pt("pwd")))) { fail("手机号或密码错误"); return; }
        }
        u.token = Store.newToken();
        u.pushUser = pt("user_id");
        u.pushChannel = pt("channel_id");
        u.phoneType = pt("phone_type");
        put("MEMBER_NO", u.no);
        put("OPENID", u.token);
        put("MOBILE", u.mobile);
        put("EMAIL", u.email);
        put("SEX", u.sex);
        put("CITY", u.city);
        put("NICK_NAME", u.name);
        put("MEMBER_NAME", u.name);
        put("HEAD_PIC", st.url(u.avatar));
        put("PATH", st.url(u.avatar));
        put("LOGIN_STATE", u.loginType.isEmpty() ? "0" : "1");
        put("LOGIN_TYPE", u.loginType);
        put("SIGNIN_OPENID", u.signinOpenid);
        put("USER_ID", u.pushUser);
        put("CHANNEL_ID", u.pushChannel);
        sMsg = "登录成功";
    }

    private void signUp() {
        String mobile = pt("MOBILE"), email = pt("EMAIL");
        if (mobile.isEmpty()) { fail("请输入手机号"); return; }
        if (byMobile(mobile) != null) { fail("该手机号已注册"); return; }
        if (byEmail(email) != null) { fail("该邮箱已注册"); return; }
        User u = st.newUser();
        u.mobile = mobile;
        u.email = email;
        u.name = pt("MEMBER_NAME");
        u.pwdHash = Store.hash(u.no, pt("PASS_WORD"));
        u.pushUser = pt("user_id");
        u.pushChannel = pt("channel_id");
        put("MEMBER_NO", u.no);
        sMsg = "注册成功";
    }

    private void pwdForgot() {
        if (byEmail(pt("EMAIL")) == null) { fail("该邮箱未注册"); return; }
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.outbox.add(row("EMAIL", pt("EMAIL"), "CODE", code, "TIME", Store.now()));
        put("EMAIL", p("EMAIL"));
        sMsg = "重置邮件已发送";
    }

    private void logout() {
        User u = st.user(p("MEMBER_NO"));
        // only the sender's own session ends; a stale device must not end a later login elsewhere
        if (u != null && u.token.equals(pt("OPENID"))) u.token = "";
        sMsg = "退出成功";
    }

    private void editUser() {
        User u = me();
        if (u == null) return;
        User other = has("MOBILE") ? byMobile(pt("MOBILE")) : null;
        if (other != null && other != u) { fail("该手机号已被使用"); return; }
        other = has("EMAIL") ? byEmail(pt("EMAIL")) : null;
        if (other != null && other != u) { fail("该邮箱已被使用"); return; }
        if (has("MEMBER_NAME")) u.name = pt("MEMBER_NAME");
        if (has("EMAIL")) u.email = pt("EMAIL");
        if (has("MOBILE")) u.mobile = pt("MOBILE");
        if (has("SEX")) u.sex = pt("SEX");
        if (has("ADDRESS")) u.city = pt("ADDRESS");
        put("RESULT", "1");
        put("MEMBER_NO", u.no);
        sMsg = "资料修改成功";
    }

    private void basicUser() {
        User u = st.user(p("MEMBER_NO"));
        if (u == null) { fail("用户不存在"); return; }
        String viewer = p("ME_NO");
        put("MEMBER_NO", u.no);
        put("MEMBER_NAME", u.name);
        put("ADDRESS", u.city);
        put("PATH", st.url(u.avatar));
        put("EMAIL", u.email);
        put("MOBILE", u.mobile);
        put("SEX", u.sex);
        put("NUM", st.visibleMoments().stream().filter(m -> m.member.equals(u.no)).count());
        put("ATTENTION", st.countFollows(u.no, null));
        put("FANS", st.countFollows(null, u.no));
        put("friendStatus", flag(viewer != null && st.follows(viewer, u.no)));
    }

    // ---- menu content ----

    private void systemMessages() {
        String member = p("MEMBER_NO") == null ? "" : p("MEMBER_NO");
        List<Message> l = new ArrayList<>(st.messages);
        l.removeIf(m -> !m.member.isEmpty() && !m.member.equals(member));
        l.sort(Comparator.comparing((Message m) -> m.time).thenComparing(m -> Integer.parseInt(m.id)).reversed());
        rows("MESSAGE", l, 0, m -> row("MESSAGE_ID", m.id, "TITLE", m.title, "CONTENT", m.content,
                "STATUS", flag(!st.readMessages.contains(member + "|" + m.id)), "MEMBER_NO", m.member, "USER_ID", m.userId));
        if (st.user(member) != null) for (Message m : l) st.readMessages.add(member + "|" + m.id);
    }

    private void addFeedback() {
        if (pt("CONTENT").isEmpty()) { fail("请输入反馈内容"); return; }
        st.feedback.add(row("MEMBER_NO", pt("MEMBER_NO"), "OPENID", pt("OPENID"), "CONTENT", pt("CONTENT"),
                "CONTACT", pt("CONTACT"), "TIME", Store.now()));
        sMsg = "提交成功";
    }

    // ---- recipes ----

    private void selectProduct() {
        String type = p("type"), cat = p("Category_id"), name = pt("Product_name");
        List<Product> l = new ArrayList<>(st.products.values());
        l.removeIf(x -> !"1".equals(x.state));
        if ("1".equals(type)) {
            l.sort(Comparator.comparing((Product x) -> x.popular).thenComparingInt(x -> x.clicks)
                    .thenComparingInt(x -> st.likeCount(P, x.id)).thenComparing(x -> x.created).reversed());
        } else if ("2".equals(type) || "3".equals(type)) {
            if (cat != null && !cat.isEmpty()) l.removeIf(x -> !x.category.equals(cat));
            if ("3".equals(type)) l.removeIf(x -> !x.name.contains(name));
        } else { fail("未知的查询类型"); return; }
        rows("PRODUCTLIST", l, "3".equals(type) ? 10 : 20, this::productRow);
    }

    private void detailsProduct() {
        Product pr = st.products.get(p("PRODUCT_ID"));
        if (pr == null) { fail("菜谱不存在"); return; }
        String viewer = p("MEMBER_NO");
        put("PRODUCT_ID", pr.id);
        put("NAME", pr.name);
        put("BREF", pr.bref);
        put("GIS_NEW", pr.gisNew);
        put("IS_NEW", pr.isNew);
        put("CATEGORY_ID", pr.category);
        put("COMMENT_NUM", st.commentCount(P, pr.id));
        put("LIKE_NUM", st.likeCount(P, pr.id));
        put("FAVORITES_NUM", st.favCount(P, pr.id));
        put("SHARE_NUM", pr.shares);
        put("PSTATUS", flag(st.liked(P, pr.id, viewer)));
        put("FSTATUS", flag(st.fav(P, pr.id, viewer) != null));
        put("MEMBER_NO", pr.owner);
        put("STORE_LINK", pr.storeLink);
        rows("VIDEO", pr.voices, 0, v -> row("VIDEO_ADDRESS", st.url(v)));
        rows("VERBLIST", range(pr.verbs.size()), 0, i -> row("VERB_ID", i + 1, "VERB_CONTENT", pr.verbs.get(i), "PRODUCT_ID", pr.id));
        rows("PRODUCTSIMG", pr.images, 0, v -> row("PATH", st.url(v)));
        rows("STEP", range(pr.steps.size()), 0, i -> row("ORDER_ID", i + 1,
                "CONTENT", pr.steps.get(i).get(0), "PATH", st.url(pr.steps.get(i).get(1))));
        rows("MATERIAL", pr.materials, 0, v -> row("TYPE", v.get(0), "CONTENT", v.get(1), "PATH", st.url(v.get(2))));
    }

    private void productComment() {
        String kind = kind(), id = p(idKey(kind));
        List<Comment> l = new ArrayList<>(st.comments);
        l.removeIf(c -> !c.kind.equals(kind) || !c.target.equals(id));
        l.sort(Comparator.comparing((Comment c) -> c.time).thenComparing(c -> Integer.parseInt(c.id)).reversed());
        rows("COMMENT", l, 10, c -> {
            User u = st.user(c.member);
            return row("COMMENT_ID", c.id, "CONTENT", c.content, "CREATE_TIME", c.time, "MEMBER_NAME", u.name,
                    "PATH", st.url(u.avatar), "PRODUCT_ID", c.target, "USER_ID", u.no, "MEMBER_NO", u.no);
        });
    }

    private void addComment() {
        User u = me();
        String kind = kind(), id = p(idKey(kind)), content = p("CONTENT") == null ? "" : p("CONTENT");
        if (u == null || !target(kind, id)) return;
        if (content.trim().isEmpty()) { fail("请输入评论内容"); return; }
        st.addComment(kind, id, u.no, content, Store.now());
        put("COMMENT_NUM", st.commentCount(kind, id));
        sMsg = "评论成功";
    }

    private void cookClick() {
        Product pr = st.products.get(p("PRODUCT_ID"));
        if (pr == null) { fail("菜谱不存在"); return; }
        pr.clicks++;
        put("PRODUCT_ID", pr.id);
        put("CLICK_NUM", pr.clicks);
    }

    private void prmoChan() {
        User u = me();
        String kind = kind(), id = p(idKey(kind));
        if (u == null || !target(kind, id)) return;
        String key = kind + "|" + id + "|" + u.no;
        boolean on = !st.likes.remove(key);
        if (on) st.likes.add(key);
        put("STATUS", flag(on));
        put("LIKE_NUM", st.likeCount(kind, id));
        sMsg = on ? "点赞成功" : "已取消点赞";
    }

    private void prmoFavorites() {
        User u = me();
        String kind = kind();
        List<String> ids = new ArrayList<>(Arrays.asList(pt(idKey(kind)).split(",")));
        ids.removeIf(x -> x.trim().isEmpty());
        if (u == null) return;
        if (ids.isEmpty()) { fail("请选择要收藏的内容"); return; }
        boolean on = false;
        for (String raw : ids) {
            String id = raw.trim();
            Fav f = st.fav(kind, id, u.no);
            if (f != null) st.favs.remove(f);
            else if (ids.size() == 1) {
                if (!target(kind, id)) return;
                st.addFav(kind, id, u.no, Store.now());
                on = true;
            }
        }
        put("STATUS", flag(on));
        put("FAVORITES_NUM", st.favCount(kind, ids.get(ids.size() - 1).trim()));
        sMsg = on ? "收藏成功" : "已取消收藏";
    }

    private void addShareNum() {
        String kind = kind(), id = p(idKey(kind));
        if (!target(kind, id)) return;
        int n = P.equals(kind) ? ++st.products.get(id).shares : ++st.moments.get(id).shares;
        put("SHARE_NUM", n);
    }

    private void prctFavorites() {
        User u = me();
        if (u == null) return;
        rows("PRODUCTLIST", favsOf(u, P), 30, f -> productRow(st.products.get(f.target)));
    }

    // ---- friends circle ----

    private void momentsList() {
        String owner = p("MEMBER_NO"), viewer = has("ME_NO") ? p("ME_NO") : owner;
        List<Moment> l = st.visibleMoments();
        l.removeIf(m -> !m.member.equals(owner));
        rows("MOMENTS", l, 5, m -> momentRow(m, viewer));
    }

    private void momentsFavoritesList() {
        User u = me();
        if (u == null) return;
        rows("MOMENTS", favsOf(u, M), 10, f -> {
            Map<String, String> r = momentRow(st.moments.get(f.target), u.no);
            r.put("COLLECT_TIME", f.time);
            r.put("COLLECT_ID", f.id);
            return r;
        });
    }

    private void addMoments() {
        User u = me();
        if (u == null) return;
        if (pt("CONTENT").isEmpty() || pt("MOMENTS_TITLE").isEmpty()) { fail("请输入主题和内容"); return; }
        Moment m = new Moment();
        m.id = st.newId();
        m.member = u.no;
        m.title = pt("MOMENTS_TITLE");
        m.content = pt("CONTENT");
        m.time = Store.now();
        st.moments.put(m.id, m);
        put("MOMENTS_ID", m.id);
        put("MEMBER_NO", u.no);
        sMsg = "发表成功";
    }

    /** friendList (the users MEMBER_NO follows) or fansList (the users following MEMBER_NO), newest first. */
    private void followList(boolean friends) {
        String owner = p("MEMBER_NO") == null ? "" : p("MEMBER_NO"), viewer = has("ME_NO") ? p("ME_NO") : owner;
        List<Follow> l = new ArrayList<>(st.follows);
        l.removeIf(f -> !(friends ? f.from : f.to).equals(owner));
        Collections.reverse(l);
        if (friends) rows("FRIEND", l, 10, f -> {
            User o = st.user(f.to);
            return row("FRIEND_ID", o.no, "MEMBER_NAME", o.name, "ADDRESS", o.city, "PATH", st.url(o.avatar),
                    "TYPE", "1", "STATE", flag(st.follows(viewer, o.no)));
        });
        else rows("FANS", l, 10, f -> {
            User o = st.user(f.from);
            return row("FANS_ID", o.no, "FRIEND_ID", owner, "MEMBER_NAME", o.name, "ADDRESS", o.city,
                    "PATH", st.url(o.avatar), "TYPE", "2", "STATE", flag(st.follows(viewer, o.no)));
        });
    }

    private void attentionUser() {
        User u = me(), he = st.user(p("HE_NO"));
        if (u == null) return;
        if (he == null) { fail("用户不存在"); return; }
        if (he == u) { fail("不能关注自己"); return; }
        boolean on = !st.follows.removeIf(f -> f.from.equals(u.no) && f.to.equals(he.no));
        if (on) {
            Follow f = new Follow();
            f.from = u.no;
            f.to = he.no;
            f.time = Store.now();
            st.follows.add(f);
        }
        put("STATUS", flag(on));
        put("HEFANS_RUN", st.countFollows(null, he.no));
        sMsg = on ? "关注成功" : "已取消关注";
    }

    // ---- shop ----

    private void selectGoods() {
        List<Goods> l = new ArrayList<>(st.goods.values());
        l.removeIf(g -> "1".equals(g.deleted));
        l.sort(Comparator.comparing((Goods g) -> g.created).thenComparing(g -> g.id).reversed());
        rows("GOODS", l, 10, g -> {
            List<String> urls = new ArrayList<>();
            for (String x : g.pics) urls.add(st.url(x));
            return row("GOODS_ID", g.id, "GOODS_NAME", g.name, "GOODS_DESC", g.desc, "GOODS_PRICE", g.price,
                    "GOODS_ORIGINAL_PRICE", g.original, "IS_NEW", g.isNew, "IS_DELETED", g.deleted, "CREATE_TIME", g.created,
                    "PICTURE_PATH", String.join(";", urls), "SALE_PERSON_COUNT", g.sold);
        });
    }

    private void selectHomeAddress() {
        Map<String, String> a = st.addresses.getOrDefault(pt("MEMBER_NO"), Map.of());
        put("MEMBER_NO", pt("MEMBER_NO"));
        for (String k : new String[] {"USER_NAME", "MOBILE", "HOME_ADDRESS", "POST_CODE"}) put(k, a.get(k));
    }

    private void addOrder() {
        Goods g = st.goods.get(p("GOODS_ID"));
        if (g == null || "1".equals(g.deleted)) { fail("商品不存在或已下架"); return; }
        if (pt("USER_NAME").isEmpty() || pt("MOBILE").isEmpty() || pt("HOME_ADDRESS").isEmpty()) { fail("请填写收货信息"); return; }
        int num = pt("TOTAL_NUM").isEmpty() ? 1 : Integer.parseInt(pt("TOTAL_NUM"));
        if (num < 1) { fail("数量有误"); return; }
        String money = new BigDecimal(g.price).multiply(BigDecimal.valueOf(num)).toPlainString(), id = st.newId();
        User u = st.user(p("MEMBER_NO"));
        Map<String, String> address = row("USER_NAME", pt("USER_NAME"), "MOBILE", pt("MOBILE"),
                "HOME_ADDRESS", pt("HOME_ADDRESS"), "POST_CODE", pt("POST_CODE"));
        Map<String, String> order = row("ORDER_ID", id, "GOODS_ID", g.id, "MEMBER_NO", u == null ? "" : u.no,
                "TOTAL_NUM", String.valueOf(num), "TOTAL_MONEY", money, "PHONE_TYPE", pt("phone_type"),
                "USER_ID", pt("user_id"), "CHANNEL_ID", pt("channel_id"), "CREATE_TIME", Store.now());
        order.putAll(address);
        st.orders.add(order);
        g.sold++;
        if (u != null) st.addresses.put(u.no, address);
        put("ORDER_ID", id);
        put("TOTAL_MONEY", money);
        sMsg = "订购成功";
    }

    // ---- row shapes ----

    private Map<String, String> productRow(Product x) {
        return row("PRODUCT_ID", x.id, "NAME", x.name, "PATH", st.url(x.cover), "BREF", x.bref, "IS_NEW", x.isNew,
                "POPULAR", x.popular, "PRODUCT_STATE", x.state, "CATEGORY_ID", x.category,
                "COMMENT_NUM", st.commentCount(P, x.id), "LIKE_NUM", st.likeCount(P, x.id),
                "FAVORITES_NUM", st.favCount(P, x.id), "SHARE_NUM", x.shares);
    }

    private Map<String, String> momentRow(Moment m, String viewer) {
        User a = st.user(m.member);
        List<String> urls = new ArrayList<>();
        for (String x : m.images) urls.add(st.url(x));
        return row("MOMENTS_ID", m.id, "MOMENTS_TITLE", m.title, "CONTENT", m.content, "POST_TIME", m.time,
                "MEMBER_NO", a.no, "HE_NO", a.no, "HE_NAME", a.name, "HE_ADDRESS", a.city, "HE_PATH", st.url(a.avatar),
                "LIKE_NUM", st.likeCount(M, m.id), "FAVORITES_NUM", st.favCount(M, m.id),
                "COMMENT_NUM", st.commentCount(M, m.id), "SHARE_NUM", m.shares,
                "PSTATUS", flag(st.liked(M, m.id, viewer)), "FSTATUS", flag(st.fav(M, m.id, viewer) != null),
                "PATHSTR", String.join(",", urls));
    }

    // ---- helpers ----

    /** The one paging helper: puts page current_page (0-based) of items as DataSet key; size 0 means all. */
    private <T> void rows(String key, List<T> items, int size, Function<T, Map<String, String>> f) {
        int from = size == 0 ? 0 : Math.min(items.size(), Math.max(0, page()) * size);
        int to = size == 0 ? items.size() : Math.min(items.size(), from + size);
        List<Map<String, String>> l = new ArrayList<>();
        for (T t : items.subList(from, to)) l.add(f.apply(t));
        data.put(key, l);
    }

    private int page() { return pt("current_page").isEmpty() ? 0 : Integer.parseInt(pt("current_page")); }

    private static Map<String, String> row(Object... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        return r;
    }

    private static List<Integer> range(int n) {
        List<Integer> r = new ArrayList<>();
        for (int i = 0; i < n; i++) r.add(i);
        return r;
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private void put(String k, Object v) { data.put(k, v == null ? "" : String.valueOf(v)); }

    private void fail(String msg) {
        iCode = 0;
        sMsg = msg;
    }

    private boolean has(String k) { return in.containsKey(k); }

    /** A request value as a string (ints and integral numbers without ".0"), or null. */
    private String p(String k) {
        Object v = in.get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    private String pt(String k) { return p(k) == null ? "" : p(k).trim(); }

    /**
     * False after answering -110 when MEMBER_NO has a current session (token from its last login) and the sent
     * OPENID is another one: the member has logged in again elsewhere since.
     */
    private boolean session() {
        User u = st.user(p("MEMBER_NO"));
        if (u == null || u.token.isEmpty() || u.token.equals(pt("OPENID"))) return true;
        iCode = -110;
        sMsg = "登录已失效，请重新登录";
        return false;
    }

    /** The logged-in caller from MEMBER_NO, or null after answering "please log in". */
    private User me() {
        User u = st.user(p("MEMBER_NO"));
        if (u == null) fail("请先登录");
        return u;
    }

    private String kind() { return has("MOMENTS_ID") ? M : P; }

    private static String idKey(String kind) { return M.equals(kind) ? "MOMENTS_ID" : "PRODUCT_ID"; }

    private boolean target(String kind, String id) {
        if (!st.exists(kind, id)) fail(M.equals(kind) ? "该动态不存在" : "菜谱不存在");
        return st.exists(kind, id);
    }

    private List<Fav> favsOf(User u, String kind) {
        List<Fav> l = new ArrayList<>(st.favs);
        l.removeIf(f -> !f.member.equals(u.no) || !f.kind.equals(kind) || !st.exists(kind, f.target)
                || M.equals(kind) && st.moments.get(f.target).images.isEmpty());
        Collections.reverse(l);
        return l;
    }

    private User find(Predicate<User> test) {
        for (User u : st.users.values()) if (test.test(u)) return u;
        return null;
    }

    private User byMobile(String mobile) { return mobile.isEmpty() ? null : find(u -> u.mobile.equals(mobile)); }

    private User byEmail(String email) { return email.isEmpty() ? null : find(u -> u.email.equals(email)); }
}

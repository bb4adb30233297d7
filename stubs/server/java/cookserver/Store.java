// Stand-in CookBook server: the in-memory data (users, recipes, moments, likes, goods...) loaded from seed.json.
package cookserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    static final String PRODUCT = "P", MOMENT = "M";

    static final class User {
        String no, mobile = "", pwdHash = "", email = "", name = "", sex = "", city = "", avatar = "", token = "",
                loginType = "", signinOpenid = "", pushUser = "", pushChannel = "", phoneType = "", created = "";
    }
    static final class Category { String id, name, pic; }
    static final class Product {
        String id, category, name, bref, cover, isNew, gisNew, popular, state, storeLink, owner, created;
        List<String> images = new ArrayList<>(), voices = new ArrayList<>(), verbs = new ArrayList<>();
        List<List<String>> materials = new ArrayList<>(), steps = new ArrayList<>(); // [type, content, pic] / [content, pic]
        int clicks, shares;
    }
    static final class Moment { String id, member, title, content, time; List<String> images = new ArrayList<>(); int shares; }
    static final class Comment { String id, kind, target, member, content, time; }
    static final class Fav { String id, kind, target, member, time; }
    static final class Follow { String from, to, time; }
    static final class Goods {
        String id, name, desc, price, original, isNew, deleted, created;
        List<String> pics = new ArrayList<>();
        int sold;
    }
    static final class Ad { String module, pic, link, isNew; }
    static final class Message { String id, member, title, content, userId, time; }

    final Path dir;
    int port;
    final Map<String, String> config = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Moment> moments = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Set<String> likes = new HashSet<>();           // kind|target|member
    final List<Fav> favs = new ArrayList<>();
    final List<Follow> follows = new ArrayList<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final Set<String> readMessages = new HashSet<>();    // member|message
    final List<Map<String, String>> feedback = new ArrayList<>(), orders = new ArrayList<>(), outbox = new ArrayList<>();
    final Map<String, Map<String, String>> addresses = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();  // uploaded files by name, served under /files/
    int nextMember, nextId;

    Store(Path dir) { this.dir = dir; }

    /** Drops everything and loads seed.json from the data folder. */
    @SuppressWarnings("unchecked")
    void load() throws Exception {
        for (Object c : new Object[] {config, users, products, moments, goods, addresses, uploads}) ((Map<?, ?>) c).clear();
        for (Object c : new Object[] {categories, comments, favs, follows, ads, messages, feedback, orders, outbox}) ((List<?>) c).clear();
        likes.clear();
        readMessages.clear();
        nextMember = 10001;
        nextId = 1000;
        Map<String, Object> seed = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8));
        ((Map<String, Object>) seed.get("config")).forEach((k, v) -> config.put(k, String.valueOf(v)));
        for (Map<String, Object> m : list(seed, "users")) {
            User u = new User();
            u.no = s(m, "no");
            u.mobile = s(m, "mobile");
            u.pwdHash = hash(u.no, s(m, "password"));
            u.email = s(m, "email");
            u.name = s(m, "name");
            u.sex = s(m, "sex");
            u.city = s(m, "city");
            u.avatar = s(m, "avatar").isEmpty() ? config.get("DEFAULT_AVATAR") : s(m, "avatar");
            u.created = s(m, "created");
            users.put(u.no, u);
            nextMember = Math.max(nextMember, Integer.parseInt(u.no) + 1);
        }
        for (Map<String, Object> m : list(seed, "categories")) {
            Category c = new Category();
            c.id = s(m, "id");
            c.name = s(m, "name");
            c.pic = s(m, "pic");
            categories.add(c);
        }
        for (Map<String, Object> m : list(seed, "products")) {
            Product p = new Product();
            p.id = s(m, "id");
            p.category = s(m, "category");
            p.name = s(m, "name");
            p.bref = s(m, "bref");
            p.images = strings(m.get("images"));
            p.cover = m.containsKey("cover") ? s(m, "cover") : p.images.get(0);
            p.isNew = s(m, "isNew", "0");
            p.gisNew = s(m, "gisNew", p.isNew);
            p.popular = s(m, "popular", "0");
            p.state = s(m, "state", "1");
            p.storeLink = s(m, "storeLink");
            p.owner = s(m, "owner");
            p.created = s(m, "created");
            p.clicks = Integer.parseInt(s(m, "clicks", "0"));
            p.voices = strings(m.get("voices"));
            p.verbs = strings(m.get("verbs"));
            for (Object o : (List<Object>) m.get("materials")) p.materials.add(strings(o));
            for (Object o : (List<Object>) m.get("steps")) p.steps.add(strings(o));
            products.put(p.id, p);
        }
        for (Map<String, Object> m : list(seed, "moments")) {
            Moment mo = new Moment();
            mo.id = s(m, "id");
            mo.member = s(m, "member");
            mo.title = s(m, "title");
            mo.content = s(m, "content");
            mo.time = s(m, "time");
            mo.images = strings(m.get("images"));
            moments.put(mo.id, mo);
        }
        for (Map<String, Object> m : list(seed, "comments"))
            addComment(m.containsKey("moment") ? MOMENT : PRODUCT, s(m, m.containsKey("moment") ? "moment" : "product"),
                    s(m, "member"), s(m, "content"), s(m, "time"));
        for (Object o : (List<Object>) seed.get("likes")) {
            List<String> l = strings(o);
            likes.add(l.get(0) + "|" + l.get(1) + "|" + l.get(2));
        }
        for (Object o : (List<Object>) seed.get("favorites")) {
            List<String> l = strings(o);
            addFav(l.get(0), l.get(1), l.get(2), l.get(3));
        }
        for (Object o : (List<Object>) seed.get("follows")) {
            List<String> l = strings(o);
            Follow f = new Follow();
            f.from = l.get(0);
            f.to = l.get(1);
            f.time = l.get(2);
            follows.add(f);
        }
        for (Map<String, Object> m : list(seed, "goods")) {
            Goods g = new Goods();
            g.id = s(m, "id");
            g.name = s(m, "name");
            g.desc = s(m, "desc");
            g.price = s(m, "price");
            g.original = s(m, "original");
            g.isNew = s(m, "isNew", "0");
            g.deleted = s(m, "deleted", "0");
            g.created = s(m, "created");
            g.sold = Integer.parseInt(s(m, "sold", "0"));
            g.pics = strings(m.get("pics"));
            goods.put(g.id, g);
        }
        for (Map<String, Object> m : list(seed, "ads")) {
            Ad a = new Ad();
            a.module = s(m, "module");
            a.pic = s(m, "pic");
            a.link = s(m, "link");
            a.isNew = s(m, "isNew", "0");
            ads.add(a);
        }
        for (Map<String, Object> m : list(seed, "messages")) {
            Message ms = new Message();
            ms.id = s(m, "id");
            ms.member = s(m, "member");
            ms.title = s(m, "title");
            ms.content = s(m, "content");
            ms.userId = "";
            ms.time = s(m, "time");
            messages.add(ms);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    private static List<String> strings(Object o) {
        List<String> l = new ArrayList<>();
        if (o != null) for (Object x : (List<?>) o) l.add(String.valueOf(x));
        return l;
    }

    private static String s(Map<String, Object> m, String k) { return s(m, k, ""); }

    private static String s(Map<String, Object> m, String k, String def) {
        Object v = m.get(k);
        return v == null ? def : String.valueOf(v);
    }

    // ---- helpers the services use ----

    /** Absolute URL of a stored file name; values that already are URLs pass through. */
    String url(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) return name == null ? "" : name;
        return "http://127.0.0.1:" + port + "/CookBook/files/" + name;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    String newId() { return String.valueOf(nextId++); }

    static String newToken() { return UUID.randomUUID().toString().replace("-", ""); }

    static String hash(String memberNo, String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((memberNo + ":" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user with this member number, or null (covers the client's fallbacks "0", "1", "-1", "", null). */
    User user(String no) { return no == null ? null : users.get(no); }

    User newUser() {
        User u = new User();
        u.no = String.valueOf(nextMember++);
        u.avatar = config.get("DEFAULT_AVATAR");
        u.created = now();
        users.put(u.no, u);
        return u;
    }

    boolean exists(String kind, String id) {
        return id != null && (PRODUCT.equals(kind) ? products.containsKey(id) : moments.containsKey(id));
    }

    Comment addComment(String kind, String target, String member, String content, String time) {
        Comment c = new Comment();
        c.id = newId();
        c.kind = kind;
        c.target = target;
        c.member = member;
        c.content = content;
        c.time = time;
        comments.add(c);
        return c;
    }

    Fav addFav(String kind, String target, String member, String time) {
        Fav f = new Fav();
        f.id = newId();
        f.kind = kind;
        f.target = target;
        f.member = member;
        f.time = time;
        favs.add(f);
        return f;
    }

    Fav fav(String kind, String target, String member) {
        for (Fav f : favs) if (f.kind.equals(kind) && f.target.equals(target) && f.member.equals(member)) return f;
        return null;
    }

    int commentCount(String kind, String target) {
        int n = 0;
        for (Comment c : comments) if (c.kind.equals(kind) && c.target.equals(target)) n++;
        return n;
    }

    int likeCount(String kind, String target) {
        int n = 0;
        String prefix = kind + "|" + target + "|";
        for (String l : likes) if (l.startsWith(prefix)) n++;
        return n;
    }

    int favCount(String kind, String target) {
        int n = 0;
        for (Fav f : favs) if (f.kind.equals(kind) && f.target.equals(target)) n++;
        return n;
    }

    boolean liked(String kind, String target, String member) { return likes.contains(kind + "|" + target + "|" + member); }

    boolean follows(String from, String to) {
        for (Follow f : follows) if (f.from.equals(from) && f.to.equals(to)) return true;
        return false;
    }

    int countFollows(String from, String to) {
        int n = 0;
        for (Follow f : follows) if ((from == null || f.from.equals(from)) && (to == null || f.to.equals(to))) n++;
        return n;
    }

    /** Moments shown in lists: those whose pictures have arrived (a failed upload leaves a moment without any). */
    List<Moment> visibleMoments() {
        List<Moment> l = new ArrayList<>();
        for (Moment m : moments.values()) if (!m.images.isEmpty()) l.add(m);
        l.sort(Comparator.comparing((Moment m) -> m.time).thenComparing(m -> Integer.parseInt(m.id)).reversed());
        return l;
    }
}

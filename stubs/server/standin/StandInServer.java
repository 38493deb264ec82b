// Stand-in for the app's server (not the real one): a small in-memory HTTP server for local development and tests.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Keeps users, sessions and verification codes in memory, seeded from /standin-seed.json,
 * and answers the app's POST /<endpoint> requests with {"rt":{...},"dp":{...}}.
 */
public class StandInServer {

    private final JSONObject seed;
    /** mobile -> user object {"mobile","password","profile"} */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** client code -> mobile of the signed-in user */
    private final Map<String, String> sessions = new HashMap<>();
    /** mobile -> code that findpassword will accept */
    private final Map<String, String> pendingCodes = new HashMap<>();
    /** mobile -> last code sent, as seen by codeFor */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** the cloud-upload stand-in's files: path under /cos/ -> bytes */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    /** this server's address, "http://127.0.0.1:<port>/", once started: the files it serves are under base + "files/" */
    static String base;
    /** the question bank and the answering endpoints (do_exercises/...) */
    private final Exercises exercises;
    /** the parts that answer the endpoints this class does not */
    private final Part[] parts;
    /** the mock exams: their submits and ranking page */
    private Exams exams;
    /** the clock-in tasks: their rank page */
    private Tasks tasks;

    public StandInServer() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin-seed.json not found on the class path");
            }
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
            // each part's own seed, merged in (objects key by key)
            for (String part : new String[] {"courses", "study", "downloads", "transactions", "orders", "exams", "points", "settings", "factors", "tasks", "onetoone", "smallclasses"}) {
                try (InputStream more = StandInServer.class.getResourceAsStream("/standin-" + part + ".json")) {
                    if (more != null) merge(seed, JSON.parseObject(new String(more.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read standin-seed.json", e);
        }
        exercises = new Exercises(seed);
        parts = new Part[] {exams = new Exams(seed, users, exercises), exercises, new Courses(seed), new Study(seed), new Downloads(seed), new Addresses(seed), new Transactions(seed), new Orders(), new Points(seed), new Factors(), tasks = new Tasks(seed), new OneToOne(seed), new SmallClasses(seed)};
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getString("mobile"), user);
        }
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // each exchange on a thread of its own: a file being served holds up no other request
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized String codeFor(String mobile) {
        return sentCodes.get(mobile);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int bound = new StandInServer().start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + bound + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().startsWith("/cos/")) {
            // the cloud upload (stubs/java/com/tencent/cos): keeps the file and answers the URL that serves it back
            byte[] file = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                uploads.put(exchange.getRequestURI().getPath(), file);
            }
            byte[] url = (base + exchange.getRequestURI().getPath().substring(1)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, url.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(url);
            }
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            page(exchange);
            return;
        }
        JSONObject answer;
        try {
            String endpoint = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject params = body.isEmpty() ? null : JSON.parseObject(body);
            String clientCode = exchange.getRequestHeaders().getFirst("X-Client-Code");
            synchronized (this) {
                answer = dispatch(endpoint, params == null ? new JSONObject() : params,
                        clientCode == null ? "" : clientCode);
            }
        } catch (RuntimeException e) {
            answer = fail("请求参数错误");
        }
        byte[] bytes = JSON.toJSONString(answer,
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The web pages and files the app opens: GET /news/detail?id= (a news item of p.news), GET /files/<name>
     * (seed "files": a text, or a number: that many bytes).
     */
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/cos/")) {
            byte[] file;
            synchronized (this) {
                file = uploads.get(path);
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null) out.write(file);
            }
            return;
        }
        if (path.startsWith("/files/")) {
            Object file = seed.getJSONObject("files") == null ? null : seed.getJSONObject("files").get(path.substring(7));
            byte[] bytes = file instanceof String ? ((String) file).getBytes(StandardCharsets.UTF_8)
                    : new byte[file == null ? 0 : ((Number) file).intValue()];
            // a download resuming from byte n asks for "Range: bytes=n-" and gets the rest (206)
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = file != null && range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            if (from > 0) exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            exchange.sendResponseHeaders(file == null ? 404 : from > 0 ? 206 : 200, bytes.length == from ? -1 : bytes.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // a file of bytes comes 8 KB each 20 ms, as over a network, so its download shows a progress
                for (int i = from; i < bytes.length; i += 8192) {
                    out.write(bytes, i, Math.min(8192, bytes.length - i));
                    if (file instanceof Number) try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                }
            }
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        JSONObject news = null;
        synchronized (this) {
            for (Object list : seed.getJSONObject("p").getJSONObject("news").values()) {
                for (Object item : (JSONArray) list) {
                    if (id.equals(((JSONObject) item).getString("id"))) news = (JSONObject) item;
                }
            }
        }
        int status = news != null && exchange.getRequestURI().getPath().equals("/news/detail") ? 200 : 404;
        String html = status == 200 ? "<html><body><h1>" + news.getString("title") + "</h1><p>" + news.getString("time") + "</p></body></html>"
                : "<html><body>404</body></html>";
        if (path.equals("/special_exam/ranking")) synchronized (this) { html = exams.ranking(query); status = 200; }
        if (path.equals("/task/rank")) synchronized (this) { html = tasks.rank(query); status = 200; }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(String endpoint, JSONObject params, String clientCode) {
        switch (endpoint) {
            case "startup/init":
            case "startup_first/init":
                return init(clientCode);
            case "user_reg/login":
                return login(params, clientCode);
            case "user_reg/sendCode":
            case "settings/sendCode":
                return sendCode(params);
            case "user_reg/findpassword":
                return findPassword(params);
            case "settings/upadteUserInfo":
                return updateUserInfo(params, clientCode);
            case "settings/loginOut":
                sessions.remove(clientCode);
                return ok(null, null, null);
            case "settings/feedback":
                return feedback(params, clientCode);
            case "user_center/deleteUser":
                return deleteUser(clientCode);
            case "stores_product/addCart":
                return addCart(params, clientCode);
            case "coupon/canGetCoupon":
            case "coupon/getCoupon":
            case "question_set/addVirtual":
            case "share/unlock":
            case "stores_product/mixedInfo":
            case "user_center/collect":
            case "user_center/history":
                JSONObject signedIn = sessions.containsKey(clientCode) ? users.get(sessions.get(clientCode)) : null;
                return signedIn == null ? fail("请先登录") : product(endpoint, params, signedIn);
            default:
                JSONObject user = sessions.containsKey(clientCode) ? users.get(sessions.get(clientCode)) : null;
                for (Part part : parts) {
                    JSONObject answer = part.answer(endpoint, params, user);
                    if (answer != null) return answer;
                }
                return fail("unknown endpoint /" + endpoint);
        }
    }

    private JSONObject init(String clientCode) {
        JSONObject config = seed.getJSONObject("c").clone();
        JSONObject dpstatus = config.containsKey("dpstatus")
                ? config.getJSONObject("dpstatus").clone() : new JSONObject(true);
        dpstatus.put("updated", String.valueOf(System.currentTimeMillis() / 1000));
        config.put("dpstatus", dpstatus);

        config.put("other", config.getJSONObject("other").clone());
        config.getJSONObject("other").put("news_detail", "http://127.0.0.1:" + server.getAddress().getPort() + "/news/detail");

        JSONObject profile = signedInProfile(clientCode);
        JSONObject p = seed.getJSONObject("p").clone();
        p.put("subjectgroup", seed.getJSONArray("subjectgroup"));
        p.put("user", profile == null ? null : userData(users.get(sessions.get(clientCode))));

        JSONObject dp = new JSONObject(true);
        dp.put("c", config);
        seed.getJSONObject("u").getJSONObject("special_exam").getJSONObject("exam").put("ranking", base + "special_exam/ranking");
        seed.getJSONObject("u").getJSONObject("task").getJSONObject("details").put("rank", base + "task/rank");
        for (Object row : seed.getJSONObject("u").getJSONObject("settings").getJSONArray("list")) {
            // a web page row opens a page of this server
            ((JSONObject) row).put("cmd", ((JSONObject) row).getString("cmd").replace("{base}", base));
        }
        dp.put("u", seed.getJSONObject("u"));
        dp.put("p", p);
        String cmd = profile == null ? "openUnit://portal" : nextUnit(profile);
        return ok(null, cmd, dp);
    }

    private JSONObject login(JSONObject params, String clientCode) {
        JSONObject user = users.get(params.getString("mobile"));
        if (user == null || !user.getString("password").equals(params.getString("password"))) {
            return fail("手机号或密码错误");
        }
        sessions.put(clientCode, user.getString("mobile"));
        return ok("登录成功", nextUnit(user.getJSONObject("profile")), userUpdate(user));
    }

    private JSONObject sendCode(JSONObject params) {
        String mobile = params.getString("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) {
            return fail("请输入正确的手机号");
        }
        if ("findpassword".equals(params.getString("type")) && !users.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code);
        return ok("验证码已发送", null, null);
    }

    private JSONObject findPassword(JSONObject params) {
        String mobile = params.getString("mobile");
        String code = pendingCodes.get(mobile);
        if (code == null || !code.equals(params.getString("code"))) {
            return fail("验证码错误");
        }
        String password = params.getString("password");
        if (password == null || password.length() < 6) {
            return fail("密码至少6位");
        }
        JSONObject user = users.get(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        user.put("password", password);
        pendingCodes.remove(mobile);
        return ok("密码已重置", null, null);
    }

    private JSONObject updateUserInfo(JSONObject params, String clientCode) {
        JSONObject profile = signedInProfile(clientCode);
        if (profile == null) {
            return fail("请先登录");
        }
        JSONObject user = users.get(sessions.get(clientCode));
        if (params.containsKey("password")) {
            if (!user.getString("password").equals(params.getString("old_password"))) {
                return fail("原密码错误");
            }
            if (params.getString("password").length() < 6) {
                return fail("密码至少6位");
            }
            user.put("password", params.getString("password"));
        }
        if (params.containsKey("mobile")) {
            String mobile = params.getString("mobile");
            String code = pendingCodes.get(mobile);
            if (code == null || !code.equals(params.getString("code"))) {
                return fail("验证码错误");
            }
            if (users.containsKey(mobile)) {
                return fail("该手机号已注册");
            }
            pendingCodes.remove(mobile);
            users.remove(user.getString("mobile"));
            users.put(mobile, user);
            sessions.replaceAll((client, signedIn) -> signedIn.equals(user.getString("mobile")) ? mobile : signedIn);
            user.put("mobile", mobile);
            profile.put("mobile", mobile);
        }
        boolean groupChanged = params.containsKey("subjectgroup");
        if (groupChanged && !isSubjectGroupKey(params.getString("subjectgroup"))) {
            return fail("专业不存在");
        }
        for (String field : new String[] {"nickname", "subjectgroup"}) {
            if (params.containsKey(field)) {
                profile.put(field, params.getString(field));
            }
        }
        // the uploaded avatar {portrait} is the profile's icon (p.user.profile.icon)
        if (params.containsKey("portrait")) profile.put("icon", params.getString("portrait"));
        return ok(null, groupChanged ? "openUnit://home" : null, userUpdate(user));
    }

    /** Keeps a feedback {type?, content} in the user's record. */
    private JSONObject feedback(JSONObject params, String clientCode) {
        if (signedInProfile(clientCode) == null) {
            return fail("请先登录");
        }
        if (params.getString("content") == null || params.getString("content").trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        list(users.get(sessions.get(clientCode)), "feedback").add(params);
        return ok("感谢您的反馈", null, null);
    }

    /** Removes the signed-in user's account: its sessions end and it can no longer sign in. */
    private JSONObject deleteUser(String clientCode) {
        String mobile = sessions.get(clientCode);
        if (mobile == null) {
            return fail("请先登录");
        }
        users.remove(mobile);
        sessions.values().removeIf(mobile::equals);
        return ok("账号已注销", null, null);
    }

    /**
     * Adds {no, count} of a physical product to the user's cart; answers the whole cart.
     */
    private JSONObject addCart(JSONObject params, String clientCode) {
        JSONObject user = sessions.containsKey(clientCode) ? users.get(sessions.get(clientCode)) : null;
        if (user == null) {
            return fail("请先登录");
        }
        String no = params.getString("no");
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(no);
        int count = params.getIntValue("count");
        if (product == null || !"physicalgoods".equals(product.getString("type")) || count <= 0) {
            return fail("商品不存在");
        }
        JSONArray cart = user.getJSONArray("cart");
        JSONObject line = null;
        for (Object o : cart) {
            if (no.equals(((JSONObject) o).getString("no"))) line = (JSONObject) o;
        }
        if (line == null) {
            line = new JSONObject(true);
            line.put("no", no);
            line.put("count", 0);
            cart.add(line);
        }
        line.put("count", line.getIntValue("count") + count);
        return ok("已加入购物车", null, userUpdate(user));
    }

    /**
     * The product endpoints: coupons, free and share-unlocked products, group buys, collect and history.
     */
    private JSONObject product(String endpoint, JSONObject params, JSONObject user) {
        JSONObject product = seed.getJSONObject("p").getJSONObject("product").getJSONObject(params.getString("no"));
        switch (endpoint) {
            case "coupon/canGetCoupon": {
                JSONArray wanted = params.getJSONArray("coupons");
                JSONArray owned = list(user, "coupons");
                JSONArray data = new JSONArray();
                for (Object o : seed.getJSONArray("coupon")) {
                    JSONObject coupon = ((JSONObject) o).clone();
                    if (wanted == null || !wanted.contains(coupon.getString("id"))) continue;
                    coupon.put("own", owned.contains(coupon.getString("id")) ? 1 : 0);
                    data.add(coupon);
                }
                JSONObject answer = ok(null, null, null);
                answer.getJSONObject("rt").getJSONObject("d").put("data", data);
                return answer;
            }
            case "coupon/getCoupon":
                JSONArray owned = list(user, "coupons");
                if (!owned.contains(params.getString("id"))) owned.add(params.getString("id"));
                return ok("领取成功", null, userUpdate(user));
            case "question_set/addVirtual":
            case "share/unlock": {
                boolean open = product != null && (endpoint.equals("share/unlock") ? product.getIntValue("share") == 1
                        : Double.parseDouble(product.getJSONArray("case_list").getJSONObject(0).getString("amount")) == 0);
                if (!open) {
                    return fail("该商品需要购买");
                }
                JSONObject goods = user.getJSONObject("virtual_goods");
                if (goods == null) user.put("virtual_goods", goods = new JSONObject(true));
                JSONArray ofType = goods.getJSONArray(product.getString("type"));
                if (ofType == null) goods.put(product.getString("type"), ofType = new JSONArray());
                JSONObject key = new JSONObject(true);
                key.put("key", product.getString("no"));
                if (!ofType.contains(key)) ofType.add(key);
                return ok("领取成功", null, userUpdate(user));
            }
            case "stores_product/mixedInfo": {
                JSONArray groups = seed.getJSONObject("mixed").getJSONArray(params.getString("no"));
                JSONObject answer = ok(null, null, null);
                JSONObject d = answer.getJSONObject("rt").getJSONObject("d");
                d.put("list", groups == null ? new JSONArray() : groups);
                d.put("selfmixed", "");
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    JSONArray members = groups.getJSONObject(i).getJSONArray("members");
                    if (members != null && members.contains(user.getString("mobile"))) d.put("selfmixed", groups.getJSONObject(i).getString("key"));
                }
                return answer;
            }
            case "user_center/collect": {
                if (product == null) {
                    return fail("商品不存在");
                }
                JSONObject collect = user.getJSONObject("collect");
                if (collect == null) user.put("collect", collect = new JSONObject(true));
                JSONArray ofType = collect.getJSONArray(product.getString("type"));
                if (ofType == null) collect.put(product.getString("type"), ofType = new JSONArray());
                boolean on = !ofType.remove(product.getString("no"));
                if (on) ofType.add(product.getString("no"));
                return ok(on ? "收藏成功" : "已取消收藏", null, userUpdate(user));
            }
            default: {
                JSONArray history = list(user, "history");
                history.remove(params.getString("no"));
                history.add(0, params.getString("no"));
                return ok(null, null, null);
            }
        }
    }

    /** Puts update's values into target: objects key by key, other values replace. */
    private static void merge(JSONObject target, JSONObject update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            Object old = target.get(e.getKey());
            if (e.getValue() instanceof JSONObject && old instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) e.getValue());
            } else {
                target.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The user's list under key, made empty when missing. */
    static JSONArray list(JSONObject user, String key) {
        if (user.getJSONArray(key) == null) user.put(key, new JSONArray());
        return user.getJSONArray(key);
    }

    private JSONObject signedInProfile(String clientCode) {
        String mobile = sessions.get(clientCode);
        JSONObject user = mobile == null ? null : users.get(mobile);
        return user == null ? null : user.getJSONObject("profile");
    }

    private boolean isSubjectGroupKey(String key) {
        for (Object group : seed.getJSONArray("subjectgroup")) {
            JSONArray children = ((JSONObject) group).getJSONArray("child");
            for (Object child : children) {
                if (((JSONObject) child).getString("key").equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String nextUnit(JSONObject profile) {
        String group = profile.getString("subjectgroup");
        return group == null || group.isEmpty() ? "openUnit://subjectgroup" : "openUnit://home";
    }

    /**
     * What the app keeps of the user (p.user): everything the server holds but the sign-in.
     */
    static JSONObject userData(JSONObject user) {
        JSONObject data = new JSONObject(true);
        for (Map.Entry<String, Object> e : user.entrySet()) {
            if (!e.getKey().equals("mobile") && !e.getKey().equals("password")) data.put(e.getKey(), e.getValue());
        }
        return data;
    }

    static JSONObject userUpdate(JSONObject user) {
        JSONObject p = new JSONObject(true);
        p.put("user", userData(user));
        JSONObject dp = new JSONObject(true);
        dp.put("p", p);
        return dp;
    }

    static JSONObject ok(String msg, String cmd, JSONObject dp) {
        return answer(true, msg, cmd, dp);
    }

    static JSONObject fail(String msg) {
        return answer(false, msg, null, null);
    }

    static JSONObject answer(boolean success, String msg, String cmd, JSONObject dp) {
        JSONObject d = new JSONObject(true);
        if (msg != null) {
            d.put("msg", msg);
        }
        if (cmd != null) {
            d.put("cmd", cmd);
        }
        JSONObject rt = new JSONObject(true);
        rt.put("s", success);
        rt.put("d", d);
        JSONObject answer = new JSONObject(true);
        answer.put("rt", rt);
        if (dp != null) {
            answer.put("dp", dp);
        }
        return answer;
    }
}

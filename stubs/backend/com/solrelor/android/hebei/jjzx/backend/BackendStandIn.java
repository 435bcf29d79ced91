// Stand-in for the app's server (the portal behind Constants.URL and its sibling bases, the message centre and the report service): one JDK HttpServer on 127.0.0.1, state in memory, each reply computed from what was sent or stored.
package com.solrelor.android.hebei.jjzx.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solrelor.android.hebei.jjzx.params.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server, for runs and tests. Start it, point the app's addresses at it, then drive the
 * app; act as the user's phone ({@link #codeFor}), the police ({@link #decide}, {@link #sendChat}),
 * the insurer ({@link #payClaim}) or the message centre ({@link #addMessage}) through its methods.
 * <pre>
 *   BackendStandIn backend = new BackendStandIn().start();
 *   backend.pointApp();             // every mutable base address in Constants
 *   ...
 *   backend.stop();
 * </pre>
 * Each base address has its own path prefix (below). Replies carry rescode "200" on success and
 * "201" with a resdes the app shows otherwise (other codes where a caller reads them).
 */
public class BackendStandIn {

    public static final String GLOBAL = "/mobile/global/";           // Constants.URL
    public static final String LOGOFF = "/mobile/user/logoff";       // Constants.URL_ZHUXIAO (whole address)
    public static final String PORTAL = "/portal/";                  // Constants.Ip_Port (pages)
    public static final String STATIC = "/static/";                  // Constants.STATIC_Ip_Port (pages)
    public static final String CMS_GENERIC = "/cms/generic/";        // Constants.GET_CITYCODELIST_URL
    public static final String CMS_ADVERTISEMENT = "/cms/advertisement/"; // Constants.REQUEST_ADVERTISEMENT_URL
    public static final String CMS_MESSAGE = "/cms/message/";        // Constants.REQUEST_MESSAGE_URL
    public static final String STANDARD = "/mobile/standard/";       // Constants.WFJB
    public static final String STANDARD_SELF = "/standard-self";     // Constants.WFJB_STANDARD (no trailing "/", as its value)
    public static final String JJZ = "/jjz/";                        // Constants.JJZ_IP_PORT (pages)
    public static final String JQZ = "/jqz/";                        // Constants.JQZ_IP_PORT (pages)
    public static final String INSURE = "/insure/";                  // Constants.INSURANCE_STATE_UPLOADIMAGE_URL
    public static final String PAGES = "/pages/";                    // this server's own pages
    public static final String FILES = "/files/";                    // stored uploads and downloads

    /** What the push service would deliver: the JPush title (EXTRA {"title": …}) and the MESSAGE body. */
    public interface Pusher {
        void push(String title, String message);
    }

    /** A message of the message centre; a test sets its public fields before the app asks. */
    public static final class Message {
        public int id;
        public int type;
        public String title;
        public String contentabstract;
        public String pushtime;
        public String thumbnail = "";
        public String from = "交警在线";
        /** 0 the plain row, 1 the row with an icon. */
        public int msg_type;
        /** 0 nothing, 1 open externallink, 2 show details. */
        public int detailtype = 2;
        public String externallink = "";
        public String details;
        /** "" for everyone, else only this user. */
        public String userid = "";
        /** "" for every city, else only users whose city codes hold it. */
        public String citycode = "";
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();

    private HttpServer server;
    private ExecutorService executor;
    private int port;
    private Pusher pusher;

    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, JsonObject> accidents = new LinkedHashMap<String, JsonObject>();
    private final JsonArray messageTypes = new JsonArray();
    private final List<Message> messages = new ArrayList<Message>();
    private final JsonArray violations = new JsonArray();
    private final JsonArray reports = new JsonArray();
    private final JsonArray feedback = new JsonArray();
    private final JsonArray requestLog = new JsonArray();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final String dictionaryVersion = "1";
    private JsonObject software;
    private int seq;

    public BackendStandIn() {
        addMessageType("通知公告", true);
        addMessageType("违法提醒", false);
        addMessageType("案件进度", false);
    }

    // ------------------------------------------------------------------ lifecycle

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public synchronized BackendStandIn start() throws IOException {
        bind(0);
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Takes the server off the network (connections are refused) and keeps its state. */
    public void down() {
        stop();
    }

    /** Brings it back on the same port after {@link #down()}. */
    public synchronized void up() throws IOException {
        if (server == null) {
            bind(port);
        }
    }

    public int port() {
        return port;
    }

    /** "http://127.0.0.1:port", no trailing slash. */
    public String base() {
        return "http://127.0.0.1:" + port;
    }

    /** Points every mutable base address of the app at this server. */
    public void pointApp() {
        pointApp(base());
    }

    /** Points every mutable base address of the app at a server with this base ("http://host:port"). */
    public static void pointApp(String base) {
        Constants.URL = base + GLOBAL;
        Constants.URL_ZHUXIAO = base + LOGOFF;
        Constants.Ip_Port = base + PORTAL;
        Constants.STATIC_Ip_Port = base + STATIC;
        Constants.GET_CITYCODELIST_URL = base + CMS_GENERIC;
        Constants.REQUEST_ADVERTISEMENT_URL = base + CMS_ADVERTISEMENT;
        Constants.REQUEST_MESSAGE_URL = base + CMS_MESSAGE;
        Constants.WFJB = base + STANDARD;
        Constants.WFJB_STANDARD = base + STANDARD_SELF;
        Constants.JJZ_IP_PORT = base + JJZ;
        Constants.JQZ_IP_PORT = base + JQZ;
        Constants.INSURANCE_STATE_UPLOADIMAGE_URL = base + INSURE;
    }

    private void bind(int wanted) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
        s.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        port = s.getAddress().getPort();
    }

    // ------------------------------------------------------------------ what a run does as the people behind the server

    /** The last code texted or phoned to this number (verification, verificationvoice, selfvalicode); null if none. */
    public String codeFor(String phone) {
        synchronized (lock) {
            return codes.get(phone);
        }
    }

    public void setPusher(Pusher pusher) {
        synchronized (lock) {
            this.pusher = pusher;
        }
    }

    /** Adds a message type (getMsgType.do); returns its id. A new default type takes over from the previous one. */
    public int addMessageType(String typename, boolean isDefault) {
        synchronized (lock) {
            for (int i = 0; isDefault && i < messageTypes.size(); i++) {
                messageTypes.get(i).getAsJsonObject().addProperty("isdefault", 0);
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", messageTypes.size() + 1);
            t.addProperty("typename", typename);
            t.addProperty("isdefault", isDefault ? 1 : 0);
            messageTypes.add(t);
            return messageTypes.size();
        }
    }

    /** Adds a message of a type; the returned object can be adjusted before the app asks. Pushes it as a NOTICE. */
    public Message addMessage(int type, String title, String contentabstract) {
        Message m = new Message();
        Pusher p;
        synchronized (lock) {
            m.id = messages.size() + 1;
            m.type = type;
            m.title = title;
            m.contentabstract = contentabstract;
            m.pushtime = now();
            m.details = "<p>" + BackendData.html(contentabstract) + "</p>";
            m.externallink = base() + PAGES + "message/" + m.id;
            messages.add(m);
            p = pusher;
        }
        JsonObject body = obj("title", title, "result", contentabstract, "msgType", type, "detailurl", m.externallink);
        if (p != null) {
            p.push("NOTICE", gson.toJson(body));
        }
        return m;
    }

    /**
     * The police decide liability on a case under their care: one duty a party, in the order the
     * parties were stored (accidentcarinfo): "0" full, "1" none, "2" shared. Returns the paper number.
     */
    public String decide(String accidentno, String... dutytypes) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (lock) {
            JsonArray parties = need(accidentno).getAsJsonArray("casecarlist");
            if (parties.size() != dutytypes.length) {
                throw new IllegalArgumentException("the case has " + parties.size() + " parties");
            }
            for (int i = 0; i < parties.size(); i++) {
                JsonObject p = parties.get(i).getAsJsonObject();
                Map<String, String> d = new LinkedHashMap<String, String>();
                d.put("carname", s(p, "caseperson"));
                d.put("carno", s(p, "casecarno"));
                d.put("carphone", s(p, "casephone"));
                d.put("dutytype", dutytypes[i]);
                d.put("insurecode", s(p, "companycode"));
                d.put("insurename", s(p, "companyname"));
                d.put("localflag", s(p, "localflag"));
                d.put("driverlicenseno", s(p, "driverlicenseno"));
                list.add(d);
            }
        }
        return decide(accidentno, list);
    }

    /** The police decide with a whole dutylist (carname, carno, carphone, dutytype, insurecode, insurename, localflag, driverlicenseno). */
    public String decide(String accidentno, List<Map<String, String>> dutylist) {
        synchronized (lock) {
            JsonObject acc = need(accidentno);
            JsonObject decision = new JsonObject();
            decision.addProperty("paperno", "JJ" + accidentno);
            decision.addProperty("date", now());
            decision.add("dutylist", gson.toJsonTree(dutylist));
            acc.add("decision", decision);
            acc.addProperty("signed", false);
            return "JJ" + accidentno;
        }
    }

    /** The police send a chat text on the case; it is stored and pushed (title MSG). Returns the push body. */
    public String sendChat(String accidentno, String text) {
        return chatFromPolice(accidentno, "0", text, "");
    }

    /** The police send a voice message; the push carries the address of the stored mp3. */
    public String sendVoice(String accidentno, byte[] mp3, int seconds) {
        String name;
        synchronized (lock) {
            need(accidentno);
            name = FILES + accidentno + "/police_" + (++seq) + ".mp3";
            files.put(name, mp3);
        }
        return chatFromPolice(accidentno, "1", base() + name, String.valueOf(seconds));
    }

    private String chatFromPolice(String accidentno, String msgtype, String content, String duration) {
        JsonObject msg;
        Pusher p;
        synchronized (lock) {
            JsonObject acc = need(accidentno);
            JsonObject police = acc.getAsJsonObject("police");
            msg = obj("accidentno", accidentno, "msgid", "M" + (++seq),
                    "from", police != null ? s(police, "officer") : "police",
                    "to", s(acc, "userid"), "type", "0", "content", content, "msgtype", msgtype,
                    "duration", duration, "sendtime", now());
            acc.getAsJsonArray("chat").add(msg);
            p = pusher;
        }
        String body = gson.toJson(msg);
        if (p != null) {
            p.push("MSG", body);
        }
        return body;
    }

    /** The insurer pays the claim of a case; pushed as ClAIMRESULT. */
    public void payClaim(String accidentno, String money) {
        Pusher p;
        synchronized (lock) {
            JsonObject claim = need(accidentno).getAsJsonObject("claim");
            if (claim == null) {
                throw new IllegalStateException("no claim reported for " + accidentno);
            }
            claim.addProperty("cpsmoney", money);
            p = pusher;
        }
        if (p != null) {
            p.push("ClAIMRESULT", gson.toJson(obj("accidentno", accidentno, "result", "理赔金额" + money + "元")));
        }
    }

    /** A violation on record for a plate, counted against a driver's licence when one is given. */
    public void addViolation(String carno, String driverlicenseno, String behavior, String address, String date,
                             String fine, String point) {
        synchronized (lock) {
            violations.add(obj("carno", carno, "driverlicenseno", driverlicenseno, "illegalbehavior", behavior,
                    "illegaladdress", address, "illegaldate", date, "status", "未处理", "fine", fine, "point", point));
        }
    }

    /** A newer version of the app, offered by checksoft and served at its softurl. */
    public void publishSoftware(int versionCode, String descripe, boolean mustUpdate, byte[] apk) {
        synchronized (lock) {
            String path = FILES + "apk/jjzx-" + versionCode + ".apk";
            files.put(path, apk);
            software = obj("version", versionCode, "descripe", descripe, "mustupdate", mustUpdate ? "1" : "0", "path", path);
        }
    }

    // ------------------------------------------------------------------ what a test reads back (copies)

    public JsonObject user(String phone) {
        synchronized (lock) {
            JsonObject u = userByPhone(phone);
            return u == null ? null : u.deepCopy();
        }
    }

    public JsonObject accident(String accidentno) {
        synchronized (lock) {
            JsonObject a = findAccident(accidentno);
            return a == null ? null : a.deepCopy();
        }
    }

    public List<JsonObject> accidents() {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject a : accidents.values()) {
                list.add(a.deepCopy());
            }
            return list;
        }
    }

    public List<JsonObject> reports() {
        return copies(reports);
    }

    /** Feedback of both kinds: {kind: "feedback"|"illegalfeedback", userid, text, time}. */
    public List<JsonObject> feedback() {
        return copies(feedback);
    }

    /** The fields of every request to an endpoint (e.g. "login", "getMsgList.do"), oldest first. */
    public List<JsonObject> requests(String endpoint) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : copies(requestLog)) {
            if (endpoint.equals(s(r, "endpoint"))) {
                list.add(r.getAsJsonObject("fields"));
            }
        }
        return list;
    }

    /** The bytes stored at an address of this server (uploads, signatures, apk), or null. */
    public byte[] file(String url) {
        synchronized (lock) {
            String path = url.startsWith("http") ? url.substring(url.indexOf('/', 8)) : url;
            return files.get(path);
        }
    }

    private List<JsonObject> copies(JsonArray array) {
        synchronized (lock) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject().deepCopy());
            }
            return list;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            BackendRequest req = new BackendRequest(ex);
            Object reply;
            synchronized (lock) {
                reply = route(req);
            }
            if (reply instanceof JsonObject) {
                out = ascii(gson.toJson((JsonObject) reply)).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof String) {
                type = "text/html;charset=UTF-8";
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                type = contentType(req.path);
                out = (byte[]) reply;
            } else if (endpoint(req.path) == null) {
                status = 404;
                type = "text/html;charset=UTF-8";
                out = BackendData.page("页面不存在", "<p>" + BackendData.html(req.path) + "</p>").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = ascii(gson.toJson(fail("404", "接口不存在：" + req.path))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = ascii(gson.toJson(fail("500", "服务器内部错误：" + e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A JsonObject (JSON reply), a String (page), byte[] (file) or null (404). */
    private Object route(BackendRequest req) {
        String p = req.path;
        if (p.startsWith(FILES)) {
            return files.get(p);
        }
        String endpoint = endpoint(p);
        if (endpoint == null) {
            return page(p, req.fields);
        }
        requestLog.add(obj("endpoint", endpoint, "path", p, "fields", req.fields.deepCopy()));
        if (!req.readable) {
            return fail("请求数据格式错误");
        }
        JsonObject f = req.fields;
        boolean global = p.startsWith(GLOBAL);
        switch (endpoint) {
            case "logoff": return logoff(f);
            case "getCitycodeList.do": return p.startsWith(CMS_GENERIC) ? cityCodes(f) : null;
            case "getMsgType.do": return p.startsWith(CMS_MESSAGE) ? ok("", "list", messageTypes.deepCopy()) : null;
            case "getMsgList.do": return p.startsWith(CMS_MESSAGE) ? messageList(f) : null;
            case "breachfirstpage": return p.startsWith(STANDARD) ? breachFirstPage(f) : null;
            case "breachdetailall": return global || p.startsWith(STANDARD) || p.startsWith(STANDARD_SELF) ? breachDetail(req) : null;
            default:
                return global ? global(endpoint, req) : null;
        }
    }

    /** The endpoint name of a JSON service path (the part after its base), or null for pages and files. */
    private static String endpoint(String p) {
        return p.startsWith(GLOBAL) ? p.substring(GLOBAL.length())
                : p.equals(LOGOFF) ? "logoff"
                : p.startsWith(CMS_GENERIC) ? p.substring(CMS_GENERIC.length())
                : p.startsWith(CMS_ADVERTISEMENT) ? p.substring(CMS_ADVERTISEMENT.length())
                : p.startsWith(CMS_MESSAGE) ? p.substring(CMS_MESSAGE.length())
                : p.startsWith(STANDARD) ? p.substring(STANDARD.length())
                : p.startsWith(STANDARD_SELF + "/") ? p.substring(STANDARD_SELF.length() + 1)
                : null;
    }

    private JsonObject global(String endpoint, BackendRequest req) {
        JsonObject f = req.fields;
        switch (endpoint) {
            case "verification": return sendCode(f, "验证码已发送，请注意查收");
            case "verificationvoice": return sendCode(f, "语音验证码已发送，请注意接听来电");
            case "login": return login(f);
            case "existsUser": return user(f) != null && user(f).get("loggedin").getAsBoolean() ? ok("用户存在") : fail("用户不存在");
            case "logout": return logout(f);
            case "getpersonalinfor": return personalInfo(f);
            case "personalinfor": return savePersonalInfo(f);
            case "checksoft": return checkSoft(f);
            case "feedback": return saveFeedback(f, "feedback", "feedback", "意见反馈成功");
            case "illegalfeedback": return saveFeedback(f, "illegalfeedback", "content", "反馈提交成功");
            case "getpushconf": return pushConf(f, false);
            case "savepushconf": return pushConf(f, true);
            case "updatepwd": return updatePassword(f);
            case "shareintegral": return shareIntegral(f);
            case "downloadurl": return ok("", "url", base() + PAGES + "download");
            case "getdictionary": return dictionary(f);
            case "insurerlist": return ok("", "list", insurers());
            case "getusercarlist": return carList(f);
            case "carinfo": return saveCar(f);
            case "deletecar": return deleteCar(f);
            case "vehicleillegalinfo": return vehicleViolations(f);
            case "driverjf": return driverPoints(f);
            case "accidentinfor": return registerAccident(f);
            case "taskstate": return taskState(f);
            case "image": return image(f);
            case "videoproof": return video(req);
            case "getaccidentcarinfo": return accidentCars(f);
            case "accidentcarinfo": return saveAccidentCars(f);
            case "selfvalicode": return selfValicode(f);
            case "dutyinfo": return dutyInfo(f);
            case "policecaseinfo": return policeCase(f);
            case "processpapertimer": return paperTimer(f);
            case "submitmsg": return submitMessage(f);
            case "signprocesspaper": return signPaper(f);
            case "claimcaseinfo": return claim(f);
            case "evaluationInfo": return evaluation(f);
            case "historycase": return historyCases(f);
            case "historycasedetail": return historyCaseDetail(f);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject sendCode(JsonObject f, String resdes) {
        String phone = s(f, "phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(resdes);
    }

    private JsonObject login(JsonObject f) {
        String phone = s(f, "phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        String code = codes.get(phone);
        if (code == null || !code.equals(s(f, "valicode"))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        JsonObject u = userByPhone(phone);
        if (u == null) {
            String userid = "U" + (100000 + users.size() + 1);
            u = obj("userid", userid, "phone", phone, "name", "", "sex", "0", "driverlicenseno", "", "headurl", "",
                    "conf1", "1", "conf2", "1", "pwd", "", "integral", 0);
            u.add("citycodes", new JsonArray());
            u.add("cars", new JsonArray());
            users.put(userid, u);
        }
        u.addProperty("accesstoken", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("loggedin", true);
        u.addProperty("deviceid", s(f, "deviceid"));
        u.addProperty("pushtoken", s(f, "token"));
        String[] city = BackendData.city(s(f, "citycode"));
        if (city == null) {
            city = BackendData.nearestCity(s(f, "lat"), s(f, "lon"), 50);
        }
        if (city != null && !u.getAsJsonArray("citycodes").contains(new JsonPrimitive(city[4]))) {
            u.getAsJsonArray("citycodes").add(city[4]);
        }
        return ok("登录成功", "userid", s(u, "userid"), "accesstoken", s(u, "accesstoken"), "phoneno", phone,
                "provincecode", city == null ? "" : city[1], "provincetiny", city == null ? "" : city[2]);
    }

    private JsonObject logout(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        u.addProperty("loggedin", false);
        u.addProperty("accesstoken", "");
        return ok("退出登录成功");
    }

    private JsonObject logoff(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        users.remove(s(u, "userid"));
        return ok("账号已注销");
    }

    private JsonObject cityCodes(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在");
        }
        JsonArray list = u.getAsJsonArray("citycodes");
        return ok("", "citycodeflag", list.size() > 0 ? "true" : "false", "citycodelist", list.deepCopy());
    }

    private JsonObject personalInfo(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        return ok("", "headurl", s(u, "headurl"), "name", s(u, "name"), "phone", s(u, "phone"), "sex", s(u, "sex"),
                "driverlicenseno", s(u, "driverlicenseno"));
    }

    private JsonObject savePersonalInfo(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        if (!s(f, "sex").matches("[012]?")) {
            return fail("性别不正确");
        }
        if (!s(f, "head").isEmpty()) {
            byte[] head = base64(s(f, "head"));
            if (head == null || head.length == 0) {
                return fail("头像数据有误");
            }
            String path = FILES + "head/" + s(u, "userid") + "_" + (++seq) + ".jpg";
            files.put(path, head);
            u.addProperty("headurl", base() + path);
        }
        for (String key : new String[]{"name", "sex", "driverlicenseno"}) {
            u.addProperty(key, s(f, key));
        }
        return ok("个人信息保存成功");
    }

    private JsonObject checkSoft(JsonObject f) {
        int current;
        try {
            current = Integer.parseInt(s(f, "curver"));
        } catch (NumberFormatException e) {
            return fail("版本号不正确");
        }
        if (software == null || software.get("version").getAsInt() <= current) {
            return ok("已是最新版本", "updateflag", "false");
        }
        return ok("发现新版本", "updateflag", "true", "softurl", base() + s(software, "path"),
                "descripe", s(software, "descripe"), "mustupdate", s(software, "mustupdate"),
                "version", s(software, "version"));
    }

    private JsonObject saveFeedback(JsonObject f, String kind, String key, String resdes) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        if (s(f, key).trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        feedback.add(obj("kind", kind, "userid", s(u, "userid"), "text", s(f, key), "time", now()));
        return ok(resdes);
    }

    private JsonObject pushConf(JsonObject f, boolean save) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        if (save) {
            if (!s(f, "conf1").matches("[01]") || !s(f, "conf2").matches("[01]")) {
                return fail("推送设置不正确");
            }
            u.addProperty("conf1", s(f, "conf1"));
            u.addProperty("conf2", s(f, "conf2"));
        }
        return ok(save ? "推送设置已保存" : "", "conf1", s(u, "conf1"), "conf2", s(u, "conf2"));
    }

    private JsonObject updatePassword(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        if (!s(u, "pwd").isEmpty() && !s(u, "pwd").equalsIgnoreCase(s(f, "oldpwd"))) {
            return fail("原密码错误");
        }
        if (s(f, "newpwd").isEmpty()) {
            return fail("新密码不能为空");
        }
        u.addProperty("pwd", s(f, "newpwd"));
        return ok("密码修改成功");
    }

    private JsonObject shareIntegral(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        u.addProperty("integral", u.get("integral").getAsInt() + 1);
        return ok("分享成功", "integral", s(u, "integral"));
    }

    // ------------------------------------------------------------------ dictionary and messages

    private JsonObject dictionary(JsonObject f) {
        String[] near = BackendData.nearestCity(s(f, "lat"), s(f, "lon"), 50);
        JsonObject r = ok("", "verno", dictionaryVersion, "currentcityname", near == null ? "" : near[3]);
        if (dictionaryVersion.equals(s(f, "verno"))) {
            r.addProperty("newflag", "0");
            return r;
        }
        r.addProperty("newflag", "1");
        r.add("insurelist", insurers());
        r.add("cartypelist", BackendData.table(BackendData.CAR_TYPES, "name", "code"));
        r.add("accidentlist", BackendData.table(BackendData.ACCIDENT_SITUATIONS, "name", "code"));
        r.add("provincelist", BackendData.provinces(base()));
        r.add("insurecitylist", BackendData.insureCities());
        r.add("evaluationlist", BackendData.table(BackendData.EVALUATION_REASONS, "reasonname", "reasoncode"));
        return r;
    }

    private static JsonArray insurers() {
        return BackendData.table(BackendData.INSURERS, "inscomname", "inscomcode", "insphone", "insreporttel");
    }

    private JsonObject messageList(JsonObject f) {
        int type;
        try {
            type = Integer.parseInt(s(f, "msgtype"));
        } catch (NumberFormatException e) {
            return fail("消息类型不正确");
        }
        JsonArray cities = a(f, "citycodes");
        JsonArray list = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            boolean forUser = m.userid.isEmpty() || m.userid.equals(s(f, "userid"));
            boolean forCity = m.citycode.isEmpty() || cities.contains(new JsonPrimitive(m.citycode));
            if (m.type == type && forUser && forCity) {
                list.add(obj("id", m.id, "title", encode(m.title), "pushtime", m.pushtime,
                        "contentabstract", encode(m.contentabstract), "thumbnail", encode(m.thumbnail),
                        "from", encode(m.from), "msg_type", m.msg_type, "detailtype", m.detailtype,
                        "externallink", encode(m.externallink), "details", m.details));
            }
        }
        return ok("", "list", list);
    }

    // ------------------------------------------------------------------ cars and violations

    private JsonObject carList(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        // Every caller reads a reply other than 200 as "no cars"; BreakRuleSearch prompts to bind one only then.
        if (u.getAsJsonArray("cars").size() == 0) {
            return fail("您暂无绑定车辆信息");
        }
        return ok("", "list", u.getAsJsonArray("cars").deepCopy());
    }

    private JsonObject saveCar(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        String carno = s(f, "carno").toUpperCase();
        if (!carno.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,6}[\\u4e00-\\u9fa5]?")) {
            return fail("车牌号码不正确");
        }
        if (s(f, "engineno").isEmpty()) {
            return fail("请输入发动机号");
        }
        if (!s(f, "cartype").isEmpty() && !inTable(BackendData.CAR_TYPES, 1, s(f, "cartype"))) {
            return fail("车辆类型不正确");
        }
        if (!s(f, "inscode").isEmpty() && BackendData.insurer(s(f, "inscode")) == null) {
            return fail("保险公司不正确");
        }
        JsonObject car = obj("carno", carno, "remark", s(f, "remark"), "ownername", s(f, "owner"),
                "engineno", s(f, "engineno").toUpperCase(), "insname", s(f, "insname"), "inscode", s(f, "inscode"),
                "drivinglicenseno", s(f, "drivinglicenseno"), "cartype", s(f, "cartype"));
        JsonArray cars = u.getAsJsonArray("cars");
        int at = indexOf(cars, "carno", carno);
        if (at >= 0) {
            cars.set(at, car);
            return ok("车辆信息已更新");
        }
        cars.add(car);
        return ok("车辆绑定成功");
    }

    private JsonObject deleteCar(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        int at = indexOf(u.getAsJsonArray("cars"), "carno", s(f, "carno").toUpperCase());
        if (at < 0) {
            return fail("未找到该车辆");
        }
        u.getAsJsonArray("cars").remove(at);
        return ok("删除成功");
    }

    private JsonObject vehicleViolations(JsonObject f) {
        String plate = s(f, "licenseno").toUpperCase();
        if (plate.isEmpty()) {
            return fail("请输入车牌号码");
        }
        for (JsonObject u : users.values()) {
            int at = indexOf(u.getAsJsonArray("cars"), "carno", plate);
            String engine = at < 0 ? "" : s(u.getAsJsonArray("cars").get(at).getAsJsonObject(), "engineno");
            if (!engine.isEmpty() && !engine.equalsIgnoreCase(s(f, "engineno"))) {
                return fail("车辆信息不符，请核对发动机号");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : violations) {
            JsonObject v = e.getAsJsonObject();
            if (plate.equals(s(v, "carno"))) {
                JsonObject item = obj("illegalbehavior", s(v, "illegalbehavior"), "status", s(v, "status"),
                        "illegaladdress", s(v, "illegaladdress"), "illegaldate", s(v, "illegaldate"));
                item.add("detail", obj("illegaladdress", s(v, "illegaladdress"), "illegaldate", s(v, "illegaldate"),
                        "illegalbehavior", s(v, "illegalbehavior"), "status", s(v, "status"), "fine", s(v, "fine"),
                        "point", s(v, "point")));
                list.add(item);
            }
        }
        return ok(list.size() == 0 ? "该车辆暂无违法记录" : "", "licenseno", plate, "list", list);
    }

    private JsonObject driverPoints(JsonObject f) {
        String licence = s(f, "driverlicenseno").toUpperCase();
        if (licence.isEmpty() || s(f, "drivername").isEmpty()) {
            return fail("请输入驾驶人姓名和驾驶证号");
        }
        int points = 0;
        for (JsonElement e : violations) {
            if (licence.equalsIgnoreCase(s(e.getAsJsonObject(), "driverlicenseno"))) {
                try {
                    points += Integer.parseInt(s(e.getAsJsonObject(), "point"));
                } catch (NumberFormatException ignored) {
                    // a violation without points
                }
            }
        }
        return ok("", "drivername", s(f, "drivername"), "jf", String.valueOf(points));
    }

    // ------------------------------------------------------------------ accidents

    private JsonObject registerAccident(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        if (!s(f, "accidenttype").matches("[012]")) {
            return fail("事故类型不正确");
        }
        String no = "SG" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", accidents.size() + 1);
        String[] city = BackendData.nearestCity(s(f, "lat"), s(f, "lon"), 50);
        JsonObject acc = obj("accidentno", no, "userid", s(u, "userid"), "accidentdate", s(f, "accidentdate"),
                "lat", s(f, "lat"), "lon", s(f, "lon"), "accidenttype", s(f, "accidenttype"),
                "provincecode", s(f, "provincecode"), "citycode", s(f, "citycode"),
                "caseaddress", (city == null ? "" : (city[0].equals(city[3]) ? "" : city[0]) + city[3] + " ") + "(" + s(f, "lat") + ", " + s(f, "lon") + ")",
                "state", "7", "accidentdes", "", "accidentother", "", "reportime", now());
        for (String list : new String[]{"casecarlist", "dutylist", "signatures", "images", "videos", "chat"}) {
            acc.add(list, new JsonArray());
        }
        accidents.put(no, acc);
        return ok("事故登记成功", "accidentno", no);
    }

    /** The user's accident named by the request, or null. */
    private JsonObject ownAccident(JsonObject f) {
        JsonObject acc = findAccident(s(f, "accidentno"));
        JsonObject u = user(f);
        return acc == null || u == null || !s(acc, "userid").equals(s(u, "userid")) ? null : acc;
    }

    private JsonObject taskState(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        acc.addProperty("state", s(f, "accidenttype"));
        acc.addProperty("statetype", s(f, "type"));
        // Type 0 with state 0 cancels the case (taskstate(0,0)); with state 1 it goes to on-site handling (taskstate(0,1)).
        if (acc.has("police") && "0".equals(s(f, "type")) && s(f, "accidenttype").matches("[01]")) {
            acc.getAsJsonObject("police").addProperty("status", "0".equals(s(f, "accidenttype")) ? "cancelled" : "onsite");
        }
        return ok("案件状态已更新");
    }

    private JsonObject image(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        String err = storeImage(acc, f, s(f, "flowtype"));
        return err == null ? ok("上传成功") : fail(err);
    }

    /** Stores one Base64 photo of a case (replacing one of the same name); returns an error text or null. */
    private String storeImage(JsonObject acc, JsonObject f, String flowtype) {
        byte[] bytes = base64(s(f, "contentdata"));
        if (bytes == null || bytes.length == 0) {
            return "图片数据为空";
        }
        if (s(f, "size").matches("\\d+") && Long.parseLong(s(f, "size")) != bytes.length) {
            return "图片数据不完整";
        }
        String name = s(f, "imagename").isEmpty() ? "image_" + (++seq) + ".jpg" : s(f, "imagename");
        String path = FILES + s(acc, "accidentno") + "/" + name;
        files.put(path, bytes);
        JsonArray images = acc.getAsJsonArray("images");
        int at = indexOf(images, "imagename", name);
        if (at >= 0) {
            images.remove(at);
        }
        images.add(obj("imagename", name, "imagetype", s(f, "imagetype"), "imagedate", s(f, "imagedate"),
                "imagelat", s(f, "imagelat"), "imagelon", s(f, "imagelon"), "size", bytes.length,
                "flowtype", flowtype, "imageurl", base() + path));
        return null;
    }

    private JsonObject video(BackendRequest req) {
        JsonElement param = req.fields.get("param");
        JsonObject f = param != null && param.isJsonObject() ? param.getAsJsonObject() : null;
        if (f == null) {
            return fail("参数不完整");
        }
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        BackendRequest.FilePart part = req.files.isEmpty() ? null : req.files.get(0);
        if (part == null || part.bytes.length == 0) {
            return fail("视频文件为空");
        }
        String name = s(f, "videoname").isEmpty() ? part.filename : s(f, "videoname");
        String path = FILES + s(acc, "accidentno") + "/" + name;
        files.put(path, part.bytes);
        JsonObject v = obj("videoname", name, "part", part.name, "size", part.bytes.length,
                "videoduration", s(f, "videoduration"), "screendate", s(f, "screendate"), "lat", s(f, "lat"),
                "lon", s(f, "lon"), "videourl", base() + path);
        byte[] thumb = base64(s(f, "videopic"));
        if (thumb != null && thumb.length > 0) {
            files.put(path + ".jpg", thumb);
            v.addProperty("videopic", base() + path + ".jpg");
        }
        acc.getAsJsonArray("videos").add(v);
        return ok("上传成功");
    }

    private JsonObject accidentCars(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        return ok("", "casecarlist", acc.getAsJsonArray("casecarlist").deepCopy());
    }

    private JsonObject saveAccidentCars(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        JsonArray cars = a(f, "casecarlist");
        if (cars.size() == 0) {
            return fail("请填写当事人信息");
        }
        JsonArray stored = new JsonArray();
        for (JsonElement e : cars) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "casecarno").length() < 7) {
                return fail("车牌号码不正确");
            }
            if (!s(c, "casephone").matches("1\\d{10}")) {
                return fail("手机号码格式不正确");
            }
            if (!s(c, "driverlicenseno").isEmpty() && !s(c, "driverlicenseno").matches("[0-9a-zA-Z]{15,18}")) {
                return fail("驾驶证号不正确");
            }
            String[] ins = BackendData.insurer(s(c, "companycode"));
            stored.add(obj("casecarno", s(c, "casecarno").toUpperCase(), "caseperson", s(c, "caseperson"),
                    "casephone", s(c, "casephone"), "localflag", s(c, "localflag"), "companycode", s(c, "companycode"),
                    "companyname", s(c, "companyname").isEmpty() && ins != null ? ins[0] : s(c, "companyname"),
                    "driverlicenseno", s(c, "driverlicenseno")));
        }
        acc.add("casecarlist", stored);
        if ("0".equals(s(acc, "accidenttype"))) {
            acc.addProperty("state", "3"); // the single-party case is settled once its party is on record
        }
        return ok("当事人信息已保存");
    }

    /** Checks the duties a dutylist gives ("dutytpe" 0 full, 1 none, 2 shared); an error text or null. */
    private static String checkDuties(JsonArray list, String key) {
        int none = 0;
        int shared = 0;
        for (JsonElement e : list) {
            String d = s(e.getAsJsonObject(), key);
            if (!d.matches("[012]")) {
                return "请确认各方责任";
            }
            none += "1".equals(d) ? 1 : 0;
            shared += "2".equals(d) ? 1 : 0;
        }
        if (list.size() < 2 || none == list.size() || shared == 1) {
            return "各方责任不一致，请重新认定";
        }
        return null;
    }

    private JsonObject selfValicode(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        JsonArray list = a(f, "dutylist");
        String err = checkDuties(list, "dutytpe");
        if (err != null) {
            return fail(err);
        }
        int sent = 0;
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if ("1".equals(s(d, "sendflag"))) {
                if (!s(d, "casephone").matches("1\\d{10}")) {
                    return fail("手机号码格式不正确：" + s(d, "casephone"));
                }
                codes.put(s(d, "casephone"), String.format("%06d", random.nextInt(1000000)));
                sent++;
            }
        }
        acc.add("proposedduties", list.deepCopy());
        return ok(sent > 0 ? "验证码已发送" : "责任认定已提交");
    }

    /** Checks the other parties' codes and the signatures of a sign list, then stores the signatures. */
    private String checkAndStoreSignatures(JsonObject acc, JsonArray list, String phoneKey) {
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (!"1".equals(s(d, "localflag"))) {
                String code = codes.get(s(d, phoneKey));
                if (code == null || !code.equals(s(d, "valicode"))) {
                    return "验证码错误：" + s(d, phoneKey);
                }
            }
            if (base64(s(d, "content")) == null || s(d, "content").isEmpty()) {
                return "请各方完成签名";
            }
        }
        JsonArray signatures = new JsonArray();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            if (!"1".equals(s(d, "localflag"))) {
                codes.remove(s(d, phoneKey));
            }
            String path = FILES + s(acc, "accidentno") + "/sign_" + (++seq) + ".jpg";
            files.put(path, base64(s(d, "content")));
            JsonObject sig = d.deepCopy();
            sig.remove("content");
            sig.remove("valicode");
            sig.addProperty("signurl", base() + path);
            signatures.add(sig);
        }
        acc.add("signatures", signatures);
        return null;
    }

    private JsonObject dutyInfo(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        JsonArray list = a(f, "dutylist");
        String err = checkDuties(list, "dutytpe");
        if (err == null) {
            err = checkAndStoreSignatures(acc, list, "phoneno");
        }
        if (err != null) {
            return fail(err);
        }
        JsonArray duties = new JsonArray();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            duties.add(obj("carno", s(d, "carno"), "dutytype", s(d, "dutytpe"), "phoneno", s(d, "phoneno"),
                    "localflag", s(d, "localflag")));
        }
        acc.add("dutylist", duties);
        acc.addProperty("accidentdes", s(f, "accidentdes"));
        acc.addProperty("accidentother", s(f, "accidentother"));
        acc.addProperty("agreement", "协商定责");
        acc.addProperty("state", "3");
        return ok("协议书已生成", "url", agreementUrl(acc));
    }

    private JsonObject policeCase(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        String[] city = BackendData.nearestCity(s(f, "caselat"), s(f, "caselon"), 20000);
        if (city == null) {
            city = BackendData.nearestCity(s(acc, "lat"), s(acc, "lon"), 20000);
        }
        if (city == null) {
            city = BackendData.CITIES[0];
        }
        JsonObject police = obj("trafficname", city[3] + "公安交通警察支队", "trafficphone", city[7], "lat", city[5],
                "lon", city[6], "officer", "jj" + city[4], "status", "waiting", "casecartype", s(f, "casecartype"),
                "casetype", s(f, "casetype"), "reportcall", s(f, "reportcall"), "casedate", s(f, "casedate"));
        acc.add("police", police);
        acc.addProperty("accidentdes", s(f, "accidentdes"));
        acc.addProperty("accidentother", s(f, "accidentother"));
        return ok("已提交交警处理", "trafficphone", city[7], "trafficname", s(police, "trafficname"),
                "lon", city[6], "lat", city[5]);
    }

    private JsonObject paperTimer(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        JsonObject decision = acc.getAsJsonObject("decision");
        if (decision == null) {
            return fail("202", "交警正在处理，请稍候");
        }
        if (acc.get("signed").getAsBoolean()) {
            return fail("203", "协议书已签署");
        }
        JsonObject police = acc.getAsJsonObject("police");
        return ok("交警已出具认定", "accidentno", s(acc, "accidentno"), "paperno", s(decision, "paperno"),
                "trafficname", police == null ? "" : s(police, "trafficname"),
                "dutylist", decision.getAsJsonArray("dutylist").deepCopy());
    }

    private JsonObject submitMessage(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        String msgid = "M" + (++seq);
        String content = s(f, "content");
        if (content.isEmpty()) {
            return fail("消息内容不能为空");
        }
        if ("1".equals(s(f, "msgtype"))) {
            byte[] voice = base64(content);
            if (voice == null || voice.length == 0) {
                return fail("语音数据有误");
            }
            String path = FILES + s(acc, "accidentno") + "/voice_" + msgid + ".mp3";
            files.put(path, voice);
            content = base() + path;
        }
        acc.getAsJsonArray("chat").add(obj("accidentno", s(acc, "accidentno"), "msgid", msgid, "from", s(f, "from"),
                "to", s(f, "to"), "content", content, "msgtype", s(f, "msgtype"), "dataname", s(f, "dataname"),
                "duration", s(f, "duration"), "type", s(f, "type"), "sendtime", now()));
        return ok("发送成功", "msgid", msgid);
    }

    private JsonObject signPaper(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        JsonObject decision = acc.getAsJsonObject("decision");
        if (decision == null) {
            return fail("交警尚未出具认定");
        }
        if (!s(decision, "paperno").equals(s(f, "paperno"))) {
            return fail("协议书编号不符");
        }
        String err = checkAndStoreSignatures(acc, a(f, "signlist"), "phoneno");
        if (err != null) {
            return fail(err);
        }
        JsonArray duties = new JsonArray();
        for (JsonElement e : decision.getAsJsonArray("dutylist")) {
            JsonObject d = e.getAsJsonObject();
            duties.add(obj("carno", s(d, "carno"), "dutytype", s(d, "dutytype"), "phoneno", s(d, "carphone"),
                    "localflag", s(d, "localflag")));
        }
        acc.add("dutylist", duties);
        acc.addProperty("signed", true);
        acc.addProperty("agreement", "交警认定 " + s(decision, "paperno"));
        acc.addProperty("state", "3");
        return ok("协议书已签署", "url", agreementUrl(acc));
    }

    private JsonObject claim(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null) {
            return fail("无此案件");
        }
        String[] ins = BackendData.insurer(s(f, "companycode"));
        if (ins == null) {
            return fail("请选择保险公司");
        }
        if (BackendData.city(s(f, "citycode")) == null) {
            return fail("请选择出险城市");
        }
        if (acc.has("claim")) {
            return ok("该案件已报案", "casenumber", s(acc.getAsJsonObject("claim"), "casenumber"));
        }
        String casenumber = "BA" + s(acc, "accidentno").substring(2);
        acc.add("claim", obj("companycode", ins[1], "companyname", ins[0], "citycode", s(f, "citycode"),
                "reportcall", s(f, "reportcall"), "casedate", s(f, "casedate"), "insreportdate", now(),
                "casenumber", casenumber, "cpsmoney", ""));
        acc.addProperty("state", "4");
        return ok("保险报案成功", "casenumber", casenumber, "insphone", ins[2]);
    }

    private JsonObject evaluation(JsonObject f) {
        JsonObject acc = ownAccident(f);
        if (acc == null || !acc.has("claim")) {
            return fail("无此理赔案件");
        }
        if (!s(f, "personescord").matches("[0-3]")) {
            return fail("请选择评价");
        }
        if (!s(f, "reasoncode").isEmpty() && !inTable(BackendData.EVALUATION_REASONS, 1, s(f, "reasoncode"))) {
            return fail("评价原因不正确");
        }
        acc.add("evaluation", obj("personevaluate", s(f, "personevaluate"), "personescord", s(f, "personescord"),
                "reasoncode", s(f, "reasoncode"), "time", now()));
        return ok("评价提交成功");
    }

    // ------------------------------------------------------------------ history

    private JsonObject historyCases(JsonObject f) {
        JsonObject u = user(f);
        if (u == null) {
            return fail("用户不存在，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonObject acc : accidents.values()) {
            boolean mine = s(acc, "userid").equals(s(u, "userid"))
                    || (!s(f, "telephone").isEmpty() && indexOf(acc.getAsJsonArray("casecarlist"), "casephone", s(f, "telephone")) >= 0);
            JsonObject own = ownParty(acc);
            if (!mine || (!s(f, "casecarno").isEmpty() && !s(f, "casecarno").equalsIgnoreCase(s(own, "casecarno")))) {
                continue;
            }
            JsonObject claim = acc.has("claim") ? acc.getAsJsonObject("claim") : new JsonObject();
            String[] ins = BackendData.insurer(claim.has("companycode") ? s(claim, "companycode") : s(own, "companycode"));
            list.add(obj("casecarno", s(own, "casecarno"), "state", s(acc, "state"), "casetype", s(acc, "accidenttype"),
                    "casenumber", s(claim, "casenumber"), "accidentno", s(acc, "accidentno"),
                    "reportime", s(acc, "accidentdate").isEmpty() ? s(acc, "reportime") : s(acc, "accidentdate"),
                    "accidentdes", s(acc, "accidentdes"), "accidentother", s(acc, "accidentother"),
                    "inscomname", ins == null ? "" : ins[0], "inscomcode", ins == null ? "" : ins[1],
                    "instel", ins == null ? "" : ins[2], "caseaddress", s(acc, "caseaddress"),
                    "insreporttel", ins == null ? "" : ins[3]));
        }
        return ok(list.size() == 0 ? "暂无历史案件" : "", "list", list);
    }

    private JsonObject historyCaseDetail(JsonObject f) {
        JsonObject acc = findAccident(s(f, "accidentno"));
        if (acc == null) {
            acc = findAccident(s(f, "casenumber"));
        }
        if (acc == null || user(f) == null) {
            return fail("无此案件");
        }
        int cars = acc.getAsJsonArray("casecarlist").size();
        JsonObject claim = acc.has("claim") ? acc.getAsJsonObject("claim") : new JsonObject();
        String[] ins = BackendData.insurer(s(claim, "companycode"));
        JsonArray carList = new JsonArray();
        for (JsonElement e : acc.getAsJsonArray("casecarlist")) {
            JsonObject c = e.getAsJsonObject();
            carList.add(obj("carownname", s(c, "caseperson"), "carownphone", s(c, "casephone"),
                    "casecarno", s(c, "casecarno"), "driverno", s(c, "driverlicenseno"), "inscomname", s(c, "companyname")));
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : acc.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject();
            images.add(obj("imageaddress", s(acc, "caseaddress"), "imagedate", s(i, "imagedate"),
                    "imagetype", s(i, "imagetype"), "imagetypename", BackendData.imageTypeName(s(i, "imagetype")),
                    "imageurl", s(i, "imageurl")));
        }
        String no = s(acc, "accidentno");
        return ok("", "accidentno", no, "casenumber", s(claim, "casenumber"),
                "acctype", "0".equals(s(acc, "accidenttype")) ? "0" : cars > 2 ? "2" : "1",
                "imagedate", images.size() > 0 ? s(images.get(0).getAsJsonObject(), "imagedate") : "",
                "casehaptime", s(acc, "accidentdate"), "caseaddress", s(acc, "caseaddress"),
                "casevideolist", acc.getAsJsonArray("videos").size() > 0 ? base() + PAGES + "video/" + no : "",
                "insreportdate", s(claim, "insreportdate"),
                "instel", ins == null ? "" : ins[2] + "," + ins[3],
                "chaturl", base() + PAGES + "chat/" + no,
                "casecarlist", carList, "accidentimagelist", images,
                "resbookimgurl", acc.getAsJsonArray("signatures").size() > 0 ? agreementImage(acc) : "",
                "cpsmoney", s(claim, "cpsmoney").isEmpty() ? "暂无理赔信息" : s(claim, "cpsmoney"));
    }

    // ------------------------------------------------------------------ violation reports

    private JsonObject breachFirstPage(JsonObject f) {
        String q = "?userid=" + encode(s(f, "userid"));
        return ok("", "historyurl", base() + PAGES + "breach/history" + q,
                "instructionsurl", base() + PAGES + "breach/instructions",
                "crediturl", base() + PAGES + "breach/credit" + q, "newflag", "0",
                "breachtypelist", BackendData.breachTypes());
    }

    private JsonObject breachDetail(BackendRequest req) {
        JsonElement d = req.fields.get("detail");
        if (d == null || !d.isJsonObject()) {
            return fail("参数不完整");
        }
        JsonObject detail = d.getAsJsonObject().deepCopy();
        String type = s(detail, "breachtype");
        if (!type.matches("\\d+") || Integer.parseInt(type) >= BackendData.BREACH_TYPES.length) {
            return fail("请选择违法类型");
        }
        if (req.files.isEmpty()) {
            return fail("请上传违法照片或视频");
        }
        if ("1".equals(s(detail, "realnameflag"))
                && (s(detail, "breachperson").isEmpty() || s(detail, "phoneno").isEmpty() || s(detail, "breachsign").isEmpty())) {
            return fail("实名举报信息不完整");
        }
        String reportno = "JB" + String.format("%06d", reports.size() + 1);
        byte[] sign = base64(s(detail, "breachsign"));
        detail.remove("breachsign");
        if (sign != null && sign.length > 0) {
            files.put(FILES + "reports/" + reportno + "/sign.jpg", sign);
            detail.addProperty("signurl", base() + FILES + "reports/" + reportno + "/sign.jpg");
        }
        JsonArray parts = new JsonArray();
        for (BackendRequest.FilePart part : req.files) {
            String path = FILES + "reports/" + reportno + "/" + part.filename;
            files.put(path, part.bytes);
            JsonObject item = obj("name", part.name, "filename", part.filename, "size", part.bytes.length, "url", base() + path);
            JsonElement meta = req.fields.get(part.name);
            if (meta != null && meta.isJsonObject()) {
                JsonObject m = meta.getAsJsonObject().deepCopy();
                m.remove("snapshot");
                item.add("meta", m);
            }
            parts.add(item);
        }
        JsonObject report = obj("reportno", reportno, "typename", BackendData.BREACH_TYPES[Integer.parseInt(type)],
                "state", "待审核", "time", now());
        report.add("detail", detail);
        report.add("files", parts);
        reports.add(report);
        return ok("举报成功", "reportno", reportno);
    }

    // ------------------------------------------------------------------ pages

    private String page(String p, JsonObject q) {
        String city = PORTAL + "city/";
        if (p.startsWith(city) && p.endsWith(".html")) {
            String[] c = BackendData.city(p.substring(city.length(), p.length() - 5));
            return c == null ? null : cityPage(c);
        }
        if (p.equals(PORTAL + "mobile/jsp/trafficPoliceOnline/trafficPoliceOnline_v3.jsp")) {
            String[] c = BackendData.city(s(q, "citycode"));
            return c == null ? BackendData.page("交警在线", "<p>请选择城市</p>") : cityPage(c);
        }
        if (p.equals(PORTAL + "ssmframe/jtadvisement/jtpage.do")) {
            return BackendData.page("30".equals(s(q, "categoryid")) ? "警务公开" : "交管动态", "<ul></ul>");
        }
        for (String[] known : BackendData.PAGES) {
            if (known[0].equals(p)) {
                return BackendData.page(known[1], "<p>" + BackendData.html(known[1]) + "</p>");
            }
        }
        if (!p.startsWith(PAGES)) {
            return null;
        }
        String rest = p.substring(PAGES.length());
        String key = rest.substring(rest.indexOf('/') + 1);
        JsonObject acc = findAccident(key);
        if (rest.startsWith("agreement/") && acc != null) {
            return agreementPage(acc);
        }
        if (rest.startsWith("chat/") && acc != null) {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement e : acc.getAsJsonArray("chat")) {
                JsonObject m = e.getAsJsonObject();
                b.append("<li>").append(BackendData.html(s(m, "sendtime") + " " + s(m, "from") + "："
                        + ("0".equals(s(m, "msgtype")) ? s(m, "content") : "[语音]"))).append("</li>");
            }
            return BackendData.page("沟通记录 " + key, b.append("</ul>").toString());
        }
        if (rest.startsWith("video/") && acc != null) {
            StringBuilder b = new StringBuilder();
            for (JsonElement e : acc.getAsJsonArray("videos")) {
                b.append("<video controls src=\"").append(BackendData.html(s(e.getAsJsonObject(), "videourl"))).append("\"></video>");
            }
            return BackendData.page("事故视频 " + key, b.toString());
        }
        if (rest.startsWith("message/")) {
            for (Message m : messages) {
                if (String.valueOf(m.id).equals(key)) {
                    return BackendData.page(m.title, m.details);
                }
            }
            return null;
        }
        if (rest.equals("breach/history") || rest.equals("breach/credit")) {
            StringBuilder b = new StringBuilder("<ul>");
            int count = 0;
            for (JsonElement e : reports) {
                JsonObject r = e.getAsJsonObject();
                if (s(r.getAsJsonObject("detail"), "userid").equals(s(q, "userid"))) {
                    count++;
                    b.append("<li>").append(BackendData.html(s(r, "reportno") + " " + s(r, "typename") + " "
                            + s(r, "time") + " " + s(r, "state"))).append("</li>");
                }
            }
            b.append("</ul>");
            return rest.equals("breach/history") ? BackendData.page("举报记录", b.toString())
                    : BackendData.page("举报信用", "<p>已举报 " + count + " 次</p>");
        }
        if (rest.equals("breach/instructions")) {
            return BackendData.page("举报须知", "<p>请如实举报交通违法行为，上传清晰的照片或视频。</p>");
        }
        if (rest.equals("download")) {
            String link = software == null ? "" : "<a href=\"" + base() + s(software, "path") + "\">下载</a>";
            return BackendData.page("下载交警在线", link);
        }
        return null;
    }

    private String cityPage(String[] c) {
        StringBuilder b = new StringBuilder("<p>" + BackendData.html(c[0] + " " + c[3]) + "（" + c[4] + "）</p><ul>");
        for (String[] known : BackendData.PAGES) {
            b.append("<li><a href=\"").append(base()).append(known[0]).append("\">").append(known[1]).append("</a></li>");
        }
        return BackendData.page(c[3] + "交警在线", b.append("</ul>").toString());
    }

    private String agreementPage(JsonObject acc) {
        StringBuilder b = new StringBuilder();
        b.append("<p>事故编号：").append(BackendData.html(s(acc, "accidentno"))).append("</p><p>事故时间：")
                .append(BackendData.html(s(acc, "accidentdate"))).append("</p><p>事故地点：")
                .append(BackendData.html(s(acc, "caseaddress"))).append("</p><p>认定方式：")
                .append(BackendData.html(s(acc, "agreement"))).append("</p><table>");
        for (JsonElement e : acc.getAsJsonArray("dutylist")) {
            JsonObject d = e.getAsJsonObject();
            int at = indexOf(acc.getAsJsonArray("casecarlist"), "casecarno", s(d, "carno"));
            JsonObject party = at < 0 ? new JsonObject() : acc.getAsJsonArray("casecarlist").get(at).getAsJsonObject();
            b.append("<tr><td>").append(BackendData.html(s(d, "carno"))).append("</td><td>")
                    .append(BackendData.html(s(party, "caseperson"))).append("</td><td>")
                    .append(BackendData.html(s(d, "phoneno"))).append("</td><td>")
                    .append(BackendData.dutyName(s(d, "dutytype"))).append("</td></tr>");
        }
        b.append("</table>");
        for (JsonElement e : acc.getAsJsonArray("signatures")) {
            b.append("<img alt=\"签名\" src=\"").append(BackendData.html(s(e.getAsJsonObject(), "signurl"))).append("\">");
        }
        return BackendData.page("交通事故认定协议书", b.toString());
    }

    /** The signed agreement drawn as a picture (the report image of the case), stored; its address. */
    private String agreementImage(JsonObject acc) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 360, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 640, 360);
        g.setColor(java.awt.Color.BLACK);
        int y = 30;
        for (String line : new String[]{"交通事故认定协议书 " + s(acc, "accidentno"), s(acc, "accidentdate"), s(acc, "caseaddress"), s(acc, "agreement")}) {
            g.drawString(line, 20, y);
            y += 30;
        }
        for (JsonElement e : acc.getAsJsonArray("dutylist")) {
            g.drawString(s(e.getAsJsonObject(), "carno") + " " + BackendData.dutyName(s(e.getAsJsonObject(), "dutytype")), 20, y);
            y += 30;
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = FILES + s(acc, "accidentno") + "/resbook.png";
        files.put(path, out.toByteArray());
        return base() + path;
    }

    private String agreementUrl(JsonObject acc) {
        return base() + PAGES + "agreement/" + s(acc, "accidentno");
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject user(JsonObject f) {
        return users.get(s(f, "userid"));
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone.equals(s(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    /** By accident number, else by claim case number. */
    private JsonObject findAccident(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        if (accidents.containsKey(key)) {
            return accidents.get(key);
        }
        for (JsonObject acc : accidents.values()) {
            if (acc.has("claim") && key.equals(s(acc.getAsJsonObject("claim"), "casenumber"))) {
                return acc;
            }
        }
        return null;
    }

    private JsonObject need(String accidentno) {
        JsonObject acc = findAccident(accidentno);
        if (acc == null) {
            throw new IllegalArgumentException("no accident " + accidentno);
        }
        return acc;
    }

    /** The reporting user's own party (localflag "1"), else the first, else an empty object. */
    private static JsonObject ownParty(JsonObject acc) {
        JsonArray cars = acc.getAsJsonArray("casecarlist");
        int at = indexOf(cars, "localflag", "1");
        return at >= 0 ? cars.get(at).getAsJsonObject() : cars.size() > 0 ? cars.get(0).getAsJsonObject() : new JsonObject();
    }

    /** A field as text: "" when missing or null, JSON text for arrays and objects. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as an array: the array, or the array a string field holds, else empty. */
    private static JsonArray a(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = BackendRequest.parseJson(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int indexOf(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isJsonObject() && value.equalsIgnoreCase(s(list.get(i).getAsJsonObject(), key))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean inTable(String[][] rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** An object from key/value pairs (String, Number, Boolean or JsonElement values). */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? new JsonPrimitive("")
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private JsonObject ok(String resdes, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("rescode", "200");
        o.addProperty("resdes", resdes);
        return o;
    }

    private JsonObject fail(String resdes) {
        return fail("201", resdes);
    }

    private JsonObject fail(String rescode, String resdes) {
        return obj("rescode", rescode, "resdes", resdes);
    }

    private static byte[] base64(String text) {
        try {
            return Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Non-ASCII as \\uXXXX escapes, so the reply reads the same whatever charset the app decodes it with. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
                : p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".mp4") ? "video/mp4"
                : p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

// Stand-in for the app's server, part 2 of 3: the server's own reference data (cities with their positions and traffic teams, car types, insurers, accident situations, claim-rating reasons, violation types) and its plain pages.
package com.solrelor.android.hebei.jjzx.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Reference data the dictionary, the city lookup and the police team lookup are built from. */
final class BackendData {

    private BackendData() {
    }

    /** province name, province code, province short name, city name, city code, lat, lon, traffic team phone */
    static final String[][] CITIES = {
            {"北京市", "11", "京", "北京市", "1100", "39.9042", "116.4074", "010-68398122"},
            {"天津市", "12", "津", "天津市", "1200", "39.0842", "117.2009", "022-24392122"},
            {"河北省", "13", "冀", "石家庄市", "1301", "38.0428", "114.5149", "0311-86685122"},
            {"河北省", "13", "冀", "唐山市", "1302", "39.6305", "118.1802", "0315-2826122"},
            {"河北省", "13", "冀", "秦皇岛市", "1303", "39.9354", "119.6005", "0335-3032122"},
            {"河北省", "13", "冀", "邯郸市", "1304", "36.6256", "114.5391", "0310-3112122"},
            {"河北省", "13", "冀", "邢台市", "1305", "37.0706", "114.5044", "0319-2029122"},
            {"河北省", "13", "冀", "保定市", "1306", "38.8738", "115.4646", "0312-3022122"},
            {"河北省", "13", "冀", "张家口市", "1307", "40.8244", "114.8875", "0313-8052122"},
            {"河北省", "13", "冀", "承德市", "1308", "40.9517", "117.9634", "0314-2152122"},
            {"河北省", "13", "冀", "沧州市", "1309", "38.3045", "116.8388", "0317-2026122"},
            {"河北省", "13", "冀", "廊坊市", "1310", "39.5380", "116.6838", "0316-2226122"},
            {"河北省", "13", "冀", "衡水市", "1311", "37.7390", "115.6700", "0318-2122122"},
    };

    /** name, code (plate types; AddcarActivity tests the three entry names it treats apart) */
    static final String[][] CAR_TYPES = {
            {"大型汽车", "01"}, {"小型汽车", "02"}, {"使馆汽车", "03"}, {"领馆汽车", "04"}, {"境外汽车", "05"},
            {"外籍汽车", "06"}, {"挂车", "15"}, {"教练汽车", "16"}, {"警用汽车", "23"},
            {"香港入出境车", "26"}, {"澳门入出境车", "27"}, {"大型新能源汽车", "51"}, {"小型新能源汽车", "52"},
    };

    /** inscomname, inscomcode, insphone (the claim line), insreporttel (the report line) */
    static final String[][] INSURERS = {
            {"中国人民财产保险", "PICC", "95518", "95518"},
            {"中国平安财产保险", "PAIC", "95511", "95511"},
            {"中国太平洋财产保险", "CPIC", "95500", "95500"},
            {"中国人寿财产保险", "CLPC", "95519", "95519"},
            {"中国大地财产保险", "CCIC", "95590", "95590"},
    };

    /** name, code */
    static final String[][] ACCIDENT_SITUATIONS = {
            {"追尾", "01"}, {"变更车道", "02"}, {"倒车", "03"}, {"逆行", "04"}, {"溜车", "05"},
            {"开关车门", "06"}, {"未按规定让行", "07"}, {"违反交通信号", "08"}, {"其他情形", "09"},
    };

    /** reasonname, reasoncode */
    static final String[][] EVALUATION_REASONS = {
            {"理赔速度慢", "01"}, {"服务态度差", "02"}, {"定损金额不合理", "03"}, {"手续繁琐", "04"}, {"其他原因", "05"},
    };

    /** The violation types; their codes are the indexes CameraNext_Activitynew sends for its rows. */
    static final String[] BREACH_TYPES = {
            "闯红灯", "逆向行驶", "违法停车", "占用应急车道", "不按导向车道行驶", "违法变更车道", "不礼让行人",
            "驾车时拨打手持电话", "未系安全带", "违法掉头", "占用公交专用车道", "机动车违法鸣笛", "其他违法行为",
    };

    /** imagetype code → name, as the photo screens number their tiles. */
    static String imageTypeName(String type) {
        String[] names = {"车前方", "车后方", "其他拍摄", "本方车辆", "对方车辆", "补充照片"};
        try {
            return names[Integer.parseInt(type)];
        } catch (RuntimeException e) {
            return "现场照片";
        }
    }

    static String dutyName(String dutytype) {
        return "0".equals(dutytype) ? "全责" : "1".equals(dutytype) ? "无责" : "2".equals(dutytype) ? "同责" : "未定";
    }

    /** The city row with this code, or null. */
    static String[] city(String code) {
        for (String[] c : CITIES) {
            if (c[4].equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The city row nearest to the point, within maxKm; null when none is or the point is unreadable. */
    static String[] nearestCity(String lat, String lon, double maxKm) {
        double la;
        double lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lon);
        } catch (RuntimeException e) {
            return null;
        }
        String[] best = null;
        double bestKm = maxKm;
        for (String[] c : CITIES) {
            double km = distanceKm(la, lo, Double.parseDouble(c[5]), Double.parseDouble(c[6]));
            if (km <= bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** provincelist: [{name, code, citylist: [{name, code, cityurl}]}], each cityurl a page of this server. */
    static JsonArray provinces(String base) {
        JsonArray list = new JsonArray();
        JsonObject province = null;
        for (String[] c : CITIES) {
            if (province == null || !province.get("code").getAsString().equals(c[1])) {
                province = new JsonObject();
                province.addProperty("name", c[0]);
                province.addProperty("code", c[1]);
                province.add("citylist", new JsonArray());
                list.add(province);
            }
            JsonObject city = new JsonObject();
            city.addProperty("name", c[3]);
            city.addProperty("code", c[4]);
            city.addProperty("cityurl", base + BackendStandIn.PORTAL + "city/" + c[4] + ".html");
            province.getAsJsonArray("citylist").add(city);
        }
        return list;
    }

    /** Rows of name/code pairs (or any two columns) as a JSON array of objects with the given keys. */
    static JsonArray table(String[][] rows, String... keys) {
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                o.addProperty(keys[i], row[i]);
            }
            list.add(o);
        }
        return list;
    }

    static JsonArray breachTypes() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < BREACH_TYPES.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("code", String.valueOf(i));
            o.addProperty("name", BREACH_TYPES[i]);
            list.add(o);
        }
        return list;
    }

    /** insurecitylist: each insurer with the cities it takes reports in. */
    static JsonArray insureCities() {
        JsonArray list = new JsonArray();
        for (String[] ins : INSURERS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", ins[0]);
            o.addProperty("code", ins[1]);
            JsonArray cities = new JsonArray();
            for (String[] c : CITIES) {
                JsonObject city = new JsonObject();
                city.addProperty("name", c[3]);
                city.addProperty("code", c[4]);
                cities.add(city);
            }
            o.add("citylist", cities);
            list.add(o);
        }
        return list;
    }

    static String[] insurer(String code) {
        for (String[] ins : INSURERS) {
            if (ins[1].equals(code)) {
                return ins;
            }
        }
        return null;
    }

    /** The plain pages named by Constants (path under its base → title). */
    static final String[][] PAGES = {
            {BackendStandIn.PORTAL + "mobile/jsp/trafficPoliceOnline/trafficPoliceOnline_v3.jsp", "交警在线"},
            {BackendStandIn.PORTAL + "inquire/skip.jsp", "违法查询"},
            {BackendStandIn.PORTAL + "industryguild-mobile-standard-self2.1.2/jsp/integral/integral.jsp", "驾驶证记分查询"},
            {BackendStandIn.PORTAL + "industryguild-mobile-standard-self2.1.2/jsp/integral/integralrecord.jsp", "记分记录"},
            {BackendStandIn.PORTAL + "industryguild-mobile-standard-self2.1.2/jsp/jiandu/index.jsp", "意见监督"},
            {BackendStandIn.PORTAL + "ssmframe/jtadvisement/jtpage.do", "交管动态"},
            {BackendStandIn.STATIC + "photobase/photos/notice/graphicalduty.html", "图解定责"},
            {BackendStandIn.STATIC + "photobase/photos/notice/instructions.html", "使用说明"},
            {BackendStandIn.JJZ + "enterbj/jsp/enterbj/index.jsp", "进京证办理"},
            {BackendStandIn.JQZ + "qhdsecurity/jsp/enterbj/index.jsp", "进秦证办理"},
    };

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + body + "</body></html>";
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

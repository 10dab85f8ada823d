// Stand-in data for the AMap stand-ins (location, search, geocoding, input tips, weather) (see the class comment).
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data for the AMap stand-ins (location, search, geocoding, input tips, weather): the cities
 * with their live weather, and a few dozen places in them. Answers go out on the main looper.
 */
public final class PlaceTable {

    public static final class City {
        public final String name;
        public final String province;
        public final String adcode;
        public final String citycode;
        public final String weather;
        public final String temperature;
        public final String windDirection;
        public final String windPower;
        public final String humidity;

        City(String[] f) {
            name = f[0];
            province = f[1];
            adcode = f[2];
            citycode = f[3];
            weather = f[4];
            temperature = f[5];
            windDirection = f[6];
            windPower = f[7];
            humidity = f[8];
        }

        public String provinceCode() {
            return adcode.substring(0, 2) + "0000";
        }
    }

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final City city;
        public final String district;
        public final String adcode;
        public final double lat;
        public final double lng;
        public final String address;

        Place(String[] f, City city) {
            id = f[0];
            name = f[1];
            type = f[2];
            this.city = city;
            district = f[4];
            adcode = f[5];
            lat = Double.parseDouble(f[6]);
            lng = Double.parseDouble(f[7]);
            address = f[8];
        }

        /** Province, city (when not the same) and district, e.g. 浙江省杭州市西湖区. */
        public String area() {
            return (city.province.equals(city.name) ? city.name : city.province + city.name) + district;
        }
    }

    /** name|province|adcode|citycode|weather|temperature|wind direction|wind power|humidity */
    private static final String[] CITY_ROWS = {
            "北京市|北京市|110100|010|晴|5|西北|3|30",
            "天津市|天津市|120100|022|霾|6|南|≤3|55",
            "上海市|上海市|310100|021|多云|12|东|≤3|68",
            "南京市|江苏省|320100|025|阴|10|东北|4|75",
            "杭州市|浙江省|330100|0571|小雨|14|东北|≤3|88",
            "武汉市|湖北省|420100|027|晴|13|北|3|60",
            "广州市|广东省|440100|020|阵雨|22|南|≤3|85",
            "深圳市|广东省|440300|0755|多云|23|东南|≤3|80",
            "重庆市|重庆市|500100|023|雾|11|无风向|≤3|92",
    };

    /** id|name|type|city|district|adcode|latitude|longitude|address */
    private static final String[] PLACE_ROWS = {
            "B0001|天安门广场|风景名胜|北京市|东城区|110101|39.903179|116.397755|东长安街",
            "B0002|故宫博物院|风景名胜|北京市|东城区|110101|39.916345|116.397155|景山前街4号",
            "B0003|王府井百货大楼|购物服务|北京市|东城区|110101|39.914250|116.411160|王府井大街255号",
            "B0004|北京西站|交通设施服务|北京市|丰台区|110106|39.894930|116.321940|莲花池东路118号",
            "B0005|北京大学|科教文化服务|北京市|海淀区|110108|39.992470|116.310310|颐和园路5号",
            "B0006|天津站|交通设施服务|天津市|河北区|120105|39.136040|117.210760|新纬路1号",
            "B0007|天津之眼|风景名胜|天津市|河北区|120105|39.153610|117.180170|李公祠大街",
            "B0008|古文化街|购物服务|天津市|南开区|120104|39.142350|117.190820|古文化街",
            "B0009|五大道|风景名胜|天津市|和平区|120101|39.113420|117.194820|马场道",
            "B0010|南开大学|科教文化服务|天津市|南开区|120104|39.103520|117.168370|卫津路94号",
            "B0011|东方明珠广播电视塔|风景名胜|上海市|浦东新区|310115|31.239703|121.499718|世纪大道1号",
            "B0012|外滩|风景名胜|上海市|黄浦区|310101|31.240230|121.490540|中山东一路",
            "B0013|人民广场|风景名胜|上海市|黄浦区|310101|31.231560|121.475200|人民大道",
            "B0014|南京路步行街|购物服务|上海市|黄浦区|310101|31.235040|121.474060|南京东路",
            "B0015|上海虹桥站|交通设施服务|上海市|闵行区|310112|31.194350|121.320560|申贵路1500号",
            "B0016|南京站|交通设施服务|南京市|玄武区|320102|32.087950|118.797230|龙蟠路111号",
            "B0017|中山陵|风景名胜|南京市|玄武区|320102|32.064470|118.848230|石象路7号",
            "B0018|夫子庙|风景名胜|南京市|秦淮区|320104|32.020560|118.788830|贡院街152号",
            "B0019|新街口|购物服务|南京市|秦淮区|320104|32.041580|118.784320|中山路",
            "B0020|南京大学(鼓楼校区)|科教文化服务|南京市|鼓楼区|320106|32.056680|118.779760|汉口路22号",
            "B0021|西湖风景名胜区|风景名胜|杭州市|西湖区|330106|30.242860|120.150100|龙井路1号",
            "B0022|断桥残雪|风景名胜|杭州市|西湖区|330106|30.259050|120.151500|北山街",
            "B0023|雷峰塔|风景名胜|杭州市|西湖区|330106|30.231180|120.148760|南山路15号",
            "B0024|杭州香格里拉饭店|住宿服务|杭州市|西湖区|330106|30.259170|120.146100|北山街78号",
            "B0025|黄龙体育中心|体育休闲服务|杭州市|西湖区|330106|30.268110|120.131970|黄龙路1号",
            "B0026|浙江大学(玉泉校区)|科教文化服务|杭州市|西湖区|330106|30.263780|120.122310|浙大路38号",
            "B0027|西溪国家湿地公园|风景名胜|杭州市|西湖区|330106|30.271080|120.064670|天目山路518号",
            "B0028|中国美术学院(南山校区)|科教文化服务|杭州市|上城区|330102|30.244180|120.160740|南山路218号",
            "B0029|河坊街|购物服务|杭州市|上城区|330102|30.242070|120.168510|河坊街",
            "B0030|湖滨银泰in77|购物服务|杭州市|上城区|330102|30.257380|120.164610|延安路258号",
            "B0031|农行大厦|商务住宅|杭州市|上城区|330102|30.256120|120.169830|延安路200号",
            "B0032|杭州城站|交通设施服务|杭州市|上城区|330102|30.244230|120.177930|环城东路1号",
            "B0033|浙江大学医学院附属第一医院|医疗保健服务|杭州市|上城区|330102|30.256040|120.176610|庆春路79号",
            "B0034|杭州市民中心|政府机构及社会团体|杭州市|上城区|330102|30.245760|120.211230|解放东路18号",
            "B0035|杭州东站|交通设施服务|杭州市|上城区|330102|30.290850|120.212600|天城路1号",
            "B0036|武林广场|风景名胜|杭州市|拱墅区|330105|30.272190|120.163080|武林广场",
            "B0037|杭州大厦|购物服务|杭州市|拱墅区|330105|30.274600|120.161560|武林广场1号",
            "B0038|西湖文化广场|科教文化服务|杭州市|拱墅区|330105|30.279030|120.166220|中山北路",
            "B0039|浙江省人民医院|医疗保健服务|杭州市|拱墅区|330105|30.283280|120.162250|上塘路158号",
            "B0040|中国银行(杭州分行)|金融保险服务|杭州市|拱墅区|330105|30.270550|120.165900|凤起路321号",
            "B0041|黄鹤楼|风景名胜|武汉市|武昌区|420106|30.544980|114.302250|蛇山西山坡特1号",
            "B0042|武汉大学|科教文化服务|武汉市|武昌区|420106|30.540200|114.365940|八一路299号",
            "B0043|东湖风景区|风景名胜|武汉市|武昌区|420106|30.559470|114.380170|沿湖大道",
            "B0044|江汉路步行街|购物服务|武汉市|江汉区|420103|30.583250|114.290790|江汉路",
            "B0045|武汉站|交通设施服务|武汉市|洪山区|420111|30.607440|114.424160|白云路",
            "B0046|广州塔|风景名胜|广州市|海珠区|440105|23.106360|113.324520|阅江西路222号",
            "B0047|中山大学(南校区)|科教文化服务|广州市|海珠区|440105|23.096430|113.298270|新港西路135号",
            "B0048|花城广场|风景名胜|广州市|天河区|440106|23.119430|113.326470|珠江新城",
            "B0049|北京路步行街|购物服务|广州市|越秀区|440104|23.124880|113.269230|北京路",
            "B0050|广州南站|交通设施服务|广州市|番禺区|440113|22.988540|113.269440|南站北路",
            "B0051|深圳市民中心|政府机构及社会团体|深圳市|福田区|440304|22.543320|114.059520|福中三路",
            "B0052|华强北商业街|购物服务|深圳市|福田区|440304|22.546980|114.085880|华强北路",
            "B0053|世界之窗|风景名胜|深圳市|南山区|440305|22.536480|113.973580|深南大道9037号",
            "B0054|深圳湾公园|风景名胜|深圳市|南山区|440305|22.507800|113.948760|滨海大道",
            "B0055|深圳北站|交通设施服务|深圳市|龙华区|440309|22.609530|114.029110|致远中路28号",
            "B0056|解放碑|风景名胜|重庆市|渝中区|500103|29.557570|106.577020|民族路",
            "B0057|洪崖洞|风景名胜|重庆市|渝中区|500103|29.563150|106.578420|嘉陵江滨江路88号",
            "B0058|朝天门|风景名胜|重庆市|渝中区|500103|29.564390|106.586740|朝东路",
            "B0059|重庆大学(A区)|科教文化服务|重庆市|沙坪坝区|500106|29.566540|106.466290|沙正街174号",
            "B0060|重庆北站|交通设施服务|重庆市|渝北区|500112|29.608630|106.551580|昆仑大道51号",
    };

    public static final List<City> CITIES;
    public static final List<Place> PLACES;

    static {
        List<City> cities = new ArrayList<>();
        for (String row : CITY_ROWS) {
            cities.add(new City(row.split("\\|")));
        }
        List<Place> places = new ArrayList<>();
        for (String row : PLACE_ROWS) {
            String[] f = row.split("\\|");
            for (City c : cities) {
                if (c.name.equals(f[3])) {
                    places.add(new Place(f, c));
                }
            }
        }
        CITIES = Collections.unmodifiableList(cities);
        PLACES = Collections.unmodifiableList(places);
    }

    private PlaceTable() {
    }

    /** Delivers an answer on the main looper, as the AMap SDK calls its listeners. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * Only the sixty PLACES rows are searched, so any fix, even one far from all the listed
     * cities, gets the city of the closest row. AMap's location service instead gives the city of
     * the real position.
     */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Compass direction (东, 东北, ...) from one point towards another. */
    public static String direction(double fromLat, double fromLng, double toLat, double toLng) {
        double dx = (toLng - fromLng) * Math.cos(Math.toRadians(fromLat));
        double dy = toLat - fromLat;
        if (dx == 0 && dy == 0) {
            return "";
        }
        String[] names = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        return names[(int) Math.round((angle + 360) / 45) % 8];
    }

    private static String shortName(String name) {
        return name.replaceAll("(省|市)$", "");
    }

    /**
     * Whether a place lies in the area a query names: a city or province name (with or without 市/省),
     * a text containing one (such as a full address), or an adcode. A blank area means anywhere.
     */
    public static boolean inArea(Place p, String area) {
        if (area == null || area.trim().isEmpty()) {
            return true;
        }
        String a = area.trim();
        if (a.equals(p.adcode) || a.equals(p.city.adcode) || a.equals(p.city.citycode)) {
            return true;
        }
        String city = shortName(p.city.name);
        String province = shortName(p.city.province);
        String q = shortName(a);
        return a.contains(city) || a.contains(province) || (!q.isEmpty() && (city.equals(q) || province.equals(q)));
    }

    /** The city a weather query names, by name (with or without 市) or adcode. */
    public static City city(String nameOrAdcode) {
        if (nameOrAdcode == null) {
            return null;
        }
        String q = shortName(nameOrAdcode.trim());
        for (City c : CITIES) {
            if (!q.isEmpty() && (shortName(c.name).equals(q) || c.adcode.equals(q))) {
                return c;
            }
        }
        for (Place p : PLACES) {
            if (p.adcode.equals(q)) {
                return p.city;
            }
        }
        return null;
    }
}

// Stand-in backend (written for this app's tests and start, not the real backend): what the managed
// service families hold (organisations with protocols, devices managed by them and applications,
// alarm tasks, comments, the area tree), kept in State.ext and seeded here on first use.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Managed {

    /** An organisation (alarm centre). */
    public static final class Org {
        public int id;
        public String orgNo, fullName, shortName, city, address, tel, desciption, logo;
        /** 0 = no service protocol yet (applying gets 3105). */
        public long protocolId;
        public String protocol;
    }

    /** A device at an organisation: an application (type 1: 0 reviewing, 1 passed, 2 rejected) or managed (type 0: 0 in service, 1 cancelled, 2 expired). */
    public static final class Hosting {
        public long id;
        public String sn, account;
        public int orgId, type, status;
        public long applyTime, managedTime, lastChargeTime, expiredTime, protocolId;
        public String province, city, district, street, address, tel, note, home;
        public double latitude, longitude;
    }

    /** An alarm disposal task (processState 0 pending, 1 in progress, 2 done, 3 cancelled). */
    public static final class Task {
        public int id;
        public String sn, account, taskOrder, alarmType, alarmInfo, fedback;
        public int orgId, processState;
        public long startTime, allotTime, acceptTime, completeTime;
        public boolean manual, hadCommented;
        public final List<String> pics = new ArrayList<>();
        /** The device's alarm log it came from (entrusted), or 0. */
        public long alarmLogId;
    }

    public static final class Comment {
        public int taskId, orgId, alarmCenterScore, processSpeedScore, mark;
        public String account, content;
        public boolean anonymous;
        public long time;
    }

    /** A node of the area tree (code 0 is the root: the provinces). */
    public static final class Area {
        public final int code;
        public final String name;
        public final List<Area> children = new ArrayList<>();

        Area(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    public final List<Org> orgs = new ArrayList<>();
    public final List<Hosting> hostings = new ArrayList<>();
    public final Map<Integer, Task> tasks = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<Integer, Area> areas = new LinkedHashMap<>();

    /** The family's data of this server (made and seeded on first use). */
    public static Managed of(State st) {
        synchronized (st) {
            Managed m = (Managed) st.ext.get("managed");
            if (m == null) {
                m = new Managed();
                st.ext.put("managed", m);
                m.seed(st);
            }
            return m;
        }
    }

    // ---- look-ups

    public Org org(int id) {
        for (Org o : orgs) if (o.id == id) return o;
        return null;
    }

    public Org orgByNo(String orgNo) {
        for (Org o : orgs) if (o.orgNo.equals(orgNo)) return o;
        return null;
    }

    /** The account's newest hosting of the sn of this type, or null. */
    public Hosting hosting(String account, String sn, int type) {
        Hosting found = null;
        for (Hosting h : hostings) {
            if (h.account.equals(account) && h.sn.equals(sn) && h.type == type) found = h;
        }
        return found;
    }

    /** Managed and in service (status 2 once expired). */
    public static boolean active(Hosting h) {
        return h.type == 0 && h.status == 0;
    }

    public static int status(Hosting h) {
        return h.type == 0 && h.status == 0 && h.expiredTime < System.currentTimeMillis() ? 2 : h.status;
    }

    /** Tasks of the sn still pending or in progress. */
    public boolean openTasks(String sn) {
        for (Task t : tasks.values()) if (t.sn.equals(sn) && t.processState < 2) return true;
        return false;
    }

    public static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    // ---- changes

    /** A new task for the device at its organisation; pushes type 6 state 0 to the account. */
    public Task newTask(StandInServer s, Hosting h, String alarmType, String alarmInfo, boolean manual, long alarmLogId) {
        State st = s.state();
        Task t = new Task();
        t.id = (int) st.nextId();
        t.sn = h.sn;
        t.account = h.account;
        t.orgId = h.orgId;
        t.alarmType = alarmType;
        t.alarmInfo = alarmInfo;
        t.manual = manual;
        t.alarmLogId = alarmLogId;
        t.startTime = st.uniqueMillis();
        t.taskOrder = "JQ" + new SimpleDateFormat("yyyyMMdd").format(new Date(t.startTime)) + t.id;
        tasks.put(t.id, t);
        taskPush(s, t);
        return t;
    }

    /** Type 6 (TaskStateChangedMsg) to the task's account. */
    void taskPush(StandInServer s, Task t) {
        com.google.gson.JsonObject m = new com.google.gson.JsonObject();
        m.addProperty("sn", t.sn);
        m.addProperty("state", t.processState);
        m.addProperty("taskId", s.state().uniqueMillis()); // a fresh number: the app drops repeats
        s.push(t.account, 6, m);
    }

    /** The organisation moves the task on: pending → in progress → done (with feedback and photos). */
    public void advance(StandInServer s, Task t) {
        long now = s.state().uniqueMillis();
        if (t.processState == 0) {
            t.processState = 1;
            t.allotTime = now;
            t.acceptTime = now;
            t.fedback = "处警人员已接警，正在赶往现场";
        } else if (t.processState == 1) {
            t.processState = 2;
            t.completeTime = now;
            t.fedback = "现场巡查完毕，未发现异常";
            t.pics.add(picture(s.state(), "task" + t.id + "-1.png", new Color(0x4CAF50)));
            t.pics.add(picture(s.state(), "task" + t.id + "-2.png", new Color(0x2196F3)));
        } else {
            throw new Fail(3103);
        }
        taskPush(s, t);
    }

    /** A small plain picture served by the server (a photo or a logo stand-in); returns its path. */
    static String picture(State st, String name, Color color) {
        try {
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return st.putFile("managed", name, out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed

    /** id|orgNo|fullName|shortName|city|address|tel|protocol (0 none) */
    private static final String[] ORGS = {
            "1|ZJHZ001|杭州西湖安防监控中心|西湖安防|杭州市|浙江省杭州市西湖区北山街88号|0571-5550101|1",
            "2|ZJHZ002|杭州城东报警服务中心|城东报警|杭州市|浙江省杭州市上城区解放东路9号|0571-5550102|0",
            "24|BJ001|北京东城安防监控中心|东城安防|北京市|北京市东城区王府井大街100号|010-5550201|1",
            "25|BJ002|北京海淀报警服务中心|海淀报警|北京市|北京市海淀区颐和园路1号|010-5550202|1",
            "26|SH001|上海浦东安防监控中心|浦东安防|上海市|上海市浦东新区世纪大道100号|021-5550301|1",
            "27|GZ001|广州天河报警服务中心|天河报警|广州市|广东省广州市天河区珠江新城1号|020-5550401|1",
            "28|SZ001|深圳南山安防监控中心|南山安防|深圳市|广东省深圳市南山区深南大道1号|0755-5550501|1",
    };

    /** code|name|parent code: provinces, cities, districts, streets (a node without children ends the chain). */
    private static final String[] AREAS = {
            "110000|北京市|0", "310000|上海市|0", "330000|浙江省|0", "440000|广东省|0",
            "110100|北京市|110000", "110101|东城区|110100", "110108|海淀区|110100",
            "110101001|东华门街道|110101", "110101002|景山街道|110101", "110108001|燕园街道|110108",
            "310100|上海市|310000", "310115|浦东新区|310100", "310101|黄浦区|310100", "310115001|陆家嘴街道|310115",
            "330100|杭州市|330000", "330106|西湖区|330100", "330102|上城区|330100", "330105|拱墅区|330100",
            "330106001|北山街道|330106", "330106002|西溪街道|330106", "330102001|湖滨街道|330102",
            "440100|广州市|440000", "440300|深圳市|440000", "441900|东莞市|440000",
            "440106|天河区|440100", "440106001|石牌街道|440106", "440305|南山区|440300", "440305001|粤海街道|440305",
    };

    private void seed(State st) {
        long now = System.currentTimeMillis();
        long day = 24L * 3600 * 1000;
        for (String row : ORGS) {
            String[] f = row.split("\\|");
            Org o = org(f);
            if (o.id == 1) o.logo = picture(st, "org1.png", new Color(0x3F51B5));
            orgs.add(o);
        }
        for (int n = 3; n <= 23; n++) { // more in Hangzhou: the search answers in pages
            orgs.add(org(new String[]{String.valueOf(n), String.format("ZJHZ%03d", n), "杭州第" + n + "安防服务站",
                    "第" + n + "服务站", "杭州市", "浙江省杭州市拱墅区湖墅南路" + n + "号", "0571-55501" + n, "1"}));
        }
        areas.put(0, new Area(0, ""));
        for (String row : AREAS) {
            String[] f = row.split("\\|");
            Area a = new Area(Integer.parseInt(f[0]), f[1]);
            areas.put(a.code, a);
            areas.get(Integer.parseInt(f[2])).children.add(a);
        }
        // user01: 0001E241 and 0001E242 managed by org 1, S-838002 applied for at org 24
        hostings.add(hosting(st, "0001E241", 1, 0, now - 200 * day, 165 * day));
        hostings.add(hosting(st, "0001E242", 1, 0, now - 30 * day, 335 * day));
        hostings.add(hosting(st, "S-838002", 24, 1, now - day, 0));
        // its alarm tasks: one pending, one in progress, one done (with photos), two done and commented
        Hosting h = hostings.get(0);
        task(st, h, "防区报警", "客厅防区1报警", 0, now - 20 * 60000L);
        task(st, h, "紧急求助报警", "主机紧急求助", 1, now - 60 * 60000L);
        Task done = task(st, h, "防区报警", "阳台防区2报警", 2, now - 3 * day);
        done.pics.add(picture(st, "seed-1.png", new Color(0xFF9800)));
        done.pics.add(picture(st, "seed-2.png", new Color(0x9C27B0)));
        comment(task(st, h, "防区报警", "门磁防区报警", 2, now - 10 * day), 0, 5, 4, "处理很及时，态度很好", false, now - 9 * day);
        comment(task(st, h, "手动报警", "用户手动触发报警", 2, now - 5 * day), 1, 3, 3, "到场稍慢", true, now - 4 * day);
    }

    private static Org org(String[] f) {
        Org o = new Org();
        o.id = Integer.parseInt(f[0]);
        o.orgNo = f[1];
        o.fullName = f[2];
        o.shortName = f[3];
        o.city = f[4];
        o.address = f[5];
        o.tel = f[6];
        o.desciption = o.fullName + "提供7×24小时报警监控、警情处置与上门巡查服务。";
        if (!"0".equals(f[7])) {
            o.protocolId = 500 + o.id;
            o.protocol = "<h3>" + o.fullName + "托管服务协议</h3><p>一、机构对托管设备提供7×24小时报警监控。</p>"
                    + "<p>二、警情发生后机构派员处置并反馈处理结果。</p><p>三、服务期一年，到期可续费。</p>";
        }
        return o;
    }

    private Hosting hosting(State st, String sn, int orgId, int type, long since, long left) {
        Hosting h = new Hosting();
        h.id = st.nextId();
        h.sn = sn;
        h.account = "user01";
        h.orgId = orgId;
        h.type = type;
        h.applyTime = since;
        h.tel = "13800000001";
        h.province = "浙江省";
        h.city = "杭州市";
        h.district = "西湖区";
        h.street = "北山街道";
        h.address = "北山街78号";
        h.latitude = 30.259170;
        h.longitude = 120.146100;
        if (type == 0) {
            h.managedTime = since;
            h.lastChargeTime = since;
            h.expiredTime = System.currentTimeMillis() + left;
            h.protocolId = org(orgId).protocolId;
            State.Device d = st.device(sn);
            if (d != null) d.managed = true;
        }
        return h;
    }

    private Task task(State st, Hosting h, String type, String info, int state, long start) {
        Task t = new Task();
        t.id = (int) st.nextId();
        t.sn = h.sn;
        t.account = h.account;
        t.orgId = h.orgId;
        t.alarmType = type;
        t.alarmInfo = info;
        t.processState = state;
        t.startTime = start;
        t.taskOrder = "JQ" + new SimpleDateFormat("yyyyMMdd").format(new Date(start)) + t.id;
        if (state > 0) {
            t.allotTime = start + 60000;
            t.acceptTime = start + 120000;
            t.fedback = "处警人员已接警";
        }
        if (state == 2) {
            t.completeTime = start + 1800000;
            t.fedback = "现场巡查完毕，未发现异常";
        }
        tasks.put(t.id, t);
        return t;
    }

    private void comment(Task t, int mark, int centre, int speed, String content, boolean anonymous, long time) {
        Comment c = new Comment();
        c.taskId = t.id;
        c.orgId = t.orgId;
        c.account = t.account;
        c.mark = mark;
        c.alarmCenterScore = centre;
        c.processSpeedScore = speed;
        c.content = content;
        c.anonymous = anonymous;
        c.time = time;
        comments.add(c);
        t.hadCommented = true;
    }
}

// Stand-in backend (written for this app's tests and start, not the real backend): organisations
// (paged search, details with the newest comment, service protocols) and the comments on handled alarms.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgApi implements Api {

    @Override
    public void register(StandInServer s) {
        Managed.of(s.state()); // seeds the managed service (marks the managed devices)
        String p = StandInServer.API + "alarm-center/";

        // JSON OrgPameraVo {page, size, orgNO, orgName, address}: every given criterion must match
        s.post(p + "list-v1", req -> {
            req.account();
            Managed m = Managed.of(req.state);
            String no = text(req.param("orgNO"));
            String name = text(req.param("orgName"));
            String address = text(req.param("address"));
            int page = req.param("page") == null ? 1 : req.needInt("page");
            int size = req.param("size") == null ? 20 : req.needInt("size");
            if (page < 1 || size < 1) throw new Fail(3103);
            List<Managed.Org> found = new ArrayList<>();
            for (Managed.Org o : m.orgs) {
                if (!no.isEmpty() && !o.orgNo.toUpperCase(Locale.ROOT).contains(no.toUpperCase(Locale.ROOT))) continue;
                if (!name.isEmpty() && !o.fullName.contains(name) && !o.shortName.contains(name)) continue;
                if (!address.isEmpty() && !inCity(o, address)) continue;
                found.add(o);
            }
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) rows.add(orgVo(found.get(i)));
            JsonObject r = new JsonObject();
            r.addProperty("total", found.size());
            r.add("rows", rows);
            return r;
        });

        s.post(p + "centerinfo-v1", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            Managed.Org o = m.org(req.needInt("id"));
            if (o == null) throw new Fail(3105);
            JsonObject r = orgVo(o);
            r.remove("logoUrl");
            r.addProperty("logo", o.logo);
            r.addProperty("tel", o.tel);
            r.addProperty("address", o.address);
            r.addProperty("desciption", o.desciption);
            boolean has = false;
            for (Managed.Hosting h : m.hostings) has |= h.orgId == o.id && h.account.equals(account);
            r.addProperty("isHaveManagedDevice", has ? 1 : 0);
            List<Managed.Comment> cs = comments(m, o.id);
            r.addProperty("total", cs.size());
            if (!cs.isEmpty()) copy(commentVo(req.state, cs.get(0)), r);
            return r;
        });

        // id = organisation (from the apply screen) or protocolId (from a managed device), the other 0
        s.post(p + "hosting-service-agreement", req -> {
            req.account();
            long id = req.needLong("id");
            long protocolId = req.needLong("protocolId");
            for (Managed.Org o : Managed.of(req.state).orgs) {
                if (o.protocolId != 0 && (protocolId != 0 ? o.protocolId == protocolId : o.id == id)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("protocolId", o.protocolId);
                    r.addProperty("content", o.protocol);
                    return r;
                }
            }
            throw new Fail(3105);
        });

        String c = StandInServer.API + "alarm-log/";

        // JSON ReqAlarmCommentAdd: once per handled (done) task of the account
        s.post(c + "comment-add", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            Managed.Task t = m.tasks.get(req.needInt("alarmLogId"));
            if (t == null || !t.account.equals(account)) throw new Fail(3105);
            if (t.processState != 2) throw new Fail(3101);
            if (t.hadCommented) throw new Fail(3104);
            Managed.Comment cm = new Managed.Comment();
            cm.taskId = t.id;
            cm.orgId = t.orgId;
            cm.account = account;
            cm.content = req.param("content") == null ? "" : req.param("content");
            cm.alarmCenterScore = req.needInt("alarmCenterScore");
            cm.processSpeedScore = req.needInt("processSpeedScore");
            cm.mark = req.needInt("mark");
            cm.anonymous = Boolean.parseBoolean(req.param("isAnonymous"));
            if (cm.content.length() > 250 || cm.mark < 0 || cm.mark > 2 || cm.alarmCenterScore < 1
                    || cm.alarmCenterScore > 5 || cm.processSpeedScore < 1 || cm.processSpeedScore > 5) throw new Fail(3103);
            cm.time = req.state.uniqueMillis();
            m.comments.add(cm);
            t.hadCommented = true;
            return null;
        });

        s.post(c + "comment-get-by-org", req -> {
            req.account();
            Managed m = Managed.of(req.state);
            int[] marks = new int[3];
            JsonArray list = new JsonArray();
            List<Managed.Comment> cs = comments(m, req.needInt("alarmCenterId"));
            for (Managed.Comment cm : cs) {
                marks[cm.mark]++;
                list.add(commentVo(req.state, cm));
            }
            JsonObject r = new JsonObject();
            r.addProperty("total", cs.size());
            r.addProperty("markHigh", marks[0]);
            r.addProperty("markAverage", marks[1]);
            r.addProperty("markLow", marks[2]);
            r.add("comment", list);
            return r;
        });

        s.post(c + "comment-get-by-account", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            JsonArray list = new JsonArray();
            for (int i = m.comments.size() - 1; i >= 0; i--) {
                Managed.Comment cm = m.comments.get(i);
                if (!cm.account.equals(account)) continue;
                Managed.Org o = m.org(cm.orgId);
                JsonObject v = new JsonObject();
                v.addProperty("orgId", o.id);
                v.addProperty("orgNo", o.orgNo);
                v.addProperty("orgShortName", o.shortName);
                v.addProperty("content", cm.content);
                v.addProperty("createdDate", Managed.date(cm.time));
                v.addProperty("alarmCenterScore", cm.alarmCenterScore);
                v.addProperty("processSpeedScore", cm.processSpeedScore);
                list.add(v);
            }
            JsonObject r = new JsonObject();
            r.add("comment", list);
            return r;
        });
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    /** The address names the organisation's city (杭州, 杭州市 or a text containing it). */
    private static boolean inCity(Managed.Org o, String address) {
        String city = o.city.replaceAll("市$", "");
        return address.contains(city) || o.address.contains(address);
    }

    static JsonObject orgVo(Managed.Org o) {
        JsonObject v = new JsonObject();
        v.addProperty("id", o.id);
        v.addProperty("orgNo", o.orgNo);
        v.addProperty("fullName", o.fullName);
        v.addProperty("logoUrl", o.logo);
        return v;
    }

    /** The organisation's comments, newest first. */
    private static List<Managed.Comment> comments(Managed m, int orgId) {
        List<Managed.Comment> list = new ArrayList<>();
        for (Managed.Comment cm : m.comments) if (cm.orgId == orgId) list.add(cm);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private static JsonObject commentVo(State st, Managed.Comment cm) {
        State.Account a = st.account(cm.account);
        JsonObject v = new JsonObject();
        v.addProperty("appAccountName", a == null ? cm.account : a.name);
        v.addProperty("appAccountHead", a == null ? null : a.headPath);
        v.addProperty("content", cm.content);
        v.addProperty("createdDate", Managed.date(cm.time));
        v.addProperty("alarmCenterScore", cm.alarmCenterScore);
        v.addProperty("processSpeedScore", cm.processSpeedScore);
        v.addProperty("anonymous", cm.anonymous);
        return v;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (String k : from.keySet()) to.add(k, from.get(k));
    }
}

// Stand-in backend (written for this app's tests and start, not the real backend): the event history
// (history-v1), paged newest first over the records of the devices the caller sees.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoryApi implements Api {

    /** The record ops each history type covers; "全部" (all) and null (a time range) take every op. */
    static List<Integer> ops(String type) {
        if (type == null || "全部".equals(type)) return null;
        switch (type) {
            case "history.arm.disarm": return Arrays.asList(1, 2, 3);
            case "history.alarm": return Arrays.asList(4, 5);
            case "history.state": return Arrays.asList(7, 8);
            default: throw new Fail(3103);
        }
    }

    @Override
    public void register(StandInServer s) {
        s.post(StandInServer.API + "device/9120/history-v1", req -> {
            String account = req.account();
            int page = req.param("page") == null ? 1 : req.needInt("page");
            int size = req.param("size") == null ? 20 : req.needInt("size");
            if (page < 1 || size < 1) throw new Fail(3103);
            String sn = req.param("sn");
            String type = req.param("type");
            List<Integer> ops = ops(type);
            // only a time-range query (type null) is bounded by startTime/endTime (ms, inclusive)
            Long from = type == null && req.param("startTime") != null ? req.needLong("startTime") : null;
            Long to = type == null && req.param("endTime") != null ? req.needLong("endTime") : null;
            if (sn != null) {
                State.Device d = req.device("sn");
                if (req.state.ownership(d, account) < 0) throw new Fail(3101);
            }
            List<State.Record> hits = new ArrayList<>();
            for (State.Record r : req.state.history) {
                State.Device d = req.state.device(r.sn);
                if (d == null || req.state.ownership(d, account) < 0) continue;
                if (sn != null && !sn.equals(r.sn)) continue;
                if (ops != null && !ops.contains(r.op)) continue;
                if ((from != null && r.time < from) || (to != null && r.time > to)) continue;
                hits.add(r);
            }
            hits.sort((x, y) -> Long.compare(y.time, x.time)); // newest first
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
                State.Record r = hits.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("sn", r.sn);
                o.addProperty("devAlias", req.state.device(r.sn).aliasFor(account));
                o.addProperty("operator", r.operator);
                o.addProperty("content", r.content);
                o.addProperty("time", r.time);
                o.addProperty("op", r.op);
                rows.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", hits.size());
            reply.add("rows", rows);
            return reply;
        });
    }
}

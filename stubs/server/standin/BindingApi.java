// Stand-in backend (written for this app's tests and start, not the real backend): binding devices
// to accounts (bind by SN, hand-bind by the converted device id, unbind, nickname, scan a shared
// QR) and the SK838 camera endpoints (bind a camera, link it to a 9120 host and unlink it).
package standin;

public class BindingApi implements Api {

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "acct-op-dev/9120/";

        // bind-v1 (add by QR or SN) and hand-bind-v1 (the app sends the id already turned into hex)
        StandInServer.Handler bind = req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            if (d.owner != null) throw new Fail(3106);
            take(d, account, req.param("deviceAlias"));
            return null;
        };
        s.post(p + "bind-v1", bind);
        s.post(p + "hand-bind-v1", bind);

        s.post(p + "unbind-v1", req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            int own = req.state.ownership(d, account);
            if (own < 0) throw new Fail(3105);
            if (own == 0) {
                release(req.state, d);
            } else {
                d.shared.remove(account);
                d.tempAuth.remove(account);
                d.attention.remove(account);
                d.aliases.remove(account);
            }
            return null;
        });

        s.post(p + "modify-nickname-v1", req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            int own = req.state.ownership(d, account);
            if (own < 0) throw new Fail(3101);
            String name = req.need("nickname");
            if (own == 0) d.alias = name;
            else d.aliases.put(account, name);
            return null;
        });

        // the QR of DeviceShareActivity names the device; the scanner gets it shared (ownership 1)
        s.post(StandInServer.API + "sub-account/attn-qrcode-device-v1", req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            if (d.owner == null) throw new Fail(3105);
            int own = req.state.ownership(d, account);
            if (own == 0 || own == 1) throw new Fail(3106);
            d.shared.add(account);
            return null;
        });

        // a camera found on the LAN: bound to the caller, linked to the caller's host when one is named
        s.post(p + "838/bind-v1", req -> {
            String account = req.account();
            State.Device cam = camera(req);
            if (cam.owner != null) throw new Fail(3106);
            String hostSn = req.param("sn");
            State.Device host = hostSn == null || hostSn.isEmpty() ? null : ownHost(req, account);
            take(cam, account, req.param("deviceAlias"));
            if (host != null) cam.host = host.sn;
            return null;
        });

        s.post(p + "838/838-bind-9120-v1", req -> {
            String account = req.account();
            State.Device host = ownHost(req, account);
            State.Device cam = camera(req);
            if (cam.owner != null && !cam.owner.equals(account)) throw new Fail(3106);
            if (cam.host != null) throw new Fail(3106);
            if (cam.owner == null) take(cam, account, null);
            cam.host = host.sn;
            return null;
        });

        s.post(p + "838/838-unbind-9120-v1", req -> {
            String account = req.account();
            State.Device host = ownHost(req, account);
            State.Device cam = camera(req);
            if (!host.sn.equals(cam.host)) throw new Fail(3105);
            cam.host = null;
            return null;
        });
    }

    /** The device becomes the account's, with that alias (none given ⇒ the one it has). */
    private static void take(State.Device d, String account, String alias) {
        d.owner = account;
        if (alias != null && !alias.trim().isEmpty()) d.alias = alias;
        d.shared.remove(account);
        d.tempAuth.remove(account);
        d.attention.remove(account);
    }

    /** Back to the factory registry: nobody's, not shared, not linked. */
    static void release(State st, State.Device d) {
        d.owner = null;
        d.shared.clear();
        d.tempAuth.clear();
        d.attention.clear();
        d.aliases.clear();
        d.host = null;
        for (State.Device c : st.camerasOf(d.sn)) c.host = null;
    }

    /** The SK838 named by sn838 (3105 when unknown or not a camera). */
    private static State.Device camera(Req req) {
        State.Device cam = req.device("sn838");
        if (!cam.isCamera()) throw new Fail(3105);
        return cam;
    }

    /** The 9120 host named by sn, which must be the account's own (3105 unknown, 3101 not own). */
    private static State.Device ownHost(Req req, String account) {
        State.Device host = req.device("sn");
        if (host.isCamera()) throw new Fail(3105);
        if (!account.equals(host.owner)) throw new Fail(3101);
        return host;
    }
}

// Stand-in backend (written for this app's tests and start, not the real backend): the account
// endpoints (register, login, passwords, head picture, run status, heartbeat).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi implements Api {

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "account/";

        s.post(p + "register-v1", req -> {
            String account = req.need("account").trim();
            String password = req.need("password");
            if (req.state.account(account) != null) throw new Fail(3106);
            State.Account a = new State.Account();
            a.account = account;
            a.password = password;
            a.name = req.param("name");
            a.passAns = req.param("passAns");
            req.state.accounts.put(account, a);
            return null;
        });

        s.post(p + "login-v2", req -> {
            State.Account a = req.state.account(req.need("account").trim());
            if (a == null) throw new Fail(3108);
            if (!a.password.equalsIgnoreCase(req.need("password"))) throw new Fail(3107);
            // the app sends its install id with the time appended: logins from another install
            // end the older ones (push 101, token revoked); the same install keeps its older tokens
            String appKey = req.param("appKey");
            String install = appKey == null ? null : appKey.replaceAll("\\d+$", "");
            List<String> older = new ArrayList<>(a.tokens);
            String token = req.state.issueToken(a, install);
            for (String old : older) {
                if (install == null || !install.equals(req.state.tokenInstall.get(old))) {
                    req.server.pushServer().pushToken(old, 101, null);
                    req.state.revokeToken(old);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("accessToken", token);
            r.put("headSculPath", a.headPath);
            r.put("realname", a.name);
            r.put("userType", a.userType);
            return r;
        });

        s.post(p + "forget-pwd-v1", req -> {
            State.Account a = req.state.account(req.need("account").trim());
            if (a == null) throw new Fail(3105);
            String ans = req.need("passAns").trim();
            if (a.passAns == null || !a.passAns.trim().equalsIgnoreCase(ans)) throw new Fail(3103);
            a.password = req.need("newPwd");
            return null;
        });

        s.post(p + "change-pwd-v1", req -> {
            State.Account a = req.user();
            if (!a.password.equalsIgnoreCase(req.need("oldPwd"))) throw new Fail(3107);
            a.password = req.need("newPwd");
            return null;
        });

        s.post(p + "upload-head-scul-v1", req -> {
            State.Account a = req.user();
            Req.Part img = req.parts.get("img");
            if (img == null || img.data.length == 0) throw new Fail(3103);
            a.headPath = req.state.putFile("head", a.account + "-" + req.state.nextId() + ".jpg", img.data);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("path", a.headPath);
            return r;
        });

        s.post(p + "client-run-status-v1", req -> {
            req.user().runStatus = req.needInt("clientRunStatus");
            return null;
        });

        s.post(p + "send-heart-beat-v1", req -> {
            req.user().lastHeartbeat = System.currentTimeMillis();
            return null;
        });
    }
}

/*
 * Tests how LiteHttpListener and HttpUtils handle the access token, reply codes and an unparseable
 * body. Heard records which callbacks ran and with what, and each test waits on its finished flag
 * or on server state before asserting. The tests cover a token read from storage, a token read
 * from Constant, the 3103 and 3100 error codes, and an HTML page served by a local HttpServer.
 */
package com.veldetra.shikesweet.http.litehttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.other.ForgetPwdPameraVo;
import com.veldetra.shikesweet.service.SPService;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.State;

/** The rules every request rests on: which token it carries, and how reply codes reach the screens. */
public class LiteHttpListenerTest extends AppTestBase {

    /** Records what the listener was told. */
    private final class Heard extends LiteHttpListener<RespBaseInfo> {
        /**
         * Stays null until onResult runs, so asserting null shows that the callback was never
         * called.
         */
        Integer result;
        Integer failCode;
        String failMsg;
        boolean finished;

        Heard() {
            super(app, RespBaseInfo.class);
        }

        @Override
        public void onResult(RespBaseInfo r, String json) {
            result = r.getErrCode();
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            failMsg = msg;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void requestsCarryTheNewerOfTheStoredAndTheGlobalToken() {
        // Issues a token for each account, so the server can tell from the status update which
        // account a request was made under.
        State state = server.state();
        String token1, token2;
        synchronized (state) {
            token1 = state.issueToken(state.account("user01"), null);
            token2 = state.issueToken(state.account("user02"), null);
        }
        // Only the stored token is set here. The request runs as user02 and copies the token into
        // Constant.accessToken.
        SPService.setAccessToken(app, token2);
        Constant.accessToken = null;
        HttpUtils.getInstance(app).runStatus(1);
        host.until("user02's status", () -> state.account("user02").runStatus == 1);
        assertEquals(token2, Constant.accessToken);

        // With a global token set, the request runs as user01 and the token is written back to
        // storage.
        Constant.accessToken = token1;
        HttpUtils.getInstance(app).runStatus(0);
        host.until("user01's status", () -> state.account("user01").runStatus == 0);
        assertEquals(token1, SPService.getAccessToken(app));
    }

    @Test
    public void failureCodesReachOnFailAndStillOnResult3100LogsOut() {
        ForgetPwdPameraVo wrongMail = new ForgetPwdPameraVo();
        wrongMail.setAccount("user01");
        wrongMail.setPassAns("other@example.com");
        // The 32-character password value only fills the field; the wrong mail alone causes the
        // refusal.
        wrongMail.setNewPwd("0123456789abcdef0123456789abcdef");
        Heard refused = new Heard();
        HttpUtils.getInstance(app).findPassword(wrongMail, refused);
        host.until("reply", () -> refused.finished);
        // Code 3103 reaches onFail with the server's own errMsg and also reaches onResult, so both
        // callbacks run for the same reply.
        assertEquals(3103, refused.failCode.intValue());
        assertEquals("请求参数无效", refused.failMsg);   // no StatusCode text: the server's errMsg
        assertEquals(3103, refused.result.intValue());

        // No stored token and a rejected global one make the server answer 3100.
        SPService.setAccessToken(app, null);
        Constant.accessToken = "no-longer-valid";
        Heard unauthorised = new Heard();
        HttpUtils.getInstance(app).updatePassword("a", "b", unauthorised);
        MainActivity main = host.waitFor(MainActivity.class);
        // Code 3100 starts MainActivity with the FORCED_LOGOUT_HINT extra, calls onResult with
        // 3100 and leaves onFail uncalled.
        assertEquals("FORCED_LOGOUT_HINT", main.getIntent().getStringExtra("ENTER_MAIN_KEY"));
        assertNull(unauthorised.failCode);
        assertEquals(3100, unauthorised.result.intValue());
    }

    @Test
    public void replyThatIsNotJsonIsAParseError() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            byte[] page = "<html><body>It works</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        web.start();
        try {
            // pointAt sends the app's requests to this server, which answers every path with an
            // HTML page and status 200.
            pointAt("127.0.0.1", String.valueOf(web.getAddress().getPort()));
            ForgetPwdPameraVo vo = new ForgetPwdPameraVo();
            vo.setAccount("user01");
            Heard heard = new Heard();
            HttpUtils.getInstance(app).findPassword(vo, heard);
            host.until("reply", () -> heard.finished);
            // A body that is not JSON gives code -1 with the parsing message, and onResult is
            // never called.
            assertEquals(-1, heard.failCode.intValue());
            assertEquals(app.getString(R.string.request_data_parsing_exceptions_hint), heard.failMsg);
            assertNull(heard.result);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            web.stop(0);
        }
    }
}

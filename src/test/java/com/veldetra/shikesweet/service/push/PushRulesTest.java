/*
 * Drives the push client end to end under Robolectric with a Simplified Chinese locale. A test
 * server pushes set-result messages and a doorbell event to the logged-in user01, and the tests
 * check the toasts and notifications that follow. Each push waits for delivery and then pumps the
 * main looper, so the assertions see the client's reaction. One test builds a raw packet to check
 * decoding by header length, and another sends screen broadcasts.
 */
package com.veldetra.shikesweet.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/**
 * The zh-rCN qualifier makes the app use its Simplified Chinese strings, which the toast text
 * assertion compares against.
 */
@Config(qualifiers = "zh-rCN")
public class PushRulesTest extends AppTestBase {

    /**
     * Builds the data of a type-4 push. Two calls with the same arguments give equal messages, and
     * changing only the timestamp gives a new one, as the first test needs.
     */
    private static JsonObject setResult(int result, long timestamp) {
        JsonObject m = new JsonObject();
        m.addProperty("sn", "0001E241");
        m.addProperty("result", result);
        m.addProperty("operator", "张三");
        m.addProperty("timestamp", timestamp);
        return m;
    }

    /** Pushes, then waits until the client has acknowledged it and the main looper has run. */
    private void pushAndSettle(int type, Object data) throws InterruptedException {
        // Fails at once unless push reports 1 for user01, so every later check runs with the
        // message actually sent.
        assertEquals(1, server.push("user01", type, data));
        // The 300 ms wait lets delivery happen off the main thread. The five pump rounds then also
        // run work queued by earlier rounds.
        Thread.sleep(300);
        for (int i = 0; i < 5; i++) host.pump();
    }

    @Test
    public void repeatedMessagesAreDroppedAndOnlyLoggedInClientsReact() throws Exception {
        loginAs("user01", "123456");
        // Pushing before the client is connected would make the count in pushAndSettle differ from
        // 1.
        host.until("push client connected", () -> server.pushServer().connections("user01") > 0);

        // Counts are compared with this baseline rather than zero, so toasts shown before this
        // point do not matter.
        int shown = ShadowToast.shownToastCount();
        // With result 16 the client shows the toast text asserted below.
        pushAndSettle(4, setResult(16, 1000));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("电话报警参数设置成功", ShadowToast.getTextOfLatestToast());
        pushAndSettle(4, setResult(16, 1000)); // the same message again
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        pushAndSettle(4, setResult(16, 1001)); // a new one
        // shown + 2 after timestamp 1001 shows that a repeat is judged on the whole message, not
        // on its type or device.
        assertEquals(shown + 2, ShadowToast.shownToastCount());

        // event notifications follow the setting
        SPUtil.setParam(app, "setting_params", "isOpenEventNotify", false);
        server.devices().doorbell("0001E241");
        Thread.sleep(300);
        for (int i = 0; i < 5; i++) host.pump();
        // With isOpenEventNotify false, no notification may be posted under the push notification
        // id.
        assertNull(shadowOf(DDClientService.notificationManager).getNotification(DDClientService.PUSH_NOTIFICATION_ID));

        SPService.setLoginSuccess(app, false);
        // The connection still receives this message (pushAndSettle asserts 1), but after logout
        // no toast may follow, so the count stays at shown + 2.
        pushAndSettle(4, setResult(16, 1002));
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void aPacketIsDecodedFromItsHeaderLength() throws Exception {
        // The data field is itself a JSON string, so getData must return the inner JSON text
        // unparsed.
        byte[] json = "{\"type\":2,\"data\":\"{\\\"content\\\":\\\"布防\\\"}\"}".getBytes(StandardCharsets.UTF_8);
        // The 5 header bytes, the JSON, and 3 trailing bytes that decoding must leave out.
        byte[] packet = new byte[5 + json.length + 3];
        packet[0] = 1;
        packet[1] = 1;
        packet[2] = 0x20;
        // Bytes 3 and 4 hold the length high byte first; a length of 300, for example, would be
        // 0x01 then 0x2C.
        packet[3] = (byte) (json.length >> 8);
        packet[4] = (byte) json.length;
        System.arraycopy(json, 0, packet, 5, json.length);
        packet[5 + json.length] = 'x'; // bytes past the length are not part of the message

        DDClientService service = new DDClientService();
        PushBase base = service.getDDPushResponsePushBase(packet, json.length);
        assertEquals(2, base.getType());
        assertEquals("{\"content\":\"布防\"}", base.getData());
        // A header that declares length 0 with no body gives null rather than an empty PushBase.
        assertNull(service.getDDPushResponsePushBase(new byte[]{1, 1, 0x20, 0, 0}, 0));
    }

    @Test
    public void screenStateIsTrackedWhileTheMainScreenIsUp() {
        loginAs("user01", "123456");
        // Screen off clears Constant.isOnScreen, and USER_PRESENT, which Android sends when the
        // user unlocks the device, sets it again. Each pump runs the receiver before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        host.pump();
        assertFalse(Constant.isOnScreen);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.pump();
        assertTrue(Constant.isOnScreen);
    }
}

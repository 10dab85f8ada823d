/*
 * Checks that a boot broadcast logs in the last saved account without the user. Once the broadcast
 * is sent, the push connection, the stored token, the running push service and the runStatus
 * report are all checked.
 */
package com.veldetra.shikesweet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.DDClientService;

import org.junit.Test;

public class BootStartTest extends AppTestBase {

    @Test
    public void bootLogsTheLastAccountInAndStartsThePush() {
        // a phone on which user01 logged in before, with auto log-in, the guide already seen
        SPService.setGuideTag(app, false);
        // The saved entry holds user01's password and three flags set to true; the test relies on
        // them enabling auto log-in.
        DBService.getInstance(app).saveLoginParams(new SaveAccountDB("", "user01", "123456", true, true, true));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A push connection for user01 is the sign that the automatic log-in has finished.
        host.until("push of the auto log-in", () -> server.pushServer().connections("user01") > 0);

        assertEquals("user01", server.state().byToken(SPService.getAccessToken(app)).account);
        assertNotNull(host.service(DDClientService.class));
        host.until("runStatus reported", () -> server.state().account("user01").runStatus >= 0);
    }
}

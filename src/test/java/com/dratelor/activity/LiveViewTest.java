package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;

import com.dratelor.CameraTestBase;
import com.veldetra.shikesweet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "zh-rCN")
public class LiveViewTest extends CameraTestBase {

    @Test
    public void liveViewConnectsPausesResumesAndGoesFullScreen() {
        JVVideoMainActivity live = openCamera("S-838001");
        assertEquals("门口摄像头", live.getSupportActionBar().getTitle());
        assertEquals("停止", text(live, R.id.tv_play));

        click(live, R.id.ll_play);
        host.until("paused", () -> "播放".equals(text(live, R.id.tv_play)));
        click(live, R.id.ll_play);
        host.until("picture again", () -> !live.findViewById(R.id.ll_initHint).isShown());
        assertEquals("停止", text(live, R.id.tv_play));

        click(live, R.id.iv_enable_sensor);
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.onConfigurationChanged(land);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_op_bar_full).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_bottom).getVisibility());
        live.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        live.onConfigurationChanged(port);
        assertEquals(View.GONE, live.findViewById(R.id.ll_op_bar_full).getVisibility());
        assertFalse(live.isFinishing());
        live.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(live.isFinishing());
    }
}

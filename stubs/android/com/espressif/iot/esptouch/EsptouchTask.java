// Stand-in for the ESPTouch (smart-config) library, playing the device side (see the class comment).
package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ESPTouch (smart-config) library, playing the device side: one stand-in device
 * receives the Wi-Fi settings and answers after a short delay. An empty SSID finds nothing (failed
 * result); interrupt() ends the run with a cancelled result.
 */
public class EsptouchTask implements IEsptouchTask {
    private static final long ANSWER_MS = 1500;

    private final String ssid;
    private IEsptouchListener listener;
    private boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        this.ssid = apSsid;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        boolean found;
        synchronized (this) {
            long end = System.currentTimeMillis() + ANSWER_MS;
            long left;
            while (!interrupted && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            found = !interrupted && ssid != null && !ssid.isEmpty();
        }
        List<IEsptouchResult> results = new ArrayList<>();
        final boolean suc = found;
        final boolean cancelled = interrupted;
        IEsptouchResult result = new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
        results.add(result);
        if (found && listener != null) {
            listener.onEsptouchResultAdded(result);
        }
        return results;
    }

    @Override
    public synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }
}

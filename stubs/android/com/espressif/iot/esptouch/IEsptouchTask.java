package com.espressif.iot.esptouch;

import java.util.List;

/** Stand-in for the ESPTouch (smart-config) library: one configuration run. */
public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener listener);

    /** Blocks until the devices are found, the run is interrupted or fails; never returns an empty list. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}

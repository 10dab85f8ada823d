/*
 * Carries up to four timed-arming segments in fixed slots one to four, each a TimeArmSeg or null
 * when not set.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

/**
 * 定时布防
 */
public class RespGetTimeArmCfg extends RespBaseInfo {
    /**
     * 定时布防段1
     */
    TimeArmSeg timeArm1;
    /**
     * 定时布防段2
     */
    TimeArmSeg timeArm2;
    /**
     * 定时布防段3
     */
    TimeArmSeg timeArm3;
    /**
     * 定时布防段4
     */
    TimeArmSeg timeArm4;

    /**
     * The slot fields have no access modifier, so code in this package can read or replace them
     * directly without going through these accessors.
     */
    public TimeArmSeg getTimeArm1() {
        return timeArm1;
    }

    public void setTimeArm1(TimeArmSeg timeArm1) {
        this.timeArm1 = timeArm1;
    }

    public TimeArmSeg getTimeArm2() {
        return timeArm2;
    }

    public void setTimeArm2(TimeArmSeg timeArm2) {
        this.timeArm2 = timeArm2;
    }

    public TimeArmSeg getTimeArm3() {
        return timeArm3;
    }

    public void setTimeArm3(TimeArmSeg timeArm3) {
        this.timeArm3 = timeArm3;
    }

    public TimeArmSeg getTimeArm4() {
        return timeArm4;
    }

    public void setTimeArm4(TimeArmSeg timeArm4) {
        this.timeArm4 = timeArm4;
    }
}

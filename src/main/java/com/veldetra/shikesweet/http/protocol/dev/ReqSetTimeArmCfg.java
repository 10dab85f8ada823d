/*
 * Request for a device identified by sn that carries four TimeArmSeg slots, timeArm1 to timeArm4.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetTimeArmCfg {
    private String sn;
    /**
     * Each slot is an independent reference with no order or overlap check, and any may stay null;
     * the setters store the given object without copying it.
     */
    private TimeArmSeg timeArm1;
    private TimeArmSeg timeArm2;
    private TimeArmSeg timeArm3;
    private TimeArmSeg timeArm4;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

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

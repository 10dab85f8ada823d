package com.veldetra.shikesweet.http.protocol.other;

/**
 * Request of roll-door (ProgrammeActivity11.save): the host, the door (1-4) and the action picked
 * (0 top, 1 down, 2 stop, 3 other).
 */
public class ReqCtrlRollDoor {
    private String sn;
    private int doorNo;
    private int codeKey;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDoorNo(int doorNo) {
        this.doorNo = doorNo;
    }

    public void setCodeKey(int codeKey) {
        this.codeKey = codeKey;
    }
}

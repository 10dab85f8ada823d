/*
 * Response that returns the five pPhoneNo and cType slots on top of RespBaseInfo. Unlike
 * ReqSetAlarmPhone it has no sn field and holds each cType as a boxed Integer, so an absent type
 * reads as null rather than 0.
 */
package com.veldetra.shikesweet.http.protocol.dev;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

public class RespAlarmPhone extends RespBaseInfo {
    /**
     * The slot fields have package access, so code in this package can reach them without the
     * accessors.
     */
    String pPhoneNo1;
    /**
     * Before copying a cType into ReqSetAlarmPhone, check it for null: those setters take int, and
     * unboxing a null Integer throws NullPointerException.
     */
    Integer cType1;
    String pPhoneNo2;
    Integer cType2;
    String pPhoneNo3;
    Integer cType3;
    String pPhoneNo4;
    Integer cType4;
    /**
     * The slots are separate numbered fields with no array behind them, so adding a slot means a
     * new field pair and accessors here and in ReqSetAlarmPhone.
     */
    String pPhoneNo5;
    Integer cType5;

    public String getpPhoneNo1() {
        return pPhoneNo1;
    }

    public void setpPhoneNo1(String pPhoneNo1) {
        this.pPhoneNo1 = pPhoneNo1;
    }

    public Integer getcType1() {
        return cType1;
    }

    public void setcType1(Integer cType1) {
        this.cType1 = cType1;
    }

    public String getpPhoneNo2() {
        return pPhoneNo2;
    }

    public void setpPhoneNo2(String pPhoneNo2) {
        this.pPhoneNo2 = pPhoneNo2;
    }

    public Integer getcType2() {
        return cType2;
    }

    public void setcType2(Integer cType2) {
        this.cType2 = cType2;
    }

    public String getpPhoneNo3() {
        return pPhoneNo3;
    }

    public void setpPhoneNo3(String pPhoneNo3) {
        this.pPhoneNo3 = pPhoneNo3;
    }

    public Integer getcType3() {
        return cType3;
    }

    public void setcType3(Integer cType3) {
        this.cType3 = cType3;
    }

    public String getpPhoneNo4() {
        return pPhoneNo4;
    }

    public void setpPhoneNo4(String pPhoneNo4) {
        this.pPhoneNo4 = pPhoneNo4;
    }

    public Integer getcType4() {
        return cType4;
    }

    public void setcType4(Integer cType4) {
        this.cType4 = cType4;
    }

    public String getpPhoneNo5() {
        return pPhoneNo5;
    }

    public void setpPhoneNo5(String pPhoneNo5) {
        this.pPhoneNo5 = pPhoneNo5;
    }

    public Integer getcType5() {
        return cType5;
    }

    public void setcType5(Integer cType5) {
        this.cType5 = cType5;
    }
}

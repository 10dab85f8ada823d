/*
 * Request for a device identified by sn that carries five numbered slots, each a pPhoneNo string
 * paired with an int cType. The cType fields are primitive, so a slot left unset reads as 0 rather
 * than null, while its phone string stays null.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetAlarmPhone {
    private String sn;
    /**
     * The slot fields have package access, so classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    String pPhoneNo1;
    /**
     * RespAlarmPhone holds the same slots as Integer; passing one of its null values into
     * setcType1 through setcType5 throws NullPointerException when it is unboxed.
     */
    int cType1;
    String pPhoneNo2;
    int cType2;
    String pPhoneNo3;
    int cType3;
    String pPhoneNo4;
    int cType4;
    String pPhoneNo5;
    int cType5;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getpPhoneNo1() {
        return pPhoneNo1;
    }

    public void setpPhoneNo1(String pPhoneNo1) {
        this.pPhoneNo1 = pPhoneNo1;
    }

    public int getcType1() {
        return cType1;
    }

    public void setcType1(int cType1) {
        this.cType1 = cType1;
    }

    public String getpPhoneNo2() {
        return pPhoneNo2;
    }

    public void setpPhoneNo2(String pPhoneNo2) {
        this.pPhoneNo2 = pPhoneNo2;
    }

    public int getcType2() {
        return cType2;
    }

    public void setcType2(int cType2) {
        this.cType2 = cType2;
    }

    public String getpPhoneNo3() {
        return pPhoneNo3;
    }

    public void setpPhoneNo3(String pPhoneNo3) {
        this.pPhoneNo3 = pPhoneNo3;
    }

    public int getcType3() {
        return cType3;
    }

    public void setcType3(int cType3) {
        this.cType3 = cType3;
    }

    public String getpPhoneNo4() {
        return pPhoneNo4;
    }

    public void setpPhoneNo4(String pPhoneNo4) {
        this.pPhoneNo4 = pPhoneNo4;
    }

    public int getcType4() {
        return cType4;
    }

    public void setcType4(int cType4) {
        this.cType4 = cType4;
    }

    public String getpPhoneNo5() {
        return pPhoneNo5;
    }

    public void setpPhoneNo5(String pPhoneNo5) {
        this.pPhoneNo5 = pPhoneNo5;
    }

    public int getcType5() {
        return cType5;
    }

    public void setcType5(int cType5) {
        this.cType5 = cType5;
    }
}

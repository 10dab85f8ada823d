/*
 * Request that describes one zone of a device identified by sn: its netCode, index, type and six
 * boolean flags. All fields are primitive, so every value defaults to 0 or false, and an unset
 * flag reads as false rather than being absent.
 */
package com.veldetra.shikesweet.http.protocol.dev;

public class ReqSetZoneCodeInfo {
	/**
	 * Values for zoneType: 0 armed zone, 1 half armed, 2 twenty-four hour zone; setZoneType does
	 * not check that the value is one of them.
	 */
	public static final int DEV_ZONE_TYPE_ARM = 0;//布防防区
	public static final int DEV_ZONE_TYPE_HALFARM = 1;//半布防
	public static final int DEV_ZONE_TYPE_24ARM = 2;//24小时防区
	
	
	private String sn;
    private int netCode;
    /**
     * zoneIndex and netCode are plain ints with no range check, so even a negative value is stored
     * as given.
     */
    private int zoneIndex;
    private int zoneType;
    /**
     * The accessors are isWireless and setWireless, so bean-style tools see a property named
     * wireless while the field is named isWireless.
     */
    private boolean isWireless;
    private boolean alarmSoundOut;
    private boolean delayAlarmValidate;
    private boolean doorbellZone;
    private boolean intelligentZone;
    private boolean neglected;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getNetCode() {
        return netCode;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    public boolean isAlarmSoundOut() {
        return alarmSoundOut;
    }

    public void setAlarmSoundOut(boolean alarmSoundOut) {
        this.alarmSoundOut = alarmSoundOut;
    }

    public boolean isDelayAlarmValidate() {
        return delayAlarmValidate;
    }

    public void setDelayAlarmValidate(boolean delayAlarmValidate) {
        this.delayAlarmValidate = delayAlarmValidate;
    }

    public boolean isDoorbellZone() {
        return doorbellZone;
    }

    public void setDoorbellZone(boolean doorbellZone) {
        this.doorbellZone = doorbellZone;
    }

    public boolean isIntelligentZone() {
        return intelligentZone;
    }

    public void setIntelligentZone(boolean intelligentZone) {
        this.intelligentZone = intelligentZone;
    }

    public boolean isNeglected() {
        return neglected;
    }

    public void setNeglected(boolean neglected) {
        this.neglected = neglected;
    }

    public int getZoneIndex() {
        return zoneIndex;
    }

    public void setZoneIndex(int zoneIndex) {
        this.zoneIndex = zoneIndex;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public boolean isWireless() {
        return isWireless;
    }

    public void setWireless(boolean isWireless) {
        this.isWireless = isWireless;
    }
}

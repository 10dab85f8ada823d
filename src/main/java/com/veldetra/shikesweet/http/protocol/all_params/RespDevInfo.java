/*
 * Holds the full set of settings and status values for one host bound to a user, as a plain data
 * object that extends RespBaseInfo with one private field and one public getter/setter pair per
 * value. Nothing here validates, converts or derives anything: each setter stores its argument
 * unchanged and each getter returns the field as last set. The fields fall into groups: power and
 * network status, basic management, volumes, three mute windows, four timed arming segments,
 * communication endpoints, alarm phone numbers, and remote and wireless zone lists. Boxed fields
 * stay null until set, while the five int phone-type fields start at 0, so only the boxed ones can
 * tell an unset value from a zero. Calls may come in any order, and the only state is the
 * instance's own fields.
 */
package com.veldetra.shikesweet.http.protocol.all_params;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.http.protocol.dev.TimeArmSeg;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;

import java.util.List;

/**
 * 用户绑定的主机的所有属性
 *
 */

public class RespDevInfo extends RespBaseInfo {

    /**
     * powerStatus is a boxed Integer, so it stays null when never set, and unboxing the getter's
     * result into an int would then throw NullPointerException; the same holds for every Integer
     * field below.
     */
    private Integer powerStatus;//电源状态

    private Integer netStatus;//网络状态


    //基础管理部分----
    private String centerPwd;//接警中心通信密码

    private Integer autoListenMode;//主动监听方式

    private Integer timeZone;//时区

    private Integer repeatCallTimes;//电话重拨次数

    private Integer callWaitTimes;//报警监听时间

    private String installLocation;//安装地点

    private Integer language;//语音播报语言

    private Integer alarmDelayTime;//警号延时

    private Integer armDelayTime;//布防延时

    private Integer alarmVoiceOutTime;//语音输出时间

    private Integer doorbellReport;//门铃上报状态

    /**
     * The field and its accessors getRemeber and setRemeber share this exact spelling, so any bean
     * property name derived from them is remeber.
     */
    private Integer remeber;//遥控上报

    private Integer zoneReportTimes;//区域上报次数

    private Integer zoneReportInterval;//区域上报间隔


    /*-----音量设置部分 ----*/
    private Integer alarmVolume;//报警音量设置
    /**
     * Each volume is an independent Integer; no range is enforced and no volume is tied to
     * another, so setting armVolume leaves armDelayVolume unchanged.
     */
    private Integer armVolume;//布防音量设置
    private Integer armDelayVolume;//布防延时音量设置
    private Integer gsmFaultVolume;//GSM故障音量设置
    private Integer operateVolume;//操作音量设置
    private Integer doorbellVolume;//门铃音量设置

    /*--- 报警静音--*/
    private Integer doorbellMuteStartHour;//门铃静音开始-时
    private Integer doorbellMuteStartMinute;//门铃静音开始-分
    private Integer doorbellMuteStopHour; //门铃静音结束-时
    private Integer doorbellMuteStopMinute;//门铃静音结束-分

    /**
     * The alarm window follows the same four-field pattern as the doorbell window, and setting one
     * window never changes another.
     */
    private Integer alarmMuteStartHour;//报警静音开始-时
    private Integer alarmMuteStartMinute;//报警静音开始-分
    private Integer alarmMuteStopHour;//报警静音结束-时
    private Integer alarmMuteStopMinute;//报警静音结束-分

    /**
     * The other-mute window is the third independent window; each of its four parts can be null on
     * its own, so readers must handle a partly set window.
     */
    private Integer otherMuteStartHour;//其他静音开始-时
    private Integer otherMuteStartMinute;//其他静音开始-分
    private Integer otherMuteStopHour;//其他静音结束-时
    private Integer otherMuteStopMinute;//其他静音结束-分

    /**
     * armStatus is stored apart from seg1 through seg4, and setting either one leaves the other as
     * it was.
     */
    private Integer armStatus;//根据时间段进行布防撤防

    /**
     * The count of four segments is fixed by these four fields rather than a list; each may be
     * null independently. Each TimeArmSeg is kept by reference, so changing the object after
     * setSeg1 changes what getSeg1 returns.
     */
    private TimeArmSeg seg1;//布防时间段1
    private TimeArmSeg seg2;//布防时间段2
    private TimeArmSeg seg3;//布防时间段3
    private TimeArmSeg seg4;//布防时间段4

    /****************  通信部分  ****************/

    private String gsmPwd;

    /**
     * hostNo is a String, so characters such as leading zeros are kept as given, unlike groupNo,
     * which is an Integer.
     */
    private String hostNo;

    private Integer groupNo;

    /**
     * ip1 pairs with port1 and ip2 with port2 only by their suffix; nothing links an address to
     * its port, so a caller changing one endpoint must set both.
     */
    private String ip1;

    private String ip2;

    private Integer port1;

    private Integer port2;

    /**
     * way is a bare Integer with no meaning attached in this code; it is stored and returned as
     * given.
     */
    private Integer way;

    /**
     * 报警电话号码
     */
    private String alarmTel1;

    /**
     * The five numbers are separate fields paired by suffix with alarmTelType1 through
     * alarmTelType5; an empty or null slot is kept as is, not compacted.
     */
    private String alarmTel2;

    private String alarmTel3;

    private String alarmTel4;

    private String alarmTel5;

    /**
     * 报警手机类型
     */
    private int alarmTelType1;
    /**
     * These are primitive ints, so an unset type reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int alarmTelType2;
    private int alarmTelType3;
    private int alarmTelType4;
    private int alarmTelType5;


    //设备是否在线
    private Boolean isOnline;


    /******** 遥控和无线防区数据**/
    private List<ZoneCode> remoteZones;// 遥控列表

    /**
     * Both zone lists are kept by reference, so a null list and an empty list are stored
     * differently.
     */
    private List<ZoneCode> wirelessZones;// 无线列表


    /**
     * Returns the boxed value, which is null if setArmStatus was never called or was called with
     * null.
     */
    public Integer getArmStatus() {
        return armStatus;
    }

    public void setArmStatus(Integer armStatus) {
        this.armStatus = armStatus;
    }

    /**
     * The accessors are named getIsOnline and setIsOnline, so JavaBeans naming yields the property
     * isOnline; the Boolean can be true, false or null when never set.
     */
    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(Integer netStatus) {
        this.netStatus = netStatus;
    }

    public Integer getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(Integer powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * gsmPwd is returned as the same String that was stored, with no transformation in either
     * direction.
     */
    public String getGsmPwd() {
        return gsmPwd;
    }

    public void setGsmPwd(String gsmPwd) {
        this.gsmPwd = gsmPwd;
    }

    public String getHostNo() {
        return hostNo;
    }

    public void setHostNo(String hostNo) {
        this.hostNo = hostNo;
    }

    public Integer getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(Integer groupNo) {
        this.groupNo = groupNo;
    }

    /**
     * centerPwd, like gsmPwd, goes in and out unchanged through this setter and getter pair.
     */
    public String getCenterPwd() {
        return centerPwd;
    }

    public void setCenterPwd(String centerPwd) {
        this.centerPwd = centerPwd;
    }

    public Integer getAutoListenMode() {
        return autoListenMode;
    }

    /**
     * The timeZone accessors sit between the getter and setter of autoListenMode, but each pair
     * reads and writes only its own field.
     */
    public Integer getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(Integer timeZone) {
        this.timeZone = timeZone;
    }

    public void setAutoListenMode(Integer autoListenMode) {
        this.autoListenMode = autoListenMode;
    }

    public Integer getRepeatCallTimes() {
        return repeatCallTimes;
    }

    public void setRepeatCallTimes(Integer repeatCallTimes) {
        this.repeatCallTimes = repeatCallTimes;
    }

    /**
     * callWaitTimes is held as a bare Integer; no unit is applied or converted here.
     */
    public Integer getCallWaitTimes() {
        return callWaitTimes;
    }

    public void setCallWaitTimes(Integer callWaitTimes) {
        this.callWaitTimes = callWaitTimes;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public Integer getLanguage() {
        return language;
    }

    public void setLanguage(Integer language) {
        this.language = language;
    }

    public Integer getAlarmDelayTime() {
        return alarmDelayTime;
    }

    public void setAlarmDelayTime(Integer alarmDelayTime) {
        this.alarmDelayTime = alarmDelayTime;
    }

    public Integer getArmDelayTime() {
        return armDelayTime;
    }

    public void setArmDelayTime(Integer armDelayTime) {
        this.armDelayTime = armDelayTime;
    }

    public Integer getAlarmVoiceOutTime() {
        return alarmVoiceOutTime;
    }

    public void setAlarmVoiceOutTime(Integer alarmVoiceOutTime) {
        this.alarmVoiceOutTime = alarmVoiceOutTime;
    }

    public Integer getDoorbellReport() {
        return doorbellReport;
    }

    public void setDoorbellReport(Integer doorbellReport) {
        this.doorbellReport = doorbellReport;
    }

    public Integer getRemeber() {
        return remeber;
    }

    public void setRemeber(Integer remeber) {
        this.remeber = remeber;
    }

    public Integer getZoneReportTimes() {
        return zoneReportTimes;
    }

    public void setZoneReportTimes(Integer zoneReportTimes) {
        this.zoneReportTimes = zoneReportTimes;
    }

    /**
     * zoneReportInterval and zoneReportTimes are set independently; nothing checks that both are
     * present together.
     */
    public Integer getZoneReportInterval() {
        return zoneReportInterval;
    }

    public void setZoneReportInterval(Integer zoneReportInterval) {
        this.zoneReportInterval = zoneReportInterval;
    }

    public Integer getAlarmVolume() {
        return alarmVolume;
    }

    public void setAlarmVolume(Integer alarmVolume) {
        this.alarmVolume = alarmVolume;
    }

    public Integer getArmVolume() {
        return armVolume;
    }

    public void setArmVolume(Integer armVolume) {
        this.armVolume = armVolume;
    }

    public Integer getArmDelayVolume() {
        return armDelayVolume;
    }

    public void setArmDelayVolume(Integer armDelayVolume) {
        this.armDelayVolume = armDelayVolume;
    }

    public Integer getGsmFaultVolume() {
        return gsmFaultVolume;
    }

    public void setGsmFaultVolume(Integer gsmFaultVolume) {
        this.gsmFaultVolume = gsmFaultVolume;
    }

    public Integer getOperateVolume() {
        return operateVolume;
    }

    public void setOperateVolume(Integer operateVolume) {
        this.operateVolume = operateVolume;
    }

    public Integer getDoorbellVolume() {
        return doorbellVolume;
    }

    public void setDoorbellVolume(Integer doorbellVolume) {
        this.doorbellVolume = doorbellVolume;
    }

    public Integer getDoorbellMuteStartHour() {
        return doorbellMuteStartHour;
    }

    public void setDoorbellMuteStartHour(Integer doorbellMuteStartHour) {
        this.doorbellMuteStartHour = doorbellMuteStartHour;
    }

    public Integer getDoorbellMuteStartMinute() {
        return doorbellMuteStartMinute;
    }

    public void setDoorbellMuteStartMinute(Integer doorbellMuteStartMinute) {
        this.doorbellMuteStartMinute = doorbellMuteStartMinute;
    }

    public Integer getDoorbellMuteStopHour() {
        return doorbellMuteStopHour;
    }

    public void setDoorbellMuteStopHour(Integer doorbellMuteStopHour) {
        this.doorbellMuteStopHour = doorbellMuteStopHour;
    }

    public Integer getDoorbellMuteStopMinute() {
        return doorbellMuteStopMinute;
    }

    public void setDoorbellMuteStopMinute(Integer doorbellMuteStopMinute) {
        this.doorbellMuteStopMinute = doorbellMuteStopMinute;
    }

    public Integer getAlarmMuteStartHour() {
        return alarmMuteStartHour;
    }

    public void setAlarmMuteStartHour(Integer alarmMuteStartHour) {
        this.alarmMuteStartHour = alarmMuteStartHour;
    }

    public Integer getAlarmMuteStartMinute() {
        return alarmMuteStartMinute;
    }

    public void setAlarmMuteStartMinute(Integer alarmMuteStartMinute) {
        this.alarmMuteStartMinute = alarmMuteStartMinute;
    }

    public Integer getAlarmMuteStopHour() {
        return alarmMuteStopHour;
    }

    public void setAlarmMuteStopHour(Integer alarmMuteStopHour) {
        this.alarmMuteStopHour = alarmMuteStopHour;
    }

    public Integer getAlarmMuteStopMinute() {
        return alarmMuteStopMinute;
    }

    public void setAlarmMuteStopMinute(Integer alarmMuteStopMinute) {
        this.alarmMuteStopMinute = alarmMuteStopMinute;
    }

    public Integer getOtherMuteStartHour() {
        return otherMuteStartHour;
    }

    public void setOtherMuteStartHour(Integer otherMuteStartHour) {
        this.otherMuteStartHour = otherMuteStartHour;
    }

    public Integer getOtherMuteStartMinute() {
        return otherMuteStartMinute;
    }

    public void setOtherMuteStartMinute(Integer otherMuteStartMinute) {
        this.otherMuteStartMinute = otherMuteStartMinute;
    }

    public Integer getOtherMuteStopHour() {
        return otherMuteStopHour;
    }

    public void setOtherMuteStopHour(Integer otherMuteStopHour) {
        this.otherMuteStopHour = otherMuteStopHour;
    }

    public Integer getOtherMuteStopMinute() {
        return otherMuteStopMinute;
    }

    public void setOtherMuteStopMinute(Integer otherMuteStopMinute) {
        this.otherMuteStopMinute = otherMuteStopMinute;
    }

    /**
     * Returns the stored TimeArmSeg reference itself, not a copy, so edits through it change this
     * object's segment.
     */
    public TimeArmSeg getSeg1() {
        return seg1;
    }

    public void setSeg1(TimeArmSeg seg1) {
        this.seg1 = seg1;
    }

    public TimeArmSeg getSeg2() {
        return seg2;
    }

    public void setSeg2(TimeArmSeg seg2) {
        this.seg2 = seg2;
    }

    public TimeArmSeg getSeg3() {
        return seg3;
    }

    public void setSeg3(TimeArmSeg seg3) {
        this.seg3 = seg3;
    }

    public TimeArmSeg getSeg4() {
        return seg4;
    }

    public void setSeg4(TimeArmSeg seg4) {
        this.seg4 = seg4;
    }

    /**
     * The address is a String and is not parsed or checked, so any text passed to setIp1 comes
     * back unchanged.
     */
    public String getIp1() {
        return ip1;
    }

    public void setIp1(String ip1) {
        this.ip1 = ip1;
    }

    public String getIp2() {
        return ip2;
    }

    public void setIp2(String ip2) {
        this.ip2 = ip2;
    }

    public Integer getPort1() {
        return port1;
    }

    public void setPort1(Integer port1) {
        this.port1 = port1;
    }

    public Integer getPort2() {
        return port2;
    }

    public void setPort2(Integer port2) {
        this.port2 = port2;
    }

    public Integer getWay() {
        return way;
    }

    public void setWay(Integer way) {
        this.way = way;
    }

    public String getAlarmTel1() {
        return alarmTel1;
    }

    public void setAlarmTel1(String alarmTel1) {
        this.alarmTel1 = alarmTel1;
    }

    public String getAlarmTel2() {
        return alarmTel2;
    }

    public void setAlarmTel2(String alarmTel2) {
        this.alarmTel2 = alarmTel2;
    }

    public String getAlarmTel3() {
        return alarmTel3;
    }

    public void setAlarmTel3(String alarmTel3) {
        this.alarmTel3 = alarmTel3;
    }

    public String getAlarmTel4() {
        return alarmTel4;
    }

    public void setAlarmTel4(String alarmTel4) {
        this.alarmTel4 = alarmTel4;
    }

    public String getAlarmTel5() {
        return alarmTel5;
    }

    public void setAlarmTel5(String alarmTel5) {
        this.alarmTel5 = alarmTel5;
    }

    /**
     * Returns the stored list itself, so callers that add or remove zones change this object's
     * contents; the result is null if the list was never set.
     */
    public List<ZoneCode> getRemoteZones() {
        return remoteZones;
    }

    public void setRemoteZones(List<ZoneCode> remoteZones) {
        this.remoteZones = remoteZones;
    }

    public List<ZoneCode> getWirelessZones() {
        return wirelessZones;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show through
     * getWirelessZones.
     */
    public void setWirelessZones(List<ZoneCode> wirelessZones) {
        this.wirelessZones = wirelessZones;
    }

    /**
     * Returns 0 when setAlarmTelType1 was never called, because the field is a primitive int.
     */
    public int getAlarmTelType1() {
        return alarmTelType1;
    }

    public void setAlarmTelType1(int alarmTelType1) {
        this.alarmTelType1 = alarmTelType1;
    }

    public int getAlarmTelType2() {
        return alarmTelType2;
    }

    public void setAlarmTelType2(int alarmTelType2) {
        this.alarmTelType2 = alarmTelType2;
    }

    public int getAlarmTelType3() {
        return alarmTelType3;
    }

    public void setAlarmTelType3(int alarmTelType3) {
        this.alarmTelType3 = alarmTelType3;
    }

    public int getAlarmTelType4() {
        return alarmTelType4;
    }

    public void setAlarmTelType4(int alarmTelType4) {
        this.alarmTelType4 = alarmTelType4;
    }

    public int getAlarmTelType5() {
        return alarmTelType5;
    }

    /**
     * As with the other four type setters, the value is stored without any check of its range.
     */
    public void setAlarmTelType5(int alarmTelType5) {
        this.alarmTelType5 = alarmTelType5;
    }
}

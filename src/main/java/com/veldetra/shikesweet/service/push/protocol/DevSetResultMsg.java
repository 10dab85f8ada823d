/*
 * Holds the outcome a device reports after a parameter, zone-code, upgrade or recovery request:
 * device serial, an int result code, the operator and a timestamp. The result is meant to be one
 * of the constants below, and the timestamp is set apart from the constructor.
 */
package com.veldetra.shikesweet.service.push.protocol;

public class DevSetResultMsg {
	/**
	 * Codes 10 to 21 come in pairs, the even value for success and the next odd value for failure
	 * of the same parameter, e.g. 16 and 17 for the GSM alarm.
	 */
	public static final int DEV_MSG_TYPE_PARAM_SOUND_SUCCESS=10;
	public static final int DEV_MSG_TYPE_PARAM_SOUND_FAILED=11;
	public static final int DEV_MSG_TYPE_PARAM_TIMED_ARM_PERIOD_GROUP_SUCCESS=12;
	public static final int DEV_MSG_TYPE_PARAM_TIMED_ARM_PERIOD_GROUP_FAILED=13;
	public static final int DEV_MSG_TYPE_PARAM_ANSWER_NO_SUCCESS=14;
	public static final int DEV_MSG_TYPE_PARAM_ANSWER_NO_FAILED=15;
	public static final int DEV_MSG_TYPE_PARAM_GSM_ALARM_SUCCESS=16;
	public static final int DEV_MSG_TYPE_PARAM_GSM_ALARM_FAILED=17;
	public static final int DEV_MSG_TYPE_PARAM_ALARM_SETTING_SUCCESS=18;
	public static final int DEV_MSG_TYPE_PARAM_ALARM_SETTING_FAILED=19;
	public static final int DEV_MSG_TYPE_PARAM_NET_SUCCESS=20;
	public static final int DEV_MSG_TYPE_PARAM_NET_FAILED=21;
	public static final int DEV_MSG_TYPE_ENTER_ZONE_CODE=22;/*主机进入编码状态*/
	public static final int DEV_MSG_TYPE_ZONE_CODE_SUCCESS=23;
	public static final int DEV_MSG_TYPE_ZONE_CODE_OVER_TIME=24;/*匹配无线子设备超时*/
	public static final int DEV_MSG_TYPE_DELETE_ZONE_CODE_SUCCESS=25;
	public static final int DEV_MSG_TYPE_SET_ZONE_PROPERTY_SUCCESS=26;
	/**
	 * Upgrade codes run 30 to 35; the values 27 to 29 and 36 are not assigned here.
	 */
	public static final int DEV_MSG_TYPE_START_UPGRADE=30;/*主机开始升级*/
	public static final int DEV_MSG_TYPE_UPGRADE_FAILED_FOR_SAME_VERSION=31;
	public static final int DEV_MSG_TYPE_UPGRADE_FAILED_FOR_FILE_ERROR=32;
	public static final int DEV_MSG_TYPE_UPGRADE_SUCCESS=33;/*主机升级成功*/
	public static final int DEV_MSG_TYPE_UPGRADE_OVER_TIME=34;/*主机升级超时*/
	public static final int DEV_MSG_TYPE_UPGRADE_PROGRESS=35;/*主机升级进度*/
	public static final int DEV_MSG_TYPE_SEND_RECOVERY_SUCCESS=37;
	
	private String sn;/*设备串号*/
	private int result;/*设置结果*/
	private String operator;/*操作用户*/
	private long timestamp;/*时间戳*/


	/**
	 * The timestamp is not taken here, so it stays 0 until setTimestamp is called.
	 */
	public DevSetResultMsg(String sn,int result,String operator){
		this.sn=sn;
		this.result=result;
		this.operator=operator;		
	}
	
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * Boxes the int field, so the value returned is never null.
	 */
	public Integer getResult() {
		return result;
	}
	/**
	 * Unboxes into the int field, so passing null throws NullPointerException; a plain int
	 * argument selects the setResult(int) overload instead.
	 */
	public void setResult(Integer result) {
		this.result = result;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}

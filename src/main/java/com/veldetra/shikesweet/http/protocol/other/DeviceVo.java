package com.veldetra.shikesweet.http.protocol.other;

import com.veldetra.shikesweet.http.protocol.RespBaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Device state using -1 as the unknown marker for arm, mains and signal readings; subDev9120s
 * nests further DeviceVo entries.
 */
public class DeviceVo extends RespBaseInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7175066648910536733L;
	
	/**
	 * The eight-argument constructor overwrites these initial values, so its callers must pass -1
	 * themselves for unknown.
	 */
	private String sn = "FF";      //设备sn号
	private boolean isOnline = false;// 设备是否在线;true=在线;false=离线
	private int armStatus = -1;    //设备布防状态;-1=未知;0=设防，1=半设防，2=撤防
	private int acStatus = -1;     //市电状态;-1=未知
	private int netSignalStatus  = -1;    //设备联网信号强度;-1=未知
	private String alias;//主机别名
	private String deviceType;//设备型号
	private String versionName;
	private int version;//设备软件版本号
	private String cameraSn;//摄像头sn号
	/**
	 * Refers to a constant declared further down, which is legal because it is a compile-time
	 * constant.
	 */
	private int ownership = OWNERSHIP_MINE;//设备所属关系:0=我的;1=共享;2=临时关注;3=临时授权
	private boolean isManaged;//用户管理状态,表示是否被管理了
	private int typeCode;//DeviceTypeCode,设备类型编码
	
	/**
	 * 是否在报警状态
	 */
	private boolean isAlarming;
	
	private List<DeviceVo> subDev9120s;
	
	/**
	 * 设备布撤防状态，0=设防，1=半设防，2=撤防
	 */
	public static final int CMD_ALLARMED = 0;
	/**
	 * CMD_ codes double as armStatus values, so -1 stays outside them as the unknown marker.
	 */
	public static final int CMD_HALFARMED = 1;
	public static final int CMD_DISARM = 2;
	
	/**
	 * 设备所属关系
	 * <p>0=我的;1=共享;2=临时关注;3=临时授权
	 */
	public static final int OWNERSHIP_MINE = 0;//我的设备
	public static final int OWNERSHIP_AUTH = 1;//共享设备
	public static final int OWNERSHIP_TEMP_ATTE = 2;//临时关注
	public static final int OWNERSHIP_TEMP_AUTH = 3;//临时授权
	
	/**
	 * Neither constructor sets position, so it stays 0 until setPosition is called.
	 */
	private int position;	//位置
	/**
	 * Leaves version, versionName, cameraSn, isManaged, typeCode, isAlarming and subDev9120s at
	 * their Java defaults.
	 */
	public DeviceVo( 
			String sn,
			boolean isOnline,
			int armStatus,
			int acStatus,
			int netSignalStatus,
			String alias,
			String deviceType,
			int ownership){
		this.sn = sn;
		this.isOnline = isOnline;
		this.armStatus = armStatus;
		this.acStatus = acStatus;
		this.netSignalStatus = netSignalStatus;
		this.alias = alias;
		this.deviceType = deviceType;
		this.ownership = ownership;
	}
	
	
	public DeviceVo(){
		
	}

	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}

	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}

	/**
	 * @return the isOnline
	 */
	public boolean isOnline() {
		return isOnline;
	}

	/**
	 * @param isOnline the isOnline to set
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * @return the armStatus
	 */
	public int getArmStatus() {
		return armStatus;
	}

	/**
	 * @param armStatus the armStatus to set
	 */
	public void setArmStatus(int armStatus) {
		this.armStatus = armStatus;
	}

	/**
	 * @return the acStatus
	 */
	public int getAcStatus() {
		return acStatus;
	}

	/**
	 * @param acStatus the acStatus to set
	 */
	public void setAcStatus(int acStatus) {
		this.acStatus = acStatus;
	}

	/**
	 * @return the netSignalStatus
	 */
	public int getNetSignalStatus() {
		return netSignalStatus;
	}

	/**
	 * @param netSignalStatus the netSignalStatus to set
	 */
	public void setNetSignalStatus(int netSignalStatus) {
		this.netSignalStatus = netSignalStatus;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the ownership
	 */
	public int getOwnership() {
		return ownership;
	}

	/**
	 * @param ownership the ownership to set
	 */
	public void setOwnership(int ownership) {
		this.ownership = ownership;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}


	public String getCameraSn() {
		return cameraSn;
	}


	public void setCameraSn(String cameraSn) {
		this.cameraSn = cameraSn;
	}


	public boolean isManaged() {
		return isManaged;
	}


	public void setManaged(boolean isManaged) {
		this.isManaged = isManaged;
	}


	public int getTypeCode() {
		return typeCode;
	}


	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}


	public boolean isAlarming() {
		return isAlarming;
	}


	public void setAlarming(boolean isAlarming) {
		this.isAlarming = isAlarming;
	}


	public String getVersionName() {
		return versionName;
	}


	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	public List<DeviceVo> getSubDev9120s() {
		return subDev9120s;
	}


	/**
	 * Stores the caller's list itself; entries are full DeviceVo objects, so nesting can go
	 * several levels deep.
	 */
	public void setSubDev9120s(List<DeviceVo> subDev9120s) {
		this.subDev9120s = subDev9120s;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	
}

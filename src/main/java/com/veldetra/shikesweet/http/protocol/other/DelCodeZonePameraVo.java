/*
 * Serializable request parameters for a delete: the device sn, an op code and an array of index
 * groups. The class constants give the accepted op values and the two kinds.
 */
package com.veldetra.shikesweet.http.protocol.other;

import java.io.Serializable;

/**
 * 删除遥控和遥控防区的参数、
 * <p>删除遥控、防区方式(相同):1:删除某个编号或者编号组;2:删除所有的遥控
 *
 */
public class DelCodeZonePameraVo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6416881677278041048L;
	
	/**
	 * Its default of 0 matches neither DELETE_BY_POSITION (1) nor DELETE_ALL_ZONE (2), so setOp
	 * must run before use.
	 */
	private int op;
	/**
	 * setIndexGroups stores the caller's array itself, so later changes to that array show through
	 * getIndexGroups.
	 */
	private int[] indexGroups;
	private String sn;
	
	public static final int TYPE_TELECONTROL = 0;//遥控
	public static final int TYPE_WIRELESS = 1;//无线
	
	public static final int DELETE_BY_POSITION = 1;//删除位置
	public static final int DELETE_ALL_ZONE = 2;//删除所有
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getOp() {
		return op;
	}
	public void setOp(int op) {
		this.op = op;
	}
	public int[] getIndexGroups() {
		return indexGroups;
	}
	public void setIndexGroups(int[] indexGroups) {
		this.indexGroups = indexGroups;
	}
	
}

/*
 * Bean for four timed arm/disarm groups. Group n (1 to 4) is spread across timeN, armTypeN,
 * validateN and the seven int fields weekN_1 to weekN_7, so one group's settings are read from the
 * fields that share the same n. Times, types and enable values are strings that start null, the
 * week fields are ints that start at 0, and nothing here checks or converts any of them.
 */
package com.veldetra.shikesweet.programme.model;

public class TimeArmCfgModel {
	/**
	 * One time string per group, matched to armTypeN and validateN by the same number suffix.
	 */
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	/**
	 * weekN_d holds slot d, from 1 to 7, of group N's week; for example, week2_3 is group 2's
	 * third slot. All 28 slots start at 0.
	 */
	private int week1_1;
	private int week1_2;
	private int week1_3;
	private int week1_4;
	private int week1_5;
	private int week1_6;
	private int week1_7;
	/**
	 * Group 2's seven week slots, read together with time2, armType2 and validate2.
	 */
	private int week2_1;
	private int week2_2;
	private int week2_3;
	private int week2_4;
	private int week2_5;
	private int week2_6;
	private int week2_7;
	/**
	 * Group 3's seven week slots, paired with time3, armType3 and validate3.
	 */
	private int week3_1;
	private int week3_2;
	private int week3_3;
	private int week3_4;
	private int week3_5;
	private int week3_6;
	private int week3_7;
	/**
	 * Group 4's seven week slots, paired with time4, armType4 and validate4.
	 */
	private int week4_1;
	private int week4_2;
	private int week4_3;
	private int week4_4;
	private int week4_5;
	private int week4_6;
	private int week4_7;
	private String armType1;// 定时组1布撤防类型
	private String armType2;// 定时组2布撤防类型
	private String armType3;// 定时组3布撤防类型
	private String armType4;// 定时组4布撤防类型
	/**
	 * Stored as a String rather than a boolean, so the enabled state is whatever text the caller
	 * stores, and an unset group reads null.
	 */
	private String validate1;//定时组1是否启用
	private String validate2;//定时组2是否启用
	private String validate3;//定时组3是否启用
	private String validate4;//定时组4是否启用
	/**
	 * The accessors follow field order: times first, then week slots group by group, then arm
	 * types, then enable values.
	 */
	public String getTime1() {
		return time1;
	}
	public void setTime1(String time1) {
		this.time1 = time1;
	}
	public String getTime2() {
		return time2;
	}
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	public String getTime3() {
		return time3;
	}
	public void setTime3(String time3) {
		this.time3 = time3;
	}
	public String getTime4() {
		return time4;
	}
	public void setTime4(String time4) {
		this.time4 = time4;
	}
	/**
	 * Group 1 week accessors; each get/set pair touches exactly one slot, so setting a full week
	 * takes seven calls.
	 */
	public int getWeek1_1() {
		return week1_1;
	}
	public void setWeek1_1(int week1_1) {
		this.week1_1 = week1_1;
	}
	public int getWeek1_2() {
		return week1_2;
	}
	public void setWeek1_2(int week1_2) {
		this.week1_2 = week1_2;
	}
	public int getWeek1_3() {
		return week1_3;
	}
	public void setWeek1_3(int week1_3) {
		this.week1_3 = week1_3;
	}
	public int getWeek1_4() {
		return week1_4;
	}
	public void setWeek1_4(int week1_4) {
		this.week1_4 = week1_4;
	}
	public int getWeek1_5() {
		return week1_5;
	}
	public void setWeek1_5(int week1_5) {
		this.week1_5 = week1_5;
	}
	public int getWeek1_6() {
		return week1_6;
	}
	public void setWeek1_6(int week1_6) {
		this.week1_6 = week1_6;
	}
	public int getWeek1_7() {
		return week1_7;
	}
	public void setWeek1_7(int week1_7) {
		this.week1_7 = week1_7;
	}
	/**
	 * Group 2 week accessors, following the same pattern as group 1.
	 */
	public int getWeek2_1() {
		return week2_1;
	}
	public void setWeek2_1(int week2_1) {
		this.week2_1 = week2_1;
	}
	public int getWeek2_2() {
		return week2_2;
	}
	public void setWeek2_2(int week2_2) {
		this.week2_2 = week2_2;
	}
	public int getWeek2_3() {
		return week2_3;
	}
	public void setWeek2_3(int week2_3) {
		this.week2_3 = week2_3;
	}
	public int getWeek2_4() {
		return week2_4;
	}
	public void setWeek2_4(int week2_4) {
		this.week2_4 = week2_4;
	}
	public int getWeek2_5() {
		return week2_5;
	}
	public void setWeek2_5(int week2_5) {
		this.week2_5 = week2_5;
	}
	public int getWeek2_6() {
		return week2_6;
	}
	public void setWeek2_6(int week2_6) {
		this.week2_6 = week2_6;
	}
	public int getWeek2_7() {
		return week2_7;
	}
	public void setWeek2_7(int week2_7) {
		this.week2_7 = week2_7;
	}
	/**
	 * Group 3 week accessors; a slot that is never set returns 0.
	 */
	public int getWeek3_1() {
		return week3_1;
	}
	public void setWeek3_1(int week3_1) {
		this.week3_1 = week3_1;
	}
	public int getWeek3_2() {
		return week3_2;
	}
	public void setWeek3_2(int week3_2) {
		this.week3_2 = week3_2;
	}
	public int getWeek3_3() {
		return week3_3;
	}
	public void setWeek3_3(int week3_3) {
		this.week3_3 = week3_3;
	}
	public int getWeek3_4() {
		return week3_4;
	}
	public void setWeek3_4(int week3_4) {
		this.week3_4 = week3_4;
	}
	public int getWeek3_5() {
		return week3_5;
	}
	public void setWeek3_5(int week3_5) {
		this.week3_5 = week3_5;
	}
	public int getWeek3_6() {
		return week3_6;
	}
	public void setWeek3_6(int week3_6) {
		this.week3_6 = week3_6;
	}
	public int getWeek3_7() {
		return week3_7;
	}
	public void setWeek3_7(int week3_7) {
		this.week3_7 = week3_7;
	}
	/**
	 * Group 4 week accessors, the last of the 28 slot pairs.
	 */
	public int getWeek4_1() {
		return week4_1;
	}
	public void setWeek4_1(int week4_1) {
		this.week4_1 = week4_1;
	}
	public int getWeek4_2() {
		return week4_2;
	}
	public void setWeek4_2(int week4_2) {
		this.week4_2 = week4_2;
	}
	public int getWeek4_3() {
		return week4_3;
	}
	public void setWeek4_3(int week4_3) {
		this.week4_3 = week4_3;
	}
	public int getWeek4_4() {
		return week4_4;
	}
	public void setWeek4_4(int week4_4) {
		this.week4_4 = week4_4;
	}
	public int getWeek4_5() {
		return week4_5;
	}
	public void setWeek4_5(int week4_5) {
		this.week4_5 = week4_5;
	}
	public int getWeek4_6() {
		return week4_6;
	}
	public void setWeek4_6(int week4_6) {
		this.week4_6 = week4_6;
	}
	public int getWeek4_7() {
		return week4_7;
	}
	public void setWeek4_7(int week4_7) {
		this.week4_7 = week4_7;
	}
	/**
	 * Arm type strings are stored unchecked, and each setter accepts any text.
	 */
	public String getArmType1() {
		return armType1;
	}
	public void setArmType1(String armType1) {
		this.armType1 = armType1;
	}
	public String getArmType2() {
		return armType2;
	}
	public void setArmType2(String armType2) {
		this.armType2 = armType2;
	}
	public String getArmType3() {
		return armType3;
	}
	public void setArmType3(String armType3) {
		this.armType3 = armType3;
	}
	public String getArmType4() {
		return armType4;
	}
	public void setArmType4(String armType4) {
		this.armType4 = armType4;
	}
	/**
	 * Enable values per group; a null validateN means it was never set, which differs from any
	 * value that was stored explicitly.
	 */
	public String getValidate1() {
		return validate1;
	}
	public void setValidate1(String validate1) {
		this.validate1 = validate1;
	}
	public String getValidate2() {
		return validate2;
	}
	public void setValidate2(String validate2) {
		this.validate2 = validate2;
	}
	public String getValidate3() {
		return validate3;
	}
	public void setValidate3(String validate3) {
		this.validate3 = validate3;
	}
	public String getValidate4() {
		return validate4;
	}
	public void setValidate4(String validate4) {
		this.validate4 = validate4;
	}
}

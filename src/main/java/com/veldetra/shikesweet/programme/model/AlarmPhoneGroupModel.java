/*
 * Ten independent string fields, each with a plain getter and setter that store and return the
 * value unchanged with no checks. Numbers and types are paired only by their suffix 1 to 5, and
 * every field stays null until its setter is called.
 */
package com.veldetra.shikesweet.programme.model;

/**
 * Alarm phone numbers 1-5 and their types as last loaded, as shown text, to tell whether the user changed them.
 */
public class AlarmPhoneGroupModel {
	/**
	 * Slot 1 of 5; numberN goes with typeN only by the shared digit, and nothing keeps a number
	 * and its type set together.
	 */
	private String number1;
	private String number2;
	private String number3;
	private String number4;
	private String number5;
	/**
	 * Types are held as text, not codes, so any comparison against them is a plain string
	 * comparison, and an unset field is null.
	 */
	private String type1;
	private String type2;
	private String type3;
	private String type4;
	private String type5;

	public String getNumber1() {
		return number1;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public String getNumber3() {
		return number3;
	}

	public void setNumber3(String number3) {
		this.number3 = number3;
	}

	public String getNumber4() {
		return number4;
	}

	public void setNumber4(String number4) {
		this.number4 = number4;
	}

	public String getNumber5() {
		return number5;
	}

	public void setNumber5(String number5) {
		this.number5 = number5;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}

	public String getType3() {
		return type3;
	}

	public void setType3(String type3) {
		this.type3 = type3;
	}

	public String getType4() {
		return type4;
	}

	public void setType4(String type4) {
		this.type4 = type4;
	}

	public String getType5() {
		return type5;
	}

	public void setType5(String type5) {
		this.type5 = type5;
	}
}

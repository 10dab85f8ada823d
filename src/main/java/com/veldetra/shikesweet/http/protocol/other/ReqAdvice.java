/*
 * Feedback request carrying the advice text plus a phone and an email, set through setters only.
 */
package com.veldetra.shikesweet.http.protocol.other;

/**
 * Request of advice (feedback).
 */
public class ReqAdvice {

	private String advice;
	private String tel;
	private String email;

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}

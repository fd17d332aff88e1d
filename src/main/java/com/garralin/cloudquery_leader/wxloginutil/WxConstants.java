/*
 * String codes for login and account outcomes: user error, missing user, illegal or empty phone,
 * illegal, empty or timed-out verification code, not audited, audit not passed, not authorized and
 * not bound. Each value is the same text as its constant's name.
 */
package com.garralin.cloudquery_leader.wxloginutil;

public class WxConstants {
	public static final String USER_ERROR = "USER_ERROR";
	public static final String USER_NOT_EXIST = "USER_NOT_EXIST";
	public static final String PHONE_ILLEGAL = "PHONE_ILLEGAL";
	public static final String PHONE_EMPTY = "PHONE_EMPTY";
	public static final String VERIFYCODE_ILLEGAL = "VERIFYCODE_ILLEGAL";
	public static final String VERIFYCODE_EMPTY = "VERIFYCODE_EMPTY";
	public static final String VERIFYCODE_TIMEOUT = "VERIFYCODE_TIMEOUT";
	public static final String NOT_AUDIT = "NOT_AUDIT";
	public static final String NOT_AUDIT_PASS = "NOT_AUDIT_PASS";
	public static final String NOT_AUTH = "NOT_AUTH";
	/**
	 * 未绑定
	 */
	public static final String NOT_BIND = "NOT_BIND";

}

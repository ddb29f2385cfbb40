package com.elbevio.fill.exceptions;

/** A billing error: the store's code and message. */
public class BillingResult {
	private final int code;
	private final String message;

	public BillingResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

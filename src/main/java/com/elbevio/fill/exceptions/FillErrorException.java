/*
 * Checked exception that carries a BillingResult. Every constructor funnels into the one taking a
 * result and a cause, which uses the result's message as the exception message.
 */
package com.elbevio.fill.exceptions;

public class FillErrorException extends Exception{
	private static final long serialVersionUID = -851454274034521783L;
	
	BillingResult error;
	public FillErrorException(BillingResult errorCode) {
		this(errorCode, null);
	}
	
	/**
	 * The code and message are wrapped in a new BillingResult with no cause.
	 */
	public FillErrorException(int code, String message){
		this(new BillingResult(code, message));
	}
	
	public FillErrorException(BillingResult errorCode, Exception e){
		super(errorCode.getMessage(), e);
		error = errorCode;
	}
	public FillErrorException(int code, String message, Exception e){
		this(new BillingResult(code, message), e);
	}
	
	public BillingResult getError() {
		return error;
	}
}

/*
 * An unchecked exception carrying the server's error list; BbsLoadThread.run catches it before its
 * IOException and Throwable handlers.
 */
package com.mellator.android.bbs;

/** BBS のサーバクライアントプロトコルエラーを表す例外。
 *{@link BbsLoadThread#run()}でキャッチする。
 * */
public class ServiceException extends RuntimeException {
	private final ServiceError[] errors;
	public ServiceException(ServiceError[] serviceErrors) {
		super();
		errors = serviceErrors;
	}
	
	public ServiceError[] getErrors() { return errors; }
}

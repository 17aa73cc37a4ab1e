package com.mellator.android.bbs;

/**
 * 新規スレ投稿のためのパラメータ。
 */
public class NewThreadParams {
	
	/** ユーザーID */
	public String userId = null;
	
	/** 名前 */
	public String userName = null;
	
	/** タイトル */
	public String title = null;
	
	/** 本文 */
	public String body = null;
	
}

package com.mellator.android.bbs;

/**
 * 新規スレ投稿のためのパラメータ。
 */
public class NewThreadParams {
	
	/** 掲示板ID */
	public String boardId = null;
	
	/** ユーザーID */
	public String userKey = null;
	
	/** タイトル */
	public String title = null;
	
	/** 本文 */
	public String body = null;
	
}

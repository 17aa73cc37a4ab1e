package com.mellator.android.updatecheck;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/** HttpClient で利用するレスポンス筐体のコールバック用 */
public abstract interface StreamCallback {
	/** 更新が無い場合 */
	public abstract void onNotModified();
	/** レスポンスの日付 */
	public abstract void onDate(long time);
	/** レスポンス */
	public abstract void onStream(InputStream is) throws IOException, XmlPullParserException;
}

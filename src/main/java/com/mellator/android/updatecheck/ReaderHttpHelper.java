/*
 * Single entry point used by UpdateChecker; failures come out of HttpClientHelper.executeRequest
 * unchecked.
 */
package com.mellator.android.updatecheck;

import org.apache.http.client.methods.HttpUriRequest;

/** ReaderCallback を StreamCallback に包んでリクエストを実行するラッパー */
public class ReaderHttpHelper {
	public static void execute(HttpUriRequest request, final ReaderCallback listener) {
		HttpClientHelper.executeRequest(request, new ReaderStreamAdapter(listener) );
	}
}

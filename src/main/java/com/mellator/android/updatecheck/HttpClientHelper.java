/*
 * Executes one HTTP request with a fresh client carrying a device-describing User-Agent, hands the
 * response to a StreamResponseHandler, and shuts the client's connection manager down afterwards.
 * Errors recorded by the handler are rethrown as they are, checked or not, without wrapping.
 */
package com.mellator.android.updatecheck;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {
	static String buildUserAgent(){
		// The agent is the product token followed by model, brand, device, product, display id,
		// release and SDK level, comma-separated inside parentheses.
		return new StringBuffer()
				.append("RTV-Downloader/1.0")
				.append("(").append(android.os.Build.MODEL)
				.append(",").append(android.os.Build.BRAND)
				.append(",").append(android.os.Build.DEVICE)
				.append(",").append(android.os.Build.PRODUCT)
				.append(",").append(android.os.Build.DISPLAY)
				.append(",").append(android.os.Build.VERSION.RELEASE)
				.append(",").append(android.os.Build.VERSION.SDK_INT)
				.append(")")
				.toString();
	}
	public static void executeRequest(HttpUriRequest request, StreamCallback callback) {
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", buildUserAgent());
			try {
				StreamResponseHandler handler = new StreamResponseHandler(callback);
				client.execute(request, handler);
				// The handler catches everything itself, so its stored error must be rethrown here
				// or the caller would never see the failure.
				if (handler.getError() != null)
					throw handler.getError();
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Throwable t) {
			// rethrow never returns; the throw keyword is only there to satisfy the compiler.
			throw HttpClientHelper.<RuntimeException>rethrow(t);
		}
	}

	/** 検査例外を宣言せずにそのまま投げ直す */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so checked exceptions pass through unchanged.
		throw (T) thrown;
	}
}

/*
 * Interprets one HTTP response for a StreamCallback. A 304 reports not modified, any other status
 * except 200 becomes an HttpResponseException, and a 200 reports the parsed Date header, then
 * passes the body on, reading the first ZIP entry when the content type mentions zip. Nothing
 * leaves handleResponse as an exception; failures are kept in error for HttpClientHelper to
 * rethrow after execute returns.
 */
package com.mellator.android.updatecheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

/** HttpResponse#getEntity からInputStreamを抜いてコールバックに渡すだけのハンドラ */
class StreamResponseHandler implements ResponseHandler<Void> {
	private final StreamCallback callback;
	private Throwable error;

	private static boolean isZipResponse(HttpResponse response) {
		// Content-Type ヘッダに "zip" という文字列が含まれていたら
		// ZIP を利用
		Header header = response.getEntity().getContentType();
		if (header == null)
			return false;
		String value = header.getValue();
		if (value == null)
			return false;
		// This is a substring test: "application/zip" matches, and so does any other value
		// containing "zip".
		return value.contains("zip");
	}

	/** コンストラクタ */
	public StreamResponseHandler(StreamCallback handler) {
		if (handler == null)
			// 引数チェック.
			throw new NullPointerException();
		this.callback = handler;
	}

	/** エラーの取得 */
	public Throwable getError() {
		return error;
	}

	@Override
	public Void handleResponse(HttpResponse response) {
		try {
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
				// 304の場合（更新なし）は処理終了。何も返さない
				callback.onNotModified();
			} else if (statusCode != HttpStatus.SC_OK) {
				// 正常終了(200のみ許可)以外は HttpResponseException を作成
				throw new HttpResponseException(statusCode, "DL failure");
			} else {

				// DATE ヘッダの取得
				if (response.containsHeader("Date")) {
					Header[] headers = response
							.getHeaders("Date");
					if (headers != null && headers.length > 0) {
						// Only the first Date header is used; a value that does not fit the RFC
						// 1123 pattern throws ParseException, which is recorded and stops the body
						// from being read.
						Date date = HttpDates.HTTP_DATE_FORMAT
								.parse(headers[0].getValue());
						callback.onDate(date.getTime());
					}
				}
				
				// ZIPの場合はZipInputStreamを通す
				if (isZipResponse(response)) {
					InputStream is = response.getEntity().getContent();
					ZipInputStream zipIn = new ZipInputStream(is);
					// Moves the stream to the first entry so onStream reads its data, and only
					// that entry is read; an archive with no entries is an error.
					if (zipIn.getNextEntry() == null) {
						// zip には何らかのエントリが含まれている前提
						zipIn.close();
						throw new IOException("Empty ZIP");
					}
					try {
						callback.onStream(zipIn);
					} finally {
						// Each close is tried separately and its failure ignored, so a failing
						// close cannot replace an exception thrown by onStream.
						try {
							zipIn.closeEntry();
						} catch (Exception e) {
						}
						try {
							zipIn.close();
						} catch (Exception e) {
						}
						try {
							is.close();
						} catch (Exception e) {
						}						
					}
				} else {
					// ZIP以外の場合の処理
					InputStream is = response.getEntity().getContent();
					try {
						callback.onStream(is);
					} finally {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Throwable e) {
			// Recorded rather than thrown; the method always returns null and the caller reads
			// getError afterwards.
			error = e;
		}
		return null;
	}
}

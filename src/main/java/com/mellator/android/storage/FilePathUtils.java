/*
 * Resolves a download directory path and splits file names at their last dot. getDownloadDirPath
 * first asks getFroyoDownloadDir for the platform's public download directory, and falls back to a
 * folder under the external storage root when that gives null, creating the folder if needed.
 * Either branch returns a path ending in "/".
 */
package com.mellator.android.storage;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class FilePathUtils {

	/** ダウンロードディレクトリのパスを取得する */
	public static String getDownloadDirPath() {
		String dir = null;

		// Android2.2用
		dir = getFroyoDownloadDir();
		if (dir != null) {
			// 「/」で終わっていなければ追加する
			if (!dir.endsWith("/")) {
				dir += "/";
			}
		} else {
			File extDir;
			String parentPath;

			// 外部ストレージ
			extDir = Environment.getExternalStorageDirectory();
			parentPath = extDir.getAbsolutePath();

			// 「/」で終わっていなければ追加する
			if (!parentPath.endsWith("/")) {
				parentPath += "/";
			}

			// 大文字のを検索
			dir = parentPath + "Download/";
			// Prefers an existing "Download" folder; only when it is absent is the lowercase
			// "download" path used, and created if that is missing too.
			File upperDir = new File(dir);
			if (!upperDir.exists()) {
				// 小文字のを検索
				dir = parentPath + "download/";
				// なければ作る
				File lowerDir = new File(dir);
				if (!lowerDir.exists()) {
					lowerDir.mkdirs();
					lowerDir.mkdir();
				}
			}
		}
		return dir;
	}
	
	/*
	 * ドットの先（多くの場合拡張子）だけ分割する
	 */
	public static String[] splitLastSegment(String destname){
		// split drops trailing empty pieces, so "a.tar.gz" gives [a, tar, gz] and returns
		// {"a.tar", "gz"}, while "notes" gives one piece and returns {"notes", ""}; destname must
		// be non-null.
		String[] cols = destname.split("\\.");
		StringBuffer topcols = new StringBuffer();
		// A leading dot produces an empty first piece: ".profile" splits to ["", profile], so the
		// result is {".", "profile"}.
		if( destname.startsWith("."))
			topcols.append(".");
		int size = cols.length;
		if( size != 1){
			for(int i = 0; i < size - 1; i++){
				if( i > 0)
					topcols.append(".");
				topcols.append(cols[i]);
			}			
			return new String[]{ topcols.toString(), cols[size - 1]};
		} else {
			return new String[]{ topcols.append(cols[0]).toString(), ""};
		}
	}	
	 
	private static String getFroyoDownloadDir() {
		String path = null;

		// Returning null makes getDownloadDirPath fall back to external storage.
		if (Build.VERSION.SDK_INT < 8) {
			// SDK 8 未満では null を返す。
			return null;
		}

		final String folderId = "Download"; // DIRECTORY_DOWNLOADS
		try {
			// The method is looked up by reflection, so the class does not link to it directly;
			// any failure, including a null return, is caught and leaves path null.
			final Method method = Environment.class.getMethod(
					"getExternalStoragePublicDirectory",
					new Class[] { String.class });

			// getExternalStoragePublicDirectoryメソッドの呼び出し
			Object target = method.invoke(null, folderId);

			// 戻り値のFileオブジェクトよりパスを取得する
			path = ((File) target).getAbsolutePath();
		} catch (Exception e) {
			// リフレクション失敗
			Log.w("InsomniaUtils",
					"FilePathUty.getDownloadDirPathFroyo: ERROR", e);
		}
		return path;
	}
}

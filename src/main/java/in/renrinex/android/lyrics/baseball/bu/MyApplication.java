/*
 * Application subclass whose only addition is a private lock object.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Application;

public class MyApplication extends Application {
	private final Object lock = new Object();
}

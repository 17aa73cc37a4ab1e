/*
 * Menu screen for the app's sections: onCreate sets the layout, wires each of five buttons to a
 * listener that opens one section, and starts an update check.
 */
package in.renrinex.android.lyrics.baseball.bu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.mellator.android.updatecheck.CheckerService;

public class TopScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In landscape the status bar is hidden. The flag is added before setContentView so the
		// layout is built full screen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.top);
		findViewById(R.id.bbs).setOnClickListener(new TopBbsClickListener(this));
		findViewById(R.id.blog).setOnClickListener(new TopBlogClickListener(this));
		findViewById(R.id.news).setOnClickListener(new TopNewsClickListener(this));
		findViewById(R.id.songs).setOnClickListener(new TopMainClickListener(this));
		findViewById(R.id.game).setOnClickListener(new TopGameClickListener(this));
		// The update check starts every time this screen is created.
		CheckerService.startCheck(this);
	}
}

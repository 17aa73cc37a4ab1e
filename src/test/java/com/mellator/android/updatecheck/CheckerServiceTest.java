/*
 * Runs the update check end to end: startCheck records a service intent, the intent service
 * handles it on the test thread, and any activity it starts is returned. The first test opens that
 * activity as the system would and checks its list and buttons. The second gives the app a higher
 * version code so nothing opens, while the check time is still stored.
 */
package com.mellator.android.updatecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServer;

/** The update check against the stand-in's update list. */
@RunWith(RobolectricTestRunner.class)
public class CheckerServiceTest {
	/**
	 * Saved before setUp changes it, so restoreZone can put it back and later tests keep the
	 * machine's zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Application app;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		// The list header's date text depends on the default zone, so it is fixed here.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Starts the check as the screens do and runs the service's intent. */
	private Intent check() {
		CheckerService.startCheck(app);
		final Intent start = shadowOf(app).getNextStartedService();
		// handleIntent runs synchronously, so when it returns, any activity it started is already
		// recorded.
		Robolectric.buildIntentService(CheckerService.class, start).create().handleIntent();
		// Null when the check started no activity.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aNewerVersionIsListedAndYesOpensTheMarket() {
		final Intent opened = check();
		// the system hands the activity a copy of the intent, parcelled
		final Parcel parcel = Parcel.obtain();
		opened.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		final Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		// Without the test class loader, custom Parcelable extras could not be read back from the
		// parcel.
		delivered.setExtrasClassLoader(getClass().getClassLoader());

		final NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, delivered).setup().get();
		final ListView details = (ListView)screen.findViewById(ViewIds.details);
		// One row: only one entry in the update list is newer than the installed version.
		assertEquals(1, details.getAdapter().getCount());
		final View row = details.getAdapter().getView(0, null, details);
		assertEquals("2024/5/1 1.1", ((TextView)row.findViewById(ViewIds.header)).getText().toString());
		assertEquals("New cheering songs for this season and a faster board.",
				((TextView)row.findViewById(ViewIds.description)).getText().toString());

		// Yes opens the market page built from this app's package name.
		screen.findViewById(ViewIds.yes).performClick();
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(screen).getNextStartedActivity().getDataString());
		screen.findViewById(ViewIds.no).performClick();
		assertTrue(screen.isFinishing());

		// within 3 hours of that check, the next start does not check again
		assertNull(check());
	}

	@Test
	public void anUpToDateAppOpensNothing() throws Exception {
		// Raising the installed versionCode to 2 leaves no newer entry, so no activity starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertNull(check());
		// The check time is stored even when nothing is newer.
		assertTrue(LastCheckPrefs.getLastLoadedTime(app) > 0);
	}
}

package com.ellebex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ellebex.net.account.LoginManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the platform stand-in, doing the host's part: starting
 * the activities the app asks for and running the main thread while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestTradingApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

	/** Runs the main thread (its clock moving on with real time) until the condition holds. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked to start, waiting for it. */
	protected static Intent nextStarted() {
		waitUntil("an activity to be started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the app asked for, which must be of the expected type. */
	protected static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	/** Logs Ada (the stand-in's first customer) in, as the login screen does. */
	protected static void loggedInAsAda() {
		new LoginManager(start(LoginActivity.class, null)).startLoginProccess("ada@example.com", "Secret123", null, true);
		assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Starts the app as the launcher does; the splash loads settings, language and streamer ports, then opens home. */
	protected static MainTabActivity startedApp() {
		start(SplashActivity.class, null);
		return follow(MainTabActivity.class);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The message of the alert dialog on screen, if one is. */
	protected static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
	}
}

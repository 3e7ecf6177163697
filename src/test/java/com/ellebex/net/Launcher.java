package com.ellebex.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.server.PlatformServer;

/**
 * The start command (README): starts the platform stand-in and the app under Robolectric as a
 * phone's launcher does (or with a deep-link URI given as argument), does the host's part of
 * opening each activity and service the app starts, and prints each screen it reaches (activity,
 * visible texts, a PNG under target/screens). It ends on the first screen that waits for the user.
 */
public class Launcher {

	/** a screen that starts nothing for this long waits for the user */
	private static final long SETTLE_MILLIS = 4000;

	public static void main(String[] args) throws Exception {
		trustStandInKey();
		if (args.length > 0)
			System.setProperty("launcher.deepLink", args[0]);
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The host trusts the stand-in's key, as a phone trusts an installed CA. exec:java runs in
	 * Maven's JVM, whose default SSL context may be built (by a download) before the trust store
	 * properties are set, so the context is made from them here. One socket made from it sets up
	 * the JDK's TLS classes now: set up inside the sandbox, where Conscrypt is the first security
	 * provider, they fail and the request's thread dies.
	 */
	private static void trustStandInKey() throws Exception {
		KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")),
				System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		SSLContext.setDefault(context);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		context.getSocketFactory().createSocket().close();
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		private int screens;

		@Test
		public void run() throws Exception {
			PlatformServer.ensureStarted();
			Application app = RuntimeEnvironment.getApplication();
			// an installed app is signed (the splash logs its key hash); Robolectric's package is not
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					new Signature[] { new Signature("0123456789abcdef") };
			String deepLink = System.getProperty("launcher.deepLink");
			Intent intent = deepLink == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					: new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
			Activity current = open(intent.setClass(app, SplashActivity.class));
			long since = System.currentTimeMillis();
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				Intent next = shadowOf(current).getNextStartedActivity();
				if (next != null) {
					show(current);
					startServices();
					if (next.getComponent() == null) {
						System.out.println("The app hands on to another app: " + next);
						return;
					}
					current = open(next);
					since = System.currentTimeMillis();
				} else if (current.isFinishing()) {
					System.out.println(name(current) + " closed the app.");
					return;
				} else if (System.currentTimeMillis() - since > SETTLE_MILLIS) {
					show(current);
					System.out.println(name(current) + " waits for the user.");
					return;
				}
			}
		}

		@SuppressWarnings("unchecked")
		private Activity open(Intent intent) throws Exception {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		}

		/** the host runs the services the app started, e.g. the push registration */
		@SuppressWarnings("unchecked")
		private void startServices() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
				Robolectric.buildService(type, service).create().startCommand(0, 1);
				System.out.println("Started service " + type.getSimpleName());
			}
		}

		private void show(Activity activity) throws Exception {
			System.out.println("== Screen " + (++screens) + ": " + name(activity));
			print(activity.getWindow().getDecorView(), "   ");
			save(activity.getWindow().getDecorView(), screens + "-" + name(activity));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   Dialog:");
				print(dialog.getWindow().getDecorView(), "     ");
				save(dialog.getWindow().getDecorView(), screens + "-" + name(activity) + "-dialog");
			}
		}

		private static String name(Activity activity) {
			return activity.getClass().getSimpleName();
		}

		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE)
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					print(((ViewGroup) view).getChildAt(i), indent);
			}
		}

		private static void save(View root, String fileName) throws Exception {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(System.getProperty("launcher.dir", "target"), "screens/" + fileName + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   (" + file + ")");
		}
	}
}

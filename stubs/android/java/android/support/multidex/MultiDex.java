/*
 * Stand-in for the MultiDex support library (not served as a jar). On a JVM host every class is
 * already on the class path, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

	public static void install(Context context) {
	}
}

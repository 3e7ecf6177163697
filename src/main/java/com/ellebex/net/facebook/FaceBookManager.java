package com.ellebex.net.facebook;

import android.content.Context;

import com.ellebex.net.config.AppConfigAndVars;
import com.ellebex.net.utils.mLogger;

/**
 * The app's Facebook app events and session. No Facebook SDK is on this build: the events go to
 * the log as a stand-in.
 */
public class FaceBookManager {

	public static void activateFBAppLogger(Context context) {
		if (AppConfigAndVars.configData.faceBookAppID != null)
			mLogger.printInfo("Facebook " + AppConfigAndVars.configData.faceBookAppID + ": app activated");
	}

	public static void closeSession() {
		if (AppConfigAndVars.configData.faceBookAppID != null)
			mLogger.printInfo("Facebook " + AppConfigAndVars.configData.faceBookAppID + ": session closed");
	}
}

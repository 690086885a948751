/*
 * Reports whether one given package is installed. getPackageInfo throws NameNotFoundException when
 * the package is absent, which becomes false; flags 0 ask for no extra details.
 */
package com.fenvenex.camera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App of the Day promotion: the pro version unlocks while the promoter's app is installed.
 */
public class AppturboUnlockTools {

	/** Package name of the App of the Day app. */
	public static final String APP_OF_THE_DAY_PACKAGE = "com.appturbo.appoftheday2015";

	public static boolean isAppturboUnlockable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(APP_OF_THE_DAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

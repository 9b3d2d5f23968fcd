/*
 * Helpers for the web view: logs each key and value of a bundle, such as a file chooser intent's
 * extras.
 */
package com.soldelin.core.frontend.webview.utility;

import android.os.Bundle;

import com.soldelin.core.frontend.webview.logger.Logger;

public class CoreWebViewUtils {
	public static void printBundleKeys(Bundle bundle) {
		if (bundle == null) {
			return;
		}

		for (String key : bundle.keySet()) {
			Logger.verbose(key + " : " + bundle.get(key));
		}
	}
}

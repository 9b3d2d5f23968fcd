/*
 * Packs color components given as 0..1 floats into an ARGB int.
 */
package com.soldelin.core.frontend.webview.utility;

import android.graphics.Color;

public class ColorUtils {
	public static int argb(float alpha, float red, float green, float blue) {
		return Color.argb(alpha, red, green, blue);
	}
}

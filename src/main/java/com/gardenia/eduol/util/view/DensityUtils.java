/*
 * Converts between dp and pixels using static density state that the constructor fills from the
 * app's display metrics, with the scale being densityDpi over 160; dp2px returns 0 for any input
 * until an instance has been created.
 */
package com.gardenia.eduol.util.view;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
	private static final String TAG = "DensityUtils";
	private static float density;
	private static float densityScale;
	private static DisplayMetrics displayMetrics;

	public DensityUtils(Context context) {
		displayMetrics = new DisplayMetrics();
		displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
		setDensity(displayMetrics.densityDpi);
		densityScale = getDensity() / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static float getDensity() {
		return density;
	}
	
	public static void setDensity(float density){
		DensityUtils.density = density;
	}


	public static int dp2px(float dpValue) {
		// Adds 0.5 to round: 10.5 dp at scale 1.5 gives 16.25, truncated to 16.
		return (int) (dpValue * densityScale + 0.5f);
	}

	@Override
	public String toString() {
		return " dmDensityDpi:" + density;
	}

	public int px2dp(float pxValue) {
		return (int) (pxValue / densityScale + 0.5f);
	}
}

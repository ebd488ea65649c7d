// Stand-in for Fresco's Uri helper (shrunk name): the res: Uri of a drawable.
package com.facebook.common.util;

import android.net.Uri;

public final class e {

	public static Uri a(int resId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
	}
}

// Stand-in for Fresco's Uri helper: the res: Uri of a drawable.
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {

	public static Uri getUriForResourceId(int resourceId) {
		return new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build();
	}
}

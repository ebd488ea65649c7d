// Stand-in for Fresco's image controller: the Uri that its view shows.
package com.facebook.drawee.interfaces;

import android.net.Uri;

/**
 * Fresco's DraweeController is an interface.
 */
public final class DraweeController {

	public final Uri uri;

	public DraweeController(Uri uri) {
		this.uri = uri;
	}
}

// Stand-in for Fresco's controller builder (shrunk name): it carries the request's Uri and, once
// built by c(), serves as the view's controller.
package com.facebook.drawee.a.a;

import android.net.Uri;

public class d extends com.facebook.drawee.c.b_2 {

	public Uri uri;

	public d a(Uri request) {
		uri = request;
		return this;
	}

	/** Takes the place of the view's old controller. */
	public d a(d oldController) {
		return this;
	}

	public d c() {
		return this;
	}
}

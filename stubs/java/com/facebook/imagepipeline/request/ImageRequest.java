// Stand-in for Fresco's image request: its source Uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequest {

	private final Uri sourceUri;

	ImageRequest(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public Uri getSourceUri() {
		return sourceUri;
	}
}

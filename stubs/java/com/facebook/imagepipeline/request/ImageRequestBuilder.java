// Stand-in for Fresco's image request builder: the request it builds is its source Uri.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {

	private final Uri sourceUri;

	private ImageRequestBuilder(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri sourceUri) {
		return new ImageRequestBuilder(sourceUri);
	}

	/**
	 * Unlike Fresco, this accepts a null source.
	 */
	public ImageRequest build() {
		return new ImageRequest(sourceUri);
	}
}

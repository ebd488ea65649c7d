// Stand-in for Fresco's controller builder: the controller it builds carries the request's Uri.
// Nothing here animates, so the autoplay flag changes nothing.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {

	private Uri uri;

	public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
		uri = request.getSourceUri();
		return this;
	}

	/**
	 * The flag is ignored here; Fresco autoplays animated images.
	 */
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
		return this;
	}

	/** The built controller takes the old one's place on its view. */
	public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
		return this;
	}

	public DraweeController build() {
		return new DraweeController(uri);
	}
}

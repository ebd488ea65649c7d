// Stand-in for Fresco's entry point (a renderer, not rebuilt): hands out a new controller builder.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}

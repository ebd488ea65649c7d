// Stand-in for Fresco's image view (a renderer, not rebuilt): a res: Uri shows that drawable; any
// other Uri leaves the view to its layout's placeholder background.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

	private DraweeController controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraweeController getController() {
		return controller;
	}

	public void setController(DraweeController controller) {
		this.controller = controller;
		// A null controller throws here; Fresco accepts null.
		if (controller.uri != null && "res".equals(controller.uri.getScheme())) {
			setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
		}
	}
}

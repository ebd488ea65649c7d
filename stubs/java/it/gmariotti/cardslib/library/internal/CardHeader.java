// Stand-in for cardslib's card header: a layout id and a title; subclasses bind the inflated view.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

	public final int layoutId;
	public String mTitle;

	public CardHeader(Context context, int layoutId) {
		// The context is dropped here, unlike cardslib.
		this.layoutId = layoutId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setupInnerViewElements(View view) {
	}
}

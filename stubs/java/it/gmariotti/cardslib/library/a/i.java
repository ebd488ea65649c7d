// Stand-in for cardslib's card header: a layout id and a title (A); subclasses bind the inflated view.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {

	public final int layoutId;
	public String A;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void a(String title) {
		A = title;
	}

	public void a(View view) {
	}
}

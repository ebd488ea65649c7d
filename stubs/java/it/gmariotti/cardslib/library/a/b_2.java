// Stand-in for cardslib's card, under the shrunk name the fragments call: its context and a flag.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {

	private final Context context;
	protected boolean flag;

	public b_2(Context context) {
		this.context = context;
	}

	public Context m() {
		return context;
	}

	public void a(boolean flag) {
		this.flag = flag;
	}
}

// Stand-in for cardslib's card with a list: A() builds its header and rows from the subclass.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {

	public i header;
	public List<c> rows;

	public a_2(Context context) {
		super(context);
	}

	public void A() {
		header = a();
		b();
		rows = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c> c();

	/** Binds a row to the view inflated from d(). */
	public abstract View a(c row, View view);

	/** The row layout. */
	public abstract int d();

	public interface c {
	}

	/** A row's click listener. */
	public interface d {
		void a(c row);
	}

	/** A row that belongs to a card. */
	public static class a_3 implements c {

		public final b_2 card;
		public d listener;

		public a_3(b_2 card) {
			this.card = card;
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}
}

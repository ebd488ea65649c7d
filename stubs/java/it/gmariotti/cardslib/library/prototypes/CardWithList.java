// Stand-in for cardslib's card with a list: init() builds its header and rows from the subclass.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends b_2 {

	public CardHeader header;
	public List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	/** Binds a row to the view inflated from getChildLayoutId(). */
	public abstract View setupChildView(ListObject row, View view);

	public abstract int getChildLayoutId();

	public interface ListObject {
	}

	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}

	/** A row that belongs to a card. */
	public static class DefaultListObject implements ListObject {

		public final b_2 card;
		public OnItemClickListener listener;

		public DefaultListObject(b_2 card) {
			this.card = card;
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}
}

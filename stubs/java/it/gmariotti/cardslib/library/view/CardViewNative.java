// Stand-in for cardslib's card view: shows a list card's header and one bound row per row; a tap on a
// row calls that row's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {

	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		// Any card that is not a list card throws here; cardslib shows any card.
		CardWithList listCard = (CardWithList) card;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(listCard.header.layoutId, this, false);
		listCard.header.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : listCard.rows) {
			View view = listCard.setupChildView(row, inflater.inflate(listCard.getChildLayoutId(), this, false));
			view.setOnClickListener(v -> ((CardWithList.DefaultListObject) row).listener.onItemClick(row));
			addView(view);
		}
	}

	public void replaceCard(b_2 card) {
		setCard(card);
	}
}

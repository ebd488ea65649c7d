// Stand-in for cardslib's card view: shows a list card's header and one bound row per row; a tap on a
// row calls that row's listener.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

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
		a_2 listCard = (a_2) card;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(listCard.header.layoutId, this, false);
		listCard.header.a(header);
		addView(header);
		for (final a_2.c row : listCard.rows) {
			View view = listCard.a(row, inflater.inflate(listCard.d(), this, false));
			view.setOnClickListener(v -> ((a_2.a_3) row).listener.a(row));
			addView(view);
		}
	}

	/** Replaces the card shown. */
	public void a(b_2 card) {
		setCard(card);
	}
}

/*
 * Wraps a CardLink that may be null, so adapters can ask whether there is a headline, how many
 * items there are, and for each item without checking for null. With no data, these calls return
 * false, 0 and null.
 */
package com.dormevio.zhiyue.android.view.activity.main.card;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * 列表适配器持有的栏目数据, 可为空
 */
public class CardLinkWrapper {

	private CardLink cardLink;

	public CardLinkWrapper(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public CardLink getCardLink() {
		return cardLink;
	}

	public void setCardLink(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public boolean hasHeadLine() {
		return cardLink != null && !cardLink.getHeadLines().isEmpty();
	}

	public int getListAtomCount() {
		return cardLink == null ? 0 : cardLink.size();
	}

	public CardMetaAtom getListAtom(int index) {
		// The index goes straight to CardLink, so range handling is up to CardLink.
		return cardLink == null ? null : cardLink.getAtom(index);
	}
}

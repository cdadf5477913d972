/*
 * Adds a separate headline list to the paged list: splitHeadline moves headline items out of the
 * data, append merges a following page, and getAtom reads an item by position.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一个栏目的文章列表 (已读到的各页), 头条可从列表中分出
 */
public class CardLink extends PageListMeta<CardMetaAtom> {

	List<CardMetaAtom> headLines = new ArrayList<CardMetaAtom>();

	/**
	 * 把头条从列表移到 headLines; split 为 false 时头条留在列表里
	 */
	public void splitHeadline(boolean split) {
		if (!split) {
			return;
		}
		// Removes through the iterator so items can be dropped while walking the list without a
		// ConcurrentModificationException.
		for (Iterator<CardMetaAtom> it = getData().iterator(); it.hasNext();) {
			CardMetaAtom atom = it.next();
			if (atom.isHeadline()) {
				headLines.add(atom);
				it.remove();
			}
		}
	}

	public List<CardMetaAtom> getHeadLines() {
		return headLines;
	}

	public CardMetaAtom getAtom(int index) {
		// An index out of range, including a negative one, returns null instead of throwing.
		return index >= 0 && index < size() ? getData().get(index) : null;
	}

	/** 接上下一页 */
	public void append(CardLink next) {
		getData().addAll(next.getData());
		headLines.addAll(next.getHeadLines());
		setPage(next.getPage());
	}
}

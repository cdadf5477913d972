/*
 * Holds an issue article together with its item articles, related entries and card atoms as plain
 * mutable fields with getters and setters.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.ArrayList;

public class ArticleIssue {

	ArticleBvo issue;

	ArrayList<ArticleBvo> items;

	ArrayList<ArticleRelated> related;

	/**
	 * Only atoms starts as an empty list; issue, items and related stay null until their setters
	 * run.
	 */
	ArrayList<CardMetaAtom> atoms = new ArrayList<CardMetaAtom>();

	public ArticleBvo getIssue() {
		return issue;
	}

	public void setIssue(ArticleBvo issue) {
		this.issue = issue;
	}

	public ArrayList<ArticleBvo> getItems() {
		return items;
	}

	public void setItems(ArrayList<ArticleBvo> items) {
		this.items = items;
	}

	public ArrayList<ArticleRelated> getRelated() {
		return related;
	}

	public void setRelated(ArrayList<ArticleRelated> related) {
		this.related = related;
	}

	public ArrayList<CardMetaAtom> getAtoms() {
		return atoms;
	}

	public void setAtoms(ArrayList<CardMetaAtom> atoms) {
		this.atoms = atoms;
	}

}

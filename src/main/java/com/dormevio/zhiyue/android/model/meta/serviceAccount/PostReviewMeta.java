/*
 * Mutable review to submit: order and product ids, three integer scores, text and an anonymous
 * flag, each with a getter and a setter. ServiceAccountManager.postReview sends it together with
 * the uploaded review images. The scores are plain ints with no range check here, and anonymous
 * defaults to false.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class PostReviewMeta implements Serializable {

	String order_id;
	String product_id;
	int score_1;
	int score_2;
	int score_3;
	String text;
	boolean anonymous;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public int getScore_1() {
		return score_1;
	}

	public void setScore_1(int score_1) {
		this.score_1 = score_1;
	}

	public int getScore_2() {
		return score_2;
	}

	public void setScore_2(int score_2) {
		this.score_2 = score_2;
	}

	public int getScore_3() {
		return score_3;
	}

	public void setScore_3(int score_3) {
		this.score_3 = score_3;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
}

/*
 * Review as read back: id, author, avatar URL, text, the date as a string, and the attached
 * ImageReviews. All fields are read-only and the image list starts null.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import com.dormevio.zhiyue.android.model.meta.serviceAccount.ImageReviews;

import java.io.Serializable;
import java.util.List;

public class ReviewMeta implements Serializable {

	String review_id;
	String author;
	String avatar_image_url;
	String text;
	String date_added;
	List<ImageReviews> images;

	public String getReview_id() {
		return review_id;
	}

	public String getAuthor() {
		return author;
	}

	public String getAvatar_image_url() {
		return avatar_image_url;
	}

	public String getText() {
		return text;
	}

	public String getDate_added() {
		return date_added;
	}

	public List<ImageReviews> getImages() {
		return images;
	}
}

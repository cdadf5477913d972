/*
 * Post draft that extends Draft, so it also carries the creation time taken at construction. The
 * constructor sets only the title, the text and the images. The other fields start null and their
 * getters return them as stored.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.model.meta.user.Contact;

import java.util.List;

/**
 * 投稿草稿: 标题, 正文与图片; itemId 不为空时是修改已发的文章
 */
public class TougaoDraft extends Draft {

	String itemId;
	String title;
	String postText;
	List<ImageDraftImpl> images;
	String issueId;
	String loc;
	String entry;
	String target;
	String tagId;
	Contact contact;

	/**
	 * Stores the images list as given, so later changes to the caller's list show through the
	 * draft.
	 */
	public TougaoDraft(String title, String postText, List<ImageDraftImpl> images) {
		this.title = title;
		this.postText = postText;
		this.images = images;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTitle() {
		return title;
	}

	public String getPostText() {
		return postText;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	public String getIssueId() {
		return issueId;
	}

	public String getLoc() {
		return loc;
	}

	public String getEntry() {
		return entry;
	}

	public String getTarget() {
		return target;
	}

	public String getTagId() {
		return tagId;
	}

	public Contact getContact() {
		return contact;
	}
}

/*
 * Serializable article record read through getters. stat starts as an empty ArticleStat and
 * cmtWords as an empty string, so a fresh instance returns non-null values for both. The remaining
 * references start null, and grab starts false.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class Article implements Serializable {

	String id;
	String title;
	String imageId;
	String owner;
	long updateTime;
	ArticleCreator creator;
	ArticleContent content;
	ArticleStat stat = new ArticleStat();
	/** 红包口令; grab 为真时文章带红包 */
	String cmtWords = "";
	boolean grab;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageId() {
		return imageId;
	}

	public String getOwner() {
		return owner;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public ArticleCreator getCreator() {
		return creator;
	}

	public ArticleContent getContent() {
		return content;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public String getCmtWords() {
		return cmtWords;
	}

	public boolean isGrab() {
		return grab;
	}
}

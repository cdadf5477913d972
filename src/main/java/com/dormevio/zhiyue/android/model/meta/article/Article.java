package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

public class Article implements Serializable {

	String id;
	String title;
	String imageId;
	String owner;
	long updateTime;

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
}

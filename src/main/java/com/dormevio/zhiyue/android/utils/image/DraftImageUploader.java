/*
 * Uploads draft images through ZhiyueService and returns the server's image ids. Images that are
 * not local pass through, with their path used as the id. Local images are read fully into memory
 * and uploaded, and the id is taken from data.imageId in the JSON reply.
 */
package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 图片上传: 本地图片传到服务器换成图片 id, 服务器上的图片保留原 id
 */
public class DraftImageUploader {

	private final ZhiyueModel zhiyueModel;

	public DraftImageUploader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public String upload(ImageDraftImpl image) throws HttpException, DataParserException {
		if (!image.isLocal()) {
			return image.getPath();
		}
		try {
			// A failure to read the file surfaces as HttpException, with the IOException as its
			// cause.
			return upload(Files.readAllBytes(new File(image.getPath()).toPath()));
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	/** 上传图片内容, 返回服务器给的图片 id */
	public String upload(byte[] image) throws HttpException, DataParserException {
		String json = zhiyueModel.getZhiyueService().uploadImage(image);
		try {
			// path() returns a missing node instead of null, and asText() on a missing node is
			// empty. A reply without data.imageId, or one that fails to parse, therefore falls
			// through to the DataParserException below.
			String imageId = JsonObjectMapper.getObjectMapper().readTree(json).path("data").path("imageId").asText();
			if (imageId.length() > 0) {
				return imageId;
			}
		} catch (IOException e) {
		}
		throw new DataParserException("upload: " + json);
	}

	/** 上传一组图片, 返回以逗号分隔的图片 id */
	public String upload(List<ImageDraftImpl> images) throws HttpException, DataParserException {
		StringBuilder ids = new StringBuilder();
		for (ImageDraftImpl image : images) {
			// Ids are joined in list order, with commas only between them: ids a and b give "a,b",
			// and an empty list gives "". The first failing upload throws and stops the rest.
			ids.append(ids.length() == 0 ? "" : ",").append(upload(image));
		}
		return ids.toString();
	}
}

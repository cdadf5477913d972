package com.dormevio.zhiyue.android.utils.image;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;

import org.apache.http.HttpException;

/**
 * 把草稿里的一张图片传到服务器, 结果里是服务器给的图片 id
 */
public class DraftImageUploader {

	static class UploadMeta {
		int code;
		String message;
		ImageInfo data;
	}

	private final ZhiyueModel zhiyueModel;

	public DraftImageUploader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public ImagePostResult upload(byte[] image) {
		try {
			UploadMeta meta = zhiyueModel.getZhiyueService().getMetaParser().to(
					zhiyueModel.getZhiyueService().uploadImage(image), UploadMeta.class);
			return new ImagePostResult(meta.code == 0 ? new ActionMessage(0, meta.data.getImageId())
					: new ActionMessage(meta.code, meta.message));
		} catch (HttpException e) {
			return new ImagePostResult(new ActionMessage(-1, "网络错误"));
		} catch (DataParserException e) {
			return new ImagePostResult(new ActionMessage(-2, "数据错误"));
		}
	}
}

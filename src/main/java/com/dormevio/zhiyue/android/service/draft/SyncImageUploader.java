/*
 * Reads a draft image from disk, shrinking it when it is large, uploads it through
 * DraftImageUploader and folds the outcome into an ActionMessage. execute resolves the path, calls
 * read and maps each of three failure types to its own negative code. As a result, IOException,
 * HttpException and DataParserException never escape to the caller.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.http.HttpException;

/**
 * 在当前线程上传草稿的图片 (相对路径在 dir 下); 边长超过 MAX_SIDE 的先缩小成 JPEG 再传
 */
public class SyncImageUploader {

	static final int MAX_SIDE = 1280;

	public static class Result {
		public final ImagePostResult postResult;

		Result(ImagePostResult postResult) {
			this.postResult = postResult;
		}
	}

	final String dir;
	final DraftImageUploader uploader;

	public SyncImageUploader(String dir, DraftImageUploader uploader) {
		this.dir = dir;
		this.uploader = uploader;
	}

	public Result execute(ImageDraftImpl image) {
		try {
			File file = new File(image.getPath());
			String imageId = uploader.upload(read(file.isAbsolute() ? file : new File(dir, image.getPath())));
			return new Result(new ImagePostResult(new ActionMessage(0, imageId)));
		} catch (IOException e) {
			// Codes are -3 for a read failure, -1 for HttpException and -2 for a parse failure;
			// the exception object itself is dropped.
			return new Result(new ImagePostResult(new ActionMessage(-3, "读取图片失败")));
		} catch (HttpException e) {
			return new Result(new ImagePostResult(new ActionMessage(-1, "网络错误")));
		} catch (DataParserException e) {
			return new Result(new ImagePostResult(new ActionMessage(-2, "数据错误")));
		}
	}

	private byte[] read(File file) throws IOException {
		String path = file.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the size
		// check costs no bitmap memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= MAX_SIDE) {
			// Small images are uploaded as their original file bytes, in whatever format they are
			// stored.
			return Files.readAllBytes(file.toPath());
		}
		// New Options are created so that inJustDecodeBounds is false and the second decode
		// returns a real bitmap.
		options = new BitmapFactory.Options();
		// Rounds side / MAX_SIDE up; for example, a 3000-pixel side gives (3000 + 1279) / 1280 =
		// 3.
		options.inSampleSize = (side + MAX_SIDE - 1) / MAX_SIDE;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Re-encodes the image as JPEG at quality 85, then frees the bitmap's pixels once the
		// bytes are in the stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}

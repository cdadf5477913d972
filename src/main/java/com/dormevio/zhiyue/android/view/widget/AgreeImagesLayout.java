/*
 * Shows a row of round avatar images for users who liked an article. addImages clears the row,
 * sizes each square avatar from the layout's height, and adds one avatar per id up to maxNum. When
 * more likes exist than are shown, the last slot gets a dimmed copy of that avatar with a like
 * icon drawn over its centre.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * 文章点赞图片布局
 * 
 */
public class AgreeImagesLayout extends LinearLayout {

	private Context mContext;
	/**
	 * Only stored and returned by the accessors; addImages works on its own parameter list
	 * instead.
	 */
	private List<String> imageIds;

	public AgreeImagesLayout(Context context) {
		super(context);
		mContext = context;
	}

	public AgreeImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public List<String> getImageIds() {
		return imageIds;
	}

	public void setImageIds(List<String> imageIds) {
		this.imageIds = imageIds;
	}

	/**
	 * @param agreeNum
	 *            所有的赞总数
	 * @param maxNum
	 *            当前显示的点赞总数
	 * 
	 */
	public void addImages(List<String> imageIds, int agreeNum, int maxNum) {
		int currNum = 0;
		removeAllViews();
		// Avatars are square, with side equal to the layout height, so layout params must already
		// be set before this is called.
		int width = getLayoutParams().height;
		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(width,
				width); // 图片大小和背景图片大小一样
		imgLp.setMargins(0, 0, DensityUtil.dp2px(mContext, 10), 0); // 图片的间隔
		if (imageIds != null && imageIds.size() > 0) { // 有点赞的用户

			for (final String imageId : imageIds) {
				currNum++;
				RoundImageView mRoundImage;
				mRoundImage = new RoundImageView(mContext);
				mRoundImage.setLayoutParams(imgLp);
				if (StringUtils.isNotBlank(imageId)) {

					ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
							imageId, mRoundImage,
							ImageLoaderZhiyue.getUserAvatarImageOptions());

				} else {

					mRoundImage
							.setImageResource(R.drawable.image_loading_user_avatar);
				}

				// Example: agreeNum 12, maxNum 5, 8 ids: ids 1 to 4 are added normally, the 5th is
				// replaced by the "more" image, and the loop stops. If maxNum is zero or above the
				// list size, every id is added as is.
				if (currNum == maxNum) {
					if (agreeNum > maxNum) {
						RoundImageView moreImageView = new RoundImageView(
								mContext);
						moreImageView.setLayoutParams(imgLp);

						drawMoreImage(mRoundImage, moreImageView);
						addView(moreImageView);

					} else {
						addView(mRoundImage);
					}
					break;
				}

				addView(mRoundImage);

			}

		}

	}

	/**
	 * 更多点赞
	 * 
	 * @param srcImageView ARGB格式的用户背景头像
	 * @param newImageView
	 */
	private void drawMoreImage(ImageView srcImageView, ImageView newImageView) {
		// Reads whatever drawable the avatar holds at this moment and requires it to be a
		// BitmapDrawable; a mutable ARGB copy lets the canvas draw on it.
		BitmapDrawable bm = (BitmapDrawable) srcImageView.getDrawable(); // 获取RoundImageView背景图片

		Bitmap mBitmap = bm.getBitmap().copy(Bitmap.Config.ARGB_8888, true);// 将bitmap变为可以编辑的
		BitmapDrawable bmpDraw = (BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.spot_agree); // 获取点赞的提示图标
		Bitmap micon = bmpDraw == null ? null : bmpDraw.getBitmap();
		if (mBitmap != null && micon != null) {
			Bitmap newbitmap = Bitmap.createBitmap(mBitmap);
			// 在newbitmap上建立Canvas，就可以用paint进行编辑
			Canvas canvas = new Canvas(newbitmap);
			Paint pp = new Paint();
			// Semi-transparent gray wash over the whole avatar.
			pp.setColor(Color.parseColor("#99808080"));
			canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), pp);

			Matrix m = new Matrix();
			float scaleSize = 0.5f;
			m.setScale(scaleSize, scaleSize);
			// Offsets assume the icon at half size: a 100 px avatar and a 60 px icon give (100 -
			// 30) / 2 = 35, so the 30 px scaled icon spans 35 to 65.
			m.postTranslate(
					Math.abs((mBitmap.getWidth() - micon.getWidth() / 2)) / 2,
					Math.abs((mBitmap.getHeight() - micon.getHeight() / 2)) / 2); // 图片放在背景的中间
			canvas.drawBitmap(micon, m, new Paint());
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			newImageView.setImageBitmap(newbitmap);
			mBitmap.recycle();
		}

	}
}

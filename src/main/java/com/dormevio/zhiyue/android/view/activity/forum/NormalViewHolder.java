/*
 * Binds one ordinary forum post row: title, a single thumbnail with the total image count, the
 * creator's avatar and name, a relative update time and the comment count. The adapter builds it
 * once per inflated row and calls setData on each rebind. Each setData call first resets the
 * pictures and sets the visibility of the image and user parts, so a recycled row keeps nothing
 * from the previous post.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalViewHolder extends GenericListController.BaseHolderView
		implements ForumListViewAdapter.ForumViewHolder {

	View view;
	ZhiyueApplication application;
	Context context;
	TextView text_title;
	LinearLayout lay_images;
	FrameLayout frame_image_1;
	RoundImageView image_1;
	TextView text_images_count;
	FrameLayout lay_user_avatar;
	ImageView image_user_avatar;
	TextView text_user_name;
	TextView text_date;
	TextView text_comments_count;

	/**
	 * Looks up every child view once, so rebinding a recycled row does not search the layout
	 * again.
	 */
	public NormalViewHolder(View view, ZhiyueApplication application,
			Context context) {
		this.view = view;
		this.application = application;
		this.context = context;
		this.text_title = (TextView) view.findViewById(R.id.text_title);

		this.lay_images = (LinearLayout) view.findViewById(R.id.lay_images);
		this.frame_image_1 = (FrameLayout) view
				.findViewById(R.id.frame_image_1);
		this.image_1 = (RoundImageView) view.findViewById(R.id.image_1);
		this.image_1.setDrawingCacheEnabled(false);

		this.text_images_count = (TextView) view
				.findViewById(R.id.text_images_count);

		this.lay_user_avatar = (FrameLayout) view
				.findViewById(R.id.lay_user_avatar);
		this.image_user_avatar = (ImageView) view
				.findViewById(R.id.image_user_avatar);
		this.text_user_name = (TextView) view.findViewById(R.id.text_user_name);

		this.text_date = (TextView) view.findViewById(R.id.text_date);
		this.text_comments_count = (TextView) view
				.findViewById(R.id.text_comments_count);
	}

	/**
	 * Expects an atom whose article and stat are non-null; the adapter passes atoms here only for
	 * item rows.
	 */
	@Override
	public void setData(CardMetaAtom atom) {

		// Clears both pictures first so a recycled row does not keep the previous post's images.
		resetView();

		text_title.setText(atom.getArticleTitle());

		final Article article = atom.getArticle();
		// 图片
		lay_images.setVisibility(View.GONE);

		// The images row, hidden just above, is shown only when an image is found here.
		if (article.getContent() != null) {
			HashMap<String, ImageInfo> imageMap = article.getContent()
					.getImages();
			ImageInfo img = null;
			// Prefers the content image whose key is the article's own image id and falls back to
			// the first entry of the content's image list.
			if (StringUtils.isNotBlank(article.getImageId()) && imageMap != null) {
				img = imageMap.get(article.getImageId());
			}
			if (img == null) {
				if (article.getContent().getImageInfos() != null
						&& article.getContent().getImageInfos().size() > 0) {
					img = article.getContent().getImageInfos().get(0);
				}
			}

			if (img != null) {
				lay_images.setVisibility(View.VISIBLE);
				int count = 0;
				List<String> selectedImageUrls = new ArrayList<String>(count);
				setImage(image_1, frame_image_1, img, selectedImageUrls, 0,
						article);

				// The count covers the whole image list while only one thumbnail is drawn: 3
				// images show the formatted count, 1 image hides it with INVISIBLE, which keeps
				// its layout space.
				int imgCount = article.getContent().getImageInfos() == null ? 0
						: article.getContent().getImageInfos().size();

				text_images_count.setText(String
						.format(application
								.getString(R.string.forum_images_count),
								imgCount));
				if (imgCount > 1) {
					text_images_count.setVisibility(View.VISIBLE);
				} else {
					text_images_count.setVisibility(View.INVISIBLE);
				}
			}
		}

		// 用户
		if (article.getCreator() != null) {
			// Tapping either the avatar or the name opens the creator's profile with the creator's
			// id, avatar and name.
			lay_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			text_user_name.setText(article.getCreator().getName());
			image_user_avatar.setClickable(true);
			text_user_name.setClickable(true);
			image_user_avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, article
							.getCreator().getUserId(),
							article.getCreator().getAvatar(), article
									.getCreator().getName(), false);
				};
			});
			text_user_name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UserInfoActivityFactory.start(context, article
							.getCreator().getUserId(),
							article.getCreator().getAvatar(), article
									.getCreator().getName(), false);

				};
			});

			ImageLoaderZhiyue.getInstance().displayImagePortrait25to25(
					article.getCreator().getAvatar(), image_user_avatar);
		} else {
			// 内容管理员
			text_user_name.setVisibility(View.VISIBLE);
			image_user_avatar.setVisibility(View.VISIBLE);
			lay_user_avatar.setVisibility(View.VISIBLE);

			// Posts without a creator show the admin name and a fixed drawable avatar, and both
			// views are set not clickable.
			text_user_name.setText(R.string.admin_name);
			image_user_avatar.setClickable(false);
			text_user_name.setClickable(false);

			ImageLoaderZhiyue.getInstance().displayImage(
					"drawable://2130838044", image_user_avatar);
		}

		// 更新时间
		text_date.setText(DateUtils.friendDate(article.getUpdateTime()));

		// 评论
		if (article.getStat().getCommentCount() == 0) {
			// A zero count leaves the text empty instead of showing 0.
			text_comments_count.setText(null);
		} else {
			text_comments_count.setText(Integer.toString(article.getStat()
					.getCommentCount()));
		}
	}

	/**
	 * Resource 0 clears the thumbnail, and the avatar falls back to the default drawable.
	 */
	private void resetView() {
		image_user_avatar.setImageResource(R.drawable.default_avatar);
		image_1.setImageResource(0);
	}

	private void setImage(ImageView img, FrameLayout frame, ImageInfo imageInfo,
			List<String> selectedImageUrls, int selectedImageUrlsIndex,
			Article article) {

		// A missing or blank image id hides the thumbnail frame with INVISIBLE, keeping its space
		// inside the visible images row.
		if (imageInfo != null && StringUtils.isNotBlank(imageInfo.getImageId())) {
			frame.setVisibility(View.VISIBLE);

			ImageLoaderZhiyue.getInstance().displayImagePortrait60to60(
					imageInfo, img);
		} else {
			frame.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Base for list screens that show article rows in a ListView. Subclasses supply the row layout and
 * the size of the single title image through three abstract hooks, and initView reads these before
 * any row is built. initView also works out the size of the three-image strip from the screen
 * width. The inner adapter reads the inherited data list, and its holder chooses per article
 * between the three-image strip, one title image, or no image. A tap on a row opens that article
 * by id.
 */
package com.dormevio.zhiyue.android.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;

import java.util.List;

public abstract class MainContentList extends MainContent {
	private static final String TAG = "MainContentListFragment";

	private static final int DEFAULT_PAGE_SIZE = 20;

	private static final int HOLDER_LAYOUT_RES = R.layout.main_list;

	ListView list;

	ListAdapter adapter;

	/**
	 * Each strip cell is three quarters as tall as it is wide.
	 */
	private static final float FRAME_IMG_HEIGH_WIDTH_RATIO = 0.75f;

	/**
	 * Outer size of one strip cell, set once in initView. The images are loaded at the inner size,
	 * which is the outer size minus padding on both sides.
	 */
	private int frameImgFrameWidth;

	private int frameImgFrameHeight;

	private int frameImgFramePaddingOnX;

	private int frameImgFramePaddingOnY;

	private int frameImgWidth;

	private int frameImgHeight;

	/**
	 * Layout that getView inflates for new rows. It stays 0 until initView has run, so rows must
	 * not be built before then.
	 */
	int listItemLayoutRes = 0;

	public MainContentList(Activity act) {
		super(act);
	}

	private float titleWidthWithPic = 0;
	private float titleWidthWithoutPic = 0;

	/**
	 * Size at which the single title image is loaded. It comes from the subclass hooks.
	 */
	private int titleImgWidth = 0;
	private int titleImgHeight = 0;

	protected abstract int initTitleImageWidth();

	protected abstract int initTitleImageHeight();

	protected abstract int getListItemLayoutResourceId();

	@Override
	protected void initView() {
		// The hooks run first so that the layout and sizes are set before the adapter below can
		// ask for a row.
		listItemLayoutRes = getListItemLayoutResourceId();
		titleImgWidth = initTitleImageWidth();
		titleImgHeight = initTitleImageHeight();

		// The screen width, less an edge margin on each side and the image spacing, is split into
		// three equal cells using integer division. For example, width 1080 with edge 16 and space
		// 20 gives (1080-32-20)/3 = 342, and the height is (int)(342*0.75) = 256.
		frameImgFrameWidth = (displayMetrics.widthPixels
				- 2 * getResources()
						.getDimensionPixelSize(R.dimen.article_item_edge_size_x)
				- getResources().getDimensionPixelSize(R.dimen.article_item_images_space)) / 3;

		frameImgFrameHeight = (int) (frameImgFrameWidth * FRAME_IMG_HEIGH_WIDTH_RATIO);

		// The frame padding is counted twice because it applies on both sides. With padding 4 the
		// inner image is 342-8 = 334 by 256-8 = 248.
		frameImgFramePaddingOnX = 2 * getResources().getDimensionPixelSize(
				R.dimen.article_item_img_frame_padding);

		frameImgFramePaddingOnY = 2 * getResources().getDimensionPixelSize(
				R.dimen.article_item_img_frame_padding);

		frameImgWidth = frameImgFrameWidth - frameImgFramePaddingOnX;
		frameImgHeight = frameImgFrameHeight - frameImgFramePaddingOnY;

		adapter = new ListAdapter();
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes straight into data, which must hold Articles in the
				// same order the adapter shows them.
				new GotoArticleImp(activity).gotoArticle(((Article) data.get(position)).getId());
			}

		});

	}

	/**
	 * Serves the inherited data list to the ListView. Item ids are simply positions.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout;

			// Recycled rows are reused as they are. New rows are inflated with no parent, and the
			// cast to LinearLayout requires the subclass layout root to be a LinearLayout.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(listItemLayoutRes,
						null);
			} else {
				layout = convertView;
			}

			// A new holder is built on each call and looks up every child view again before it
			// binds the article.
			ViewHolder viewHolder = new ViewHolder(layout);
			viewHolder.setData((Article) data.get(position));

			return layout;
		}

		private class ViewHolder {

			TextView articleId;

			TextView articleTitle;

			TextView articleHotCount;
			ImageView articleHotIcon;

			TextView articleTime;

			View articleTitleImageFrame;
			ImageView articleTitleImage;

			View ownerField;
			TextView ownerMsg;

			View articleImagesHolder;
			FrameLayout articleImageFrame1;
			FrameLayout articleImageFrame2;
			FrameLayout articleImageFrame3;
			ImageView articleImage1;
			ImageView articleImage2;
			ImageView articleImage3;

			ViewHolder(View view) {
				articleId = (TextView) view
						.findViewById(R.id.article_item_id);

				articleTitle = (TextView) view
						.findViewById(R.id.article_item_title);

				articleHotCount = (TextView) view
						.findViewById(R.id.hit_count_num);
				articleHotIcon = (ImageView) view
						.findViewById(R.id.hit_count_ico);

				articleTime = (TextView) view
						.findViewById(R.id.article_item_time);

				articleTitleImageFrame = view.findViewById(R.id.img_frame);
				articleTitleImage = (ImageView) view
						.findViewById(R.id.article_item_img);

				ownerField = view.findViewById(R.id.owner_field);
				ownerMsg = (TextView) view.findViewById(R.id.owner_msg);

				articleImagesHolder = view
						.findViewById(R.id.article_images_holder);
				articleImageFrame1 = (FrameLayout) view
						.findViewById(R.id.img_frame1);
				articleImageFrame2 = (FrameLayout) view
						.findViewById(R.id.img_frame2);
				articleImageFrame3 = (FrameLayout) view
						.findViewById(R.id.img_frame3);
				articleImage1 = (ImageView) view
						.findViewById(R.id.article_item_img1);
				articleImage2 = (ImageView) view
						.findViewById(R.id.article_item_img2);
				articleImage3 = (ImageView) view
						.findViewById(R.id.article_item_img3);

			}

			/**
			 * Every visibility is set on every bind, so a recycled row never keeps the image or
			 * owner state of an earlier article.
			 */
			void setData(Article article) {
				articleId.setText(article.getId());
				articleTitle.setText(article.getTitle());
				articleHotCount.setText(String.valueOf(article.getStat().getHitCount()));
				articleTime.setText(DateUtils.friendDate(article.getUpdateTime()));
				List<ImageInfo> images = article.getContent().getImageInfos();
				// Three or more images select the strip, and only the first three are shown. With
				// fewer images, or none, the strip is hidden.
				boolean three = images != null && images.size() >= 3;
				articleImagesHolder.setVisibility(three ? View.VISIBLE : View.GONE);
				// The title image appears only when the strip is hidden and the article has a
				// non-blank image id.
				articleTitleImageFrame.setVisibility(!three && StringUtils.isNotBlank(article.getImageId())
						? View.VISIBLE : View.GONE);
				if (three) {
					FrameLayout[] frames = { articleImageFrame1, articleImageFrame2, articleImageFrame3 };
					ImageView[] views = { articleImage1, articleImage2, articleImage3 };
					for (int i = 0; i < 3; i++) {
						// The layout params are set on each bind so every cell takes the width
						// worked out in initView.
						frames[i].setLayoutParams(new LinearLayout.LayoutParams(frameImgFrameWidth, frameImgFrameHeight));
						ImageLoaderZhiyue.getInstance().displayImageSize(views[i], images.get(i).getImageId(),
								frameImgWidth, frameImgHeight);
					}
				} else if (StringUtils.isNotBlank(article.getImageId())) {
					ImageLoaderZhiyue.getInstance().displayImageSize(articleTitleImage, article.getImageId(),
							titleImgWidth, titleImgHeight);
				}
				// The owner row is hidden when the owner is blank, but its text is still set.
				ownerField.setVisibility(StringUtils.isBlank(article.getOwner()) ? View.GONE : View.VISIBLE);
				ownerMsg.setText(article.getOwner());
			}
		}
	}

}

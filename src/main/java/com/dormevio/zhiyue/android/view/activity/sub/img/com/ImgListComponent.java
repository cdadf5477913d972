/*
 * Manages the strip of inserted-image thumbnails held in post_img_holder inside the footer view.
 * addView inflates one item per ImageDraftImpl, sizes it, loads its bitmap either from a local
 * file or from a generated remote URL through the image fetcher, and forwards taps to every
 * registered ImgClicker. Loaded bitmaps are cached by draft path, so a path that is already cached
 * is shown without fetching. Views are found for removal by matching paths in child order. recycle
 * frees the cached bitmaps, and loadData treats a recycled bitmap as missing and fetches it again.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.sub.img.ImgClicker;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ComImgHolder;
import com.dormevio.zhiyue.android.view.activity.sub.img.model.holder.ImgFactory;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 插图列表
 *
 */
public class ImgListComponent {

    private final Activity activity;

    private final ZhiyueScopedImageFetcher imageFetcher;

    private final View footer;

    /**
     * Keyed by draft path; maxSize only sets the initial capacity, so it places no limit on the
     * number of entries.
     */
    private final HashMap<String, Bitmap> bitmapCache;

    private final LinearLayout imgList;
    private final ViewGroup.LayoutParams initLayoutParams;
    private final ImgSize imgSize;
    /**
     * Every clicker is called on every tap, in the order they were added.
     */
    private final ArrayList<ImgClicker> clickers = new ArrayList<ImgClicker>(4);

    public ImgListComponent(Activity activity, ZhiyueScopedImageFetcher imageFetcher, int maxSize) {
        this.activity = activity;
        this.imageFetcher = imageFetcher;
        this.footer = activity.findViewById(R.id.footer);
        this.bitmapCache = new HashMap<String, Bitmap>(maxSize);

        this.imgList = (LinearLayout) activity.findViewById(R.id.post_img_holder);
        this.imgSize = new ImgSize(getSize());
        this.initLayoutParams = footer.getLayoutParams();
    }

    /**
     * 添加点击者
     *
     */
    public void addClicker(ImgClicker clicker) {
        clickers.add(clicker);
    }

    /**
     * 手动清空bitmap
     *
     */
    public void recycle() {
        // Entries stay in the map after recycling; loadData checks isRecycled so a later load
        // fetches the image again instead of showing a freed bitmap.
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 添加新图片
     *
     */
    public void addView(ImageDraftImpl src) {
        // The holder is attached as the view's tag when the view is created, and the src must be
        // set before loadData, which reads it.
        View view = createImgView();
        final ComImgHolder holder = (ComImgHolder) view.getTag();
        holder.setSrc(src);
        holder.getItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped item view gets the holder as its tag too, so clickers can reach the
                // draft through the view they receive.
                view.setTag(holder);
                for (ImgClicker clicker : clickers) {
                    clicker.click(view);
                }
            }
        });
        holder.getItem().setLayoutParams(new RelativeLayout.LayoutParams(imgSize.getWidth(), imgSize.getHeight()));
        // Padding is given in raw pixels, eight on each side.
        view.setPadding(8, 0, 8, 0);
        loadData(view);
        imgList.addView(view);
    }

    public void deleteAll() {
        // Only views are removed; cached bitmaps stay until recycle.
        imgList.removeAllViews();
    }

    public void deleteView(ImageDraftImpl src) {
        // The index from getIndex matches child order in the strip, so only the first thumbnail
        // with that path is removed.
        int index = getIndex(src);
        if (index >= 0) {
            imgList.removeViewAt(index);
        }
    }

    /**
     * 列表隐藏
     *
     */
    public void hide() {
        footer.setVisibility(View.GONE);
    }

    /**
     * 列表显示
     *
     */
    public void show() {
        footer.setVisibility(View.VISIBLE);
    }

    private void resetNumbers(int index) {
    }

    /**
     * 获取图片在插图列表的下标值
     *
     */
    private int getIndex(ImageDraftImpl src) {
        // Null drafts or paths never match; the query path is trimmed before comparison but stored
        // paths are not.
        if (src == null || src.getPath() == null) {
            return -1;
        }
        for (int i = 0; i < imgList.getChildCount(); i++) {
            View view = imgList.getChildAt(i);
            ComImgHolder holder = (ComImgHolder) view.getTag();
            if (holder.getSrc() == null || !holder.getSrc().getPath().equals(src.getPath().trim())) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * 为每一个图片创建一个父VIEW
     *
     */
    private View createImgView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, so size is set explicitly afterwards instead of coming from
        // the layout's root params.
        View view = inflater.inflate(R.layout.photo_item, null);
        ComImgHolder holder = ImgFactory.createCom(view);
        view.setTag(holder);
        return view;
    }

    /**
     * Thumbnail side is a quarter of the width left after padding on both sides; with a 1080 px
     * maximum width and 20 px padding this gives (1080 - 40) / 4 = 260.
     */
    private int getSize() {
        ZhiyueApplication app = (ZhiyueApplication) activity.getApplication();
        int windowWidth = app.getZhiyueModel().getMaxWidthPixels();
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.photo_padding);
        int width = windowWidth - padding * 2;
        return width / 4;
    }

    /**
     * 注意这个方法viewsize必须恒定
     *
     */
    private void loadData(View view) {
        // The cache key is only the path, so a cached bitmap is reused whatever size it was loaded
        // at, which is why the view size must stay constant.
        final ComImgHolder holder = (ComImgHolder) view.getTag();
        // 设置图片大小
        holder.getItem().setLayoutParams(new RelativeLayout.LayoutParams(imgSize.getWidth(), imgSize.getHeight()));

        // 添加图片
        if (holder.getSrc() != null) {
            // 先从已经保存的图缓存中取图
            Bitmap bitmap = bitmapCache.get(holder.getSrc().getPath());
            // On a miss or a recycled bitmap the fetcher is given the target ImageView, and its
            // callback stores the result under the same path.
            if (bitmap == null || bitmap.isRecycled()) {
                if (holder.getSrc().isLocal()) {
                    imageFetcher.loadLocalImage(holder.getSrc().getPath(), imgSize.getWidth(), imgSize.getHeight(),
                            holder.getImg(), new ImageWorker.ImageQuery.Callback() {
                                @Override
                                public void handle(ImageWorker.ImageQuery match, Bitmap bitmap) {
                                    bitmapCache.put(holder.getSrc().getPath(), bitmap);
                                }
                            });
                } else {
                    // Remote images are requested at the thumbnail's width and height through a
                    // URL built from the draft path.
                    String remoteUrl = ZhiyueUrl.genImageUrl0(holder.getSrc().getPath(), imgSize.getWidth(),
                            imgSize.getHeight());
                    imageFetcher.loadImageByUrl(remoteUrl, holder.getImg(), new ImageWorker.ImageQuery.Callback() {
                        @Override
                        public void handle(ImageWorker.ImageQuery match, Bitmap bitmap) {
                            bitmapCache.put(holder.getSrc().getPath(), bitmap);
                        }
                    });
                }
            } else {
                // On a cache hit the bitmap is set directly without going through the fetcher.
                holder.getImg().setImageBitmap(bitmap);
            }
        }
    }

}

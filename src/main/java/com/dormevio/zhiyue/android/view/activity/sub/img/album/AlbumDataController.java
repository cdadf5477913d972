/*
 * Loads the device's image folders in the background and shows them in the list's adapter, with
 * camera folders moved to the front. The constructor builds the adapter with the selection limit
 * and minimum size bounds, starts the load, then binds the adapter to the list view. The load
 * result arrives on the task's worker thread, so it is posted through the Handler created here
 * before the adapter is touched. cancelTask can be called any time after construction, because the
 * task is always created inside the constructor.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.utils.ImgSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册数据
 *
 */
class AlbumDataController {

    /**
     * Folder names treated as the camera folder; matching is exact and case-sensitive, so only
     * these two spellings are recognised.
     */
    private static final List<String> CAMERA = new ArrayList<>(3);

    static {
        CAMERA.add("Camera");
        CAMERA.add("camera");
    }

    /**
     * Single value given to ImgSize for the adapter's thumbnails.
     */
    private static final int IMG_SIZE = 150;

    private final Activity activity;
    private final int REQUEST_CODE;
    /**
     * 最大暂存值
     */
    private final int NEED_MAX;
    /**
     * 需要的最小尺寸
     */
    private final int NEED_MIN_HEIGHT;
    private final int NEED_MIN_WIDTH;
    private final AlbumAdapter adapter;
    private LoadLocalImgsTask loadLocalImgsTask;
    private final Handler handler;
    private List<ImageDraftImpl> selectImgs;

    public AlbumDataController(Activity activity, List<ImageDraftImpl> selectImgs, int requestCode,
                               int needMax, int imgMinHeight, int imgMinWidth) {
        this.activity = activity;
        this.selectImgs = selectImgs;
        this.REQUEST_CODE = requestCode;
        this.NEED_MAX = needMax;
        this.NEED_MIN_HEIGHT = imgMinHeight;
        this.NEED_MIN_WIDTH = imgMinWidth;
        this.adapter = new AlbumAdapter(activity, new ImgSize(IMG_SIZE), this.selectImgs, REQUEST_CODE, NEED_MAX,
                NEED_MIN_HEIGHT, NEED_MIN_WIDTH);
        // A no-argument Handler binds to the looper of the thread running this constructor, so the
        // posted result is applied on that thread rather than on the task's worker.
        handler = new Handler();
        initImageGrid();
        ((ListView) activity.findViewById(R.id.list)).setAdapter(adapter);
    }

    /**
     * 获取相册
     */
    private void initImageGrid() {
        loadLocalImgsTask = new LoadLocalImgsTask(activity, new LoadLocalImgsTask.Callback() {
            @Override
            public void handle(final List<AlbumItem> albumItems) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.resetData(sort(albumItems));
                        activity.findViewById(R.id.loading_field).setVisibility(View.INVISIBLE);

                        // An empty result still resets the adapter and hides the loading view
                        // before the notice is shown.
                        if (albumItems == null || albumItems.size() == 0)
                            Notice.notice(activity, "您的手机没有相册");
                    }
                });
            }
        });
        loadLocalImgsTask.execute();
    }

    /**
     * Puts camera folders first, renaming each of them in place to 相机, then appends every other
     * folder in its original order; for example [Screenshots, Camera, Download] becomes [相机,
     * Screenshots, Download].
     */
    private List<AlbumItem> sort(List<AlbumItem> albumItems) {
        List<AlbumItem> sorted = new LinkedList<>();
        for (Iterator<AlbumItem> iterator = albumItems.iterator(); iterator.hasNext(); ) {
            AlbumItem albumItem = iterator.next();
            if (CAMERA.contains(albumItem.getName())) {
                albumItem.setName("相机");
                sorted.add(albumItem);
            }
        }
        // The second pass skips items already placed by the first, so no folder appears twice.
        for (Iterator<AlbumItem> iterator = albumItems.iterator(); iterator.hasNext(); ) {
            AlbumItem albumItem = iterator.next();
            if (!sorted.contains(albumItem))
                sorted.add(albumItem);
        }
        return sorted;
    }

    /**
     * 摧毁任务
     */
    public void cancelTask() {
        // Passing true lets a running background scan be interrupted; a result that has already
        // been posted still reaches the adapter.
        loadLocalImgsTask.cancel(true);
    }
}

/*
 * Queries MediaStore for images on external storage and then internal storage, groups each scan's
 * rows by parent directory, and turns each group into an AlbumItem appended to one shared list.
 * Within a folder, images keep the query's newest-first order, so the first image becomes the
 * cover. Folder order within a scan follows HashMap iteration, so it is not fixed. The finished
 * list is handed to the callback directly from doInBackground, on the worker thread.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 加载本地目录相片
 *
 */
class LoadLocalImgsTask extends AsyncTask<Object, String, Object> {

    /**
     * 外部结果回调
     *
     */
    public static interface Callback {

        /**
         * Runs on the background thread with the task's own list, so implementations must move any
         * UI work to the main thread.
         */
        public void handle(List<AlbumItem> albumItems);

    }

    private Callback callback;
    private final Activity activity;
    /**
     * Shared by both scans and never cleared; a folder path found by both scans yields two
     * separate items.
     */
    private final List<AlbumItem> albumItems = new LinkedList<AlbumItem>();

    public LoadLocalImgsTask(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // External folders come before internal ones in the list; each scan catches and logs its
        // own failure, so the other scan and the callback still run.
        initExternal();
        initInternal();

        // 回调给界面
        callback.handle(albumItems);

        // Nothing is returned because the result is delivered through the callback, not through
        // onPostExecute.
        return null;
    }

    /**
     * 外部存储器扫描
     *
     */
    @SuppressWarnings("deprecation")
    private void initExternal() {
        try {
            // managedQuery ties the cursor's lifecycle to the activity; sorting by DATE_TAKEN
            // descending makes each folder's first image its most recent one.
            Cursor cur = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.WIDTH}, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // 调用获取数据的方法
            initByCur(cur);
        } catch (Exception e) {
            // Any failure in the query or the grouping is logged and swallowed, keeping the
            // folders added so far.
            Log.e("LoadLocalImgsTask", e);
        }
    }

    /**
     * 内部存储器扫描
     *
     */
    @SuppressWarnings("deprecation")
    private void initInternal() {
        try {
            Cursor cur = activity.managedQuery(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH}, "", null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // 调用获取数据的方法
            initByCur(cur);
        } catch (Exception e) {
            Log.e("LoadLocalImgsTask", e);
        }
    }

    /**
     * 根据cursor获取数据
     *
     */
    private void initByCur(Cursor cur) {
        if (cur != null) {
            int count = cur.getCount();

            // 将每个文件夹（folderSrc）保存进map
            Map<String, ArrayList<ImageDraftImpl>> imgMap = new HashMap<String, ArrayList<ImageDraftImpl>>(16);
            // Rows are visited by absolute position, so the grouping below preserves the cursor's
            // newest-first order inside each folder.
            for (int i = 0; i < count; i++) {
                cur.moveToPosition(i);
                // 取得图片路径
                String imgSrc = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                // 获得图片角度
                int ori = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                // 获得图片高度
                int height = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                // 获得图片宽度
                int width = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media.WIDTH));

                // 保存
                String folderSrc = getFolderSrc(imgSrc);
                // Images with the same parent path share one list; the first image seen for a path
                // creates that list.
                if (imgMap.containsKey(folderSrc)) {
                    List<ImageDraftImpl> imgs = imgMap.get(folderSrc);
                    imgs.add(new ImageDraftImpl(imgSrc, ori, true, height, width));
                } else {
                    ArrayList<ImageDraftImpl> imgs = new ArrayList<ImageDraftImpl>();
                    imgs.add(new ImageDraftImpl(imgSrc, ori, true, height, width));
                    imgMap.put(folderSrc, imgs);
                }
            }

            // 循环存进list
            for (String s : imgMap.keySet()) {
                // For /sdcard/DCIM/Camera the cover is that folder's newest image and the name is
                // Camera, which AlbumDataController later recognises as the camera folder.
                AlbumItem albumItem = new AlbumItem();
                albumItem.setCoverImgSrc(imgMap.get(s).get(0).getPath());
                albumItem.setName(getFolderName(s));
                albumItem.setImgList(imgMap.get(s));
                albumItems.add(albumItem);
            }
        }
    }

    /**
     * 获取目录名字
     *
     */
    private static String getFolderName(String folderSrc) {
        // A blank name, or one without a slash, is returned unchanged.
        if (StringUtils.isBlank(folderSrc) || folderSrc.indexOf("/") < 0) {
            return folderSrc;
        }
        return folderSrc.substring(folderSrc.lastIndexOf("/") + 1);
    }

    /**
     * 获取目录
     *
     */
    private static String getFolderSrc(String imgSrc) {
        // Drops the last slash and file name, so /sdcard/DCIM/Camera/a.jpg gives
        // /sdcard/DCIM/Camera; a path with no slash maps to itself and so forms its own one-image
        // folder.
        if (StringUtils.isBlank(imgSrc) || imgSrc.indexOf("/") < 0) {
            return imgSrc;
        }
        return imgSrc.substring(0, imgSrc.lastIndexOf("/"));
    }

}

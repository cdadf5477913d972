/*
 * Fetches, caches and returns the app portal's clip item page. The constructor builds one
 * AppPortalItemsStorage rooted in an "app_portal_items" folder under the app cache dir.
 * getAppPortalItems plugs the network call, the meta parser and that storage into a
 * ContentProviderTemplateMethod as hooks, and its execute(excuteType) decides which hooks run.
 * storeAppPortalItems writes raw text into the same storage that the read hook uses, so callers
 * can seed or overwrite the cached page directly.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppPortalItemsStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppPortalItemsProvider {

    private static final String TAG = "AppPortalItemsProvider";

    private final SystemManagers systemManagers;
    private final ZhiyueService zhiyueService;
    private final AppPortalItemsStorage appPortalItemsStorage;

    public AppPortalItemsProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
        this.systemManagers = systemManagers;
        this.zhiyueService = zhiyueService;
        appPortalItemsStorage = new AppPortalItemsStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File f = new File(systemManagers.getAppCacheDir(), "app_portal_items");
                if (!f.exists())
                    f.mkdirs();
                return f;
            }

            @Override
            public int getMaxItems() {
                return 1;
            }
        });
    }

    // 存数据
    public void storeAppPortalItems(String content) throws IOException {
        appPortalItemsStorage.storeAppPortalItems(content);
    }

    public ClipItemPage getAppPortalItems(ExcuteType excuteType, final String offset, final boolean full, final boolean onlyImage)
            throws DataParserException, HttpException, NetworkUnusableException, IOException {
        Log.d(TAG, "getAppClipList " + excuteType);
        // Each call builds a fresh anonymous template. offset, full and onlyImage are final so the
        // hooks can capture them for the request.
        return new ContentProviderTemplateMethod<ClipItemPage>(systemManagers) {

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return zhiyueService.getAppPortalItems(offset, full, onlyImage);
            }

            @Override
            protected ClipItemPage parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return zhiyueService.getMetaParser().toClipItems(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                // Stores the unparsed text, so a cached read goes through the same toClipItems
                // parsing as a network response.
                appPortalItemsStorage.storeAppPortalItems(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return appPortalItemsStorage.readAppPortalItems();
            }

            @Override
            protected String getFileType() {
                return "app-portal-items";
            }
        }.execute(excuteType);
    }

}

/*
 * Retrieves the app's version information and keeps a disk copy in an "app_version" folder under
 * the app cache dir. The constructor sets up a one-item AppVersionStorage. appVerion plugs the
 * service request, the toVersionInfo parser and that storage into a ContentProviderTemplateMethod,
 * and execute(excuteType) chooses between network and stored content. Raw text goes to and comes
 * from disk, never the parsed AppVersion.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppVersionStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class AppVersionProvider {

    private static final String TAG = "AppVersionProvider";

    private final AppVersionStorage storage;
    private final ZhiyueService zhiyueService;
    private final SystemManagers systemManagers;

    public AppVersionProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
        this.systemManagers = systemManagers;
        this.zhiyueService = zhiyueService;
        storage = new AppVersionStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File f = new File(systemManagers.getAppCacheDir(), "app_version");
                if (!f.exists())
                    f.mkdirs();
                return f;
            }

            @Override
            public int getMaxItems() {
                // Only one version record is stored, so the limit is one item.
                return 1;
            }
        });
    }

    public AppVersion appVerion(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException,
            IOException {
        Log.d(TAG, "getAppShareText " + excuteType);
        // The request takes no arguments, so every call shares the same stored copy whoever the
        // caller is.
        return new ContentProviderTemplateMethod<AppVersion>(systemManagers) {

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return zhiyueService.appVerion();
            }

            @Override
            protected AppVersion parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return zhiyueService.getMetaParser().toVersionInfo(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent " + content);
                // Keeps the response as received, so a later stored read parses it again with
                // toVersionInfo.
                storage.store(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return storage.read();
            }

            @Override
            protected String getFileType() {
                return "";
            }
        }.execute(excuteType);
    }
}

/*
 * Loads a page of street data for a type, offset, size and lbs value. getAppStreet passes these
 * request parameters to the service inside a ContentProviderTemplateMethod. Its store hook only
 * logs and its read hook yields an empty string, so this path neither keeps nor reads back any
 * street text. An optional ExcuteTrace is initialised with the execute type and then flagged as
 * each hook runs, so the caller can tell whether the remote or the local branch was taken.
 * storeStreet writes directly to a StreetStorage in a "street" folder under the app cache dir.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.StreetStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class StreetProvider {

    private static final String TAG = "StreetProvider";

    private final SystemManagers systemManagers;
    private final ZhiyueService zhiyueService;
    private final StreetStorage streetStorage;

    public StreetProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
        this.systemManagers = systemManagers;
        this.zhiyueService = zhiyueService;
        streetStorage = new StreetStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File f = new File(systemManagers.getAppCacheDir(), "street");
                if (!f.exists())
                    f.mkdirs();
                return f;
            }

            @Override
            public int getMaxItems() {
                return 30;
            }
        });
    }

    /**
     * Writes street text under its type key in the storage set up by the constructor.
     */
    public void storeStreet(String street, String type) throws IOException {
        streetStorage.storeStreet(street, type);
    }

    public StreetMeta getAppStreet(final String type, final String offset, final String size, final String lbs,
            final ExcuteType excuteType, final ExcuteTrace status, final boolean isSell) throws DataParserException,
            HttpException, NetworkUnusableException, IOException {
        Log.d(TAG, "getAppStreet " + excuteType);
        // status is optional. It is initialised before execute runs, so its flags start from this
        // call's excuteType.
        if (status != null)
            status.init(excuteType);
        return new ContentProviderTemplateMethod<StreetMeta>(systemManagers) {

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                if (status != null)
                    status.excuteRemote = true;
                return zhiyueService.getAppStreet(type, offset, size, lbs, isSell);
            }

            @Override
            protected StreetMeta parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return zhiyueService.getMetaParser().toStreetMeta(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                // Only logs the text. Nothing is written to streetStorage here.
                Log.d(TAG, "storeContent " + content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                if (status != null)
                    status.excuteLocal = true;
                return "";
            }

            @Override
            protected String getFileType() {
                return "street";
            }
        }.execute(excuteType);
    }
}

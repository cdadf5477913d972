/*
 * Serves two separate server lists, score rules and app pay items, through one shared ExtStorage.
 * The storage lives in an "ext" folder under the app cache dir and has a 30-item limit. Each
 * getter wraps its own service call, parser method and storage slot in a
 * ContentProviderTemplateMethod, and execute(excuteType) picks between network and stored text.
 * The matching store methods turn already-parsed lists back into JSON with JsonWriter and write
 * them into the same slot. A later stored read then hands that JSON to the parser instead of the
 * last server response.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.ExtStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ExtProvider {

    private static final String TAG = "ExtProvider";

    private final SystemManagers systemManagers;
    private final ZhiyueService zhiyueService;
    private final ExtStorage extStorage;

    public ExtProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
        this.systemManagers = systemManagers;
        this.zhiyueService = zhiyueService;
        extStorage = new ExtStorage(new StorageConfig() {

            @Override
            public File getRootDir() {
                File f = new File(systemManagers.getAppCacheDir(), "ext");
                if (!f.exists())
                    f.mkdirs();
                return f;
            }

            @Override
            public int getMaxItems() {
                // Thirty is a shared ceiling for everything ExtStorage keeps in this folder, not a
                // limit per list.
                return 30;
            }
        });
    }

    public List<ScoreRuleItem> getScoreRules(final ExcuteType excuteType) throws DataParserException, HttpException,
            NetworkUnusableException, IOException {
        Log.d(TAG, "getScoreRules " + excuteType);
        // excuteType is final only so the anonymous class can see it. The hooks themselves do not
        // read it.
        return new ContentProviderTemplateMethod<List<ScoreRuleItem>>(systemManagers) {

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return zhiyueService.getScoreRules();
            }

            @Override
            protected List<ScoreRuleItem> parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return zhiyueService.getMetaParser().toScoreRules(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent");
                // Raw server text goes to the score-rules slot, the one readScoreRules returns.
                extStorage.storeScoreRules(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return extStorage.readScoreRules();
            }

            @Override
            protected String getFileType() {
                return "ext-score-rules";
            }
        }.execute(excuteType);
    }

    /**
     * Overwrites the score-rules slot with the list's JSON form. If writeValue throws
     * JsonFormaterException, the write never happens, because serialization runs before storage is
     * touched.
     */
    public void storeScoreRules(List<ScoreRuleItem> scoreRules) throws JsonFormaterException, IOException {
        String content = JsonWriter.writeValue(scoreRules);
        extStorage.storeScoreRules(content);
    }

    public List<AppPayItem> getAppPay(final ExcuteType excuteType) throws DataParserException, HttpException,
            NetworkUnusableException, IOException {
        Log.d(TAG, "getScoreRules " + excuteType);
        // Same flow as getScoreRules, but it uses appPay, toAppPay and the app-pay slot of the
        // shared storage.
        return new ContentProviderTemplateMethod<List<AppPayItem>>(systemManagers) {

            @Override
            protected String getContentFromInternet() throws HttpException {
                Log.d(TAG, "getContentFromInternet");
                return zhiyueService.appPay();
            }

            @Override
            protected List<AppPayItem> parseContent(String content) throws DataParserException {
                Log.d(TAG, "parseContent");
                return zhiyueService.getMetaParser().toAppPay(content);
            }

            @Override
            protected void storeContent(String content) throws IOException {
                Log.d(TAG, "storeContent");
                // Keeps the unparsed app-pay text, so a stored read goes through toAppPay again.
                extStorage.storeAppPay(content);
            }

            @Override
            protected String readContentFromStore() throws IOException {
                Log.d(TAG, "readContentFromStore");
                return extStorage.readAppPay();
            }

            @Override
            protected String getFileType() {
                return "ext-score-rules";
            }
        }.execute(excuteType);
    }

    /**
     * Writes JSON built from the list, so a later read of this slot returns this serialized form
     * rather than a server response.
     */
    public void storeAppPay(List<AppPayItem> appPays) throws JsonFormaterException, IOException {
        String content = JsonWriter.writeValue(appPays);
        extStorage.storeAppPay(content);
    }
}

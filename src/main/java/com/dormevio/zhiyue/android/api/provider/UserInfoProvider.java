/*
 * Reads and caches user profiles and contact records through one UserInfoStorage in a "userinfos"
 * folder under the app cache dir. The storage has a 20-item limit and also receives the user
 * settings and context from SystemManagers. getUser and getContact key cached text by their userId
 * argument, while getUserMe uses the storage's keyless methods for the current user. Each getter
 * hands a service call, a meta parser method and the matching storage calls to a
 * ContentProviderTemplateMethod, and execute(excuteType) decides which of them run. The store
 * methods write raw text or JsonWriter output into the same slots the getters read.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserInfoStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

public class UserInfoProvider {

	private UserInfoStorage userInfoStorage;
	private ZhiyueService zhiyueService;
	private SystemManagers systemManagers;

	public UserInfoProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		// Besides the config, the storage receives the user settings and context. The root folder
		// is created on first use.
		userInfoStorage = new UserInfoStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File f = new File(systemManagers.getAppCacheDir(), "userinfos");
				if (!f.exists())
					f.mkdirs();
				return f;
			}

			@Override
			public int getMaxItems() {
				return 20;
			}
		}, systemManagers.getUserSettings(), systemManagers.getContext());
	}

	public void storeUserInfo(String str) {
		userInfoStorage.storeUserInfo(str);
	}
	
	/**
	 * Serializes the profile and writes it only when the JSON is not blank. It uses the keyless
	 * store, the same slot getUserMe reads.
	 */
	public void storeUserInfo(VoUserMe userMe) throws JsonFormaterException{
		String content= JsonWriter.writeValue(userMe);
		if(StringUtils.isNotBlank(content)){
			storeUserInfo(content);
		}
	}

	public VoUserMe getUser(final String userId, ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<VoUserMe>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.userInfo(userId);
			}

			@Override
			protected VoUserMe parseContent(String content)
					throws DataParserException {
				return zhiyueService.getMetaParser().toUserMe(content);
			}

			@Override
			protected void storeContent(String content) {
				// Caches the fetched text under the requested userId, the same key
				// readContentFromStore uses.
				userInfoStorage.storeUserInfo(content, userId);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserInfo(userId, true);
			}

			@Override
			protected String getFileType() {
				return "user";
			}

		}.execute(excuteType);
	}

	public VoUserMe getUserMe(ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<VoUserMe>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				// Content starts as an empty string. If userMeWithContent throws
				// DataParserException, the exception is dropped and the empty string reaches the
				// template instead.
				String content = "";
				try {
					content = zhiyueService.userMeWithContent().getContent();
				} catch (DataParserException e) {
				}
				return content;
			}

			@Override
			protected VoUserMe parseContent(String content)
					throws DataParserException {
				return zhiyueService.getMetaParser().toUserMe(content);
			}

			@Override
			protected void storeContent(String content) {
				// Stored without a userId, in the slot that readUserInfo() returns for the current
				// user.
				userInfoStorage.storeUserInfo(content);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserInfo();
			}

			@Override
			protected String getFileType() {
				return "user";
			}
		}.execute(excuteType);
	}
	
	public void storeContact(Contact contact) throws JsonFormaterException{
		String content= JsonWriter.writeValue(contact);
		if(StringUtils.isNotBlank(content)){
			// Keyed by the contact's own userId, the key getContact reads when given that id.
			userInfoStorage.storeUserContact(content, contact.getUserId());
		}
	}
	
	public Contact getContact(final String userId,ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return new ContentProviderTemplateMethod<Contact>(systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				String content = "";
				try {
					// contactGetRaw takes no userId. Any exception it throws is caught, and the
					// hook then returns an empty string.
					content = zhiyueService.contactGetRaw();
				}catch (Exception e) {
				}
				return content;
			}

			@Override
			protected Contact parseContent(String content)
					throws DataParserException {
				return zhiyueService.getMetaParser().toContact(content);
			}

			@Override
			protected void storeContent(String content) {
				// Cached under the userId passed to getContact, whatever record the service
				// returned.
				userInfoStorage.storeUserContact(content,userId);
			}

			@Override
			protected String readContentFromStore() {
				return userInfoStorage.readUserContact(userId);
			}

			@Override
			protected String getFileType() {
				return "contact";
			}
		}.execute(excuteType);
	}
}

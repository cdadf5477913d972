/*
 * Loads one kind of content from local storage or the network, and subclasses supply the fetch,
 * parse, store and read steps. execute picks the order from ExcuteType. LOCAL_FIRST uses the
 * stored text when it is not blank, REMOTE_FIRST falls back to storage when the network or HTTP
 * call fails, and REMOTE fetches only from the network. A remote reply is parsed before it is
 * stored, so text that fails to parse is never written.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 内容读取模板: 本地存储与网络的先后由 ExcuteType 决定
 */
public abstract class ContentProviderTemplateMethod<T> {

	public enum ExcuteType {
		LOCAL_FIRST, REMOTE_FIRST, REMOTE
	}

	public static class ExcuteTrace {
		public boolean excuteRemote;
		public boolean excuteLocal;

		public void init(ExcuteType excuteType) {
			excuteRemote = false;
			excuteLocal = false;
		}
	}

	private final SystemManagers systemManagers;

	public ContentProviderTemplateMethod(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
	}

	protected abstract String getContentFromInternet() throws HttpException;

	protected abstract T parseContent(String content) throws DataParserException;

	protected abstract void storeContent(String content) throws IOException;

	protected abstract String readContentFromStore() throws IOException;

	protected abstract String getFileType();

	public T execute(ExcuteType excuteType) throws DataParserException, HttpException, NetworkUnusableException,
			IOException {
		switch (excuteType) {
		case LOCAL_FIRST:
			String local = readContentFromStore();
			// An IOException from reading storage propagates here; only blank or missing text
			// moves on to the network.
			if (StringUtils.isNotBlank(local)) {
				return parseContent(local);
			}
			return fromRemote();
		case REMOTE_FIRST:
			try {
				return fromRemote();
			} catch (HttpException | NetworkUnusableException e) {
				String stored = readContentFromStore();
				if (StringUtils.isBlank(stored)) {
					throw e;
				}
				return parseContent(stored);
			}
		default:
			return fromRemote();
		}
	}

	private T fromRemote() throws DataParserException, HttpException, NetworkUnusableException, IOException {
		// Checks connectivity first, so an offline device fails with NetworkUnusableException,
		// whose message includes getFileType(), before any request is made.
		if (!systemManagers.isNetworkUsable()) {
			throw new NetworkUnusableException("network unusable: " + getFileType());
		}
		String content = getContentFromInternet();
		// Parse comes before store: if parsing throws, storeContent is never called and storage
		// stays untouched.
		T result = parseContent(content);
		storeContent(content);
		return result;
	}
}

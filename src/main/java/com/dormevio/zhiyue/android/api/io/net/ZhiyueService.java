/*
 * Sends HTTP requests to the configured api host and returns each reply body as a UTF-8 string.
 * The constructor fixes the host in ZhiyueUrl and starts a header map holding the app id; setToken
 * adds the token header later, and every request sends all headers current at that moment. get
 * puts parameters in the query string, post sends them as a form body, and uploadImage posts raw
 * bytes, all three funnelling through request. The named endpoint methods build on get, and
 * userMeWithContent also parses the reply as a check before returning it.
 */
package com.dormevio.zhiyue.android.api.io.net;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * 与服务器的 HTTP 通讯, 返回服务器的 json 原文
 */
public class ZhiyueService {

	/**
	 * A single parser instance, handed to every caller through getMetaParser.
	 */
	private final MetaParser metaParser = new MetaParser(new JsonParser());
	/**
	 * getHeaders returns this map itself, not a copy, so entries changed through it go out on
	 * later requests as well.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();

	public ZhiyueService(String apiHost, String appId) {
		// The host lives in a static field of ZhiyueUrl, so constructing another service changes
		// the host for every URL built afterwards.
		ZhiyueUrl.setHost(apiHost);
		headers.put("app", appId);
	}

	public MetaParser getMetaParser() {
		return metaParser;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setToken(String token) {
		// Null is stored as an empty string, so the token header is still sent, just blank.
		headers.put("token", token == null ? "" : token);
	}

	public String get(String path, String... params) throws HttpException {
		return request("GET", ZhiyueUrl.build(path, params), null, null);
	}

	public String post(String path, String... params) throws HttpException {
		// Only the path goes in the URL and the pairs become the body, e.g. ("text", "a b") is
		// sent as text=a+b.
		return request("POST", ZhiyueUrl.build(path), ZhiyueUrl.query(params).getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded");
	}

	public String uploadImage(byte[] data) throws HttpException {
		return request("POST", ZhiyueUrl.build("img/upload"), data, "application/octet-stream");
	}

	private String request(String method, String url, byte[] body, String contentType) throws HttpException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Gives up on connecting after 10 s and on a stalled read after 20 s; either one
			// surfaces as HttpException through the IOException handler below.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// Only calls that pass a body set doOutput and a Content-Type; get passes null for
			// both.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			// Any 4xx or 5xx status becomes an HttpException naming the status and the URL, before
			// the body is read.
			if (code >= 400) {
				throw new HttpException("HTTP " + code + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the reply in 8 KB chunks until read stops returning data.
			for (int n; (n = in.read(buffer)) > 0;) {
				content.write(buffer, 0, n);
			}
			in.close();
			return content.toString("UTF-8");
		} catch (IOException e) {
			// Every I/O failure is wrapped in HttpException with the original kept as its cause.
			throw new HttpException(e.getMessage(), e);
		} finally {
			// The connection is released on success and on failure alike; this is skipped only
			// when opening failed before the variable was assigned.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public String getAppPortalItems(String offset, boolean full, boolean onlyImage) throws HttpException {
		// The booleans go out as "1" or "0".
		return get("app/portal", "offset", offset, "full", full ? "1" : "0", "onlyImage", onlyImage ? "1" : "0");
	}

	public String appVerion() throws HttpException {
		return get("app/version");
	}

	public String getScoreRules() throws HttpException {
		return get("app/score_rules");
	}

	public String appPay() throws HttpException {
		return get("app/pay");
	}

	public String getAppStreet(String type, String offset, String size, String lbs, boolean isSell)
			throws HttpException {
		return get("app/street", "type", type, "offset", offset, "size", size, "lbs", lbs, "sell", isSell ? "1" : "0");
	}

	public String userInfo(String userId) throws HttpException {
		return get("user/info", "userId", userId);
	}

	public WithContent userMeWithContent() throws HttpException, DataParserException {
		String content = get("user/me");
		// The parsed result is discarded; the call is there so that bad content fails with
		// DataParserException, and WithContent then carries the raw text that is known to parse.
		metaParser.toUserMe(content);
		return new WithContent(content);
	}

	public String contactGetRaw() throws HttpException {
		return get("user/contact");
	}

	/**
	 * 解析无误的服务器原文
	 */
	public static class WithContent {
		private final String content;

		WithContent(String content) {
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}
}

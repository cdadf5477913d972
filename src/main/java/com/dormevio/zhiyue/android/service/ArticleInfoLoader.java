/*
 * Fetches an article's raw JSON through ZhiyueModel and turns JSON text into either a
 * VoArticleDetail or a GrabActionMessage with one MetaParser. The fetch methods print and swallow
 * network and parse errors and return null, and the load methods return null for null or empty
 * input. A failed fetch passed straight into a load method therefore gives null rather than an
 * exception.
 */
package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

public class ArticleInfoLoader {
	
	private final ZhiyueModel zhiyueModel;

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}
	
	private final MetaParser metaParser = new MetaParser(new JsonParser());

	/**
	 * Parse errors from non-empty text still propagate as DataParserException.
	 */
	public VoArticleDetail loadArticle(String articleJson) throws DataParserException {
		VoArticleDetail articleDetail = null;
		if (articleJson != null && articleJson.length() > 0) {
			articleDetail = metaParser.toArticleDetail(articleJson);
		}

		return articleDetail;
	}
	
	public GrabActionMessage loadGrabArticle(String articleJson) throws DataParserException{
		GrabActionMessage grabActionMessageresult = null;
		if (articleJson != null && articleJson.length() > 0) {
			grabActionMessageresult = metaParser.toGrabActionMessage(articleJson);
		}
		
		return grabActionMessageresult;
	}
	
	/**
	 * Unchecked exceptions from the model are not caught and reach the caller.
	 */
	public String getArticleJson(String articleId, boolean returnComment, int sort) {
		try {
			return  zhiyueModel.getArticleDetailJSONFromId(articleId, returnComment, sort);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return  null;
	}
	
	public String getArticleGrabJson(String articleId) {
		try {
			return  zhiyueModel.getArticleGrabJSONFromId(articleId);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return  null;
	}
	
}

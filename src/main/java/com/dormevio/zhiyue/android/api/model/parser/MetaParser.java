/*
 * Turns JSON text from the server into the app's model objects. Every method hands the text to the
 * injected JsonParser. Single-object results go through the generic to(content, Class), and list
 * results pass a Jackson TypeReference so that the element type survives erasure. A parse failure
 * reaches the caller as DataParserException, and nothing is cached or retried here.
 */
package com.dormevio.zhiyue.android.api.model.parser;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.ScoreRuleItem;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.app.AppPayItem;
import com.dormevio.zhiyue.android.model.meta.grab.GrabActionMessage;
import com.dormevio.zhiyue.android.model.meta.order.StreetMeta;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class MetaParser {

	private final JsonParser jsonParser;

	public MetaParser(JsonParser jsonParser) {
		this.jsonParser = jsonParser;
	}

	/**
	 * This is the generic entry point. The named toXxx methods are fixed-type shortcuts over it,
	 * and ZhiyueModel.get and post call it directly with whatever class they are given.
	 */
	public <T> T to(String content, Class<T> clazz) throws DataParserException {
		return jsonParser.parse(content, clazz);
	}

	public ClipItemPage toClipItems(String content) throws DataParserException {
		return to(content, ClipItemPage.class);
	}

	public AppVersion toVersionInfo(String content) throws DataParserException {
		return to(content, AppVersion.class);
	}

	public List<ScoreRuleItem> toScoreRules(String content) throws DataParserException {
		// The anonymous TypeReference subclass records List<ScoreRuleItem> at runtime; a plain
		// List.class would lose the element type and yield untyped elements.
		return jsonParser.parse(content, new TypeReference<List<ScoreRuleItem>>() {
		});
	}

	public List<AppPayItem> toAppPay(String content) throws DataParserException {
		// Same TypeReference pattern as toScoreRules, used here for the list of app payment items.
		return jsonParser.parse(content, new TypeReference<List<AppPayItem>>() {
		});
	}

	public StreetMeta toStreetMeta(String content) throws DataParserException {
		return to(content, StreetMeta.class);
	}

	public VoArticleDetail toArticleDetail(String content) throws DataParserException {
		return to(content, VoArticleDetail.class);
	}

	public GrabActionMessage toGrabActionMessage(String content) throws DataParserException {
		return to(content, GrabActionMessage.class);
	}

	public VoUserMe toUserMe(String content) throws DataParserException {
		return to(content, VoUserMe.class);
	}

	public Contact toContact(String content) throws DataParserException {
		return to(content, Contact.class);
	}
}

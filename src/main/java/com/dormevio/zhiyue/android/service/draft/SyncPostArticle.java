/*
 * Wraps the model's article post and update calls as blocking calls that always return an
 * ActionMessage for the known failures. Each shorter post overload fills in defaults and hands off
 * to the full eleven-argument form. An HttpException becomes code -1 and a DataParserException
 * becomes code -2, while any other exception still reaches the caller.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class SyncPostArticle {

	final ZhiyueModel zhiyueModel;

	public SyncPostArticle(ZhiyueModel zhiyueModel) {
		super();

		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Defaults needContact to 0.
	 */
	protected ActionMessage execute(String imageIds, String postText, String clipId,
			String title, String st, String loc, String desPublicId, String tagId, String nick) {

		return execute(imageIds, postText, clipId, title, st, loc, desPublicId, 0, tagId, nick);
	}

	/**
	 * Defaults issueid to the empty string.
	 */
	protected ActionMessage execute(String imageIds, String postText, String clipId,
			String title, String st, String loc, String desPublicId, int needContact, String tagId,
			String nick) {
		return execute(imageIds, postText, clipId, title, st, loc, desPublicId, needContact,
				tagId, nick, "");
	}

	/**
	 * Used for issue posts: clipId, desPublicId and tagId are sent as empty strings.
	 */
	protected ActionMessage execute(String imageIds, String postText, String title, String st,
			String loc, int needContact, String nick, String issueid) {
		return execute(imageIds, postText, "", title, st, loc, "", needContact, "", nick, issueid);
	}

	protected ActionMessage execute(String imageIds, String postText, String clipId,
			String title, String st, String loc, String desPublicId, int needContact, String tagId,
			String nick, String issueid) {
		ActionMessage message;
		try {
			// The model takes postText before imageIds, which is the reverse of this method's
			// parameter order.
			message = zhiyueModel.postArticle(postText, imageIds, clipId, title, st, loc,
					desPublicId, needContact, tagId, nick, issueid);
		} catch (HttpException e) {
			e.printStackTrace();
			message = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			message = new ActionMessage(-2, "数据错误");
		}
		return message;
	}
	
	/**
	 * Edits an existing item by id with contact details, through the same error-to-code mapping as
	 * posting.
	 */
	protected ActionMessage execute(String itemId, String title, String text, String contactName,
			String contactAddress, String contactPhone) {
		ActionMessage message;
		try {
			message = zhiyueModel.updateArticle(itemId, title, text, contactName, contactAddress,
					contactPhone);
		} catch (HttpException e) {
			e.printStackTrace();
			message = new ActionMessage(-1, "网络错误");
		} catch (DataParserException e) {
			e.printStackTrace();
			message = new ActionMessage(-2, "数据错误");
		}
		return message;
	}

}

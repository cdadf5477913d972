/*
 * Publishes a submission draft in two phases. First it uploads each image that has a local path,
 * one after another, and turns every returned id into an inline tag added after the draft text.
 * Then it either updates an existing item or posts a new one, choosing the issue or the plain
 * article form. The first failed image upload ends the method before anything is posted.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

public class TougaoActionImpl implements DraftAction<ActionMessage> {

	ZhiyueModel zhiyueModel;

	SyncImageUploader syncImageUploader;

	SyncPostArticle syncPostArticle;

	public TougaoActionImpl(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
		// The uploader is given the absolute path of the app's image directory and a model-backed
		// DraftImageUploader.
		this.syncImageUploader = new SyncImageUploader(zhiyueModel.getSystemManagers()
				.getAppImageDir().getAbsolutePath(), new DraftImageUploader(zhiyueModel));
		this.syncPostArticle = new SyncPostArticle(zhiyueModel);
	}

	@Override
	public ActionMessage upload(Draft draft) {
		ActionMessage actionMessage = null;
		// Any draft that is not a TougaoDraft fails here with a ClassCastException.
		TougaoDraft tougao = (TougaoDraft) draft;
		List<ImageDraftImpl> images = tougao.getImages();
		// Holds only the first uploaded image id; every id still goes into postText.
		String imageId = null;
		String postText = "";
		if (images != null) {
			for (ImageDraftImpl imageDraft : images) {
				String path = imageDraft.getPath();
				// Images with no local path are skipped and add no tag.
				if (path != null) {
					ImagePostResult imagePostResult = syncImageUploader.execute(imageDraft).postResult;
					// Code 0 means success, and the message then carries the image id. For ids a
					// and b, postText becomes "[image=a]\n[image=b]\n" and imageId is a.
					if (imagePostResult != null
							&& imagePostResult.getActionMessage().getCode() == 0) {
						postText += "[image=" + imagePostResult.getActionMessage().getMessage()
								+ "]\n";
						if (imageId == null) {
							imageId = imagePostResult.getActionMessage().getMessage();
						}
					} else {
						// On failure it returns that upload's message, or null if there was no
						// result at all, and nothing is posted.
						return imagePostResult != null ? imagePostResult.getActionMessage() : null;
					}
				}
			}
		}
		String text = tougao.getPostText();
		// A non-blank item id means an update: the image tags go into the text, but imageId is not
		// sent.
		if (StringUtils.isNotBlank(tougao.getItemId())) {
			String contactName = "";
			String contactAddress = "";
			String contactPhone = "";
			// With no contact, all three contact fields go out as empty strings.
			if (tougao.getContact() != null) {
				contactName = tougao.getContact().getName();
				contactAddress = tougao.getContact().getAddress();
				contactPhone = tougao.getContact().getPhone();
			}
			actionMessage = syncPostArticle.execute(tougao.getItemId(), tougao.getTitle(), text
					+ postText, contactName, contactAddress, contactPhone);
		} else {
			int needContact = 0;
			// needContact is 1 only when a contact exists and its name is not blank.
			if (tougao.getContact() != null && StringUtils.isNotBlank(tougao.getContact().getName())) {
				needContact = 1;
			}
			// Issue posts pass the draft's entry as nick and send an empty st.
			if (StringUtils.isNotBlank(tougao.getIssueId())) {
				actionMessage = syncPostArticle.execute(imageId, text + postText,
						tougao.getTitle(), "", tougao.getLoc(), needContact, tougao.getEntry(),
						tougao.getIssueId());
			} else {//普通消息
				// Plain posts send clipId "0", the target as desPublicId, the tag id, and the
				// entry as nick.
				actionMessage = syncPostArticle.execute(imageId, text + postText, "0",
						tougao.getTitle(), "", tougao.getLoc(), tougao.getTarget(), needContact,
						tougao.getTagId(), tougao.getEntry());
			}
		}
		return actionMessage;
	}

}

package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 按栏目 id 打开栏目
 */
public class ClipNavigarotImp {

	private final ZhiyueApplication application;
	private final MenuAction menuAction;

	public ClipNavigarotImp(ZhiyueApplication application, MenuAction menuAction) {
		this.application = application;
		this.menuAction = menuAction;
	}

	public boolean gotoClip(String clipId) {
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		ClipMeta clip = clips == null ? null : clips.findById(clipId);
		if (clip != null) {
			menuAction.gotoClip(clip, true);
		}
		return clip != null;
	}
}

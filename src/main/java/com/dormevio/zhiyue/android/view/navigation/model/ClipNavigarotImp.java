/*
 * Opens a column by its id. gotoClip uses the model's cached column list when it has one;
 * otherwise it loads the list local-first in the background and continues in the callback. The
 * found column goes to a ViewItemListener built around the shared MenuAction, so it takes the same
 * path as a menu tap.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.ayncio.AppClipsLoader;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.android.view.utils.listener.item.ViewItemListener;

/**
 * 按栏目 id 打开栏目 (与菜单点击相同); 栏目还没读到时 (冷启动) 先读栏目
 */
public class ClipNavigarotImp {

	private final ZhiyueApplication application;
	private final MenuAction menuAction;

	public ClipNavigarotImp(ZhiyueApplication application, MenuAction menuAction) {
		this.application = application;
		this.menuAction = menuAction;
	}

	public void gotoClip(final String clipId) {
		ClipMetaList clips = application.getZhiyueModel().getAppClips();
		if (clips != null) {
			gotoClip(clips, clipId);
			return;
		}
		new AppClipsLoader(application.getZhiyueModel(), ExcuteType.LOCAL_FIRST, application.isNav(),
				application.isFixNav(), false).setCallback(new AppClipsLoader.Callback() {
			@Override
			public void handle(Exception ex, ClipMetaList appClips) {
				// A failed load, whether it has an exception or a null list, ends silently and
				// opens nothing.
				if (appClips != null) {
					gotoClip(appClips, clipId);
				}
			}
		}).execute();
	}

	private void gotoClip(ClipMetaList clips, String clipId) {
		ClipMeta clip = clips.findById(clipId);
		// An id that matches no column opens nothing.
		if (clip != null) {
			ZhiyueModel model = application.getZhiyueModel();
			new ViewItemListener(menuAction, null, 0, application, model.getAppCountsManager(), model).gotoClip(clip);
		}
	}
}

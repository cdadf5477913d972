/*
 * Turns a tap on a navigation menu entry into navigation. The listener is bound to one adapter
 * position and looks up that entry's clip metadata on click. gotoClip then records a statistics
 * section and calls the IMenuAction method that matches the clip's column type. For a contribution
 * list it checks the user's cached app counts to decide whether to load remotely. Clips without a
 * special column type go to the generic clip screen, after a subtype-specific statistics tag is
 * set.
 */
package com.dormevio.zhiyue.android.view.utils.listener.item;

import android.content.Context;
import android.view.View;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.AppCountsManager;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.navigation.adapter.AbstractMenuAdapter;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

public class ViewItemListener implements View.OnClickListener {
    private final IMenuAction menuAction;
    private final AbstractMenuAdapter abstractMenuAdapter;
    private final int position;
    private final Context context;
    private final AppCountsManager appCountsManager;
    private final ZhiyueModel zhiyueModel;
    /**
     * Position is fixed at construction, so a listener must be rebuilt if the adapter's entries
     * move; the counts manager and model are only read when a contribution-list entry is tapped.
     */
    public ViewItemListener(final IMenuAction menuAction, AbstractMenuAdapter abstractMenuAdapter, final int position, Context context,AppCountsManager appCountsManager,ZhiyueModel zhiyueModel) {
        this.menuAction = menuAction;
        this.abstractMenuAdapter = abstractMenuAdapter;
        this.position = position;
        this.context = context;
        this.appCountsManager = appCountsManager;
        this.zhiyueModel = zhiyueModel;
    }

    @Override
    public void onClick(View v) {

        // The clip is fetched at click time, not at construction, so it reflects the adapter's
        // current data for the stored position.
        ClipMeta clip = abstractMenuAdapter.getClipMeta(position);
        gotoClip(clip);
    }

    /** 按栏目类型打开栏目: 菜单点击, 启动或推送指定的栏目 */
    public void gotoClip(ClipMeta clip) {
        // The article section tag is set before any dispatch, so it is recorded even when the
        // column type is null and nothing is opened.
        ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_article", clip.getItemId());
        // Every branch that takes a remote flag gets true; only the contribution list computes its
        // own.
        boolean remote = true;
        if (clip.getColumnType() != null)
             switch (clip.getColumnType()) {
                   case user:
                        menuAction.gotoMyLike(clip, remote);
                        break;
                        case order:
                        menuAction.gotoPublishOrder();
                        break;
                        case group:
                        menuAction.gotoGroup(clip);
                        break;
                        case chatting:
                        menuAction.gotoChatting(null);
                        break;
                   case post:
                        menuAction.gotoTougao();
                        break;
                   case contrib:
                        menuAction.gotoContriblist(clip, isRemoteContriblist());
                        break;
                   case feed:
                        menuAction.gotoUserFeed(clip, remote);
                        break;
                        case shareApp:
                        menuAction.gotoShareApp(null);
                        break;
                   case sp:
                        menuAction.gotoSp(clip.getItemId(), clip.getName());
                        break;
                   case points:
                        menuAction.gotoPointsShop(clip.getUrl(), 201, 200);
                        break;
                    default:
                        // Column types not matched above map the clip's sub value to a subtype;
                        // product and group subtypes call setCurrentSq again with a more specific
                        // tag before the generic clip screen opens.
                        ClipMeta.ClipSubType subtype = ClipMeta.toSubType(clip.getSub());
                        switch (subtype) {
                            case PRODUCT:
                            case NEW_PRODUCT:
                                ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_street", clip.getItemId());
                                break;
                            case GROUP:
                                ZhiyueApplication.instance.getDataStatistic().setCurrentSq("sq_group", clip.getItemId());
                                break;

                            default:
                                break;
                        }
                        menuAction.gotoClip(clip, remote);
                        break;
             }
    }
    /**
     * Anonymous users always load remotely. Signed-in users load remotely when no counts are
     * cached or new contributions exist: a contrib new count of 3 gives true, 0 gives false.
     */
    private boolean isRemoteContriblist() {
        boolean isRemoteContriblist = true;
        if (!isUserAnonymous()) {
            AppCounts appCounts = appCountsManager.getAppCounts(
                    zhiyueModel.getUserId());
            isRemoteContriblist = appCounts == null || appCounts.getContribNewCount() > 0;
        }
        return isRemoteContriblist;
    }

    private boolean isUserAnonymous() {
        return zhiyueModel.isUserAnonymous();
    }
}

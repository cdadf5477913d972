/*
 * Drives a two-tab message list for a VIP user: one list view and adapter for all messages and one
 * for comments, each keyed by a message type string, with the current type field choosing which
 * pair is live. Switching tabs cancels any running load, stops the refresh animation, shows the
 * chosen list and loads from remote first if its adapter is empty. Pull-to-refresh and load-more
 * both go through the single UserMessageLoader. Its LoaderCallback fills the current adapter and
 * sets the footer from the result's next marker.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.ayncio.UserMessageLoader;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VipMessageCenterController {

    final String userId;
    final Activity context;
    final ZhiyueApplication application;
    UserMessageLoader userMessageLoader;
    final ZhiyueModel zhiyueModel;
    final CommentInputView commentReservedView;
    final ProgressBar headerProgressBar;
    static final String TAG = "VipMessageCenterController";

    /**
     * Both maps use the same keys, "-1" for the all-messages list and "3" for the comments list,
     * so a type maps to a matching view and adapter.
     */
    HashMap<String, LoadMoreListView> listViews = new HashMap<String, LoadMoreListView>();
    HashMap<String, VipMessageCenterAdapter> adapters = new HashMap<String, VipMessageCenterAdapter>();

    /**
     * 大V消息稿类型.
     */
    String type;

    /**
     * Each adapter starts with an empty list, which makes the first setType for that key trigger a
     * load. The two adapters share the comment view, audio map and reply listener but get separate
     * image fetchers.
     */
    public VipMessageCenterController(
            ZhiyueApplication application,
            Activity context,
            String userId,
            LoadMoreListView listViewAll,
            LoadMoreListView listViewComment,
            CommentInputView commentReservedView,
            ProgressBar headerProgressBar, AudioPlayMap audioPlayMap,
            VipMessageCenterAdapter.OnReplyClickListener replyClickListener) {
        super();
        this.application = application;
        zhiyueModel = application.getZhiyueModel();
        this.context = context;
        this.userId = userId;
        this.commentReservedView = commentReservedView;
        this.headerProgressBar = headerProgressBar;
        userMessageLoader = new UserMessageLoader(zhiyueModel);
        listViews.put("-1", listViewAll);
        listViews.put("3", listViewComment);
        VipMessageCenterAdapter vipMessageCenterAdapterAll = new VipMessageCenterAdapter(listViewAll, new ArrayList<Message>(
                0),
                context, application.createScopedImageFetcher(), application, commentReservedView, audioPlayMap, replyClickListener);

        VipMessageCenterAdapter vipMessageCenterAdapterComment = new VipMessageCenterAdapter(listViewComment, new ArrayList<Message>(
                0),
                context, application.createScopedImageFetcher(), application, commentReservedView, audioPlayMap, replyClickListener);

        adapters.put("-1", vipMessageCenterAdapterAll);
        adapters.put("3", vipMessageCenterAdapterComment);
    }

    /**
     * Returns false only when the new type has no registered list view or adapter. In that case
     * the old list is already hidden and type is already changed. An unchanged type returns true
     * with no work done.
     */
    public Boolean setType(String newType) {
        if (type != newType) {
            // The old load is cancelled and its refresh animation stopped while type still points
            // at the old list. Once type changes, these helpers act on the new list.
            cancelTask();
            this.destoryLoading();
            if (getCurrListView() != null)
                getCurrListView().setVisibility(View.GONE);

            type = newType;
            if (getCurrListView() == null || getCurrAdapter() == null) {
                return false;
            }
            getCurrListView().setVisibility(View.VISIBLE);

            // 开始显示数据
            getCurrListView().setAdapter(getCurrAdapter());

            getCurrListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull while a load is in progress starts nothing new; it cancels the
                    // running task and ends the refresh animation.
                    if ((!isDataLoading())) {
                        reloadMessages(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
                    } else {
                        destroy();
                    }
                }
            });

            // Only an empty adapter triggers a load, so switching back to a tab that already has
            // messages reuses them without fetching.
            if (getCurrAdapter().getList().size() <= 0) {
                getCurrListView().setNoMoreData();
                reloadMessages(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
            }
        }
        return true;
    }

    private LoadMoreListView getCurrListView() {
        return listViews.get(type);
    }

    private VipMessageCenterAdapter getCurrAdapter() {
        return adapters.get(type);
    }

    /**
     * The callback is given the type at the time of the call, and the loader receives the same
     * type to choose which messages to fetch.
     */
    private void reloadMessages(ContentProviderTemplateMethod.ExcuteType excuteType) {
        userMessageLoader.loadNew(userId,
                excuteType, type,
                new LoaderCallback(type));
    }

    /**
     * Passing true installs a load-more listener and passing false marks the list as having no
     * more data. A null argument would throw on unboxing.
     */
    private void resetFooter(Boolean hasMoreData) {
        if (hasMoreData) {
            getCurrListView().setMore(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public boolean onLoadMore() {

                    boolean processed = false;
                    // A load-more request is refused while another load or a pull-to-refresh is
                    // running, and the listener reports false so the list knows nothing started.
                    if (!isDataLoading() && !isRefreshing()) {
                        userMessageLoader.loadMore(userId, type, new LoaderCallback(type));
                        processed = true;
                    }
                    return processed;
                }
            });
        } else {
            getCurrListView().setNoMoreData();
        }
    }

    /**
     * Counts as loading if the list is fetching more or the loader is in any status other than
     * FINISHED. This assumes the current type has a list view.
     */
    private boolean isDataLoading() {
        return getCurrListView().isLoadingMore()
                || (userMessageLoader != null && userMessageLoader.getStatus() != AsyncTask.Status.FINISHED);
    }

    /**
     * Returns false when the current type has no list view.
     */
    private boolean isRefreshing() {
        return getCurrListView() != null ? getCurrListView().isRefreshing() : false;
    }

    class LoaderCallback implements UserMessageLoader.Callback {
        final String type;

        public LoaderCallback(String type) {
            super();
            this.type = type;
        }

        @Override
        public void handle(ContentProviderTemplateMethod.ExcuteType excuteType, UserMessageLoader.Result result) {
            headerProgressBar.setVisibility(View.GONE);
            if ((result != null) && (result.e == null)) {
                // 清除消息角标
                BadgeBroadcast.clearUserCenterMsg(VipMessageCenterController.this.context);
                List<Message> items = result.UserMessages.getItems();
                for (Iterator<Message> it = items.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                }
                getCurrAdapter().setList(items);
                Boolean canLoadMore = true;
                // A next marker of "-1" means the server has no further page. For example, a
                // result whose next is "-1" leaves the footer in the no-more-data state.
                if (result.UserMessages.getNext().equals("-1")) {
                    canLoadMore = false;
                }
                resetFooter(canLoadMore);
            } else if (result != null) {
                Notice.noticeException(
                        VipMessageCenterController.this.context, result.e);

            }
            destoryLoading();
        }

        @Override
        public void onBeginLoad() {
            headerProgressBar.setVisibility(View.VISIBLE);
            getCurrListView().setLoadingData();
        }
    }

    /**
     * cancel(true) is only called on a task that has not finished, and it may interrupt the worker
     * thread.
     */
    private void cancelTask() {
        if (userMessageLoader != null
                && userMessageLoader.getStatus() != AsyncTask.Status.FINISHED) {
            userMessageLoader.cancel(true);
        }
    }

    /**
     * Acts only on the list for the current type.
     */
    private void destoryLoading() {
        // 取消刷新动画
        if (isRefreshing()) {
            getCurrListView().onRefreshComplete();
        }
    }

    /**
     * Cancels the running load and ends the current list's refresh animation.
     */
    private void destroy() {
        cancelTask();
        destoryLoading();
    }
}

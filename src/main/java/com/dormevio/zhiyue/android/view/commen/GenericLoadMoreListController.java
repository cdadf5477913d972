/*
 * Adds pull-to-refresh and load-more to GenericListController. A pull, a reload, or reaching the
 * bottom while the list is empty calls loadNew; reaching the bottom with items calls loadMore with
 * the current items. The noMore flag carries a "no more data" signal from setNoMoreData or
 * setNoData across the next setData, which would otherwise reopen the footer for loading more.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 可刷新并加载更多的列表: 刷新 (或列表还空时) 调 loadNew, 滚到底部调 loadMore
 */
public class GenericLoadMoreListController<T> extends GenericListController<T> {

	public interface LoadCallBack {
		void loadNew(boolean forceRemote);

		void loadMore(List<Object> old);
	}

	private final LoadMoreListView loadMoreListView;
	private final LoadCallBack loadCallBack;
	/** 这次加载已说明没有更多 (setNoMoreData), 之后的 setData 不再打开加载更多 */
	private boolean noMore;
	private final LoadMoreListView.OnLoadMoreListener onLoadMore = new LoadMoreListView.OnLoadMoreListener() {
		@Override
		@SuppressWarnings("unchecked")
		public boolean onLoadMore() {
			// Cleared before each load, so only a setNoMoreData or setNoData call made during this
			// load keeps the footer closed.
			noMore = false;
			if (items.isEmpty()) {
				// 还没有内容: 取第一页
				loadCallBack.loadNew(true);
			} else {
				// Passes the live items list itself, cast to a list of plain objects, not a copy.
				loadCallBack.loadMore((List<Object>) items);
			}
			return true;
		}
	};

	public GenericLoadMoreListController(Activity activity, LoadMoreListView listView, View topView,
			SetViewCallBack<T> setViewCallBack, LoadCallBack loadCallBack) {
		// Falls back to the platform's single-TextView row layout.
		this(activity, android.R.layout.simple_list_item_1, listView, topView, setViewCallBack, loadCallBack);
	}

	public GenericLoadMoreListController(Activity activity, int layoutId, LoadMoreListView listView, View topView,
			SetViewCallBack<T> setViewCallBack, final LoadCallBack loadCallBack) {
		super(activity, layoutId, listView, setViewCallBack);
		this.loadMoreListView = listView;
		this.loadCallBack = loadCallBack;
		// The header is added before setAdapter, which older ListView versions require.
		if (topView != null) {
			listView.addHeaderView(topView);
		}
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				noMore = false;
				loadCallBack.loadNew(true);
			}
		});
		// Starts with the footer offering load more. An empty list that reaches the bottom
		// therefore fetches its first page through loadNew.
		resetFooter(true);
	}

	public void reload(boolean forceRemote) {
		noMore = false;
		loadMoreListView.setLoadingData();
		loadCallBack.loadNew(forceRemote);
	}

	public void resetFooter(boolean hasMore) {
		if (hasMore) {
			loadMoreListView.setMore(onLoadMore);
		} else {
			loadMoreListView.setNoMoreData();
		}
	}

	/** 结束刷新与加载更多; 之后的 setData 按有无更多重设底部 */
	public void destoryLoading() {
		// Leaves the footer with no listener, so nothing loads until the next setData or
		// resetFooter reopens it.
		loadMoreListView.onRefreshComplete();
		loadMoreListView.setNoMoreData();
	}

	@Override
	public void setData(List<T> data) {
		super.setData(data);
		// Example: calling setNoMoreData and then setData(page) keeps the "no more" footer. A
		// plain setData after a reload reopens loading more.
		resetFooter(!noMore);
	}

	public void setNoData(String text) {
		noMore = true;
		loadMoreListView.setNoData(text);
	}

	public void setNoMoreData() {
		noMore = true;
		loadMoreListView.setNoMoreData();
	}
}

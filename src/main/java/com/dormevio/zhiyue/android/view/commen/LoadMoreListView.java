/*
 * Pull-to-refresh list with a footer that both shows the load state and triggers loading more.
 * Reaching the last row or tapping the footer calls tryLoadMore, which fires the listener
 * installed by setMore. setMore, setNoMoreData and setNoData switch the footer between its states.
 * An optional touch listener may consume touches before the list handles them.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新的列表, 滚到底部 (或点底部) 时加载更多
 */
public class LoadMoreListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		boolean onLoadMore();
	}

	public interface onTouchEventListener {
		boolean onTouchEvent(MotionEvent event);
	}

	private final TextView footer;
	private OnLoadMoreListener onLoadMoreListener;
	private onTouchEventListener touchEventListener;
	/**
	 * Becomes true when the listener's onLoadMore returns true, and stays true until setMore or
	 * setNoMoreData resets it. While it is true, repeated scroll or tap triggers are ignored.
	 */
	private boolean loadingMore;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = (TextView) inflate(context, R.layout.load_more_footer, null);
		// The footer is added with no data and is not selectable, so the list does not treat it as
		// a clickable item.
		addFooterView(footer, null, false);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setMore(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
		loadingMore = false;
		footer.setText(R.string.load_more);
	}

	public void setNoMoreData() {
		onLoadMoreListener = null;
		loadingMore = false;
		footer.setText(R.string.load_no_more);
	}

	public void setNoData(String text) {
		setNoMoreData();
		// setNoMoreData sets the state first, then the caller's message replaces its default text.
		footer.setText(text);
	}

	public void setLoadingData() {
		footer.setText(R.string.text_loading);
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void setOnTouchEventListener(onTouchEventListener listener) {
		touchEventListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEventListener != null && touchEventListener.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void tryLoadMore() {
		// Runs only when a listener is set, no page is pending and no pull refresh is in progress.
		// Scroll events during a load therefore do nothing.
		if (onLoadMoreListener != null && !loadingMore && !isRefreshing()) {
			setLoadingData();
			// The footer shows loading before the callback runs, so the callback can overwrite it,
			// for example through setNoData.
			loadingMore = onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 plus 6 visible is 11, which is at least a total of 11, so the
		// bottom is reached. The visibleItemCount > 0 check skips calls made before any row is
		// laid out.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			tryLoadMore();
		}
	}
}

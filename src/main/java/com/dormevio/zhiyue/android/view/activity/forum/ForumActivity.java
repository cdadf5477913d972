/*
 * Lists one clip's articles, with headlines shown above the list. onCreate wires the adapter,
 * pull-to-refresh and item clicks, then starts a refresh, whose listener calls load(0). load
 * fetches one page off the main thread. It replaces cardLink for page 0, or appends later pages to
 * it, then sets the list footer to load the next page, retry after an error, or show the no-data
 * or no-more state. Item taps and headline taps both end in gotoArticle, while onResume and
 * onPause resume and pause the headline.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.ayncio.SimpleAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.navigation.utils.GotoArticleImp;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 一个栏目的文章列表: 头条, 置顶与其余文章, 下拉刷新, 滚到底部读下一页, 点击打开文章
 */
public class ForumActivity extends FrameActivity implements IMainFrameEvent {

	private static final String CLIP_ID = "clip_id";
	private static final String CLIP_NAME = "clip_name";

	private String clipId;
	private LoadMoreListView listView;
	private ForumListViewAdapter adapter;
	/**
	 * Holds all pages loaded so far. It is replaced by a refresh and grows when a later page is
	 * appended.
	 */
	private CardLink cardLink;

	public static void start(Activity activity, String clipId, String name) {
		activity.startActivity(new Intent(activity, ForumActivity.class).putExtra(CLIP_ID, clipId).putExtra(CLIP_NAME,
				name));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum);
		setHeaderTitle(getIntent().getStringExtra(CLIP_NAME));
		clipId = getIntent().getStringExtra(CLIP_ID);
		listView = (LoadMoreListView) findViewById(R.id.forum_list);
		adapter = new ForumListViewAdapter(new MainFrameContext(this), this, new MainListHeadLine.Listerner() {
			@Override
			public void onHeadLineClick(CardMetaAtom atom) {
				gotoArticle(atom.getArticle().getId());
			}
		});
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The raw position counts the list's header views and the headline row, so both
				// are subtracted to get the adapter index. For example, with one header view and a
				// headline, a tap at position 4 gives index 2.
				position -= listView.getHeaderViewsCount() + (adapter.hasHeadLine() ? 1 : 0);
				// Taps on header views, the headline row or the footer give an out-of-range index
				// and are ignored.
				CardMetaAtom atom = position < 0 || position >= adapter.getCount() ? null
						: adapter.getCardMetaAtomByPosition(position);
				if (atom != null && atom.getArticle() != null) {
					gotoArticle(atom.getArticle().getId());
				}
			}
		});
		// Starts in the refreshing state, so the first page loads through the refresh listener.
		listView.setRefreshing(false);
	}

	private void load(final int page) {
		// Marks the footer as loading before the request starts.
		listView.setLoadingData();
		SimpleAsyncTask.run(new SimpleAsyncTask.Query<CardLink>() {
			@Override
			public CardLink query() throws Exception {
				// Runs off the main thread; page 0 is the first page.
				return ((ZhiyueApplication) getApplication()).getZhiyueModel().getClipArticles(clipId, page);
			}
		}, new SimpleAsyncTask.Done<CardLink>() {
			@Override
			public void handle(Exception e, final CardLink next) {
				// The pull indicator is closed whether the load failed or not.
				listView.onRefreshComplete();
				if (e != null) {
					notice(R.string.notice_network_unusable);
					// On error, the footer offers to load the same page again, and the items
					// already shown stay as they are.
					listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
						@Override
						public boolean onLoadMore() {
							load(page);
							return true;
						}
					});
					return;
				}
				// Page 0 replaces the data. A later page also replaces it when nothing has loaded
				// yet, so append never runs on a null cardLink.
				if (page == 0 || cardLink == null) {
					cardLink = next;
				} else {
					cardLink.append(next);
				}
				adapter.setData(cardLink).notifyDataSetChanged();
				if (next.getPage() != null && next.getPage().hasMore()) {
					listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
						@Override
						public boolean onLoadMore() {
							// The next request asks for the server's current page plus one; for
							// example, cur_page 2 loads page 3.
							load(next.getPage().getCur_page() + 1);
							return true;
						}
					});
				} else if (cardLink.size() + cardLink.getHeadLines().size() == 0) {
					listView.setNoData(getString(R.string.forum_no_article));
				} else {
					listView.setNoMoreData();
				}
			}
		});
	}

	@Override
	public void gotoArticle(String articleId) {
		new GotoArticleImp(this).gotoArticle(articleId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the headline when the screen is shown; onPause pauses it again.
		adapter.resumeHeadLine();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.pauseHeadLine();
	}
}

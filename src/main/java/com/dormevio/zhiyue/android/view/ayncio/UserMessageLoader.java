/*
 * Loads a user's messages page by page for each type and keeps the merged list per type in a map.
 * loadMore reads the stored list's next offset and prepends what was already loaded to the new
 * page. Only the most recent task is kept for getStatus and cancel, and each load replaces it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask.Status;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.message.MessageList;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户的消息, 按类型分页读取 (-1 全部, 3 评论); 每类记着已读到的消息, loadMore 接着读下一页
 */
public class UserMessageLoader {

	public interface Callback {
		void handle(ExcuteType excuteType, Result result);

		void onBeginLoad();
	}

	public static class Result {
		public Exception e;
		/** 已读到的全部消息, next 为 "-1" 时没有更多 */
		public MessageList UserMessages;
	}

	private final ZhiyueModel model;
	/**
	 * Keyed by type; each entry holds every message loaded so far, and loadNew overwrites it with
	 * a fresh first page.
	 */
	private final Map<String, MessageList> loaded = new HashMap<String, MessageList>();
	private AsyncTask<Void, Void, Result> task;

	public UserMessageLoader(ZhiyueModel model) {
		this.model = model;
	}

	public void loadNew(String userId, ExcuteType excuteType, String type, Callback callback) {
		load(userId, excuteType, type, "0", null, callback);
	}

	public void loadMore(String userId, String type, Callback callback) {
		MessageList previous = loaded.get(type);
		// With nothing loaded for the type, this starts at offset "0", like loadNew but always
		// remote.
		load(userId, ExcuteType.REMOTE, type, previous == null ? "0" : previous.getNext(), previous, callback);
	}

	public Status getStatus() {
		// Having no task yet counts as finished, the same as a completed load.
		return task == null ? Status.FINISHED : task.getStatus();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (task != null) {
			task.cancel(mayInterruptIfRunning);
		}
	}

	private void load(final String userId, final ExcuteType excuteType, final String type, final String offset,
			final MessageList previous, final Callback callback) {
		task = new AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				callback.onBeginLoad();
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = new Result();
				try {
					result.UserMessages = model.get(MessageList.class, "member/messages", "userId", userId, "type",
							type, "offset", offset);
					if (previous != null) {
						// Older items go in front of the new page; for example, 20 held plus 10
						// fetched leaves 30, with the new ones last.
						result.UserMessages.getItems().addAll(0, previous.getItems());
					}
					// Stored only on success; on failure the previous list stays in place for the
					// next loadMore.
					loaded.put(type, result.UserMessages);
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// excuteType is not used for the request, which always goes through model.get; it
				// is only handed back to the callback.
				callback.handle(excuteType, result);
			}
		};
		task.execute();
	}
}

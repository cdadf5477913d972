/*
 * Shows a list of Message items, one row per message with the avatar, sender name, content and a
 * friendly time. The list can be swapped with setList, which redraws the view, and rows are reused
 * when the list view offers one. Only messages of type 3 get a click handler, and only when a
 * reply listener was given, so other rows do nothing when tapped.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.message.Message;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;

/**
 * 消息列表: 发送者头像与名字, 内容, 时间; 有回复监听时点评论消息 (类型 3) 回复
 */
public class VipMessageCenterAdapter extends BaseAdapter {

	/**
	 * Receives the tapped comment message; the caller decides how to reply to it.
	 */
	public interface OnReplyClickListener {
		void onReplyClick(Message message);
	}

	final Activity activity;
	final OnReplyClickListener replyClickListener;
	/**
	 * Held as given and read directly by getCount and getItem, so it must not be null.
	 */
	List<Message> list;

	public VipMessageCenterAdapter(LoadMoreListView listView, List<Message> list, Activity activity,
			ZhiyueScopedImageFetcher imageFetcher, ZhiyueApplication application, CommentInputView commentInputView,
			AudioPlayMap audioPlayMap, OnReplyClickListener replyClickListener) {
		this.list = list;
		this.activity = activity;
		this.replyClickListener = replyClickListener;
	}

	public List<Message> getList() {
		return list;
	}

	public void setList(List<Message> list) {
		this.list = list;
		// Redraws at once so that the rows match the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full below, so nothing from its earlier message stays
		// visible.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_vip_message, parent, false);
		final Message message = getItem(position);
		ImageLoaderZhiyue.getInstance().displayImagePortrait37to37(message.getAvatar(),
				(ImageView) view.findViewById(R.id.img_message_avatar));
		((TextView) view.findViewById(R.id.text_message_name)).setText(message.getName());
		((TextView) view.findViewById(R.id.text_message_content)).setText(message.getContent());
		((TextView) view.findViewById(R.id.text_message_time)).setText(DateUtils.friendDate(message.getTime()));
		// The listener is reset on every bind, to null for other types, so a reused row never
		// keeps the reply handler of the message it showed before.
		view.setOnClickListener(message.getType() == 3 && replyClickListener != null ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyClickListener.onReplyClick(message);
			}
		} : null);
		return view;
	}
}

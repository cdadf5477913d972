/*
 * Backs a ListView with its own copy of the caller's items. The adapter inflates layoutId only
 * when no recycled row is offered, tags the row with the holder from genericHolderView, and calls
 * SetViewCallBack.setData on every bind. setData, clear and notifyDataSetChanged each act on the
 * shared items list and then refresh the adapter.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表: 每行由布局 layoutId 生成, 行的 tag 是 genericHolderView 给出的 holder, 内容由 SetViewCallBack 填写
 */
public class GenericListController<T> {

	public interface SetViewCallBack<T> {
		void setData(View view, T data);
	}

	public static class BaseHolderView {
	}

	protected final Activity activity;
	protected final ListView listView;
	private final int layoutId;
	private final SetViewCallBack<T> setViewCallBack;
	/**
	 * Each setData replaces this with a fresh copy, so later edits to the caller's list don't
	 * reach the adapter.
	 */
	protected List<T> items = new ArrayList<T>();

	protected final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Only a newly inflated row gets a holder. A recycled convertView keeps the tag it was
			// given when it was inflated.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(layoutId, parent, false);
				view.setTag(genericHolderView(view));
			}
			setViewCallBack.setData(view, items.get(position));
			return view;
		}
	};

	public GenericListController(Activity activity, int layoutId, ListView listView, SetViewCallBack<T> setViewCallBack) {
		this.activity = activity;
		this.layoutId = layoutId;
		this.listView = listView;
		this.setViewCallBack = setViewCallBack;
	}

	/**
	 * Subclasses override this to attach their own holder type. The base version returns an empty
	 * holder.
	 */
	public BaseHolderView genericHolderView(View view) {
		return new BaseHolderView();
	}

	public void setData(List<T> data) {
		items = new ArrayList<T>(data);
		adapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}
}

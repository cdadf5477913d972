/*
 * Feeds a forum list view from a CardLink held in a CardLinkWrapper. Rows run as an optional
 * headline pager, a grey spacer, any pinned posts with a second spacer after them, then ordinary
 * posts. setData recounts the leading pinned atoms into pinItemCount, and getCount,
 * getItemViewType and getCardMetaAtomByPosition all derive positions from that count and from
 * whether a headline exists. getView recycles or inflates a row whose tag is a ForumViewHolder and
 * binds it to that row's atom.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

public class ForumListViewAdapter extends BaseAdapter {

	static final String TAG = ForumListViewAdapter.class.getSimpleName();
	final MainFrameContext context;
	private CardLinkWrapper cardData;
	IMainFrameEvent frameEvent;
	final MainListHeadLine.Listerner headlineListerner;
	private MainListHeadLine headLineController;
	View.OnClickListener imageOnClickListener;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_GREY_SPACE = 1;
	private static final int TYPE_PIN = 2;
	private static final int TYPE_HEADLINE = 3;
	/**
	 * Counts only the unbroken run of pinned atoms at the head of the list; a pinned atom after
	 * the first non-pinned one is laid out as an ordinary item.
	 */
	private int pinItemCount = 0; // 置顶帖的数量

	public ForumListViewAdapter(MainFrameContext context,
			IMainFrameEvent frameEvent, MainListHeadLine.Listerner headlineListerner) {
		this.context = context;
		this.cardData = new CardLinkWrapper(null);
		this.frameEvent = frameEvent;
		this.headlineListerner = headlineListerner;
		this.imageOnClickListener = null;
	}

	public boolean hasHeadLine() {
		return cardData.hasHeadLine();
	}

	/**
	 * Built on the first call and kept afterwards, so pauseHeadLine and resumeHeadLine do nothing
	 * until then. The pager height is 0.5625 of the screen width, e.g. (int) (0.5625 * 1080) = 607
	 * px.
	 */
	private MainListHeadLine getHeadLineController() {
		if (headLineController == null) {
			headLineController = new MainListHeadLine(context.getContext(),
					context.getDisplayMetrics().widthPixels, 4000,
					headlineListerner);
			headLineController
					.setPagerHeight((int) (0.5625f * context
							.getDisplayMetrics().widthPixels));
			CardLink cardLink = cardData.getCardLink();
			cardLink.splitHeadline(true);
			headLineController.setData(cardLink.getHeadLines());
		}
		return headLineController;
	}

	public void pauseHeadLine() {
		if (headLineController != null) {
			headLineController.onPause();
		}
	}

	public void resumeHeadLine() {
		if (headLineController != null) {
			headLineController.onResume();
		}
	}

	public CardLink getCardData() {
		return cardData.getCardLink();
	}

	/**
	 * Strips the headline slot and then classifies the row. With pinItemCount 2, row 0 is grey, 1
	 * and 2 are pin, 3 is the closing grey and 4 on are items; with no pins the last check reduces
	 * to viewPosition <= 0, so only row 0 is grey.
	 */
	@Override
	public int getItemViewType(int position) {
		int viewPosition;
		if (position == 0 && hasHeadLine()) {
			return TYPE_HEADLINE;
		} else {
			if (hasHeadLine())
				viewPosition = position - 1;
			else
				viewPosition = position;
		}

		if (pinItemCount != 0 && viewPosition == 0) {
			return TYPE_GREY_SPACE;
		}

		if (viewPosition > 0 && viewPosition <= pinItemCount) {
			return TYPE_PIN;
		}

		if (viewPosition <= (pinItemCount > 0 ? pinItemCount + 1 : pinItemCount)) {
			return TYPE_GREY_SPACE;
		}

		return TYPE_ITEM;
	}

	/**
	 * Must cover all four TYPE constants, because BaseAdapter requires each value from
	 * getItemViewType to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getCount() {
		// 置顶帖存在时前后各有一条灰色间隔
		int count = pinItemCount > 0 ? cardData.getListAtomCount() + 2
				: cardData.getListAtomCount() + 1;
		// E.g. 10 atoms, 2 of them pinned, plus a headline give 10 + 2 + 1 = 13 rows.
		return hasHeadLine() ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The pager is refreshed only if it was already built; pinItemCount is recomputed before
	 * super.notifyDataSetChanged so the list's following layout calls see the new row positions.
	 */
	@Override
	public void notifyDataSetChanged() {

		if (headLineController != null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null)
				cardLink.splitHeadline(true);
			getHeadLineController().setData(
					cardLink != null ? cardLink.getHeadLines() : null);
			getHeadLineController().notifyDataSetChanged();
		}

		pinItemCount = 0;
		int listCount = cardData.getListAtomCount();
		for (int i = 0; i < listCount; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if (atom != null && atom.getArticle() != null && atom.isPin()) {
				pinItemCount++;
			} else {
				break;
			}
		}

		super.notifyDataSetChanged();
	}

	public void clear() {
		setData(null);

		notifyDataSetChanged();
	}

	/**
	 * Stores the card link with its headlines split out and recounts pins, but does not refresh
	 * the list; callers follow with notifyDataSetChanged, as clear does. Returns this for
	 * chaining.
	 */
	public ForumListViewAdapter setData(CardLink cardLink) {
		if (cardLink != null)
			cardLink.splitHeadline(true);
		if (hasHeadLine()) {
			getHeadLineController().setData(
					cardLink == null ? null : cardLink.getHeadLines());
		}
		cardData.setCardLink(cardLink);
		if (hasHeadLine()) {
			getHeadLineController().setData(
					cardLink != null ? cardLink.getHeadLines() : null);
		}

		pinItemCount = 0;
		int listCount = cardData.getListAtomCount();
		for (int i = 0; i < listCount; i++) {
			CardMetaAtom atom = cardData.getListAtom(i);
			if (atom != null && atom.getArticle() != null && atom.isPin()) {
				pinItemCount++;
			} else {
				break;
			}
		}

		return this;
	}

	/**
	 * The headline row is always the pager's single view, so convertView is ignored for it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int typeCode = getItemViewType(position);
		if (typeCode == TYPE_HEADLINE) {
			return getHeadLineController().getView();
		} else {
			if (hasHeadLine()) {
				position -= 1;
			}
			View view = convertView;
			// A recycled view is reused only when its tag holder matches the row type; otherwise a
			// new view and holder are inflated.
			if (view == null || view.getTag() == null
					|| !checkViewHolderMatch(view.getTag(), typeCode)) {
				view = createView(typeCode);
			}
			CardMetaAtom atom = getCardMetaAtomByPosition(position);
			ForumViewHolder holder = (ForumViewHolder) view.getTag();
			holder.setData(atom);
			return view;
		}
	}

	/**
	 * Takes a position without the headline slot and returns null for spacer rows. With
	 * pinItemCount 2, rows 1 and 2 give atoms 0 and 1, row 3 gives null and row 4 gives atom 2;
	 * with no pins row 5 gives atom 4.
	 */
	public CardMetaAtom getCardMetaAtomByPosition(int position) {
		if (pinItemCount != 0) {
			if (position == 0 || position == pinItemCount + 1)
				return null;
			if (position <= pinItemCount) {
				return cardData.getCardLink().getAtom(position - 1);
			} else{
				return cardData.getCardLink().getAtom(position - 2);
			}
		} else {
			if (position == 0) {
				return null;
			} else {
				position -= 1;
			}
		}
		
		return cardData.getCardLink().getAtom(position);
	}

	/**
	 * Any type other than item or pin gets the spacer layout, since headline rows never reach
	 * here.
	 */
	private View createView(int type) {
		View view;
		Object data;
		if (type == TYPE_ITEM) {
			view = context.getInflater().inflate(R.layout.forum_item_normal,
					null);
			data = new NormalViewHolder(view, context.getApplication(),
					context.getContext());
		} else if (type == TYPE_PIN) {
			view = context.getInflater().inflate(R.layout.forum_item_pin, null);
			data = new PinViewHolder(view);
		} else {
			view = context.getInflater().inflate(
					R.layout.forum_item_grey_space, null);
			data = new GreySpaceViewHolder(view);
		}
		view.setTag(data);
		return view;
	}

	private boolean checkViewHolderMatch(Object viewHolder, int type) {
		if (type == TYPE_ITEM && viewHolder instanceof NormalViewHolder) {
			return true;
		}
		if (type == TYPE_PIN && viewHolder instanceof PinViewHolder) {
			return true;
		}
		if (type == TYPE_GREY_SPACE
				&& viewHolder instanceof GreySpaceViewHolder) {
			return true;
		}

		return false;
	}

	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	public int getPinItemCount() {
		return this.pinItemCount;
	}

	private class GreySpaceViewHolder implements ForumViewHolder {
		public GreySpaceViewHolder(View view) {
		}

		@Override
		public void setData(CardMetaAtom atom) {
		}
	}

	class PinViewHolder implements ForumViewHolder {
		View view;
		TextView text_title;

		public PinViewHolder(View view) {
			this.view = view;
			text_title = (TextView) view.findViewById(R.id.text_title);
		}

		public void setData(CardMetaAtom atom) {
			text_title.setText(atom.getArticleTitle());
		}
	}

	/**
	 * Lets getView bind any row holder the same way, passing null for spacer rows.
	 */
	public interface ForumViewHolder {
		public void setData(CardMetaAtom atom);
	}
}

/*
 * Shows a two-level category picker: a left list of top-level service categories and a grid of the
 * selected category's subcategories. onViewCreated connects both adapters, then requests the
 * categories asynchronously. setData fills the list, selects the first entry and shows its
 * subcategories in the grid. Tapping a list row restyles it, resets the previously selected row,
 * records the row's name and swaps the grid data through notifyGridviewDataChange. Tapping a grid
 * cell builds a "parent(child)" label from that recorded name and then, depending on the
 * itemClickType argument, opens the edit screen, returns the choice to the calling activity, or
 * opens the around-service screen.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceAroundActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;

import java.util.List;

/**
 * 具体类型SubjectTypeFragment
 */
public class SubjectTypeFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Bundle key under which newInstance stores the click type and onViewCreated reads it back.
	 */
	static String ItemClickType="ItemClickType";
	/**
	 * Values for itemClickType. Any value other than GO_SERVICE_PRODUCT_EDIT or
	 * FINISH_RETURN_SUBTYPE, GO_SERVICE_PRODUCT_LIST included, falls through to the
	 * ServiceAroundActivity branch in onItemClick.
	 */
	public static int GO_SERVICE_PRODUCT_LIST=1,GO_SERVICE_PRODUCT_EDIT=2,FINISH_RETURN_SUBTYPE=3;
	/**
	 * Intent extra keys used when FINISH_RETURN_SUBTYPE hands the chosen subcategory back through
	 * setResult.
	 */
	public static String SELECTED_CATEGORY_ID="SELECTED_CATEGORY_ID",SELECTED_CATEGORY_NAME="SELECTED_CATEGORY_NAME";
	
	private ListView listView;
	private GridView gridViewForEmbed;
	private SubListAdapter listAdapter;//listView的数据
	private SubGridAdapter gridAdapter;//gridView的数据
	/**
	 * The list row currently styled as selected. Clicks on this same view are ignored, and it is
	 * the row whose style is reset when another row is chosen.
	 */
	private View cacheItem;
	private int selectedPosition;//选中的左侧item
	/**
	 * Name of the selected top-level category, set in chageitemView and used as the label prefix
	 * in onItemClick. It stays null until a row has been styled.
	 */
	private String listItemName;
	int itemClickType;
	/**
	 * Banner area above the grid, hidden whenever the selected category has no image.
	 */
	private View feedView; 
	private ImageView feedImageView;
	
	/**
	 * 根据itemClickType的值选择跳转到哪里
	 * @param itemClickType
	 * @return
	 */
	public static SubjectTypeFragment newInstance(int itemClickType){
		SubjectTypeFragment typeFragment=new SubjectTypeFragment();
		Bundle bundle = new Bundle();
		// Keeping the type in the arguments Bundle lets it survive when the system re-creates the
		// fragment, which a plain field would not.
		bundle.putInt(ItemClickType, itemClickType);
		typeFragment.setArguments(bundle);
		return typeFragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_layout_subject_type, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// getArguments() is only non-null when the fragment was built through newInstance.
		// Otherwise this line throws.
		itemClickType=getArguments().getInt(ItemClickType);
		listView=(ListView) view.findViewById(R.id.mlv_flst);
		gridViewForEmbed=(GridView) view.findViewById(R.id.gvfe_flst);
		feedView = view.findViewById(R.id.ll_flst_feed);
		feedImageView = (ImageView) view.findViewById(R.id.iv_flst_feed);
		// SubGridAdapter reads getActivity() in its field initializer and constructor, so it can
		// only be built once the fragment is attached, as it is here.
		gridAdapter=new SubGridAdapter();
		listAdapter=new SubListAdapter();
		gridViewForEmbed.setAdapter(gridAdapter);
		listView.setAdapter(listAdapter);
		gridViewForEmbed.setOnItemClickListener(this);
		ZhiyueApplication application=ZhiyueApplication.getApplication();
		ServiceProviderAsync serviceProviderAsync=new ServiceProviderAsync(application);
		serviceProviderAsync.getCategories("0", 2, new GenericAsyncTask.Callback<ServiceCategoryMetas>() {

			@Override
			public void onBegin() {
				
			}

			@Override
			public void handle(Exception ex, ServiceCategoryMetas result, int newCount) {
				// The failure notice is shown only while the fragment is still attached. setData
				// still runs on error, and its own guard ignores a null result.
				if (ex != null && getActivity() != null) {
					Notice.notice(getActivity(), getString(R.string.load_fail));
				}
				setData(result);
			}
		});
	}
	
	
	/**
	 * 设置listView及gridView的数据
	 * @param t
	 */
	public void setData(ServiceCategoryMetas t){
		// A null or empty result leaves both adapters unchanged. Otherwise the selection resets to
		// the first category and the grid shows that category's subcategories.
		if(t!=null&&t.getData()!=null&&t.getData().size()>0){
			selectedPosition = 0;
			listAdapter.setList(t.getData());
			gridAdapter.setList(t.getData().get(0).getCategories());
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * gridView的OnItemClick功能
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid adapter's getItem returns the list element. Entries with a null category_id are
		// ignored. Example: the selected list row "Food" and the cell "Noodles" give the label
		// "Food(Noodles)".
		ServiceCategoryMeta categoryMeta=(ServiceCategoryMeta) parent.getItemAtPosition(position);
		if(categoryMeta.getCategory_id()!=null){
			String category_name=listItemName+"("+categoryMeta.getName()+")";
			if(itemClickType==GO_SERVICE_PRODUCT_EDIT){
				ServiceProductEditActivity.start(getActivity(), categoryMeta.getCategory_id(), category_name);
			}else if(itemClickType == FINISH_RETURN_SUBTYPE){
				Intent i = new Intent();
				i.putExtra(SELECTED_CATEGORY_ID, categoryMeta.getCategory_id());
				i.putExtra(SELECTED_CATEGORY_NAME, category_name);

				// Returns the id and label to the activity that started this one for a result,
				// then closes it.
				getActivity().setResult(Activity.RESULT_OK, i);
				getActivity().finish();
			}else{
				ServiceAroundActivity.start(getActivity(), categoryMeta.getCategory_id());			
			}
		}
	}
	
	/**
	 * listView的adapter
	 *
	 */
	class SubListAdapter extends BaseAdapter {
		private List<ServiceCategoryMeta> list;

		public SubListAdapter() {

		}

		public void setList(List<ServiceCategoryMeta> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns no item. Each row carries its category in the view tag instead, which the
			// click listener reads back.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused. cacheItem is
			// therefore pointed at the new view of the selected position on each redraw, so the
			// selected style follows the list.
			View view=View.inflate(getActivity(), R.layout.item_listview_type, null);
			ServiceCategoryMeta mets = list.get(position);
			view.setTag(mets);
			if (position == selectedPosition) {
				cacheItem = view;
				chageitemView(view, mets);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the row that is already selected does nothing, so the grid is not
					// reloaded.
					if (v != cacheItem) {
						 ServiceCategoryMeta metas = (ServiceCategoryMeta) v.getTag();						
						 clickOnListItem(v, metas);
					}
				}
			});

			TextView tv=(TextView) view.findViewById(R.id.tv_ilt_title);
			tv.setText(mets.getName());
			return view;
		}
		/** 点击item*/
		private void clickOnListItem(View v, ServiceCategoryMeta metas) {
			// The new row is styled before the old cached row is reset. This is safe because the
			// caller guarantees v differs from cacheItem.
			chageitemView(v, metas);
			if (cacheItem != null) {
				TextView titleCache = (TextView) (cacheItem.findViewById(R.id.tv_ilt_title));
				titleCache.setTextColor(getResources().getColor(R.color.iOS7_a__district));
				cacheItem.findViewById(R.id.view_ilt).setVisibility(View.GONE);
			}
			cacheItem = v;
			// indexOf relies on the category's equals method. With duplicate entries, the first
			// match wins.
			selectedPosition = list.indexOf(metas);
			notifyGridviewDataChange(metas.getCategories());			
		}
		/**改变item样式*/
		private void chageitemView(View v, ServiceCategoryMeta meta) {
			TextView title = (TextView) v.findViewById(R.id.tv_ilt_title);
			title.setTextColor(getResources().getColor(R.color.iOS7_d__district));
			v.findViewById(R.id.view_ilt).setVisibility(View.VISIBLE);
			if (StringUtils.isBlank(meta.getImage())) {
				feedView.setVisibility(View.GONE);
			} else {
				feedView.setVisibility(View.VISIBLE);
				ImageLoaderZhiyue.getInstance().displayImage(meta.getImage(), feedImageView,
						ImageLoaderZhiyue.getSplitMenuImageOptions());
			}
			// Setting listItemName here means whichever row was styled last decides the prefix of
			// labels built by grid clicks.
			listItemName=meta.getName();
		}
	}
	/**
	 * 左item点击通知gridview改变数据
	 * @param list
	 */
	public void notifyGridviewDataChange(List<ServiceCategoryMeta> list){
		gridAdapter.setList(list);
		gridAdapter.notifyDataSetChanged();
	}
	/**
	 * grid的适配器
	 */
	class SubGridAdapter extends BaseAdapter{
		private List<ServiceCategoryMeta> list;
		/**
		 * Spacings are in dp and are converted to pixels by multiplying by density.
		 */
		private int Hspace = 15, Vspace = 5;
		private int itemWidth = 0;
		float density = getActivity().getResources().getDisplayMetrics().density;
        public SubGridAdapter(){
        	DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
			int windowWidth = dm.widthPixels;
			// three columns, minus the left list width and the horizontal spacing
			itemWidth = (int) ((windowWidth - 116 * density - Hspace * 3 * density) / 3 - 3 * density);
        }
        public void setList(List<ServiceCategoryMeta> list){
        	this.list=list;
        }
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceCategoryMeta meta=list.get(position);
			Holder holder=null;
			// Standard holder reuse: child views are looked up only when a new cell is inflated.
			// Recycled cells get their holder back from the tag.
			if(convertView==null){
				convertView=View.inflate(getActivity(), R.layout.item_grid_type, null);
				holder=new Holder();
				holder.iv=(ImageView) convertView.findViewById(R.id.iv_igt_src);
				holder.tv=(TextView) convertView.findViewById(R.id.tv_igt_title);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			// The image is forced square at itemWidth on every bind, because a recycled cell may
			// hold stale layout parameters.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			holder.iv.setLayoutParams(layoutParams);
			ImageLoaderZhiyue.getInstance().displayImage(meta.getImage(), holder.iv,
					ImageLoaderZhiyue.getSplitMenuImageOptions());
			holder.tv.setText(meta.getName());
			return convertView;
		}
		class Holder{
			ImageView iv;
			TextView tv;
		}
	}
}

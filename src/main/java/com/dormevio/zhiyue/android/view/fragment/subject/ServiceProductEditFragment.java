/*
 * Builds the form for creating or editing one service product. It binds the widgets, loads the
 * current provider, and then fills the form in one of two ways: from a product fetched by id in
 * edit mode, or from a category passed in the arguments in add mode. The fields category_id,
 * radius and locationAddressInfoMeta hold values chosen through dialogs or child activities.
 * postData reads them together with the widget text, validates the form and builds a ProductMeta.
 * Submission creates a product when orignProductMeta is null and updates the existing one
 * otherwise. Create results switch the screen to a success or failure panel, while a successful
 * update closes the host activity.
 */
package com.dormevio.zhiyue.android.view.fragment.subject;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.controller.RadiusWheelController;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.IdNameMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ImageStruct;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditChangePhoneActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceSelectCategoryActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.widget.CuttPriceEditDialog;
import com.dormevio.zhiyue.android.view.widget.VerticalScrollView;

import java.util.ArrayList;

/**
 * Fragment that owns every form widget and both image controllers; all network callbacks write
 * straight into these views.
 */
public class ServiceProductEditFragment extends Fragment {

	//构造时赋值
	static int TAKE_PICTURE_FLAG_FOR_TITLE = 0;
	/**
	 * Request codes for taking or picking title and content pictures. They are static, so the
	 * values written by newInstance apply to every instance of this class, and the same values are
	 * handed to the two image controllers.
	 */
	static int PEEK_PICTURE_FLAG_FOR_TITLE = 1;
	static int TAKE_PICTURE_FLAG_FOR_CONTENT = 2;
	static int PEEK_PICTURE_FLAG_FOR_CONTENT = 3;

	// 请求码
	static final int REQUEST_CHANGE_PHONE = 4;

	/**
	 * Request codes for the child activities started from this form. onActivityResult tests the
	 * four picture codes before these, so a picture code equal to one of them would capture its
	 * result instead.
	 */
	static final int REQUEST_CHANGE_LOCATION = 5;

	static final int REQUEST_CHANGE_CATEGORY = 6;

	// 顶部进度条
	private ProgressBar header_progress;

	// 服务类别
	private RelativeLayout rl_laspe_service_subtype;
	private TextView tv_laspe_service_subtype;
	// 标题
	private EditText et_laspe_title;
	/**
	 * Row passed to the title image controller as its holder; the description has its own holder
	 * below.
	 */
	private LinearLayout ll_laspe_title_image_holder;
	// 内容
	private EditText et_laspe_content;
	private LinearLayout ll_lasp_detail_image_holder;

	/**
	 * Image strips whose ImageView children onDestroyView recycles.
	 */
	private LinearLayout ll_laspe_title_image;
	private LinearLayout ll_laspe_detail_image;
	/**
	 * Title and description image controllers, created in initView; postData sends their image
	 * infos, and onActivityResult forwards picture results to them.
	 */
	private DraftImageController titleImageController;
	private DraftImageController contentImageController;
	// 服务方式
	private RadioGroup rg_laspe_way;
	private RadioButton rb_laspe_way_come;
	private RadioButton rb_laspe_way_go;
	private RadioButton rb_laspe_way_both;
	// 服务时间
	private RadioButton rb_laspe_time_work;
	/**
	 * A single time-range row (start and end text) that changTimeRangeRoot moves under whichever
	 * of the three hole containers matches the checked time option.
	 */
	private LinearLayout ll_laspe_time_range;
	private TextView tv_laspe_starttime;
	private TextView tv_laspe_endtime;
	private RadioButton rb_laspe_time_unwork;
	private RadioButton rb_laspe_time_both;
	/**
	 * Empty containers, one below each time option, used only as parents for the shared time-range
	 * row.
	 */
	private LinearLayout ll_laspe_time_work_hole;
	private LinearLayout ll_laspe_time_unwork_hole;
	private LinearLayout ll_laspe_time_both_hole;

	// 服务范围
	private RelativeLayout rl_laspe_service_radius;
	private TextView tv_laspe_service_radius;
	/**
	 * Wheel popup that reports the chosen radius as an IdNameMeta; its id ends up in the radius
	 * field.
	 */
	private RadiusWheelController radiusWheelController;

	// 联系方式
	private TextView tv_laspe_service_phone;

	// 起始价格
	private TextView tv_laspe_service_price;

	private RelativeLayout rl_laspe_service_phone;
	private RelativeLayout rl_laspe_service_price;

	// 服务地址
	private TextView tv_laspe_service_location;
	private RelativeLayout rl_laspe_service_location;

	// 确定按钮
	private Button b_laspe_ok;

	// 结果页面
	private LinearLayout ll_laspe_post_result;
	private LinearLayout ll_laspe_post_result_success;
	private LinearLayout ll_laspe_post_result_fail;
	private LinearLayout ll_laspe_btn;
	private VerticalScrollView vsv_laspe_container;

	private TextView tv_laspe_success_help;
	private Button b_laspe_success_later;
	private Button b_laspe_success_edit_provider;
	private Button b_laspe_fail_retry;

	// 入口过来的可能有原来的信息
	private ProductMeta orignProductMeta;
	/**
	 * Category sent on upload. It is set from the arguments in add mode, from the first fetched
	 * category in edit mode, or from the category picker. checkInputValid rejects it when blank.
	 */
	private String category_id;

	/**
	 * Address used for upload. It is set from the address picker result or, in edit mode, from the
	 * provider's first detail entry. It stays null until then, which checkInputValid rejects.
	 */
	private LocationAddressInfoMeta locationAddressInfoMeta;
	/**
	 * Radius as text: the wheel's id, or the product's float radius in edit mode.
	 * constructUploadProductMeta passes it to Float.parseFloat, so it has to hold a float number
	 * whenever validation passes.
	 */
	private String radius;

	/**
	 * Provider loaded in onViewCreated. initData runs only after it is set, and edit mode reads
	 * its first detail entry for the location.
	 */
	private ProviderMeta providerMeta;

	/**
	 * Creates the fragment and writes the four picture request codes into the static fields, so
	 * the latest call decides the codes for all instances. It sets no arguments; any Bundle that
	 * initData reads has to be attached separately.
	 */
	public static ServiceProductEditFragment newInstance(int TAKE_PICTURE_FLAG_FOR_TITLE,int PEEK_PICTURE_FLAG_FOR_TITLE,int TAKE_PICTURE_FLAG_FOR_CONTENT, int PEEK_PICTURE_FLAG_FOR_CONTENT){
		ServiceProductEditFragment serviceProductEditFragment = new ServiceProductEditFragment();
		//赋静态变量的值
		ServiceProductEditFragment.TAKE_PICTURE_FLAG_FOR_TITLE = TAKE_PICTURE_FLAG_FOR_TITLE;
		ServiceProductEditFragment.PEEK_PICTURE_FLAG_FOR_TITLE = PEEK_PICTURE_FLAG_FOR_TITLE;
		ServiceProductEditFragment.TAKE_PICTURE_FLAG_FOR_CONTENT = TAKE_PICTURE_FLAG_FOR_CONTENT;
		ServiceProductEditFragment.PEEK_PICTURE_FLAG_FOR_CONTENT = PEEK_PICTURE_FLAG_FOR_CONTENT;

		return serviceProductEditFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params on the root element are not resolved
		// against the container here.
		View view = inflater.inflate(R.layout.fragment_layout_service_product_edit,null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Widgets have to be bound before the provider request, because its callbacks touch
		// b_laspe_ok and header_progress.
		initView(view);

		//然后判断是否已有serviceProvider
		ServiceAccountAsync serviceAccountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
		// The provider is fetched first. initData runs only when the response has code 0 and
		// non-null data, so on any failure the form stays unfilled, and in edit mode the product
		// is never loaded.
		serviceAccountAsync.getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {
			@Override
			public void onBegin() {
				// The submit button is hidden while loading, so nothing can be posted before the
				// provider is known.
				b_laspe_ok.setVisibility(View.GONE);
				header_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception ex, ProviderRespMeta result, int totalUnread) {
				// The callback returns early when the fragment is no longer attached, so getString
				// and the views are not used after detach.
				if (!isAdded()) {
					return;
				}
				header_progress.setVisibility(View.INVISIBLE);
				b_laspe_ok.setVisibility(View.VISIBLE);
				if(ex != null){
					Notice.notice(getActivity(), getString(R.string.get_fail) + ex.getMessage());
				} else {
					if (result != null && result.getCode() == 0 && result.getData() != null) {
						providerMeta = result.getData();
						initData();
					} else {
						// The failure notice appends ':' and the code only when a result arrived.
						// For example, code 3 gives the get_fail text followed by ':3', and a null
						// result gives the plain text.
						Notice.notice(getActivity(), getString(R.string.get_fail) + (result != null ? ":" + result.getCode() : ""));
					}
				}
			}
		});

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recycles the bitmaps in both image strips and clears both controllers' image lists,
		// using the same false flag as every other clearImages call in this class.
		ImageWorker.recycleImageViewChilds(ll_laspe_title_image);
		if (titleImageController != null) {
			titleImageController.clearImages(false);
		}
		ImageWorker.recycleImageViewChilds(ll_laspe_detail_image);
		if (contentImageController != null) {
			contentImageController.clearImages(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are routed by request code. Picture codes go to the matching image controller.
		// Phone, location and category results are applied only when the result is RESULT_OK.
		if (requestCode == PEEK_PICTURE_FLAG_FOR_TITLE
				|| requestCode == TAKE_PICTURE_FLAG_FOR_TITLE) {
			if (titleImageController != null) {
				// A successful pick replaces the current title images: they are cleared before the
				// controller handles the new selection. A take-picture result is passed on without
				// clearing, so it adds to the existing set.
				if (requestCode == PEEK_PICTURE_FLAG_FOR_TITLE
						&& resultCode == Activity.RESULT_OK) {
					titleImageController.clearImages(false);
				}
				titleImageController.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == PEEK_PICTURE_FLAG_FOR_CONTENT
				|| requestCode == TAKE_PICTURE_FLAG_FOR_CONTENT) {
			if (contentImageController != null) {
				// Same rule for description images: a successful pick clears first, a taken
				// picture is appended.
				if (requestCode == PEEK_PICTURE_FLAG_FOR_CONTENT
						&& resultCode == Activity.RESULT_OK) {
					contentImageController.clearImages(false);
				}
				contentImageController.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == REQUEST_CHANGE_PHONE && resultCode == Activity.RESULT_OK) {
			// 更换电话
			String phone = data
					.getStringExtra(ServiceProductEditChangePhoneActivity.PHONE_NUM);
			// The returned number goes straight into the field that constructUploadProductMeta
			// later sends as the telephone.
			tv_laspe_service_phone.setText(phone);
		} else if (requestCode == REQUEST_CHANGE_LOCATION && resultCode == Activity.RESULT_OK) {
			// 更换位置
			String locationStr = data.getStringExtra(ServiceProductEditAddrActivity.LOCATION_ADDRESS_INFO);
			// Parse errors are swallowed, leaving the previous locationAddressInfoMeta in place.
			try {
				locationAddressInfoMeta = JsonParser.getValueEx(locationStr, LocationAddressInfoMeta.class);
			} catch (Exception e) {
			}
			// Displays where plus detail concatenated, the same string that becomes location_where
			// on upload.
			tv_laspe_service_location.setText(locationAddressInfoMeta.getWhere()
					+ locationAddressInfoMeta.getDetail());
		} else if (requestCode == REQUEST_CHANGE_CATEGORY && resultCode == Activity.RESULT_OK) {
			// The picker returns id and name as separate extras; the id is kept for upload, and
			// the name is only displayed.
			category_id = data.getStringExtra(SubjectTypeFragment.SELECTED_CATEGORY_ID);
			tv_laspe_service_subtype.setText(data.getStringExtra(SubjectTypeFragment.SELECTED_CATEGORY_NAME));
			checkMaxCategoryLimite();
		}
	}

	/**
	 * Looks up every widget. It then wires the category, radius, time, phone, price and location
	 * pickers, the two image controllers, and the result-panel buttons. It runs once per created
	 * view.
	 */
	private void initView(View view) {
		// The progress bar lives in the host activity's layout rather than this fragment's view,
		// so it is found through getActivity().
		header_progress = (ProgressBar) getActivity().findViewById(R.id.header_progress);
		rl_laspe_service_subtype = (RelativeLayout) view.findViewById(R.id.rl_laspe_service_subtype);
		tv_laspe_service_subtype = (TextView) view.findViewById(R.id.tv_laspe_service_subtype);
		et_laspe_title = (EditText) view.findViewById(R.id.et_laspe_title);
		ll_laspe_title_image_holder = (LinearLayout) view.findViewById(R.id.ll_laspe_title_image_holder);
		et_laspe_content = (EditText) view.findViewById(R.id.et_laspe_content);
		ll_lasp_detail_image_holder = (LinearLayout) view.findViewById(R.id.ll_lasp_detail_image_holder);
		ll_laspe_title_image = (LinearLayout) view.findViewById(R.id.ll_laspe_title_image);
		ll_laspe_detail_image = (LinearLayout) view.findViewById(R.id.ll_laspe_detail_image);
		rg_laspe_way = (RadioGroup) view.findViewById(R.id.rg_laspe_way);
		rb_laspe_way_come = (RadioButton) view.findViewById(R.id.rb_laspe_way_come);
		rb_laspe_way_go = (RadioButton) view.findViewById(R.id.rb_laspe_way_go);
		rb_laspe_way_both = (RadioButton) view.findViewById(R.id.rb_laspe_way_both);
		rb_laspe_time_work = (RadioButton) view.findViewById(R.id.rb_laspe_time_work);
		ll_laspe_time_range = (LinearLayout) view.findViewById(R.id.ll_laspe_time_range);
		tv_laspe_starttime = (TextView) view.findViewById(R.id.tv_laspe_starttime);
		tv_laspe_endtime = (TextView) view.findViewById(R.id.tv_laspe_endtime);
		rb_laspe_time_unwork = (RadioButton) view.findViewById(R.id.rb_laspe_time_unwork);
		rb_laspe_time_both = (RadioButton) view.findViewById(R.id.rb_laspe_time_both);
		ll_laspe_time_work_hole = (LinearLayout) view.findViewById(R.id.ll_laspe_time_work_hole);
		ll_laspe_time_unwork_hole = (LinearLayout) view.findViewById(R.id.ll_laspe_time_unwork_hole);
		ll_laspe_time_both_hole = (LinearLayout) view.findViewById(R.id.ll_laspe_time_both_hole);
		rl_laspe_service_radius = (RelativeLayout) view.findViewById(R.id.rl_laspe_service_radius);
		tv_laspe_service_radius = (TextView) view.findViewById(R.id.tv_laspe_service_radius);
		tv_laspe_service_phone = (TextView) view.findViewById(R.id.tv_laspe_service_phone);
		tv_laspe_service_price = (TextView) view.findViewById(R.id.tv_laspe_service_price);
		tv_laspe_service_location = (TextView) view.findViewById(R.id.tv_laspe_service_location);
		rl_laspe_service_phone = (RelativeLayout) view.findViewById(R.id.rl_laspe_service_phone);
		rl_laspe_service_price = (RelativeLayout) view.findViewById(R.id.rl_laspe_service_price);
		rl_laspe_service_location = (RelativeLayout) view.findViewById(R.id.rl_laspe_service_location);
		b_laspe_ok = (Button) view.findViewById(R.id.b_laspe_ok);
		ll_laspe_post_result = (LinearLayout) view.findViewById(R.id.ll_laspe_post_result);
		ll_laspe_post_result_success = (LinearLayout) view.findViewById(R.id.ll_laspe_post_result_success);
		ll_laspe_post_result_fail = (LinearLayout) view.findViewById(R.id.ll_laspe_post_result_fail);
		ll_laspe_btn = (LinearLayout) view.findViewById(R.id.ll_laspe_btn);
		vsv_laspe_container = (VerticalScrollView) view.findViewById(R.id.vsv_laspe_container);
		tv_laspe_success_help = (TextView) view.findViewById(R.id.tv_laspe_success_help);
		b_laspe_success_later = (Button) view.findViewById(R.id.b_laspe_success_later);
		b_laspe_success_edit_provider = (Button) view.findViewById(R.id.b_laspe_success_edit_provider);
		b_laspe_fail_retry = (Button) view.findViewById(R.id.b_laspe_fail_retry);

		rl_laspe_service_subtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the category picker; its answer comes back through onActivityResult under
				// REQUEST_CHANGE_CATEGORY.
				ServiceSelectCategoryActivity.startForResult(ServiceProductEditFragment.this, REQUEST_CHANGE_CATEGORY);
			}
		});

		// 初始化图片
		ZhiyueScopedImageFetcher imageFetcher = ZhiyueApplication.getApplication().createScopedImageFetcher();
		// The title controller uses the title holder, the title request codes and the arguments 3,
		// 500 and 500. Its callback shows a notice once the reported count reaches the reported
		// max, e.g. count 3 with max 3.
		titleImageController = new DraftImageController(
				(ZhiyueActivity) getActivity(),
				ZhiyueApplication.getApplication().getSystemManager(),
				imageFetcher, ll_laspe_title_image_holder, view
				.findViewById(R.id.iv_laspe_title_image),
				TAKE_PICTURE_FLAG_FOR_TITLE, PEEK_PICTURE_FLAG_FOR_TITLE,
				false, 3, 500, 500, new ImageUploadControllerBase.ImageChangeCallback() {
			@Override
			public void onNewCount(int max, int count) {
				if (count >= max) {
					Notice.notice(getActivity(), R.string.images_reach_limit);
				}
			}
		});
		// The description controller uses the content request codes and 9, without the two size
		// values. It has the same limit notice as the title controller.
		contentImageController = new DraftImageController(
				(ZhiyueActivity) getActivity(),
				ZhiyueApplication.getApplication().getSystemManager(),
				imageFetcher, ll_lasp_detail_image_holder, view
				.findViewById(R.id.iv_laspe_detail_image),
				TAKE_PICTURE_FLAG_FOR_CONTENT,
				PEEK_PICTURE_FLAG_FOR_CONTENT, false, 9,
				new ImageUploadControllerBase.ImageChangeCallback() {
					@Override
					public void onNewCount(int max, int count) {
						if (count >= max) {
							Notice.notice(
									getActivity(),
									R.string.images_reach_limit);
						}
					}
				});

		// 检查分辨率
		if (ZhiyueApplication.getApplication().getDisplayMetrics().widthPixels < 640) {
			rg_laspe_way.setOrientation(RadioGroup.VERTICAL);
		}

		// 初始化距离
		radiusWheelController = new RadiusWheelController(getActivity(), view.findViewById(R.id.vsv_laspe_container));
		// A wheel selection sets both the label (the name) and the radius field (the id). Only the
		// radius field is read by validation and upload.
		radiusWheelController.setOnRadiusSelectListener(new RadiusWheelController.OnRadiusSelectListener() {
			@Override
			public void OnRadius(IdNameMeta radiusMeta) {
				tv_laspe_service_radius.setText(radiusMeta.getName());
				radius = radiusMeta.getId();
			}
		});

		rl_laspe_service_radius.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radiusWheelController.showPop();
			}
		});

		b_laspe_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData();
			}
		});

		// 服务时间
		rb_laspe_time_work.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_laspe_time_unwork.setChecked(false);
					rb_laspe_time_both.setChecked(false);
					changTimeRangeRoot(ll_laspe_time_work_hole);
				}
			}
		});

		rb_laspe_time_unwork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_laspe_time_work.setChecked(false);
					rb_laspe_time_both.setChecked(false);
					changTimeRangeRoot(ll_laspe_time_unwork_hole);
				}
			}
		});

		rb_laspe_time_both.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rb_laspe_time_work.setChecked(false);
					rb_laspe_time_unwork.setChecked(false);
					changTimeRangeRoot(ll_laspe_time_both_hole);
				}
			}
		});

		tv_laspe_starttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a 24-hour picker seeded from the current text as HH:mm, falling back to 8
				// and 0. For example, '09:30' seeds 9 and 30. A text of '10' sets the hour to 10,
				// then fails on the missing minute part, so the picker opens at 10:00.
				String timeStartStr = tv_laspe_starttime.getText().toString();
				int hour = 8;
				int min = 0;
				if (StringUtils.isNotBlank(timeStartStr))
				{
					try {
						String[] values = timeStartStr.split(":");
						hour = Integer.parseInt(values[0]);
						min = Integer.parseInt(values[1]);
					} catch (Exception e) {
					}
				}
				Dialog timePickerDialog = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Pads both parts to two digits, e.g. 7 and 5 give '07:05',
								// keeping the text in the form the click handler splits on ':'
								// next time.
								String hourStr = Integer.toString(hourOfDay);
								String minStr = Integer.toString(minute);
								if (hourOfDay < 10) {
									hourStr = "0" + hourStr;
								}
								if (minute < 10) {
									minStr = "0" + minStr;
								}
								tv_laspe_starttime.setText(hourStr + ":" + minStr);
							}
						}, hour, min, true);
				timePickerDialog.show();
			}
		});

		tv_laspe_endtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same seeding and fallback as the start time, but it reads and writes the
				// end-time field.
				String timeEndStr = tv_laspe_endtime.getText().toString();
				int hour = 8;
				int min = 0;
				if (StringUtils.isNotBlank(timeEndStr))
				{
					try {
						String[] values = timeEndStr.split(":");
						hour = Integer.parseInt(values[0]);
						min = Integer.parseInt(values[1]);
					} catch (Exception e) {
					}
				}
				Dialog timePickerDialog = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								String hourStr = Integer.toString(hourOfDay);
								String minStr = Integer.toString(minute);
								if (hourOfDay < 10) {
									hourStr = "0" + hourStr;
								}
								if (minute < 10) {
									minStr = "0" + minStr;
								}
								tv_laspe_endtime.setText(hourStr + ":" + minStr);
							}
						}, hour, min, true);
				timePickerDialog.show();
			}
		});

		// 联系方式
		User user = ZhiyueApplication.getApplication().getZhiyueModel().getUser();
		tv_laspe_service_phone.setText(user != null ? user.getPhone() : "");
		rl_laspe_service_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current number is passed along so the change-phone screen opens with it.
				ServiceProductEditChangePhoneActivity.startForResult(
						ServiceProductEditFragment.this,
						tv_laspe_service_phone.getText().toString(), REQUEST_CHANGE_PHONE);
			}
		});

		// 起始价格
		rl_laspe_service_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen price is shown through StringUtils.formatPrice.
				// constructUploadProductMeta later reads this text with Double.parseDouble, so the
				// displayed format has to stay a plain number.
				CuttPriceEditDialog dialog = new CuttPriceEditDialog(getActivity(),
						getActivity().getLayoutInflater(), new CuttPriceEditDialog.PriceCallback() {
					@Override
					public void onPrice(float price) {
						tv_laspe_service_price.setText(StringUtils.formatPrice(price));
					}
				});
				dialog.createDialog(0);
			}
		});

		// 服务地址
		rl_laspe_service_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the address picker; the result arrives as JSON under
				// REQUEST_CHANGE_LOCATION.
				ServiceProductEditAddrActivity.startForResult(ServiceProductEditFragment.this, REQUEST_CHANGE_LOCATION);
			}
		});

		// 稍后：跳转服务列表并清空输入
		b_laspe_success_later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取最新的serviceProvider
				ServiceAccountAsync serviceAccountAsync = new ServiceAccountAsync(ZhiyueApplication.getApplication());
				// Reloads the provider before leaving, so the service list receives fresh data. On
				// success it opens that list, returns this fragment to the form view and empties
				// all inputs for another entry.
				serviceAccountAsync.getProvider(new GenericAsyncTask.Callback<ProviderRespMeta>() {
					@Override
					public void onBegin() {
						header_progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void handle(Exception ex, ProviderRespMeta result, int totalUnread) {
						header_progress.setVisibility(View.GONE);
						// A missing result or missing data only shows load_fail. The success panel
						// stays on screen, so the user can tap again.
						if (result != null) {
							if (result.getData() != null) {
								ServiceListActivity.start(getActivity(), result.getData());
								initShow();
								clearInput();
							} else {
								Notice.notice(getActivity(), getString(R.string.load_fail));
							}
						} else {
							Notice.notice(getActivity(), getString(R.string.load_fail));
						}
					}
				});
			}
		});

		b_laspe_success_edit_provider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a notice; no editing screen is opened.
				Notice.notice(getActivity(), "编辑功能还未提供，稍等");
			}
		});

		b_laspe_fail_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restores the form before posting again with the same inputs. If validation
				// now fails, the form stays visible with that field's notice.
				initShow();
				postData();
			}
		});
	}

	/**
	 * Validates, builds the ProductMeta, and then creates or updates depending on whether
	 * orignProductMeta is set. Both requests send the current image infos of both controllers.
	 */
	private void postData(){
		if(checkInputValid()){
			ProductMeta productMeta = constructUploadProductMeta();

			if ( orignProductMeta == null) {
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).createServiceProduct(
						productMeta, titleImageController.getImageInfos(), contentImageController.getImageInfos(),
						new GenericAsyncTask.Callback<CreateProductRespMeta>() {
							@Override
							public void onBegin() {
								header_progress.setVisibility(View.VISIBLE);
								// Clicks on the submit button are disabled while the request runs
								// and re-enabled at the start of handle, whatever the outcome.
								b_laspe_ok.setClickable(false);
							}

							@Override
							public void handle(Exception ex, CreateProductRespMeta result, int totalUnread) {
								header_progress.setVisibility(View.INVISIBLE);
								b_laspe_ok.setClickable(true);
								if (ex != null) {
									Notice.notice(getActivity(), getString(R.string.action_fail)
											+ ex.getMessage());
									showFail();
								} else {
									if (result != null && result.getCode() == 0) {
										// Success shows the success panel with the rivals count
										// from the response, or 0 when the response carries no
										// data.
										showSuccess(result.getData() != null ? result.getData()
												.getRivals_num() : 0);
									} else {
										Notice.notice(getActivity(), getString(R.string.action_fail)
												+ (result != null ? ":" + result.getCode() : ""));
										showFail();
									}
								}
							}
						});
			} else {
				// Update mode sends the product id of the fetched product together with the
				// rebuilt meta.
				new ServiceAccountAsync(ZhiyueApplication.getApplication()).updataServiceProduct(
						orignProductMeta.getProduct_id(), productMeta, titleImageController.getImageInfos(),
						contentImageController.getImageInfos(),
						new GenericAsyncTask.Callback<ActionMessage>() {
							@Override
							public void onBegin() {
								header_progress.setVisibility(View.VISIBLE);
								b_laspe_ok.setClickable(false);
							}

							@Override
							public void handle(Exception ex, ActionMessage result, int totalUnread) {
								header_progress.setVisibility(View.INVISIBLE);
								b_laspe_ok.setClickable(true);
								if (ex != null) {
									Notice.notice(getActivity(), getString(R.string.action_fail)
											+ ex.getMessage());
									showFail();
								} else {
									if (result != null && result.getCode() == 0) {
										Notice.notice(getActivity(), R.string.action_success);
										// A successful update returns RESULT_OK to the caller and
										// closes the host activity instead of showing the result
										// panel.
										getActivity().setResult(Activity.RESULT_OK);
										getActivity().finish();
									} else {
										Notice.notice(getActivity(), getString(R.string.action_fail)
												+ (result != null ? ":" + result.getCode() : ""));
										showFail();
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Empties all three containers before adding the shared row to the target, because a view can
	 * have only one parent and addView would otherwise fail. Any other children of those
	 * containers are dropped as well.
	 */
	private void changTimeRangeRoot(ViewGroup viewGroup) {
		ll_laspe_time_work_hole.removeAllViews();
		ll_laspe_time_unwork_hole.removeAllViews();
		ll_laspe_time_both_hole.removeAllViews();
		viewGroup.addView(ll_laspe_time_range);
	}

	/**
	 * Chooses the mode from the arguments. A non-blank product JSON means edit mode; a missing or
	 * blank one means add mode with the category from the Bundle. With no arguments, nothing is
	 * filled.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// 带有商品信息时为修改模式
			String data = bundle.getString(ServiceProductEditActivity.PRODUCT_META);
			if (StringUtils.isNotBlank(data)) {
				try {
					// Parse errors are swallowed. A null result then shows the data-format notice
					// and leaves the form empty, with the submit button still visible from the
					// provider callback.
					orignProductMeta = JsonParser.getValueEx(data, ProductMeta.class);
				} catch (Exception e) {
				}
				if (orignProductMeta == null) {
					Notice.notice(getActivity(), R.string.error_data_format);
				} else {
					// 对于修改，数据要再更新一次
					new ServiceAccountAsync(ZhiyueApplication.getApplication()).getProduct(
							orignProductMeta.getProduct_id(),
							new GenericAsyncTask.Callback<ProductRespMeta>() {
								@Override
								public void onBegin() {
									// Submit is hidden again and shown only at the very end of the
									// success path, once both the product and the provider
									// location are filled in.
									b_laspe_ok.setVisibility(View.GONE);
									header_progress.setVisibility(View.VISIBLE);
								}

								@Override
								public void handle(Exception ex, ProductRespMeta result, int totalUnread) {
									header_progress.setVisibility(View.INVISIBLE);
									if (ex != null) {
										Notice.notice(getActivity(), getString(R.string.get_fail) + ex.getMessage());
									} else {
										if (result != null && result.getCode() == 0  && result.getData() != null) {
											// 最新的originproductmeta
											orignProductMeta = result.getData();
											// Only the first category is used, shown as
											// parent(name); for example, parent A and name B
											// display 'A(B)'.
											if (orignProductMeta.getProduct_categories() != null && orignProductMeta.getProduct_categories().size() > 0) {
												ProductCategoryMeta productCategoryMeta = orignProductMeta.getProduct_categories().get(0);
												if (productCategoryMeta != null) {
													String subTypeStr = productCategoryMeta.getParent_name() + "(" + productCategoryMeta.getName() + ")";
													category_id = productCategoryMeta.getCategory_id();
													tv_laspe_service_subtype.setText(subTypeStr);
												}
											}
											et_laspe_title.setText(orignProductMeta.getTitle());
											// image
											if (titleImageController != null && orignProductMeta.getProduct_images() != null) {
												// Existing title images are cleared, then each
												// remote image is added in the order the server
												// lists them.
												titleImageController.clearImages(false);
												for (ImageStruct imageStruct : orignProductMeta.getProduct_images()) {
													titleImageController.addRemoteImage(imageStruct.getImage());
												}
											}
											et_laspe_content.setText(orignProductMeta.getDescription());
											if (contentImageController != null && orignProductMeta.getDescription_images() != null) {
												contentImageController.clearImages(false);
												for (ImageStruct imageStruct : orignProductMeta.getDescription_images()) {
													contentImageController.addRemoteImage(imageStruct.getImage());
												}
											}
											tv_laspe_starttime.setText(orignProductMeta.getService_time_from());
											tv_laspe_endtime.setText(orignProductMeta.getService_time_to());
											// Any type other than work day or weekend day selects
											// both. Checking a button fires its listener, which
											// also moves the time row.
											if (orignProductMeta.getService_time_type() == ProductMeta.SERVICE_IN_WORK_DAY) {
												rb_laspe_time_work.setChecked(true);
											} else if (orignProductMeta.getService_time_type() == ProductMeta.SERVICE_IN_WEEKEND_DAY) {
												rb_laspe_time_unwork.setChecked(true);
											} else {
												rb_laspe_time_both.setChecked(true);
											}
											// Maps the stored value the reverse way of
											// getComeToProvider: 2 checks come, 1 checks go, and
											// any other value checks both.
											if (orignProductMeta.getCome_to_provider() == 2) {
												rb_laspe_way_come.setChecked(true);
											} else if (orignProductMeta.getCome_to_provider() == 1) {
												rb_laspe_way_go.setChecked(true);
											} else {
												rb_laspe_way_both.setChecked(true);
											}
											// Radii at or below the no-limit constant show the
											// no-limit text. Otherwise, for example, 5.0 shows
											// '5.0 ' plus the kilometre string. The radius field
											// keeps the raw float text either way.
											if (orignProductMeta.getService_radius() <= ProductMeta.SERVICE_RADIUS_NO_LIMIT) {
												tv_laspe_service_radius.setText(getString(R.string.service_no_limit));
											} else {
												tv_laspe_service_radius.setText(Float.toString(orignProductMeta.getService_radius()) + " " + getString(R.string.kilometre));
											}
											radius = Float.toString(orignProductMeta.getService_radius());
											tv_laspe_service_phone.setText(orignProductMeta.getTelephone());
											tv_laspe_service_price.setText(StringUtils.formatPrice(orignProductMeta.getPrice()));

											// The location comes from the provider's first detail
											// entry rather than from the product. Its latitude and
											// longitude strings are parsed as doubles. Without a
											// detail entry, only a notice is shown and submit
											// stays hidden.
											if (providerMeta != null && providerMeta.getDetail() != null && providerMeta.getDetail().size() > 0) {
												ProviderDetailMeta providerDetailMeta = providerMeta.getDetail().get(0);
												tv_laspe_service_location.setText(providerDetailMeta.getLocation_where());
												locationAddressInfoMeta = new LocationAddressInfoMeta();
												locationAddressInfoMeta.setName(providerDetailMeta.getLocation_name());
												locationAddressInfoMeta.setWhere(providerDetailMeta.getLocation_where());
												locationAddressInfoMeta.setLat(Double.parseDouble(providerDetailMeta.getLocation_latitude()));
												locationAddressInfoMeta.setLng(Double.parseDouble(providerDetailMeta.getLocation_longitude()));
												b_laspe_ok.setVisibility(View.VISIBLE);
											} else {
												Notice.notice(getActivity(), getString(R.string.get_fail));
											}

										} else {
											Notice.notice(getActivity(), getString(R.string.get_fail) + (result != null ? ":" + result.getCode() : ""));
										}
									}
								}
							});
				}
			} else {
				// 否则为添加模式
				category_id = bundle.getString(ServiceProductEditActivity.CATEGORY_ID);
				tv_laspe_service_subtype.setText(bundle.getString(ServiceProductEditActivity.CATEGORY_NAME));
				checkMaxCategoryLimite();
			}
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem, showing only that notice.
	 * For example, a valid category with a blank title reports the title and checks nothing after
	 * it.
	 */
	private boolean checkInputValid() {
		if (StringUtils.isBlank(category_id)) {
			Notice.notice(getActivity(), R.string.category_invalid);
			return false;
		}
		if (StringUtils.isBlank(et_laspe_title.getText().toString())) {
			Notice.notice(getActivity(), R.string.title_invalid);
			return false;
		}
		// The title needs at least one image, while description images are not checked.
		if (titleImageController.isEmpty()) {
			Notice.notice(getActivity(), R.string.title_image_invalid);
			return false;
		}
		if (StringUtils.isBlank(et_laspe_content.getText().toString())) {
			Notice.notice(getActivity(), R.string.description_invalid);
			return false;
		}
		if (!rb_laspe_way_come.isChecked() && !rb_laspe_way_go.isChecked() && !rb_laspe_way_both.isChecked()) {
			Notice.notice(getActivity(), R.string.way_invalid);
			return false;
		}
		if (!rb_laspe_time_work.isChecked() && !rb_laspe_time_unwork.isChecked() && !rb_laspe_time_both.isChecked()) {
			Notice.notice(getActivity(), R.string.time_invalid);
			return false;
		}
		// Radius is blank until the wheel or edit mode sets it, and clearInput blanks it again.
		if (StringUtils.isBlank(radius)){
			Notice.notice(getActivity(), R.string.radius_invalid);
			return false;
		}
		if (StringUtils.isBlank(tv_laspe_service_phone.getText().toString())) {
			Notice.notice(getActivity(), R.string.phone_invalid);
			return false;
		}
		if (StringUtils.isBlank(tv_laspe_service_price.getText().toString())) {
			Notice.notice(getActivity(), R.string.price_invalid);
			return false;
		}
		// The address comes only from the picker or from the provider detail in edit mode.
		if (locationAddressInfoMeta == null) {
			Notice.notice(getActivity(), R.string.location_invalid);
			return false;
		}
		return true;
	}

	/**
	 * In edit mode this writes onto orignProductMeta itself rather than a copy. The category list
	 * is replaced by a single entry that carries only the id.
	 */
	private ProductMeta constructUploadProductMeta() {
		ProductMeta productMeta = orignProductMeta != null ? orignProductMeta : new ProductMeta();
		productMeta.setProduct_type("service");
		ProductCategoryMeta serviceCategoryMeta = new ProductCategoryMeta();
		serviceCategoryMeta.setCategory_id(category_id);
		ArrayList<ProductCategoryMeta> serviceCategoryMetas = new ArrayList<>();
		serviceCategoryMetas.add(serviceCategoryMeta);
		productMeta.setProduct_categories(serviceCategoryMetas);
		productMeta.setApp_id(ZhiyueApplication.getApplication().getAppId());
		productMeta.setTitle(et_laspe_title.getText().toString());
		productMeta.setDescription(et_laspe_content.getText().toString());
		productMeta.setCome_to_provider(getComeToProvider());
		productMeta.setService_time_type(getServiceTimeType());
		productMeta.setService_time_from(tv_laspe_starttime.getText().toString());
		productMeta.setService_time_to(tv_laspe_endtime.getText().toString());
		// These parses rely on validation having required non-blank radius and price text; text
		// that is not a number would throw here.
		productMeta.setService_radius(Float.parseFloat(radius));
		productMeta.setTelephone(tv_laspe_service_phone.getText().toString());
		productMeta.setPrice(Double.parseDouble(tv_laspe_service_price.getText().toString()));
		// Location fields are copied only when an address is set, which validation has already
		// required.
		if (null != locationAddressInfoMeta) {
			productMeta.setLocation_longitude(locationAddressInfoMeta.getLng() + "");
			productMeta.setLocation_latitude(locationAddressInfoMeta.getLat() + "");
			productMeta.setLocation_name(locationAddressInfoMeta.getName());
			// where and detail are joined with no separator, matching what onActivityResult
			// displays.
			productMeta.setLocation_where(locationAddressInfoMeta.getWhere() + locationAddressInfoMeta.getDetail());
		}
		return productMeta;
	}

	/**
	 * Returns 2 for come, 1 for go and 3 otherwise. Validation has already required one of the
	 * three to be checked, so 3 stands for the both option.
	 */
	private int getComeToProvider() {
		return rb_laspe_way_come.isChecked() ? 2
				: (rb_laspe_way_go.isChecked() ? 1
				: 3);
	}

	/**
	 * Same fallback pattern: work day, then weekend day, and all days for anything else.
	 */
	private int getServiceTimeType() {
		return rb_laspe_time_work.isChecked() ? ProductMeta.SERVICE_IN_WORK_DAY
				: (rb_laspe_time_unwork.isChecked() ? ProductMeta.SERVICE_IN_WEEKEND_DAY
				: ProductMeta.SERVICE_IN_ALL_DAY);
	}

	/**
	 * Hides the form and its buttons and shows the success panel. The help text is built by
	 * formatting the count into a string resource and rendering it as HTML; for example, count 4
	 * is inserted as '4'.
	 */
	private void showSuccess(int count) {
		ll_laspe_post_result.setVisibility(View.VISIBLE);
		ll_laspe_post_result_success.setVisibility(View.VISIBLE);
		ll_laspe_post_result_fail.setVisibility(View.GONE);
		ll_laspe_btn.setVisibility(View.GONE);
		vsv_laspe_container.setVisibility(View.GONE);
		tv_laspe_success_help.setText(Html.fromHtml(String.format(
				getString(R.string.service_post_success_help), count + "")));
	}

	/**
	 * Same panel switch as showSuccess, but with the failure view, whose retry button calls
	 * initShow and postData.
	 */
	private void showFail() {
		ll_laspe_post_result.setVisibility(View.VISIBLE);
		ll_laspe_post_result_success.setVisibility(View.GONE);
		ll_laspe_post_result_fail.setVisibility(View.VISIBLE);
		ll_laspe_btn.setVisibility(View.GONE);
		vsv_laspe_container.setVisibility(View.GONE);
	}

	/**
	 * Reverses both result panels and brings back the form and its buttons.
	 */
	private void initShow() {
		ll_laspe_post_result.setVisibility(View.GONE);
		ll_laspe_post_result_success.setVisibility(View.GONE);
		ll_laspe_post_result_fail.setVisibility(View.GONE);
		ll_laspe_btn.setVisibility(View.VISIBLE);
		vsv_laspe_container.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the form to add-mode defaults. Category, radius and location are cleared, so
	 * validation will demand them again. The way is set to go, and the time to both with 09:00 to
	 * 18:00. The phone keeps its current value.
	 */
	private void clearInput() {
		category_id = "";
		tv_laspe_service_subtype.setText("");
		et_laspe_title.setText("");
		titleImageController.clearImages(false);
		et_laspe_content.setText("");
		contentImageController.clearImages(false);
		rb_laspe_way_go.setChecked(true);
		rb_laspe_time_both.setChecked(true);
		tv_laspe_starttime.setText("09:00");
		tv_laspe_endtime.setText("18:00");
		radius = "";
		tv_laspe_service_radius.setText("");
		tv_laspe_service_price.setText("");
		locationAddressInfoMeta = null;
		tv_laspe_service_location.setText("");
	}

	private void checkMaxCategoryLimite() {
	}
}

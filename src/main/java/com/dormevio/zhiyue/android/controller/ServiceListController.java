/*
 * Drives a paged, load-more list of service products, showing either the current user's own
 * products (isMine) or one provider's, and binds each row and its actions. initList builds a
 * GenericLoadMoreListController whose load callback picks one of four loaders by isMine. Each
 * loader's callback ends the loading state and then gives the controller either the page data or
 * an empty-state message. Row binding reads the holder made by genericHolderView, sets text, a
 * cached per-product tag background and status-dependent buttons, and attaches detail, delete,
 * edit, pause/resume and share handlers. Delete and pause/resume report through loadingView and
 * force a full reload on success.
 */
package com.dormevio.zhiyue.android.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.conf.ImageLoaderZhiyue;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductCategoryMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareTargetList;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.ServiceAccountAsync;
import com.dormevio.zhiyue.android.view.ayncio.ServiceProviderAsync;
import com.dormevio.zhiyue.android.view.commen.GenericListController;
import com.dormevio.zhiyue.android.view.commen.GenericLoadMoreListController;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.commen.SimpleSetViewCallBack;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ServiceListController {

	private Activity activity;

	private LoadMoreListView list;

	/**
	 * Supplies the provider id to the provider loaders and is handed to the detail screen;
	 * own-product loading does not read it.
	 */
	private ProviderMeta providerMeta;

	/**
	 * Decides both the data source (task for own products, providerTask for a provider's) and
	 * whether rows show the management bar.
	 */
	private boolean isMine;

	private final LayoutInflater inflater;

	/**
	 * May be null; every use is null-checked, so delete and pause/resume still run without a
	 * loading indicator.
	 */
	private ILoadingView loadingView;

	private ZhiyueApplication zhiyueApplication;

	/**
	 * Null until initList runs. reload checks for that, but the async callbacks use it directly,
	 * so initList must come before any load or action.
	 */
	private GenericLoadMoreListController controller;

	/**
	 * Serves own-product paging as well as the delete and modify requests.
	 */
	private final ServiceAccountAsync task;

	/**
	 * Used only for paging through another provider's products.
	 */
	private ServiceProviderAsync providerTask;

	/**
	 * Only stores collaborators and creates the two async helpers; nothing loads until initList.
	 */
	public ServiceListController(Activity activity, LoadMoreListView list,
			ProviderMeta providerMeta, boolean isMine,
			ILoadingView loadingView) {
		super();
		this.activity = activity;
		this.list = list;
		this.providerMeta = providerMeta;
		this.isMine = isMine;
		this.loadingView = loadingView;
		// The cast requires the activity's Application to be a ZhiyueApplication, otherwise it
		// throws ClassCastException.
		this.zhiyueApplication = (ZhiyueApplication) activity.getApplication();
		inflater = LayoutInflater.from(activity);
		task = new ServiceAccountAsync(zhiyueApplication);

		providerTask = new ServiceProviderAsync(zhiyueApplication);
	}

	/**
	 * Forces a remote refresh of the first page; does nothing before initList has created the
	 * controller.
	 */
	public void reload() {
		if (controller != null) {
			controller.reload(true);
		}
	}

	/**
	 * Builds the list controller, hides the footer and starts the first forced load; calling it
	 * again replaces the controller and loads afresh.
	 */
	public void initList() {
		// The null argument is the top view, so the list has no header.
		controller = new GenericLoadMoreListController<ProductMeta>(activity,
				R.layout.service_list_item, list, null,
				new SimpleSetViewCallBack<ProductMeta>() {

					@Override
					public void setData(View item, ProductMeta data) {
						// Base binding runs first, then initItem fills the product-specific views
						// and listeners.
						super.setData(item, data);
						initItem(item, data);
					}
				}, new GenericLoadMoreListController.LoadCallBack() {

					@Override
					public void loadNew(boolean forceRemote) {
						// This branch reads providerMeta's id on every load, so providerMeta must
						// be non-null whenever isMine is false.
						if (!isMine) {
							loadProviderProductsNew(forceRemote,
									providerMeta.getProvider_id());
						} else {
							loadMyProductsNew(forceRemote);
						}

					}

					@Override
					public void loadMore(List<Object> old) {
						// The already-loaded list is not passed on; each loader keeps its own
						// paging position.
						if (!isMine) {
							loadProviderProductsMore(providerMeta
									.getProvider_id());
						} else {
							loadMyProductsMore();
						}

					}
				}) {
			// initItem casts item.getTag() back to this holder type, so every id looked up here
			// must exist in service_list_item or that field stays null.
			@Override
			public GenericListController.BaseHolderView genericHolderView(View view) {
				ServiceListItemViewHolder viewHolder = new ServiceListItemViewHolder();

				viewHolder.btn_delete = (TextView) view
						.findViewById(R.id.btn_delete);

				viewHolder.btn_stop = (TextView) view
						.findViewById(R.id.btn_stop);

				viewHolder.btn_edit = (TextView) view
						.findViewById(R.id.btn_edit);

				viewHolder.btn_share = (TextView) view
						.findViewById(R.id.btn_share);
				viewHolder.tv_service_tag = (TextView) view
						.findViewById(R.id.tv_service_tag);

				viewHolder.tv_service_name = (TextView) view
						.findViewById(R.id.tv_service_name);

				viewHolder.tv_service_status = (TextView) view
						.findViewById(R.id.tv_service_status);

				viewHolder.iv_service_detail = (ImageView) view
						.findViewById(R.id.iv_service_detail);

				viewHolder.tv_service_desc = (TextView) view
						.findViewById(R.id.tv_service_desc);

				viewHolder.tv_serice_price = (TextView) view
						.findViewById(R.id.tv_serice_price);
				viewHolder.ll_service_manager = (ViewGroup) view
						.findViewById(R.id.ll_service_manager);
				viewHolder.rl_service_detail = (ViewGroup) view
						.findViewById(R.id.rl_service_detail);
				viewHolder.space_line = view.findViewById(R.id.space_line);

				return viewHolder;
			}

		};
		// The footer starts hidden; each loader's callback sets it again from the page's hasMore
		// flag.
		controller.resetFooter(false);
		controller.reload(true);
	}

	/**
	 * Three tag backgrounds; the random index in initItem ranges over 0 to 2 to match this length.
	 */
	private int[] Tagbgs = { R.drawable.iv_service_bg_blue,
			R.drawable.iv_service_bg_green, R.drawable.iv_service_bg_yellow

	};
	/**
	 * Remembers the background chosen for each product id, stored as the resource id in string
	 * form, so a product keeps the same tag colour whenever its row is rebound for as long as this
	 * controller lives.
	 */
	private Map<String, String> tagBgMap = new TreeMap<String, String>();

	/**
	 * Binds one row: tag, title, status label and buttons, description, image and price, then
	 * replaces every click listener so they act on this row's product.
	 */
	private void initItem(View item, final ProductMeta data) {

		ServiceListItemViewHolder viewholder = (ServiceListItemViewHolder) item
				.getTag();

		List<ProductCategoryMeta> product_categories = data
				.getProduct_categories();
		// Only the first category's name is shown; with no categories the tag view is hidden.
		if (product_categories != null && product_categories.size() > 0) {
			String name = product_categories.get(0).getName();
			viewholder.tv_service_tag.setVisibility(View.VISIBLE);
			viewholder.tv_service_tag.setText(name);

			String tagBgId = tagBgMap.get(data.getProduct_id());
			// First time this product is seen: Math.random()*3 truncated gives 0, 1 or 2, e.g.
			// 0.72 → 2.16 → 2 picks the third drawable. The id is then saved, so later binds take
			// the else branch and parse it back.
			if (StringUtils.isBlank(tagBgId)) {
				int randomNumber = (int) (Math
						.random() * 3);
				int tagBgIdRes = Tagbgs[randomNumber];
				viewholder.tv_service_tag.setBackgroundResource(tagBgIdRes);
				tagBgMap.put(data.getProduct_id(), String.valueOf(tagBgIdRes));
			} else {
				int tagBgIdRes = Integer.parseInt(tagBgId);
				viewholder.tv_service_tag.setBackgroundResource(tagBgIdRes);
			}

		} else {
			viewholder.tv_service_tag.setVisibility(View.GONE);
		}
		viewholder.tv_service_name.setText(data.getTitle());

		// Status 1 shows delete, stop and edit, adds share only when not suspended, and flips the
		// stop button's label with the suspended flag. Statuses 2 and 3 hide stop and share and
		// differ only in their label. Any other status changes none of these views.
		switch (data.getStatus()) {
		case 1:
			if (!data.isSuspendedEx1()) {
				viewholder.tv_service_status.setText("已发布");
				viewholder.btn_delete.setVisibility(View.VISIBLE);
				viewholder.btn_stop.setVisibility(View.VISIBLE);
				viewholder.btn_edit.setVisibility(View.VISIBLE);
				viewholder.btn_share.setVisibility(View.VISIBLE);
				viewholder.btn_stop.setText("暂停服务");
			} else {
				viewholder.tv_service_status.setText("暂停中");
				viewholder.btn_delete.setVisibility(View.VISIBLE);
				viewholder.btn_stop.setVisibility(View.VISIBLE);
				viewholder.btn_edit.setVisibility(View.VISIBLE);
				viewholder.btn_share.setVisibility(View.GONE);
				viewholder.btn_stop.setText("继续服务");
			}

			break;
		case 2:
			viewholder.tv_service_status.setText("待审核");
			viewholder.btn_delete.setVisibility(View.VISIBLE);
			viewholder.btn_stop.setVisibility(View.GONE);
			viewholder.btn_edit.setVisibility(View.VISIBLE);
			viewholder.btn_share.setVisibility(View.GONE);
			break;
		case 3:
			viewholder.tv_service_status.setText("未通过");
			viewholder.btn_delete.setVisibility(View.VISIBLE);
			viewholder.btn_stop.setVisibility(View.GONE);
			viewholder.btn_edit.setVisibility(View.VISIBLE);
			viewholder.btn_share.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		viewholder.tv_service_desc.setText(data.getDescription());
		ImageLoaderZhiyue.getInstance().displayImagePortrait90to90(
				data.getImage(), viewholder.iv_service_detail);
		// pay_num is used as a format string with the price as its only argument.
		viewholder.tv_serice_price.setText(String.format(
				activity.getString(R.string.pay_num), data.getPrice()));

		// Management buttons appear only on the owner's list; other viewers get the spacer line
		// instead.
		if (isMine) {
			viewholder.ll_service_manager.setVisibility(View.VISIBLE);
			viewholder.space_line.setVisibility(View.GONE);
		} else {
			viewholder.ll_service_manager.setVisibility(View.GONE);
			viewholder.space_line.setVisibility(View.VISIBLE);
		}

		viewholder.rl_service_detail.setClickable(true);

		viewholder.rl_service_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceDetailInfoActivity.start(activity, providerMeta,
						data.getProduct_id());

			}
		});

		viewholder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is sent only after the confirm button is pressed.
				CuttDialog.createConfirmDialog(activity, inflater, "确定要删除该服务吗?",
						null, "删除", true, new CuttDialog.ConfirmCallback() {

							@Override
							public void onClick(View view) {
								task.deleteServiceProduct(data.getProduct_id(),
										new GenericAsyncTask.Callback<ActionMessage>() {

											@Override
											public void onBegin() {
												if (loadingView != null) {
													loadingView.showLoading();
												}
											}

											@Override
											public void handle(Exception e,
													ActionMessage result,
													int newCount) {
												if (loadingView != null) {
													loadingView.hideLoading();
												}
												// Success needs no exception, a non-null result and
												// code 0. Any other case, including a non-zero code,
												// shows the same failure notice.
												if (e == null && result != null) {
													switch (result.getCode()) {
													case 0:
														// The reload refetches the first page so the deleted
														// row disappears.
														controller.reload(true);
														Notice.notice(activity,
																"删除成功");
														break;

													default:
														Notice.notice(activity,
																"删除失败");
														break;
													}
												} else {
													Notice.notice(activity,
															"删除失败");
												}
											}
										});

							}
						});
			}
		});

		viewholder.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the editor for a result with the list activity's request code. This
				// controller does not refresh by itself after editing; reload is the way to do
				// that.
				ServiceProductEditActivity.startForResult(activity, data, ServiceListActivity.REQUESTCODE_SERVICE_EDIT_PRODUCT);
			}

		});

		viewholder.btn_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopOrRestartService(data);
			}
		});

		viewholder.btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(data);
			}
		});

	}

	/**
	 * 分享商品
	 */
	private void share(ProductMeta product) {
		// Picks one preview image: the first product image, else the first description image, else
		// none (null).
		List<ImageInfo> candiateImages = null;
		if (product.getProduct_images() != null
				&& product.getProduct_images().size() > 0) {
			candiateImages = ShareInfo.buildSingleImageList(product
					.getProduct_images().get(0).getImage());
		} else if (product.getDescription_images() != null
				&& product.getDescription_images().size() > 0) {
			candiateImages = ShareInfo.buildSingleImageList(product
					.getDescription_images().get(0).getImage());
		}

		// The share description is share_desc formatted with appChName(), and the same name is
		// also passed as the last argument.
		ShareInfo shareInfo = new ArticleShareInfo("", product.getTitle(),
				product.getProduct_id(), String.format(
						activity.getString(R.string.share_desc), ZhiyueApplication
								.getApplication().getBaseAppParams()
								.appChName()), 0, product.getShare_url(),
				candiateImages, null, ZhiyueApplication.getApplication()
						.getBaseAppParams().appChName());

		ShareTargetList shareTargetList = new ShareTargetList(activity);
		// The article share list supplies the targets offered in the dialog.
		CuttDialog.createShareToSNSDialog(ZhiyueApplication.getApplication(),
				activity, activity.getLayoutInflater(), "", 204, 20, 26, 20,
				26, 0, shareTargetList.getArticleSahreList(), 5, 0, 0, 45, 3,
				20, 3, shareInfo, 0);
	}

	/**
	 * 暂停／继续服务
	 */
	private void stopOrRestartService(ProductMeta productMeta) {
		// The modify request copies the whole product and changes only the suspended flag: "0"
		// when it is currently suspended, "1" otherwise.
		ProductModifyMeta productModifyMeta = new ProductModifyMeta(productMeta);
		if (productMeta.isSuspendedEx1()) {
			productModifyMeta.setSuspended("0");
		} else {
			productModifyMeta.setSuspended("1");
		}
		task.modifyServiceProduct(productMeta.getProduct_id(),
				productModifyMeta, new GenericAsyncTask.Callback<ActionMessage>() {

					@Override
					public void onBegin() {
						if (loadingView != null) {
							loadingView.showLoading();
						}

					}

					@Override
					public void handle(Exception e, ActionMessage result,
							int newCount) {
						if (loadingView != null) {
							loadingView.hideLoading();
						}
						if (e == null && result != null) {
							switch (result.getCode()) {
							case 0:
								// productMeta still holds the state from before the request, so
								// "not suspended" here means the service has just been stopped.
								if (!productMeta.isSuspendedEx1()) {
									Notice.notice(activity, "已停止该服务");
								} else {
									Notice.notice(activity, "已继续该服务");
								}
								controller.reload(true);
								break;

							default:
								// On a non-zero code the server's message, if it has one, is shown
								// and then the generic failure notice, so the user can see two
								// notices.
								if (StringUtils.isNotBlank(result.getMessage())) {
									Notice.notice(activity, result.getMessage());
								}
								Notice.notice(activity, "操作失败");
								break;
							}
						} else {
							Notice.notice(activity, "操作失败");
						}

					}
				});

	}

	/**
	 * Loads the first page of own products. The exception is not inspected, so a failed request
	 * ends in the empty-state message.
	 */
	private void loadMyProductsNew(boolean forceRemote) {
		task.loadFirstProducts(forceRemote,
				new GenericAsyncTask.Callback<ProductMetas>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProductMetas result,
							int newCount) {
						controller.destoryLoading();
						// A null result, null or empty data, or a missing page all lead to the
						// empty state; the page is checked because hasMore is read from it.
						if (result == null || result.getData() == null
								|| result.getData().size() == 0
								|| result.getPage() == null) {
							controller.setNoData("暂时没有数据");
						} else {
							controller.setData(result.getData());
							controller
									.resetFooter(result.getPage().hasMore());
						}

					}

				});
	}

	/**
	 * Continues own-product paging, with result handling identical to loadMyProductsNew.
	 */
	private void loadMyProductsMore() {
		task.loadMoreProducts(new GenericAsyncTask.Callback<ProductMetas>() {

			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ProductMetas result, int newCount) {
				controller.destoryLoading();
				if (result == null || result.getData() == null
						|| result.getData().size() == 0
						|| result.getPage() == null) {
					controller.setNoData("暂时没有数据");
				} else {
					controller.setData(result.getData());
					controller.resetFooter(result.getPage().hasMore());
				}

			}

		});

	}

	/**
	 * Loads a provider's first page; the empty string and 0 are fixed extra query arguments, used
	 * the same way by the load-more call.
	 */
	private void loadProviderProductsNew(boolean forceRemote, String providerId) {
		providerTask.loadFirstProviderProducts(forceRemote, providerId, "", 0,
				new GenericAsyncTask.Callback<ProductMetas>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProductMetas result,
							int newCount) {
						controller.destoryLoading();
						if (result == null || result.getData() == null
								|| result.getData().size() == 0
								|| result.getPage() == null) {
							controller.setNoData("暂时没有数据");
						} else {
							controller.setData(result.getData());
							controller
									.resetFooter(result.getPage().hasMore());
						}

					}

				});

	}

	/**
	 * Continues a provider's paging with the same result handling as the first-page loader.
	 */
	private void loadProviderProductsMore(String providerId) {
		providerTask.loadMoreProviderProducts(providerId, "", 0,
				new GenericAsyncTask.Callback<ProductMetas>() {

					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, ProductMetas result,
							int newCount) {
						controller.destoryLoading();
						if (result == null || result.getData() == null
								|| result.getData().size() == 0
								|| result.getPage() == null) {
							controller.setNoData("暂时没有数据");
						} else {
							controller.setData(result.getData());
							controller
									.resetFooter(result.getPage().hasMore());
						}

					}

				});

	}

	/**
	 * Caches the row's views so initItem avoids repeated findViewById calls.
	 */
	class ServiceListItemViewHolder extends GenericListController.BaseHolderView {
		TextView tv_service_tag;

		TextView tv_service_name;
		TextView tv_service_status;
		ImageView iv_service_detail;
		TextView tv_service_desc;
		TextView tv_serice_price;

		ViewGroup ll_service_manager;

		ViewGroup rl_service_detail;

		TextView btn_delete;

		TextView btn_stop;

		TextView btn_edit;

		TextView btn_share;

		View space_line;

	}
}

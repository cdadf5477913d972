/*
 * Runs market-wide queries as background tasks through run, which wraps a Query in a
 * GenericAsyncTask and stores its return value as the result. Lists come in pairs. A loadFirst
 * method clears the manager's cache first when forceRemote is set, then returns the first page.
 * The matching loadMore records the count the manager reports in newCount and returns the
 * manager's accumulated list. Provider lists also pass their sort through withLocation, and
 * provider-scoped calls carry the app id read at construction.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ServiceProviderManager;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;

/**
 * 服务市场的后台查询: 分类, 服务者, 服务与评价. 第一页可强制从服务器取, 加载更多返回累计的列表
 */
public class ServiceProviderAsync {

	/**
	 * Package-level so ServiceAccountAsync can reuse run; the query gets the task's Result and may
	 * set newCount on it while returning the list.
	 */
	interface Query<T> {
		T query(GenericAsyncTask<T>.Result result) throws Exception;
	}

	private final ZhiyueModel model;
	private final ServiceProviderManager manager;
	/**
	 * Read once from the application and passed on by the provider and provider-product calls, but
	 * not by the review calls.
	 */
	private final String appId;

	public ServiceProviderAsync(ZhiyueApplication application) {
		model = application.getZhiyueModel();
		manager = model.getServiceProviderManager();
		appId = application.getAppId();
	}

	/** 离我最近 (空排序即默认的离我最近): 排序带上当前位置 "distance:纬度,经度" */
	private String withLocation(String sort) {
		// Only "distance" or an empty sort is rewritten, and only when a location is known. For
		// example, latitude 31.2 and longitude 121.5 give "distance:31.2,121.5", while any other
		// sort, or any sort with no location, passes through unchanged.
		AMapLocation location = model.getLocation();
		return ("distance".equals(sort) || sort.isEmpty()) && location != null
				? "distance:" + location.getLatitude() + "," + location.getLongitude() : sort;
	}

	static <T> void run(final Query<T> query, GenericAsyncTask.Callback<T> callback) {
		new GenericAsyncTask<T>() {
			@Override
			protected void query(Result result) throws Exception {
				// The returned value is stored after the query runs, so a query may set newCount
				// on r, but anything it puts in r.result is overwritten.
				result.result = query.query(result);
			}
		}.setCallback(callback).execute();
	}

	public void getCategories(final String parentId, final int deep, GenericAsyncTask.Callback<ServiceCategoryMetas> callback) {
		run(new Query<ServiceCategoryMetas>() {
			@Override
			public ServiceCategoryMetas query(GenericAsyncTask<ServiceCategoryMetas>.Result r) throws Exception {
				// parentId and deep go straight to the manager; this call has no forceRemote
				// choice.
				return manager.listCategories(parentId, deep);
			}
		}, callback);
	}

	public void getProvider(final String providerId, GenericAsyncTask.Callback<ProviderRespMeta> callback) {
		run(new Query<ProviderRespMeta>() {
			@Override
			public ProviderRespMeta query(GenericAsyncTask<ProviderRespMeta>.Result r) throws Exception {
				return manager.getProvider(providerId, appId);
			}
		}, callback);
	}

	public void getProduct(final String productId, final String attribute, GenericAsyncTask.Callback<ProductRespMeta> callback) {
		run(new Query<ProductRespMeta>() {
			@Override
			public ProductRespMeta query(GenericAsyncTask<ProductRespMeta>.Result r) throws Exception {
				return manager.getProduct(productId, attribute);
			}
		}, callback);
	}

	public void loadFirstProviders(final boolean forceRemote, final String sort, final int order, final String categoryId,
			final String keyword, GenericAsyncTask.Callback<ProviderMetas> callback) {
		run(new Query<ProviderMetas>() {
			@Override
			public ProviderMetas query(GenericAsyncTask<ProviderMetas>.Result r) throws Exception {
				// Clearing first is how forceRemote asks for a fresh first page; without the flag,
				// the manager decides.
				if (forceRemote) {
					manager.clearProviders();
				}
				return manager.loadFirstProviders(appId, withLocation(sort), order, categoryId, keyword);
			}
		}, callback);
	}

	public void loadMoreProviders(final String sort, final int order, final String categoryId, final String keyword,
			GenericAsyncTask.Callback<ProviderMetas> callback) {
		run(new Query<ProviderMetas>() {
			@Override
			public ProviderMetas query(GenericAsyncTask<ProviderMetas>.Result r) throws Exception {
				// newCount takes the count the manager reports for this page, while the returned
				// list is the manager's whole provider list.
				r.newCount = manager.loadMoreProviders(appId, withLocation(sort), order, categoryId, keyword);
				return manager.getProvidersItem();
			}
		}, callback);
	}

	public void loadFirstProviderProducts(final boolean forceRemote, final String providerId, final String sort,
			final int order, GenericAsyncTask.Callback<ProductMetas> callback) {
		run(new Query<ProductMetas>() {
			@Override
			public ProductMetas query(GenericAsyncTask<ProductMetas>.Result r) throws Exception {
				if (forceRemote) {
					manager.clearProviderProductsItem();
				}
				// The product sort is passed unchanged; only provider lists get the location
				// rewrite.
				return manager.loadFirstProviderProducts(providerId, appId, sort, order);
			}
		}, callback);
	}

	public void loadMoreProviderProducts(final String providerId, final String sort, final int order,
			GenericAsyncTask.Callback<ProductMetas> callback) {
		run(new Query<ProductMetas>() {
			@Override
			public ProductMetas query(GenericAsyncTask<ProductMetas>.Result r) throws Exception {
				r.newCount = manager.loadMoreProviderProducts(providerId, appId, sort, order);
				// The accumulated list is read back per provider id, matching the id used to load
				// it.
				return manager.getProviderProductsItem(providerId);
			}
		}, callback);
	}

	public void loadFirstProductReviews(final boolean forceRemote, final String productId, final String sort,
			final int order, final String sentiment, GenericAsyncTask.Callback<ReviewMetas> callback) {
		run(new Query<ReviewMetas>() {
			@Override
			public ReviewMetas query(GenericAsyncTask<ReviewMetas>.Result r) throws Exception {
				// Product and provider reviews both call the same clearReviews and read back the
				// same getReviewsItem.
				if (forceRemote) {
					manager.clearReviews();
				}
				return manager.loadFirstProductReviews(productId, sort, order, sentiment);
			}
		}, callback);
	}

	public void loadMoreProductReviews(final String productId, final String sort, final int order,
			final String sentiment, GenericAsyncTask.Callback<ReviewMetas> callback) {
		run(new Query<ReviewMetas>() {
			@Override
			public ReviewMetas query(GenericAsyncTask<ReviewMetas>.Result r) throws Exception {
				r.newCount = manager.loadMoreProductReviews(productId, sort, order, sentiment);
				return manager.getReviewsItem();
			}
		}, callback);
	}

	public void loadFirstProviderReviews(final boolean forceRemote, final String providerId, final String sort,
			final int order, final String sentiment, GenericAsyncTask.Callback<ReviewMetas> callback) {
		run(new Query<ReviewMetas>() {
			@Override
			public ReviewMetas query(GenericAsyncTask<ReviewMetas>.Result r) throws Exception {
				if (forceRemote) {
					manager.clearReviews();
				}
				// Passes an empty string in the second slot, and loadMoreProviderReviews passes
				// the same, so both calls use identical arguments.
				return manager.loadFirstReviews(providerId, "", sort, order, sentiment);
			}
		}, callback);
	}

	public void loadMoreProviderReviews(final String providerId, final String sort, final int order,
			final String sentiment, GenericAsyncTask.Callback<ReviewMetas> callback) {
		run(new Query<ReviewMetas>() {
			@Override
			public ReviewMetas query(GenericAsyncTask<ReviewMetas>.Result r) throws Exception {
				r.newCount = manager.loadMoreReviews(providerId, "", sort, order, sentiment);
				return manager.getReviewsItem();
			}
		}, callback);
	}
}

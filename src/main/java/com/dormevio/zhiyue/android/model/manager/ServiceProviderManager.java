/*
 * Fronts the API for service categories, providers, products and reviews. Single-item lookups pass
 * straight through, while list queries go through caches that each hold one paged result. Every
 * list kind follows the same cycle: loadFirst returns the cached result if it has items, or else
 * fetches the first page and caches it; loadMore asks for the page after the cached one and
 * appends it in place; clear drops the cache. The product-type map and the single provider's
 * product list share rwLocker, while providers and reviews each have their own lock. Both review
 * queries share one cached review list.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class ServiceProviderManager {
	/**
	 * Product type sent to the API by its string value; the same value is the key into
	 * productMetasMap.
	 */
	public enum ProductType {
		SERVICE("SERVICE");

		private String value;

		ProductType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Changing the value of a constant changes every later API parameter and map key for that
		 * type, so entries stored under the old value are no longer found or cleared.
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Guards both productMetasMap and the single-provider product cache, which is
	 * providerProductMetas together with currentProviderId.
	 */
	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock providerRwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock reviewRwLocker = new ReentrantReadWriteLock();

	final ZhiyueApi api;

	/**
	 * Cached first-page product list per ProductType value; later pages are appended to the stored
	 * entry.
	 */
	final Map<String, ProductMetas> productMetasMap = new TreeMap<String, ProductMetas>();
	ProviderMetas providerMetas;
	/**
	 * Product list of one provider; it counts as a hit only while currentProviderId equals the
	 * requested provider id.
	 */
	ProductMetas providerProductMetas;
	ReviewMetas reviewMetas;
	String currentProviderId;

	/**
	 * Page index of every first request; loadMore requests the cached page's cur_page plus one.
	 */
	int firstPageIndex = 0;
	/**
	 * Page size used for every list request.
	 */
	int countPerPage = 20;

	public ServiceProviderManager(ZhiyueApi api) {
		this.api = api;
	}

	/**
	 * Direct API call with no caching.
	 */
	public ServiceCategoryMetas listCategories(String parent_id, int deep) throws HttpException, DataParserException {
		return api.listCategories(parent_id, deep);
	}

	public ServiceCategoryRespMeta getCategory(String category_id) throws HttpException, DataParserException {
		return api.getCategory(category_id);
	}

	public ProviderRespMeta getProvider(String provider_id, String app_id) throws HttpException, DataParserException {
		return api.getProvider(provider_id, app_id);
	}

	public ServiceCategoryMetas listProviderCategories(String provider_id, String app_id) throws HttpException,
			DataParserException {
		return api.listProviderCategories(provider_id, app_id);
	}

	/**
	 * Returns the cached list only for the exact provider_id stored with it, otherwise null, which
	 * makes loadFirstProviderProducts fetch page firstPageIndex again.
	 */
	public ProductMetas getProviderProductsItem(String provider_id) {
		if (this.providerProductMetas != null && StringUtils.equals(this.currentProviderId, provider_id)) {
			try {
				rwLocker.readLock().lock();
				return providerProductMetas;
			} finally {
				rwLocker.readLock().unlock();
			}
		} else {
			return null;
		}
	}

	/**
	 * Replaces the single-provider cache rather than adding to it, so a list cached for a
	 * different provider is dropped.
	 */
	private void putProviderProductsItem(String provider_id, ProductMetas providerProductMetas) {
		if (productMetasMap == null) {
			return;
		}
		try {
			rwLocker.writeLock().lock();
			this.providerProductMetas = providerProductMetas;
			this.currentProviderId = provider_id;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void clearProviderProductsItem() {
		rwLocker.writeLock().lock();
		this.providerProductMetas = null;
		this.currentProviderId = "";
		rwLocker.writeLock().unlock();
	}

	public ProductMetas loadFirstProviderProducts(String provider_id, String app_id, String sort, int order)
			throws HttpException, DataParserException {
		ProductMetas metas = getProviderProductsItem(provider_id);
		// An empty cached list counts as a miss, and an empty response is not stored, so the next
		// call requests the first page again.
		if (metas == null || metas.size() <= 0) {
			metas = api.listProviderProducts(provider_id, app_id, firstPageIndex, countPerPage, sort, order);
			if (metas != null && metas.size() > 0) {
				putProviderProductsItem(provider_id, metas);
			}
		}
		return metas;
	}

	/**
	 * Returns how many items were appended, or 0 when the cached page reports no more or the
	 * response is empty. With no usable cache it loads the first page instead and returns that
	 * page's size. Example: cached cur_page 2 with more pages leads to a request for page 3 of 20
	 * items, which are appended to the cached list.
	 */
	public int loadMoreProviderProducts(String provider_id, String app_id, String sort, int order) throws HttpException,
			DataParserException {
		ProductMetas metas = getProviderProductsItem(provider_id);
		int curPage = firstPageIndex;
		if (metas != null && metas.size() > 0 && metas.getPage() != null) {
			curPage = metas.getPage().getCur_page();
			if (!metas.getPage().hasMore()) {
				return 0;
			}
		} else {
			metas = loadFirstProviderProducts(provider_id, app_id, sort, order);
			return metas != null ? metas.size() : 0;
		}

		// The request runs outside the lock, so readers are not blocked during network I/O; only
		// the append and the page update are locked.
		ProductMetas newMetas = api.listProviderProducts(provider_id, app_id, curPage + 1, countPerPage, sort, order);
		if (newMetas != null && newMetas.size() > 0) {
			try {
				rwLocker.writeLock().lock();
				metas.getData().addAll(newMetas.getData());
				// Page info is replaced after the append, so the next call continues from the new
				// page and stops once it reports no more.
				metas.setPage(newMetas.getPage());
				return newMetas.size();
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return 0;
	}

	public ProviderMetas getProvidersItem() {
		try {
			providerRwLocker.readLock().lock();
			return providerMetas;
		} finally {
			providerRwLocker.readLock().unlock();
		}
	}

	private void putProvidersItem(ProviderMetas providerMetas) {
		if (productMetasMap == null) {
			return;
		}
		try {
			providerRwLocker.writeLock().lock();
			this.providerMetas = providerMetas;
		} finally {
			providerRwLocker.writeLock().unlock();
		}
	}

	/**
	 * The cached provider list is returned whatever app_id, sort, order, category_id or keyword is
	 * passed, so clearProviders must run before a query with different filters.
	 */
	public ProviderMetas loadFirstProviders(String app_id, String sort, int order, String category_id, String keyword)
			throws HttpException, DataParserException {
		ProviderMetas metas = getProvidersItem();
		if (metas == null || metas.size() <= 0) {
			metas = api.listProviders(app_id, firstPageIndex, countPerPage, sort, order, category_id, keyword);
			if (metas != null && metas.size() > 0) {
				putProvidersItem(metas);
			}
		}
		return metas;
	}

	public int loadMoreProviders(String app_id, String sort, int order, String category_id, String keyword)
			throws HttpException, DataParserException {
		ProviderMetas metas = getProvidersItem();
		int curPage = firstPageIndex;
		// Needs both items and page info to continue; a cached list without page info falls back
		// to loadFirstProviders, which returns the cached list and reports its size.
		if (metas != null && metas.size() > 0 && metas.getPage() != null) {
			curPage = metas.getPage().getCur_page();
			if (!metas.getPage().hasMore()) {
				return 0;
			}
		} else {
			metas = loadFirstProviders(app_id, sort, order, category_id, keyword);
			return metas != null ? metas.size() : 0;
		}
		ProviderMetas newMetas = api.listProviders(app_id, curPage + 1, countPerPage, sort, order, category_id, keyword);
		if (newMetas != null && newMetas.size() > 0) {
			try {
				providerRwLocker.writeLock().lock();
				metas.getData().addAll(newMetas.getData());
				metas.setPage(newMetas.getPage());
				return newMetas.size();
			} finally {
				providerRwLocker.writeLock().unlock();
			}
		}
		return 0;
	}

	/**
	 * Resets the providers cache so the next loadFirstProviders fetches page firstPageIndex.
	 */
	public void clearProviders() {
		providerRwLocker.writeLock().lock();
		this.providerMetas = null;
		providerRwLocker.writeLock().unlock();
	}

	public ProductRespMeta getProduct(String product_id, String attribute) throws HttpException, DataParserException {
		return api.getProduct(product_id, attribute);
	}

	/**
	 * Gives the list stored for one type, or null when that type has not been loaded with items or
	 * was cleared.
	 */
	public ProductMetas getProductsItem(ProductType product_type) {
		if (productMetasMap == null) {
			return null;
		}
		try {
			rwLocker.readLock().lock();
			return productMetasMap.get(product_type.getValue());
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	private void putProductsItem(ProductType product_type, ProductMetas productMetas) {
		if (productMetasMap == null) {
			return;
		}
		try {
			rwLocker.writeLock().lock();
			productMetasMap.put(product_type.getValue(), productMetas);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Cached per product type only; app_id, sort, order and category_id take effect only on a
	 * miss, so clearProducts must run before changing them.
	 */
	public ProductMetas loadFirstProducts(String app_id, ProductType product_type, String sort, int order,
			String category_id) throws HttpException, DataParserException {
		ProductMetas metas = getProductsItem(product_type);
		if (metas == null || metas.size() <= 0) {
			metas = api.listProducts(app_id, product_type.getValue(), firstPageIndex, countPerPage, sort, order,
					category_id);
			if (metas != null && metas.size() > 0) {
				putProductsItem(product_type, metas);
			}
		}
		return metas;
	}

	public int loadMoreProducts(String app_id, ProductType product_type, String sort, int order, String category_id)
			throws HttpException, DataParserException {
		ProductMetas metas = getProductsItem(product_type);
		int curPage = firstPageIndex;
		if (metas != null && metas.size() > 0 && metas.getPage() != null) {
			curPage = metas.getPage().getCur_page();
			if (!metas.getPage().hasMore()) {
				return 0;
			}
		} else {
			metas = loadFirstProducts(app_id, product_type, sort, order, category_id);
			return metas != null ? metas.size() : 0;
		}

		ProductMetas newMetas = api.listProducts(app_id, product_type.getValue(), curPage + 1, countPerPage, sort,
				order, category_id);
		if (newMetas != null && newMetas.size() > 0) {
			try {
				rwLocker.writeLock().lock();
				metas.getData().addAll(newMetas.getData());
				metas.setPage(newMetas.getPage());
				return newMetas.size();
			} finally {
				rwLocker.writeLock().unlock();
			}
		}
		return 0;
	}

	/**
	 * Removes one type's entry, so the next loadFirstProducts for that type fetches page
	 * firstPageIndex again.
	 */
	public void clearProducts(ProductType product_type) {
		rwLocker.writeLock().lock();
		if (productMetasMap != null) {
			productMetasMap.remove(product_type.getValue());
		}
		rwLocker.writeLock().unlock();
	}

	public ReviewMetas getReviewsItem() {
		try {
			reviewRwLocker.readLock().lock();
			return reviewMetas;
		} finally {
			reviewRwLocker.readLock().unlock();
		}
	}

	/**
	 * Null is ignored, so clearReviews is the only way to empty the review cache.
	 */
	private void putReviewsItem(ReviewMetas reviewMetas) {
		if (reviewMetas == null) {
			return;
		}
		try {
			reviewRwLocker.writeLock().lock();
			this.reviewMetas = reviewMetas;
		} finally {
			reviewRwLocker.writeLock().unlock();
		}
	}

	/**
	 * Shares the review cache with loadFirstReviews. A list cached by either method is returned
	 * here whatever product_id, sort, order or sentiment is passed, so clearReviews must run
	 * before switching product or query.
	 */
	public ReviewMetas loadFirstProductReviews(String product_id, String sort, int order, String sentiment)
			throws HttpException, DataParserException {
		ReviewMetas metas = getReviewsItem();
		if (metas == null || metas.size() <= 0) {
			metas = api.listProductReviews(product_id, firstPageIndex, countPerPage, sort, order, sentiment);
			if (metas != null && metas.size() > 0) {
				putReviewsItem(metas);
			}
		}
		return metas;
	}

	/**
	 * Appends the next page to the shared review cache, even if loadFirstReviews filled it; the
	 * request uses this method's own arguments.
	 */
	public int loadMoreProductReviews(String product_id, String sort, int order, String sentiment)
			throws HttpException, DataParserException {
		ReviewMetas metas = getReviewsItem();
		int curPage = firstPageIndex;
		if (metas != null && metas.size() > 0 && metas.getPage() != null) {
			curPage = metas.getPage().getCur_page();
			if (!metas.getPage().hasMore()) {
				return 0;
			}
		} else {
			metas = loadFirstProductReviews(product_id, sort, order, sentiment);
			return metas != null ? metas.size() : 0;
		}

		ReviewMetas newMetas = api.listProductReviews(product_id, curPage + 1, countPerPage, sort, order, sentiment);
		if (newMetas != null && newMetas.size() > 0) {
			try {
				reviewRwLocker.writeLock().lock();
				metas.getData().addAll(newMetas.getData());
				metas.setPage(newMetas.getPage());
				return newMetas.size();
			} finally {
				reviewRwLocker.writeLock().unlock();
			}
		}
		return 0;
	}

	public void clearReviews() {
		reviewRwLocker.writeLock().lock();
		this.reviewMetas = null;
		reviewRwLocker.writeLock().unlock();
	}

	/**
	 * Provider-and-product variant of the review query, using the same cache and the same load
	 * cycle.
	 */
	public ReviewMetas loadFirstReviews(String provider_id, String product_id, String sort, int order, String sentiment)
			throws HttpException, DataParserException {
		ReviewMetas metas = getReviewsItem();
		if (metas == null || metas.size() <= 0) {
			metas = api.listReviews(provider_id, product_id, firstPageIndex, countPerPage, sort, order, sentiment);
			if (metas != null && metas.size() > 0) {
				putReviewsItem(metas);
			}
		}
		return metas;
	}

	/**
	 * Same paging as loadMoreProductReviews, but the next page comes from listReviews.
	 */
	public int loadMoreReviews(String provider_id, String product_id, String sort, int order, String sentiment)
			throws HttpException, DataParserException {
		ReviewMetas metas = getReviewsItem();
		int curPage = firstPageIndex;
		if (metas != null && metas.size() > 0 && metas.getPage() != null) {
			curPage = metas.getPage().getCur_page();
			if (!metas.getPage().hasMore()) {
				return 0;
			}
		} else {
			metas = loadFirstReviews(provider_id, product_id, sort, order, sentiment);
			return metas != null ? metas.size() : 0;
		}

		ReviewMetas newMetas = api.listReviews(provider_id, product_id, curPage + 1, countPerPage, sort, order, sentiment);
		if (newMetas != null && newMetas.size() > 0) {
			try {
				reviewRwLocker.writeLock().lock();
				metas.getData().addAll(newMetas.getData());
				metas.setPage(newMetas.getPage());
				return newMetas.size();
			} finally {
				reviewRwLocker.writeLock().unlock();
			}
		}
		return 0;
	}
}

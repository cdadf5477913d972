/*
 * Wraps ZhiyueApi calls for the current user's service market account and keeps three paged
 * caches: own products, and two order lists chosen by the inOrder flag. Each load method builds a
 * PageQuery that calls the API with a page index and countPerPage, then hands it to the matching
 * Paged cache. The cache decides whether to refetch the first page or append the next one. Create,
 * update and review calls first upload the image drafts through the DraftImageUploader and pass
 * the upload results to the API.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailDataMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.PageListMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

import org.apache.http.HttpException;

/**
 * 当前用户在服务市场的账户: 我的服务, 买到和卖出的订单 (分页缓存在这里), 发布与评价
 */
public class ServiceAccountManager {

	/**
	 * Fetches one page by zero-based index; Paged calls it with 0 for a first page and with
	 * cur_page + 1 for the next.
	 */
	interface PageQuery<M> {
		M query(int page) throws HttpException, DataParserException;
	}

	/**
	 * 分页列表的缓存: 换了过滤条件或强制时重取第一页, 之后的页接在后面
	 */
	static class Paged<T, M extends PageListMeta<T>> {
		/**
		 * Holds every page fetched so far, merged into one list; it is null until the first query
		 * succeeds.
		 */
		private M metas;
		/**
		 * Filter key the cache was filled with; a different key makes the cached pages stale.
		 */
		private String key;

		/**
		 * Returns the cached list unless force is set, nothing is cached, or the key differs; in
		 * those cases page 0 replaces the cache and any appended pages are dropped. If the query
		 * throws, the old list and key stay as they were. The lock is held during the network
		 * call, so a second load on the same cache waits.
		 */
		synchronized M first(boolean force, String key, PageQuery<M> query) throws HttpException,
				DataParserException {
			if (force || metas == null || !StringUtils.equals(this.key, key)) {
				metas = query.query(0);
				this.key = key;
			}
			return metas;
		}

		/**
		 * Falls back to a forced first load when nothing is cached or the key changed, so calling
		 * it before first still works. With no page info, or when hasMore is false, the cache
		 * comes back unchanged. Example: a cached cur_page of 1 with has_more true queries page 2,
		 * adds its items and takes its page info.
		 */
		synchronized M more(String key, PageQuery<M> query) throws HttpException, DataParserException {
			if (metas == null || !StringUtils.equals(this.key, key)) {
				return first(true, key, query);
			}
			if (metas.getPage() != null && metas.getPage().hasMore()) {
				M next = query.query(metas.getPage().getCur_page() + 1);
				if (next.getPage() != null) {
					metas.getData().addAll(next.getData());
					metas.setPage(next.getPage());
				}
			}
			return metas;
		}
	}

	final ZhiyueApi api;
	final DraftImageUploader uploader;
	/**
	 * Page size read each time a query runs, so changing it affects only later fetches.
	 */
	int countPerPage = 20;

	/**
	 * Products use a constant empty key, so only force or an empty cache triggers a refetch.
	 */
	final Paged<ProductMeta, ProductMetas> products = new Paged<ProductMeta, ProductMetas>();
	/**
	 * Separate caches for the two order lists picked by inOrder; each one is keyed on the status
	 * filter.
	 */
	final Paged<OrderDetailDataMeta, OrderDetailMetas> orders = new Paged<OrderDetailDataMeta, OrderDetailMetas>();
	final Paged<OrderDetailDataMeta, OrderDetailMetas> inOrders = new Paged<OrderDetailDataMeta, OrderDetailMetas>();

	public ServiceAccountManager(ZhiyueApi api, DraftImageUploader uploader) {
		this.api = api;
		this.uploader = uploader;
	}

	public ZhiyueApi getApi() {
		return api;
	}

	/**
	 * Returns the cached own products unless force is set or nothing has been loaded yet.
	 */
	public ProductMetas loadFirstProducts(boolean force) throws HttpException, DataParserException {
		return products.first(force, "", new PageQuery<ProductMetas>() {
			@Override
			public ProductMetas query(int page) throws HttpException, DataParserException {
				return api.listMyProducts(page, countPerPage);
			}
		});
	}

	public ProductMetas loadMoreProducts() throws HttpException, DataParserException {
		return products.more("", new PageQuery<ProductMetas>() {
			@Override
			public ProductMetas query(int page) throws HttpException, DataParserException {
				return api.listMyProducts(page, countPerPage);
			}
		});
	}

	/**
	 * Uploads product images, then description images; if either upload throws, the create call is
	 * never made.
	 */
	public CreateProductRespMeta createProduct(ProductMeta product, List<ImageDraftImpl> productImages,
			List<ImageDraftImpl> descriptionImages) throws HttpException, DataParserException, JsonFormaterException {
		return api.createProduct(product, uploader.upload(productImages), uploader.upload(descriptionImages));
	}

	public ActionMessage updateProduct(String productId, ProductMeta product, List<ImageDraftImpl> productImages,
			List<ImageDraftImpl> descriptionImages) throws HttpException, DataParserException, JsonFormaterException {
		// Same upload order as createProduct, then the update call for the given product id.
		return api.updateProduct(productId, product, uploader.upload(productImages), uploader.upload(descriptionImages));
	}

	public ActionMessage postReview(PostReviewMeta review, List<ImageDraftImpl> images) throws HttpException,
			DataParserException {
		// Uploads the review images before posting; an upload failure stops the post.
		return api.postReview(review, uploader.upload(images));
	}

	/** 订单列表的第一页: 买到的 (inOrders 为 false) 或卖出的 */
	public OrderDetailMetas loadFirstOrders(final boolean inOrder, boolean force, final String status)
			throws HttpException, DataParserException {
		// Picks the cache by inOrder and keys it on status, so switching the status filter
		// refetches page 0 even without force.
		return (inOrder ? inOrders : orders).first(force, status, new PageQuery<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(int page) throws HttpException, DataParserException {
				return api.listOrders(inOrder, status, page, countPerPage);
			}
		});
	}

	public OrderDetailMetas loadMoreOrders(final boolean inOrder, final String status) throws HttpException,
			DataParserException {
		// Uses the same cache choice as loadFirstOrders; a status that differs from the cached one
		// restarts from page 0 instead of appending.
		return (inOrder ? inOrders : orders).more(status, new PageQuery<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(int page) throws HttpException, DataParserException {
				return api.listOrders(inOrder, status, page, countPerPage);
			}
		});
	}

	/**
	 * Reads one order straight from the API with false as the first argument, bypassing the paged
	 * caches.
	 */
	public OrderDetailMeta getOrder(String orderId) throws HttpException, DataParserException {
		return api.getOrder(false, orderId);
	}
}

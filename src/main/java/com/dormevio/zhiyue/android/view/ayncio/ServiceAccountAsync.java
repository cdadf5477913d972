/*
 * Runs the current user's service-market actions as background tasks. Each public method builds an
 * anonymous ServiceProviderAsync.Query and hands it, with the caller's callback, to
 * ServiceProviderAsync.run. Single-object reads and actions go straight to the ZhiyueApi, while
 * paged lists and anything carrying image drafts go through the ServiceAccountManager. None of the
 * queries set newCount, so every callback receives 0 for it. Manager and api are read once in the
 * constructor and kept.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.manager.ServiceAccountManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChatMessageMetas;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.ProductModifyMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;

import java.util.List;

/**
 * 当前用户在服务市场的后台操作: 我的服务者资料与服务, 收藏, 发布, 订单与评价
 */
public class ServiceAccountAsync {

	/**
	 * Used for the calls that page lists or carry image drafts.
	 */
	private final ServiceAccountManager manager;
	/**
	 * Taken from manager.getApi() once, at construction.
	 */
	private final ZhiyueApi api;

	public ServiceAccountAsync(ZhiyueApplication application) {
		manager = application.getZhiyueModel().getServiceAccountManager();
		api = manager.getApi();
	}

	/**
	 * Reads the user's own provider profile, so no id is passed.
	 */
	public void getProvider(GenericAsyncTask.Callback<ProviderRespMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ProviderRespMeta>() {
			@Override
			public ProviderRespMeta query(GenericAsyncTask<ProviderRespMeta>.Result r) throws Exception {
				return api.getMyProvider();
			}
		}, callback);
	}

	/**
	 * Always passes an empty attribute, unlike ServiceProviderAsync.getProduct, where the caller
	 * chooses it.
	 */
	public void getProduct(final String productId, GenericAsyncTask.Callback<ProductRespMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ProductRespMeta>() {
			@Override
			public ProductRespMeta query(GenericAsyncTask<ProductRespMeta>.Result r) throws Exception {
				return api.getProduct(productId, "");
			}
		}, callback);
	}

	/**
	 * The answer to whether the product can be favored comes back as CanFavorMeta.
	 */
	public void productsCanFavor(final String productId, GenericAsyncTask.Callback<CanFavorMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<CanFavorMeta>() {
			@Override
			public CanFavorMeta query(GenericAsyncTask<CanFavorMeta>.Result r) throws Exception {
				return api.canFavor(productId);
			}
		}, callback);
	}

	/**
	 * Favor and unfavor share api.favor: true adds the favorite.
	 */
	public void productsDoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.favor(productId, true);
			}
		}, callback);
	}

	/**
	 * Mirror of productsDoFavor with the flag false, which removes it.
	 */
	public void productsUndoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.favor(productId, false);
			}
		}, callback);
	}

	/**
	 * forceRemote goes to the manager as is; this class keeps no page state of its own.
	 */
	public void loadFirstProducts(final boolean forceRemote, GenericAsyncTask.Callback<ProductMetas> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ProductMetas>() {
			@Override
			public ProductMetas query(GenericAsyncTask<ProductMetas>.Result r) throws Exception {
				return manager.loadFirstProducts(forceRemote);
			}
		}, callback);
	}

	/**
	 * The paging position lives in the manager, so this continues from whatever loadFirstProducts
	 * left there.
	 */
	public void loadMoreProducts(GenericAsyncTask.Callback<ProductMetas> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ProductMetas>() {
			@Override
			public ProductMetas query(GenericAsyncTask<ProductMetas>.Result r) throws Exception {
				return manager.loadMoreProducts();
			}
		}, callback);
	}

	/**
	 * Deletion goes straight to the API; the manager's loaded product list is not updated by this
	 * call.
	 */
	public void deleteServiceProduct(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.deleteProduct(productId);
			}
		}, callback);
	}

	/**
	 * Only modify's suspended flag is sent. A null modify throws in the background and reaches the
	 * callback as the exception.
	 */
	public void modifyServiceProduct(final String productId, final ProductModifyMeta modify,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.modifyProduct(productId, modify.getSuspended());
			}
		}, callback);
	}

	/**
	 * The product and both image lists go to the manager in one call inside one background task,
	 * so the whole run ends in a single callback.
	 */
	public void createServiceProduct(final ProductMeta product, final List<ImageDraftImpl> productImages,
			final List<ImageDraftImpl> descriptionImages, GenericAsyncTask.Callback<CreateProductRespMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<CreateProductRespMeta>() {
			@Override
			public CreateProductRespMeta query(GenericAsyncTask<CreateProductRespMeta>.Result r) throws Exception {
				return manager.createProduct(product, productImages, descriptionImages);
			}
		}, callback);
	}

	/**
	 * Same shape as create but keyed by productId, and the reply is a plain ActionMessage, not a
	 * created-product response.
	 */
	public void updataServiceProduct(final String productId, final ProductMeta product,
			final List<ImageDraftImpl> productImages, final List<ImageDraftImpl> descriptionImages,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return manager.updateProduct(productId, product, productImages, descriptionImages);
			}
		}, callback);
	}

	/**
	 * The review and its images go to the manager together in one background call.
	 */
	public void postReview(final PostReviewMeta review, final List<ImageDraftImpl> images,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return manager.postReview(review, images);
			}
		}, callback);
	}

	/**
	 * Creates the order directly through the API with the buyer's contact fields and parses the
	 * reply as OrderDetailMeta.
	 */
	public void createServiceOrder(final String productId, final String name, final String phone,
			final String address, final String comment, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMeta>() {
			@Override
			public OrderDetailMeta query(GenericAsyncTask<OrderDetailMeta>.Result r) throws Exception {
				return api.createOrder(productId, name, phone, address, comment);
			}
		}, callback);
	}

	/** 买到的订单 */
	public void loadFirstOrderListMetas(final boolean forceRemote, final String status,
			GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		// false selects orders the user bought; loadFirstInOrders passes true for orders the user
		// sold.
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(GenericAsyncTask<OrderDetailMetas>.Result r) throws Exception {
				return manager.loadFirstOrders(false, forceRemote, status);
			}
		}, callback);
	}

	/**
	 * Same false flag as loadFirstOrderListMetas, so this pages the bought list for the given
	 * status.
	 */
	public void loadMoreOrderListMetas(final String status, GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(GenericAsyncTask<OrderDetailMetas>.Result r) throws Exception {
				return manager.loadMoreOrders(false, status);
			}
		}, callback);
	}

	/** 卖出的订单 */
	public void loadFirstInOrders(final boolean forceRemote, final String status,
			GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		// true selects the sold side; otherwise this matches loadFirstOrderListMetas.
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(GenericAsyncTask<OrderDetailMetas>.Result r) throws Exception {
				return manager.loadFirstOrders(true, forceRemote, status);
			}
		}, callback);
	}

	/**
	 * Pages the sold list that loadFirstInOrders started, again with true.
	 */
	public void loadMoreInOrders(final String status, GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMetas>() {
			@Override
			public OrderDetailMetas query(GenericAsyncTask<OrderDetailMetas>.Result r) throws Exception {
				return manager.loadMoreOrders(true, status);
			}
		}, callback);
	}

	/**
	 * getOrder's first argument picks the side the same way: false here for a bought order, true
	 * in getInOrder.
	 */
	public void getOrder(final String orderId, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMeta>() {
			@Override
			public OrderDetailMeta query(GenericAsyncTask<OrderDetailMeta>.Result r) throws Exception {
				return api.getOrder(false, orderId);
			}
		}, callback);
	}

	public void getInOrder(final String orderId, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<OrderDetailMeta>() {
			@Override
			public OrderDetailMeta query(GenericAsyncTask<OrderDetailMeta>.Result r) throws Exception {
				return api.getOrder(true, orderId);
			}
		}, callback);
	}

	/**
	 * Cancels by id through the API; the loaded order lists are not refreshed by this call.
	 */
	public void cancelServiceOrder(final String orderId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.cancelOrder(orderId);
			}
		}, callback);
	}

	/**
	 * Accepting a sold order sends acceptKey alongside the id, both unchanged.
	 */
	public void acceptInOrder(final String orderId, final String acceptKey,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.acceptInOrder(orderId, acceptKey);
			}
		}, callback);
	}

	/** 给手机发验证码 */
	public void sendVerifyCode(final String phone, GenericAsyncTask.Callback<ActionMessage> callback) {
		// Sends a code to the phone; verifyPhone then checks the code the user enters for that
		// same phone.
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.sendVerifyCode(phone);
			}
		}, callback);
	}

	/**
	 * The server checks code against phone, and the outcome comes back in the ActionMessage.
	 */
	public void verifyPhone(final String phone, final String code, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.verifyPhone(phone, code);
			}
		}, callback);
	}

	/** 与一个用户的私信 */
	public void loadChatMessages(final String userId, GenericAsyncTask.Callback<ChatMessageMetas> callback) {
		// Reads the conversation with userId in one call, with no paging.
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ChatMessageMetas>() {
			@Override
			public ChatMessageMetas query(GenericAsyncTask<ChatMessageMetas>.Result r) throws Exception {
				return api.listChatMessages(userId);
			}
		}, callback);
	}

	/**
	 * Sends text to userId; loaded messages are not reloaded by this call.
	 */
	public void sendChatMessage(final String userId, final String text, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(new ServiceProviderAsync.Query<ActionMessage>() {
			@Override
			public ActionMessage query(GenericAsyncTask<ActionMessage>.Result r) throws Exception {
				return api.sendChatMessage(userId, text);
			}
		}, callback);
	}
}

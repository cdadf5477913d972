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

	private final ServiceAccountManager manager;
	private final ZhiyueApi api;

	public ServiceAccountAsync(ZhiyueApplication application) {
		manager = application.getZhiyueModel().getServiceAccountManager();
		api = manager.getApi();
	}

	public void getProvider(GenericAsyncTask.Callback<ProviderRespMeta> callback) {
		ServiceProviderAsync.run(r -> api.getMyProvider(), callback);
	}

	public void getProduct(final String productId, GenericAsyncTask.Callback<ProductRespMeta> callback) {
		ServiceProviderAsync.run(r -> api.getProduct(productId, ""), callback);
	}

	public void productsCanFavor(final String productId, GenericAsyncTask.Callback<CanFavorMeta> callback) {
		ServiceProviderAsync.run(r -> api.canFavor(productId), callback);
	}

	public void productsDoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.favor(productId, true), callback);
	}

	public void productsUndoFavor(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.favor(productId, false), callback);
	}

	public void loadFirstProducts(final boolean forceRemote, GenericAsyncTask.Callback<ProductMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadFirstProducts(forceRemote), callback);
	}

	public void loadMoreProducts(GenericAsyncTask.Callback<ProductMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadMoreProducts(), callback);
	}

	public void deleteServiceProduct(final String productId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.deleteProduct(productId), callback);
	}

	public void modifyServiceProduct(final String productId, final ProductModifyMeta modify,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.modifyProduct(productId, modify.getSuspended()), callback);
	}

	public void createServiceProduct(final ProductMeta product, final List<ImageDraftImpl> productImages,
			final List<ImageDraftImpl> descriptionImages, GenericAsyncTask.Callback<CreateProductRespMeta> callback) {
		ServiceProviderAsync.run(r -> manager.createProduct(product, productImages, descriptionImages), callback);
	}

	public void updataServiceProduct(final String productId, final ProductMeta product,
			final List<ImageDraftImpl> productImages, final List<ImageDraftImpl> descriptionImages,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> manager.updateProduct(productId, product, productImages, descriptionImages),
				callback);
	}

	public void postReview(final PostReviewMeta review, final List<ImageDraftImpl> images,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> manager.postReview(review, images), callback);
	}

	public void createServiceOrder(final String productId, final String name, final String phone,
			final String address, final String comment, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(r -> api.createOrder(productId, name, phone, address, comment), callback);
	}

	/** 买到的订单 */
	public void loadFirstOrderListMetas(final boolean forceRemote, final String status,
			GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadFirstOrders(false, forceRemote, status), callback);
	}

	public void loadMoreOrderListMetas(final String status, GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadMoreOrders(false, status), callback);
	}

	/** 卖出的订单 */
	public void loadFirstInOrders(final boolean forceRemote, final String status,
			GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadFirstOrders(true, forceRemote, status), callback);
	}

	public void loadMoreInOrders(final String status, GenericAsyncTask.Callback<OrderDetailMetas> callback) {
		ServiceProviderAsync.run(r -> manager.loadMoreOrders(true, status), callback);
	}

	public void getOrder(final String orderId, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(r -> api.getOrder(false, orderId), callback);
	}

	public void getInOrder(final String orderId, GenericAsyncTask.Callback<OrderDetailMeta> callback) {
		ServiceProviderAsync.run(r -> api.getOrder(true, orderId), callback);
	}

	public void cancelServiceOrder(final String orderId, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.cancelOrder(orderId), callback);
	}

	public void acceptInOrder(final String orderId, final String acceptKey,
			GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.acceptInOrder(orderId, acceptKey), callback);
	}

	/** 给手机发验证码 */
	public void sendVerifyCode(final String phone, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.sendVerifyCode(phone), callback);
	}

	public void verifyPhone(final String phone, final String code, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.verifyPhone(phone, code), callback);
	}

	/** 与一个用户的私信 */
	public void loadChatMessages(final String userId, GenericAsyncTask.Callback<ChatMessageMetas> callback) {
		ServiceProviderAsync.run(r -> api.listChatMessages(userId), callback);
	}

	public void sendChatMessage(final String userId, final String text, GenericAsyncTask.Callback<ActionMessage> callback) {
		ServiceProviderAsync.run(r -> api.sendChatMessage(userId, text), callback);
	}
}

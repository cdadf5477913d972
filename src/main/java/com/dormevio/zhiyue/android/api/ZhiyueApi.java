/*
 * Typed client for the service market endpoints, built on ZhiyueService. Each public method names
 * a server path, lists its fields as alternating name and value strings, and hands them to one of
 * two private helpers. The helper sends the request, then has the service's MetaParser turn the
 * JSON reply into the requested meta class. Paths under sp/ browse categories, providers, products
 * and reviews, sa/ paths act for the current user, and chat/ paths carry messages. Numbers and
 * booleans are turned into text before sending, transport failures surface as HttpException, and
 * replies that fail to parse surface as DataParserException.
 */
package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChatMessageMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CanFavorMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMeta;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.OrderDetailMetas;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.PostReviewMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProviderRespMeta;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ReviewMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryMetas;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ServiceCategoryRespMeta;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import org.apache.http.HttpException;

/**
 * 服务市场接口: 分类, 服务者, 服务与评价
 */
public class ZhiyueApi {

	/**
	 * Shared transport; its headers, such as the app id and token, go out with every call made
	 * here.
	 */
	private final ZhiyueService service;

	public ZhiyueApi(ZhiyueService service) {
		this.service = service;
	}

	/**
	 * GET: the pairs go into the URL query, e.g. ("sp/category", "category_id", "7") requests
	 * sp/category?category_id=7 under the api host, and the reply body is parsed into clazz.
	 */
	private <T> T get(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return service.getMetaParser().to(service.get(path, params), clazz);
	}

	/**
	 * POST: the same name/value pairs travel as a form-encoded body instead of in the URL.
	 */
	private <T> T post(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return service.getMetaParser().to(service.post(path, params), clazz);
	}

	public ServiceCategoryMetas listCategories(String parent_id, int deep) throws HttpException, DataParserException {
		// deep goes out as its decimal text, e.g. 2 becomes "2".
		return get(ServiceCategoryMetas.class, "sp/categories", "parent_id", parent_id, "deep", "" + deep);
	}

	public ServiceCategoryRespMeta getCategory(String category_id) throws HttpException, DataParserException {
		return get(ServiceCategoryRespMeta.class, "sp/category", "category_id", category_id);
	}

	public ProviderRespMeta getProvider(String provider_id, String app_id) throws HttpException, DataParserException {
		return get(ProviderRespMeta.class, "sp/provider", "provider_id", provider_id, "app_id", app_id);
	}

	public ServiceCategoryMetas listProviderCategories(String provider_id, String app_id) throws HttpException,
			DataParserException {
		return get(ServiceCategoryMetas.class, "sp/provider/categories", "provider_id", provider_id, "app_id", app_id);
	}

	public ProductMetas listProviderProducts(String provider_id, String app_id, int page, int count, String sort,
			int order) throws HttpException, DataParserException {
		// page, count and order are sent as text, while sort is passed through unchanged; a null
		// string value is sent as an empty value, not left out.
		return get(ProductMetas.class, "sp/provider/products", "provider_id", provider_id, "app_id", app_id, "page",
				"" + page, "count", "" + count, "sort", sort, "order", "" + order);
	}

	public ProviderMetas listProviders(String app_id, int page, int count, String sort, int order, String category_id,
			String keyword) throws HttpException, DataParserException {
		// category_id and keyword are sent on every call, so a caller that wants no filter still
		// produces category_id= and keyword= in the query.
		return get(ProviderMetas.class, "sp/providers", "app_id", app_id, "page", "" + page, "count", "" + count,
				"sort", sort, "order", "" + order, "category_id", category_id, "keyword", keyword);
	}

	public ProductRespMeta getProduct(String product_id, String attribute) throws HttpException, DataParserException {
		return get(ProductRespMeta.class, "sp/product", "product_id", product_id, "attribute", attribute);
	}

	public ProductMetas listProducts(String app_id, String product_type, int page, int count, String sort, int order,
			String category_id) throws HttpException, DataParserException {
		return get(ProductMetas.class, "sp/products", "app_id", app_id, "product_type", product_type, "page",
				"" + page, "count", "" + count, "sort", sort, "order", "" + order, "category_id", category_id);
	}

	public ReviewMetas listProductReviews(String product_id, int page, int count, String sort, int order,
			String sentiment) throws HttpException, DataParserException {
		// Reuses listReviews with an empty provider_id, so the provider field is still present in
		// the request, only blank.
		return listReviews("", product_id, page, count, sort, order, sentiment);
	}

	public ReviewMetas listReviews(String provider_id, String product_id, int page, int count, String sort, int order,
			String sentiment) throws HttpException, DataParserException {
		return get(ReviewMetas.class, "sp/reviews", "provider_id", provider_id, "product_id", product_id, "page",
				"" + page, "count", "" + count, "sort", sort, "order", "" + order, "sentiment", sentiment);
	}

	public CreateProductRespMeta createProduct(ProductMeta product, String productImageIds,
			String descriptionImageIds) throws HttpException, DataParserException, JsonFormaterException {
		// The product is sent as a single JSON text field produced by JsonWriter, which is where
		// JsonFormaterException can come from; the image id strings go as given.
		return post(CreateProductRespMeta.class, "sa/product/create", "product", JsonWriter.writeValue(product),
				"product_images", productImageIds, "description_images", descriptionImageIds);
	}

	public ActionMessage updateProduct(String product_id, ProductMeta product, String productImageIds,
			String descriptionImageIds) throws HttpException, DataParserException, JsonFormaterException {
		return post(ActionMessage.class, "sa/product/update", "product_id", product_id, "product",
				JsonWriter.writeValue(product), "product_images", productImageIds, "description_images",
				descriptionImageIds);
	}

	/** 当前用户的服务者资料 */
	public ProviderRespMeta getMyProvider() throws HttpException, DataParserException {
		// No fields are sent, so the only thing identifying the user is the headers ZhiyueService
		// adds, such as the token.
		return get(ProviderRespMeta.class, "sa/provider");
	}

	/** 当前用户发布的服务, 含暂停和待审核的 */
	public ProductMetas listMyProducts(int page, int count) throws HttpException, DataParserException {
		return get(ProductMetas.class, "sa/products", "page", "" + page, "count", "" + count);
	}

	public ActionMessage deleteProduct(String product_id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "sa/product/delete", "product_id", product_id);
	}

	public ActionMessage modifyProduct(String product_id, String suspended) throws HttpException, DataParserException {
		// suspended is sent exactly as the caller passes it.
		return post(ActionMessage.class, "sa/product/modify", "product_id", product_id, "suspended", suspended);
	}

	public CanFavorMeta canFavor(String product_id) throws HttpException, DataParserException {
		return get(CanFavorMeta.class, "sa/favor/can", "product_id", product_id);
	}

	/** 收藏 (favor 为 true) 或取消收藏 */
	public ActionMessage favor(String product_id, boolean favor) throws HttpException, DataParserException {
		// A single method covers two paths: true posts to sa/favor/do and false to sa/favor/undo,
		// both with the same product_id field.
		return post(ActionMessage.class, favor ? "sa/favor/do" : "sa/favor/undo", "product_id", product_id);
	}

	public ActionMessage sendVerifyCode(String phone) throws HttpException, DataParserException {
		return post(ActionMessage.class, "sa/phone/sms", "phone", phone);
	}

	public ActionMessage verifyPhone(String phone, String code) throws HttpException, DataParserException {
		// Takes the code the user received after sendVerifyCode posted the same phone number.
		return post(ActionMessage.class, "sa/phone/verify", "phone", phone, "code", code);
	}

	public ChatMessageMetas listChatMessages(String user_id) throws HttpException, DataParserException {
		return get(ChatMessageMetas.class, "chat/messages", "user_id", user_id);
	}

	public ActionMessage sendChatMessage(String user_id, String text) throws HttpException, DataParserException {
		return post(ActionMessage.class, "chat/send", "user_id", user_id, "text", text);
	}

	/** 下单: 一件服务, 联系人, 电话, 地址与留言 */
	public OrderDetailMeta createOrder(String product_id, String name, String phone, String address, String comment)
			throws HttpException, DataParserException {
		return post(OrderDetailMeta.class, "sa/order/create", "product_id", product_id, "name", name, "phone", phone,
				"address", address, "comment", comment);
	}

	/** 订单列表: 买到的 (inOrders 为 false) 或卖出的, 按状态过滤 */
	public OrderDetailMetas listOrders(boolean inOrders, String status, int page, int count) throws HttpException,
			DataParserException {
		// inOrders true reads sa/in_orders and false reads sa/orders; status, page and count are
		// sent in both cases.
		return get(OrderDetailMetas.class, inOrders ? "sa/in_orders" : "sa/orders", "status", status, "page",
				"" + page, "count", "" + count);
	}

	public OrderDetailMeta getOrder(boolean inOrder, String order_id) throws HttpException, DataParserException {
		// The same split applies to a single order: true reads sa/in_order, false reads sa/order.
		return get(OrderDetailMeta.class, inOrder ? "sa/in_order" : "sa/order", "order_id", order_id);
	}

	public ActionMessage cancelOrder(String order_id) throws HttpException, DataParserException {
		return post(ActionMessage.class, "sa/order/cancel", "order_id", order_id);
	}

	public ActionMessage acceptInOrder(String order_id, String accept_key) throws HttpException, DataParserException {
		return post(ActionMessage.class, "sa/in_order/accept", "order_id", order_id, "accept_key", accept_key);
	}

	public ActionMessage postReview(PostReviewMeta review, String imageIds) throws HttpException, DataParserException {
		// Scores go out as text and anonymous as "1" or "0"; e.g. scores 5, 4 and 3 with anonymous
		// set give score_1=5&score_2=4&score_3=3&anonymous=1 in the body.
		return post(ActionMessage.class, "sa/review/create", "order_id", review.getOrder_id(), "product_id",
				review.getProduct_id(), "score_1", "" + review.getScore_1(), "score_2", "" + review.getScore_2(),
				"score_3", "" + review.getScore_3(), "text", review.getText(), "anonymous",
				review.isAnonymous() ? "1" : "0", "images", imageIds);
	}
}

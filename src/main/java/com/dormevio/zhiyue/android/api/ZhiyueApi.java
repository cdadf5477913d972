package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.serviceAccount.CreateProductRespMeta;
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

	private final ZhiyueService service;

	public ZhiyueApi(ZhiyueService service) {
		this.service = service;
	}

	private <T> T get(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return service.getMetaParser().to(service.get(path, params), clazz);
	}

	private <T> T post(Class<T> clazz, String path, String... params) throws HttpException, DataParserException {
		return service.getMetaParser().to(service.post(path, params), clazz);
	}

	public ServiceCategoryMetas listCategories(String parent_id, int deep) throws HttpException, DataParserException {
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
		return get(ProductMetas.class, "sp/provider/products", "provider_id", provider_id, "app_id", app_id, "page",
				"" + page, "count", "" + count, "sort", sort, "order", "" + order);
	}

	public ProviderMetas listProviders(String app_id, int page, int count, String sort, int order, String category_id,
			String keyword) throws HttpException, DataParserException {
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
		return listReviews("", product_id, page, count, sort, order, sentiment);
	}

	public ReviewMetas listReviews(String provider_id, String product_id, int page, int count, String sort, int order,
			String sentiment) throws HttpException, DataParserException {
		return get(ReviewMetas.class, "sp/reviews", "provider_id", provider_id, "product_id", product_id, "page",
				"" + page, "count", "" + count, "sort", sort, "order", "" + order, "sentiment", sentiment);
	}

	public CreateProductRespMeta createProduct(ProductMeta product, String productImageIds,
			String descriptionImageIds) throws HttpException, DataParserException, JsonFormaterException {
		return post(CreateProductRespMeta.class, "sa/product/create", "product", JsonWriter.writeValue(product),
				"product_images", productImageIds, "description_images", descriptionImageIds);
	}
}

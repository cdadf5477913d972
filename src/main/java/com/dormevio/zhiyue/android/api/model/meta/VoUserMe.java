/*
 * Holds the signed-in user's profile as the server returns it: identity and app ids, name, avatar,
 * role, block and VIP flags, third-party vendor bindings, region and address, score, level,
 * products, IM token and admin links. The class exposes only getters and nothing here assigns the
 * fields, so values come from deserialization, as in MetaParser.toUserMe. Flags are plain ints and
 * dates are plain longs or strings, exactly as the server sends them.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.Vender;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Because the class is Serializable, Java serialization of an instance succeeds only if every
 * non-transient field type is Serializable too, including Vender, PortalRegion, VoScore,
 * OrderProductMeta and UserMeAdminUrls.
 */
public class VoUserMe implements Serializable {

	String userId;
	String appId;
	String name;
	String avatar;
	long createTime;
	int anonymous;
	int blockComment;
	int role;
	long expireSeconds;
	int vip;
	/**
	 * Vendor bindings keyed by string; the field may be null, and ZhiyueModel.getVendors
	 * substitutes an empty map when its User has no vendors.
	 */
	Map<String, Vender> vendors;
	String desc;
	/**
	 * blocked and block are two distinct keys, so both must be kept when renaming or mapping
	 * fields.
	 */
	int blocked;
	int block;
	String phone;
	int following;
	PortalRegion region;
	String addr;
	int shop;
	int coupon;
	String weiboId;
	String provider;
	VoScore score;
	int level;
	List<OrderProductMeta> product;
	int nextProduct;
	String imToken;
	UserMeAdminUrls adminUrls;
	int nickStatus;
	String gender;
	String birth;

	public String getUserId() {
		return userId;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	public Map<String, Vender> getVendors() {
		return vendors;
	}

	public String getDesc() {
		return desc;
	}

	public int getBlocked() {
		return blocked;
	}

	public int getBlock() {
		return block;
	}

	public String getPhone() {
		return phone;
	}

	public int getFollowing() {
		return following;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public String getAddr() {
		return addr;
	}

	public int getShop() {
		return shop;
	}

	public int getCoupon() {
		return coupon;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public VoScore getScore() {
		return score;
	}

	public int getLevel() {
		return level;
	}

	public List<OrderProductMeta> getProduct() {
		return product;
	}

	public int getNextProduct() {
		return nextProduct;
	}

	public String getImToken() {
		return imToken;
	}

	public UserMeAdminUrls getAdminUrls() {
		return adminUrls;
	}

	public int getNickStatus() {
		return nickStatus;
	}

	public String getGender() {
		return gender;
	}

	public String getBirth() {
		return birth;
	}
}

/*
 * Represents a user account, either built field by field through setters or filled in one pass
 * from a VoUserMe response by the copying constructor. Most members are plain accessors; the
 * derived checks isVip, isAdmin and isAnonymous all consult the private expired() test, which
 * compares the current time in seconds with createTime plus expireSeconds. Once the account times
 * out, a VIP or admin user loses those rights and is treated as anonymous. Vendors is built with a
 * back reference to this user.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.UserMeAdminUrls;
import com.dormevio.zhiyue.android.api.model.meta.VoScore;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoUserSign;
import com.dormevio.zhiyue.android.model.meta.order.OrderProductMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	/**
	 * Gender codes are strings, matching the String type of the gender field, so compare them with
	 * equals.
	 */
	public static final String VALUE_GENDER_BOY = "1";
	public static final String VALUE_GENDER_GIRL = "2";
	/**
	 * Possible values of the shop and coupon int fields.
	 */
	public static int USER_NOT_CREATED_SHOP = 0;
	public static int USER_HAVE_CREATED_SHOP = 1;
	public static int USER_NOT_VERIFY_COUPON = 0;
	public static int USER_HAVE_VERIFY_COUPON = 1;
	
	public static final int VALUE_NICKSTATUS_NORMAL = 0;//用户正常
	public static final int VALUE_NICKSTATUS_ILLEGAL = 1;//用户违规
	public static final int VALUE_NICKSTATUS_SPECIAL = 2;//用户特殊

	/**
	 * 用户ID
	 */
	String id;

	/**
	 * 用户名
	 */
	String name;

	/**
	 * 用户头像URL
	 */
	String avatar;

	/**
	 * 用户创建时间
	 */
	long createTime;

	/**
	 * 是否匿名用户
	 */
	boolean anonymous;

	/**
	 * 是否被禁止评论
	 */
	int blockComment;

	/**
	 * 管理员 0：普通用户 1：管理员
	 */
	int role;

	/**
	 * 是否过期 -1：说明用户不过期 正值：用户过期秒数
	 */
	long expireSeconds;

	/**
	 * vendor属性
	 */
	Vendors vendors;

	/**
	 * VIP用户 0：普通用户 1：VIP用户
	 */
	int vip;

	String desc;

	boolean blocked;

	boolean block; // 是否举报过

	String phone;

	boolean following;

	PortalRegion region;

	String addr; // 地址

	int shop; // 返回 1：已开店 0：未开店
	
	int coupon;

	String weiboId;

	String provider;

	VoScore score; // 平台积分

	int level; // 平台积分等级

	List<OrderProductMeta> product; // 红利计划

	int nextProduct;

	String imToken;
	UserMeAdminUrls adminUrls;
	
	VoUserSign userSign;
	
	int nickStatus;
	
	String gender;
	
	String birth;
	
	

	public UserMeAdminUrls getAdminUrls() {
		return adminUrls;
	}

	public void setAdminUrls(UserMeAdminUrls adminUrls) {
		this.adminUrls = adminUrls;
	}

	public PortalRegion getRegion() {
		return region;
	}

	/**
	 * Returns an empty string instead of null when no region is set, so callers can display it
	 * directly.
	 */
	public String getRegionName() {
		return region == null ? "" : region.getName();
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setBlockComment(int blockComment) {
		this.blockComment = blockComment;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFollowing() {
		return following;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Vendors getVendors() {
		return vendors;
	}

	public void setVendors(Vendors vendors) {
		this.vendors = vendors;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(long expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	/**
	 * JsonIgnore keeps this derived value out of Jackson mapping; the raw flag still travels
	 * through getVip and setVip. True only when vip is 1 and the account has not expired.
	 */
	@JsonIgnore
	public boolean isVip() {
		return vip == 1 && !expired();
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public User() {
		super();
	}

	/**
	 * Copies each listed field from the response. Integer flags become booleans by different
	 * rules: anonymous is true only when the value is exactly 1, while blocked, block and
	 * following are true for any nonzero value, so 2 gives anonymous false but blocked true.
	 * userSign is not copied here and stays null until setUserSign is called.
	 */
	public User(VoUserMe vo) {
		super();
		id = vo.getUserId();
		name = vo.getName();
		avatar = vo.getAvatar();
		createTime = vo.getCreateTime();
		anonymous = vo.getAnonymous() == 1;
		blockComment = vo.getBlockComment();
		role = vo.getRole();
		expireSeconds = vo.getExpireSeconds();
		vip = vo.getVip();
		// A null vendors response stays null; otherwise the wrapper gets this user as its owner.
		vendors = vo.getVendors() == null ? null : new Vendors(vo.getVendors(), this);
		desc = vo.getDesc();
		blocked = vo.getBlocked() == 0 ? false : true;
		block = vo.getBlock() == 0 ? false : true;
		phone = vo.getPhone();
		following = vo.getFollowing() == 0 ? false : true;
		region = vo.getRegion();
		addr = vo.getAddr();
		shop = vo.getShop();
		coupon = vo.getCoupon();
		weiboId = vo.getWeiboId();
		provider = vo.getProvider();
		score = vo.getScore();
		level = vo.getLevel();
		product = vo.getProduct();
		nextProduct = vo.getNextProduct();
		imToken = vo.getImToken();
		adminUrls = vo.getAdminUrls();
		nickStatus = vo.getNickStatus();
		gender = vo.getGender();
		birth = vo.getBirth();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
	
	/**
	 * 用户是否使用的默认头像
	 * */
	public boolean isDefaultAvatar(){
		// True only when avatar is exactly the text defaultavatar; null or any other value gives
		// false.
		return StringUtils.isNotBlank(avatar) && StringUtils.equals(avatar, "defaultavatar") ? true : false;
	}

	public long getCreateTime() {
		return createTime;
	}

	public boolean isAnonymous() {
		// An expired account counts as anonymous even when the anonymous flag is false.
		return anonymous || expired();
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	/**
	 * Role 1 grants admin only while the account has not expired.
	 */
	public boolean isAdmin() {
		return role == 1 && !expired();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * An expireSeconds of -1 means the account never expires. Otherwise createTime is treated as
	 * seconds: with createTime 1000, expireSeconds 3600 and a current time of 5000 seconds, 5000 -
	 * 1000 = 4000 exceeds 3600, so the account is expired; at exactly 4600 it is not, since the
	 * test is strictly greater.
	 */
	private boolean expired() {
		if (getExpireSeconds() == -1) {
			return false;
		} else {
			return (System.currentTimeMillis() / 1000 - createTime) > getExpireSeconds();
		}
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public VoScore getScore() {
		return score;
	}

	public void setScore(VoScore score) {
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<OrderProductMeta> getProduct() {
		return product;
	}

	public void setProduct(List<OrderProductMeta> product) {
		this.product = product;
	}

	public int getNextProduct() {
		return nextProduct;
	}

	public void setNextProduct(int nextProduct) {
		this.nextProduct = nextProduct;
	}

	/**
	 * True for any positive nextProduct count; zero or a negative value means none.
	 */
	public boolean getHaveNextProduct() {
		return nextProduct > 0;
	}

	public String getImToken() {
		return imToken;
	}

	public void setImToken(String imToken) {
		this.imToken = imToken;
	}

	public VoUserSign getUserSign() {
		return userSign;
	}

	public void setUserSign(VoUserSign userSign) {
		this.userSign = userSign;
	}

	public int getNickStatus() {
		return nickStatus;
	}

	public void setNickStatus(int nickStatus) {
		this.nickStatus = nickStatus;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}
	
	
}

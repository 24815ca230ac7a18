/*
 * Declares the POST endpoints the network library calls, for Retrofit to turn into a working
 * client. Each method maps to one request whose relative path is appended to the base URL of the
 * Retrofit instance that creates it, and each returns a Call<ResponseBody> holding the raw,
 * unparsed reply. Most methods are form-encoded and send each @Field argument as a name-value pair
 * in parameter order; a few send caller-built multipart parts, and some send an empty body.
 * Nothing goes over the network until the Call is executed or enqueued. A Call runs only once, and
 * the caller must close the ResponseBody it gets back. uid and token come in as arguments on every
 * call, so the interface itself holds no state.
 */
package zendevo.xiaotan.com.netlib.interfaces;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface IHttpService {

    /**
     * Builds a body such as uid=7&password=p&token=t from verifySelf("7", "p", "t"); a null
     * argument drops its pair entirely instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("User/is_self")
    Call<ResponseBody> verifySelf(
            @Field("uid") String uid,
            @Field("password") String password,
            @Field("token") String token
    );

    /**
     * Only the annotation strings set the wire names: verifyCode goes out as validate_code. Java
     * parameters can be renamed safely, but changing an annotation string changes the request.
     */
    @FormUrlEncoded
    @POST("User/modify_telphone")
    Call<ResponseBody> bindPhone(
            @Field("from") String from,
            @Field("uid") String uid,
            @Field("validate_code") String verifyCode,
            @Field("token") String token,
            @Field("telphone") String telphone
    );

    @POST("Order/get_public_pay_info")
    Call<ResponseBody> getPublicPayInfo();

    /**
     * action replaces {action} in the path, so action "x" posts to User/x; a null action throws
     * IllegalArgumentException when the request is built, unlike the null fields, which are just
     * skipped.
     */
    @FormUrlEncoded
    @POST("User/{action}")
    Call<ResponseBody> getVerificationCode(
            @Path("action") String action,
            @Field("telphone") String telephone,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * The parts go into the body in list order, exactly as given, so each Part must carry its own
     * form-data name, for example one made with MultipartBody.Part.createFormData; a null or empty
     * list leaves no parts, and OkHttp refuses to build an empty multipart body, so the call
     * fails.
     */
    @Multipart
    @POST("User/modify_head_img")
    Call<ResponseBody> changeAvatar(
            @Part List<MultipartBody.Part> parts
    );

    /**
     * All five values are plain Strings, so swapping arguments, for example password and
     * newPassword, compiles and sends the wrong pairs without warning.
     */
    @FormUrlEncoded
    @POST("User/change_pwd")
    Call<ResponseBody> changePassword(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("telphone") String telphone,
            @Field("password") String password,
            @Field("new_password") String newPassword
    );

    /**
     * gender is a String field; the caller formats any value before the call.
     */
    @FormUrlEncoded
    @POST("User/modify_gender")
    Call<ResponseBody> changeSex(
            @Field("from") String from,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("gender") String gender
    );

    @FormUrlEncoded
    @POST("User/modify_nickname")
    Call<ResponseBody> changeUsername(
            @Field("from") String from,
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("nickname") String nickname
    );

    /**
     * Four-argument form of User/login; any null argument is omitted from the body.
     */
    @FormUrlEncoded
    @POST("User/login")
    Call<ResponseBody> loginWithAccount(
            @Field("from") String from,
            @Field("username") String username,
            @Field("password") String password,
            @Field("token") String token
    );

    /**
     * Posts to the same User/login as the overload above, but the caller picks the field set; a
     * null map, key or value throws IllegalArgumentException, and the map's iteration order sets
     * the pair order, so a LinkedHashMap keeps insertion order.
     */
    @FormUrlEncoded
    @POST("User/login")
    Call<ResponseBody> loginWithAccount(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("User/login_sms")
    Call<ResponseBody> loginWithVerify(
            @Field("from") String from,
            @Field("telphone") String phone,
            @Field("validate_code") String verifyCode,
            @Field("token") String token
    );

    /**
     * Parameterless POST with an empty body.
     */
    @POST("User/guest_login")
    Call<ResponseBody> guestLogin();

    /**
     * Passing null as inviteCode leaves invite_code out of the body altogether.
     */
    @FormUrlEncoded
    @POST("User/register")
    Call<ResponseBody> registerUser(
            @Field("from") String from,
            @Field("telphone") String telphone,
            @Field("validate_code") String verifyCode,
            @Field("password") String password,
            @Field("invite_code") String inviteCode,
            @Field("token") String token
    );

    /**
     * channelId is sent under the name channel_id.
     */
    @FormUrlEncoded
    @POST("User/update_push_info")
    Call<ResponseBody> updatePushInfo(
            @Field("from") String from,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("channel_id") String channelId
    );

    /**
     * This call and the next two carry no uid, only token and telphone, plus validate_code or
     * password.
     */
    @FormUrlEncoded
    @POST("User/send_sm_f")
    Call<ResponseBody> findBackPasswordGetCode(
            @Field("token") String token,
            @Field("telphone") String telphone
    );

    @FormUrlEncoded
    @POST("User/check_modify_pwd_sm")
    Call<ResponseBody> findBackPasswordVertify(
            @Field("token") String token,
            @Field("validate_code") String validateCode,
            @Field("telphone") String telphone
    );

    @FormUrlEncoded
    @POST("User/modify_pwd")
    Call<ResponseBody> modifyPassword(
            @Field("token") String token,
            @Field("telphone") String telphone,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("User/have_info")
    Call<ResponseBody> getHaveInfo(
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * type travels as a String; any numeric code is formatted by the caller.
     */
    @FormUrlEncoded
    @POST("Coupon/lists")
    Call<ResponseBody> getDiscountList(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("Coupon/ad_info")
    Call<ResponseBody> getHaveAdInfo(
            @Field("token") String token
    );

    @FormUrlEncoded
    @POST("Coupon/exchange")
    Call<ResponseBody> exchangeDiscount(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("coupon_code") String discountCode
    );

    /**
     * Same endpoint and field names as getBalanceHistory, but uid comes before token here, while
     * that method takes token first; both send the same pairs when given the same values.
     */
    @FormUrlEncoded
    @POST("Recharge/my_balance_record")
    Call<ResponseBody> getWalletConsumeHistory(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("Ssy/lists")
    Call<ResponseBody> getGiftCardList(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("Ssy/exchange")
    Call<ResponseBody> exchangeGift(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("giftcard_code") String giftCardCode
    );

    /**
     * Same endpoint as getCollectShop without the type pair; this is the same request as
     * getCollectShop with a null type.
     */
    @FormUrlEncoded
    @POST("Collection/lists")
    Call<ResponseBody> getCollectionList(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Collection/lists")
    Call<ResponseBody> getCollectShop(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("type") String type
    );

    /**
     * Each array element becomes its own repeated pair with the encoded name, so {"3","5"} gives
     * id%5B%5D=3&id%5B%5D=5; a bare null first argument matches both overloads and won't compile
     * without a cast.
     */
    @FormUrlEncoded
    @POST("Collection/add")
    Call<ResponseBody> addCollection(
            @Field("id[]") String[] goodId,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Single-item form of the overload above; sends a plain id=3, not the bracketed name.
     */
    @FormUrlEncoded
    @POST("Collection/add")
    Call<ResponseBody> addCollection(
            @Field("id") String goodId,
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Collection/delete")
    Call<ResponseBody> deleteCollection(
            @Field("id") String goodId,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Requires uid and token; null for either just omits that pair.
     */
    @FormUrlEncoded
    @POST("Address/lists")
    Call<ResponseBody> getAddressList(
            @Field("uid") String uid,
            @Field("token") String token
    );

    /**
     * Parameterless POST with an empty body.
     */
    @POST("Address/get_map")
    Call<ResponseBody> getMapData();

    /**
     * Nine form pairs in parameter order; isDefault is a String, so the caller chooses its text.
     */
    @FormUrlEncoded
    @POST("Address/add")
    Call<ResponseBody> addAddress(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("province") String province,
            @Field("city") String city,
            @Field("area") String area,
            @Field("street") String street,
            @Field("telphone") String phone,
            @Field("user") String user,
            @Field("is_default") String isDefault
    );

    /**
     * addId is sent under the name id.
     */
    @FormUrlEncoded
    @POST("Address/set_default")
    Call<ResponseBody> setDefaultAddress(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String addId
    );

    @FormUrlEncoded
    @POST("Order/reminder")
    Call<ResponseBody> pushOrder(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/cancel_refund")
    Call<ResponseBody> cancelRefund(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String refundId
    );

    /**
     * money is a primitive int, so it is always sent, formatted as decimal text (100 gives
     * price=100), and unlike the String fields it can never be omitted.
     */
    @FormUrlEncoded
    @POST("Recharge/create_order")
    Call<ResponseBody> createRechargeOrder(
            @Field("from") String from,
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("pay_type") String payType,
            @Field("price") int money,
            @Field("recharge_type") String rechargeType
    );

    @FormUrlEncoded
    @POST("Recharge/notice")
    Call<ResponseBody> getRechargeNotice(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @POST("Recharge/activity_list")
    Call<ResponseBody> getActivityList();

    /**
     * The one field name id carries a product id here and in groupBuyPrepareOrder but an order id
     * in the later GroupBuy calls; the wire doesn't tell them apart, so the caller must pass the
     * right value.
     */
    @FormUrlEncoded
    @POST("GroupBuy/info")
    Call<ResponseBody> groupBuyInfo(
            @Field("token") String token,
            @Field("id") String productId
    );

    @FormUrlEncoded
    @POST("GroupBuy/perpare_order")
    Call<ResponseBody> groupBuyPrepareOrder(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("from") String from,
            @Field("id") String productId
    );

    @FormUrlEncoded
    @POST("GroupBuy/create_order")
    Call<ResponseBody> createGroupBuyOrder(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("GroupBuy/order_info")
    Call<ResponseBody> orderInfoGroupBuy(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @POST("GroupBuy/lists")
    Call<ResponseBody> getGroupBuyList();

    @POST("TimeLimit/get_info")
    Call<ResponseBody> getTimeLimitList();

    /**
     * method is sent under the name type, and orderId under id.
     */
    @FormUrlEncoded
    @POST("GroupBuy/update_pay_method")
    Call<ResponseBody> updateGroupBuyPayMethod(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("type") String method,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("GroupBuy/update_remark")
    Call<ResponseBody> updateGroupBuyRemark(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("remark") String remark,
            @Field("id") String orderId
    );

    /**
     * addressId is sent as ship_address_id.
     */
    @FormUrlEncoded
    @POST("GroupBuy/update_ship_address")
    Call<ResponseBody> updateGroupBuyShipAddress(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("ship_address_id") String addressId,
            @Field("id") String orderId
    );

    /**
     * Sends two independent repeated lists: {"3","5"} with {"1","2"} gives
     * id%5B%5D=3&id%5B%5D=5&count%5B%5D=1&count%5B%5D=2. The caller must keep them aligned by
     * index, because array lengths are never checked here.
     */
    @FormUrlEncoded
    @POST("Cart/edit_cart")
    Call<ResponseBody> editCartCounts(
            @Field("id[]") String[] cartId,
            @Field("count[]") String[] count,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Single-item form; sends plain id and count names without brackets.
     */
    @FormUrlEncoded
    @POST("Cart/edit_cart")
    Call<ResponseBody> editCartCounts(
            @Field("id") String cartId,
            @Field("count") String count,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Same endpoint and arrays as editCartCounts, plus a type pair.
     */
    @FormUrlEncoded
    @POST("Cart/edit_cart")
    Call<ResponseBody> moveToCollectionFromCart(
            @Field("id[]") String[] cartId,
            @Field("count[]") String[] count,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("type") String type
    );

    /**
     * counts is a String and is sent as given under the name count.
     */
    @FormUrlEncoded
    @POST("Cart/add_cart")
    Call<ResponseBody> getAddCart(
            @Field("id") String goodsId,
            @Field("count") String counts,
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Cart/cart_info")
    Call<ResponseBody> getCartInfo(
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Sends only uid, with no token.
     */
    @FormUrlEncoded
    @POST("Goods/cart_recommend")
    Call<ResponseBody> getCartRecommend(
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Seller/collection")
    Call<ResponseBody> collectionShop(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("seller_id") String sellerId
    );

    /**
     * classifyId goes out under the name pid, while getChildClassify sends its pid argument under
     * id.
     */
    @FormUrlEncoded
    @POST("Goods/get_by_classify")
    Call<ResponseBody> getGoodByClassify(
            @Field("pid") String classifyId,
            @Field("page") String page,
            @Field("uid") String uid,
            @Field("order") String order
    );

    @POST("Goods/get_top_classify")
    Call<ResponseBody> getTopClassify();

    @FormUrlEncoded
    @POST("Goods/get_child_classify")
    Call<ResponseBody> getChildClassify(@Field("id") String pid);

    @POST("Goods/get_all_classify")
    Call<ResponseBody> getAllClassify();

    @POST("Goods/characteristic")
    Call<ResponseBody> getCharacteristic();

    @FormUrlEncoded
    @POST("Goods/goods_info")
    Call<ResponseBody> getGoodsInfo(
            @Field("id") String goodsId,
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * word is percent-encoded by the form encoder, so the caller passes raw text; pre-encoded
     * input would be encoded a second time.
     */
    @FormUrlEncoded
    @POST("Goods/good_search")
    Call<ResponseBody> getGoodSearch(
            @Field("uid") String uid,
            @Field("page") String page,
            @Field("word") String word,
            @Field("order") String order
    );

    @POST("Goods/hot_word")
    Call<ResponseBody> getHotWord();

    @POST("Goods/get_level")
    Call<ResponseBody> getLevel();

    /**
     * Sends an existing order id, whereas prepareOrder sends a goods id and count.
     */
    @FormUrlEncoded
    @POST("Order/create_order")
    Call<ResponseBody> createOrder(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/prepare_order")
    Call<ResponseBody> prepareOrder(
            @Field("from") String from,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String goodId,
            @Field("count") String count
    );

    /**
     * The varargs are sent as repeated data[] pairs: ("f","t","u","3","5") adds
     * data%5B%5D=3&data%5B%5D=5. With no ids, only from, token and uid go out. The varargs must
     * stay the last parameter.
     */
    @FormUrlEncoded
    @POST("Order/prepare_order_by_cart")
    Call<ResponseBody> prepareOrderByCart(
            @Field("from") String from,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("data[]") String... cartIds
    );

    /**
     * Same three fields as prepareInfoV2; only the path differs.
     */
    @FormUrlEncoded
    @POST("Order/perpare_info")
    Call<ResponseBody> prepareInfo(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/perpare_info_union")
    Call<ResponseBody> prepareInfoV2(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/cancel_order")
    Call<ResponseBody> cancelOrder(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    /**
     * Posts to del_expired_order with uid, token and the order id.
     */
    @FormUrlEncoded
    @POST("Order/del_expired_order")
    Call<ResponseBody> deleteOrder(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId
    );

    /**
     * page and type are both Strings, so the caller formats page numbers.
     */
    @FormUrlEncoded
    @POST("Order/lists")
    Call<ResponseBody> getOrderList(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("page") String page,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("Order/info")
    Call<ResponseBody> getOrderInfo(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId
    );

    /**
     * Two-argument form; the one-argument overload below sends the same request as this one with a
     * null orderId.
     */
    @FormUrlEncoded
    @POST("Order/get_refund_reason")
    Call<ResponseBody> getReason(
            @Field("type") String type,
            @Field("order_id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/get_refund_reason")
    Call<ResponseBody> getReason(
            @Field("type") String type
    );

    /**
     * action picks the path under Refund, and both ids are sent as separate fields.
     */
    @FormUrlEncoded
    @POST("Refund/{action}")
    Call<ResponseBody> getRefund(
            @Path("action") String action,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("order_id") String orderId,
            @Field("order_goods_id") String orderGoodsId
    );

    @FormUrlEncoded
    @POST("Refund/get_refund_price")
    Call<ResponseBody> getRefundPrice(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("order_id") String orderId,
            @Field("order_goods_id") String orderGoodsId
    );

    /**
     * refund and refundGood send the same five fields; only the path differs.
     */
    @FormUrlEncoded
    @POST("Order/refund")
    Call<ResponseBody> refund(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId,
            @Field("remark") String remark,
            @Field("reason_id") String reasonId
    );

    /**
     * resonId is sent under the name reason_id.
     */
    @FormUrlEncoded
    @POST("Order/refund_good")
    Call<ResponseBody> refundGood(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId,
            @Field("remark") String remark,
            @Field("reason_id") String resonId
    );

    @FormUrlEncoded
    @POST("Order/get_my_balance")
    Call<ResponseBody> getBalanceInfo(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Recharge/my_balance_record")
    Call<ResponseBody> getBalanceHistory(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("page") String page
    );

    /**
     * Same request as the five-argument overload with a null couponIdAtOnce, since null fields are
     * dropped.
     */
    @FormUrlEncoded
    @POST("Order/set_coupon")
    Call<ResponseBody> setCoupon(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId,
            @Field("coupon_id") String couponId
    );

    @FormUrlEncoded
    @POST("Order/set_coupon")
    Call<ResponseBody> setCoupon(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId,
            @Field("coupon_id") String couponId,
            @Field("coupon_id_at_once") String couponIdAtOnce
    );

    @FormUrlEncoded
    @POST("Order/is_get")
    Call<ResponseBody> isGet(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId
    );

    /**
     * removeGift and setGift both identify the order through id; setGift adds gift_id.
     */
    @FormUrlEncoded
    @POST("Order/del_giftcard")
    Call<ResponseBody> removeGift(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/set_giftcard")
    Call<ResponseBody> setGift(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId,
            @Field("gift_id") String giftId
    );

    @FormUrlEncoded
    @POST("Order/get_giftcard")
    Call<ResponseBody> getOrderGiftCardList(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String orderId
    );

    @FormUrlEncoded
    @POST("Order/update_remark")
    Call<ResponseBody> updateRemark(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId,
            @Field("remark") String remark
    );

    /**
     * Same rules as editCartCounts: id[] and remark[] are separate repeated lists, aligned only by
     * the caller's ordering, and nothing checks that their lengths match.
     */
    @FormUrlEncoded
    @POST("Order/update_remark_union")
    Call<ResponseBody> updateRemark2(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id[]") String[] orderIds,
            @Field("remark[]") String[] remarks
    );

    /**
     * refundId is sent as id and refundExpressCode as express_code.
     */
    @FormUrlEncoded
    @POST("Order/update_refund_info")
    Call<ResponseBody> updateRefundInfo(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String refundId,
            @Field("remark") String remark,
            @Field("express_id") String expressId,
            @Field("express_code") String refundExpressCode
    );

    /**
     * Six pairs; passing null for openId simply omits open_id.
     */
    @FormUrlEncoded
    @POST("Pay/pay_api_call")
    Call<ResponseBody> payApiCall(
            @Field("order_id") String orderId,
            @Field("source") String source,
            @Field("open_id") String openId,
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("type") String type
    );

    /**
     * photos is an array of Strings sent as repeated images[] pairs, not as file parts.
     */
    @FormUrlEncoded
    @POST("Pay/public_pay")
    Call<ResponseBody> publicPay(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("order_id") String orderId,
            @Field("type") String type,
            @Field("images[]") String[] photos
    );

    /**
     * Parameterless POST with an empty body.
     */
    @POST("Pay/pay_list")
    Call<ResponseBody> payList();

    @FormUrlEncoded
    @POST("Seller/refund_info")
    Call<ResponseBody> refundExpressInfo(
            @Field("seller_id") String sellerId
    );

    @FormUrlEncoded
    @POST("Seller/category")
    Call<ResponseBody> getShopCategory(
            @Field("seller_id") String sellerId
    );

    /**
     * Six Strings; page and categoryId are formatted by the caller, and null drops the pair.
     */
    @FormUrlEncoded
    @POST("Seller/goods_list")
    Call<ResponseBody> getShopGoods(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("seller_id") String sellerId,
            @Field("page") String page,
            @Field("order") String order,
            @Field("category_id") String categoryId
    );

    @FormUrlEncoded
    @POST("Seller/seller_info")
    Call<ResponseBody> getShopInfo(
            @Field("seller_id") String sellerId,
            @Field("uid") String uid
    );

    /**
     * balancePay and alipayForApp take the same four fields in the same order; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("Pay/balance_pay")
    Call<ResponseBody> balancePay(
            @Field("order_id") String orderId,
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("Pay/alipay_for_app")
    Call<ResponseBody> alipayForApp(
            @Field("order_id") String orderId,
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("type") String type
    );

    /**
     * Same order_id, token and uid as the pay calls but no type, and token comes before uid here.
     */
    @FormUrlEncoded
    @POST("Pay/state")
    Call<ResponseBody> payState(
            @Field("order_id") String orderId,
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Express/branches")
    Call<ResponseBody> getExpressBranches(
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Empty-body POST to Func/express; getExpress below is a separate Order endpoint that takes
     * fields.
     */
    @POST("Func/express")
    Call<ResponseBody> express();

    @FormUrlEncoded
    @POST("Order/express")
    Call<ResponseBody> getExpress(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String id
    );

    @FormUrlEncoded
    @POST("Express/insteadsign_points")
    Call<ResponseBody> getInsteadSigns(
            @Field("token") String token,
            @Field("uid") String uid
    );

    /**
     * Follows the same multipart rules as changeAvatar: the parts carry their own names, and an
     * empty list fails.
     */
    @Multipart
    @POST("Func/new_upload_img")
    Call<ResponseBody> uploadImage(
            @Part List<MultipartBody.Part> parts
    );

    @FormUrlEncoded
    @POST("Message/not_read_count")
    Call<ResponseBody> getNotReadCount(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Message/lists")
    Call<ResponseBody> getMessageLists(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("from") String from
    );

    @FormUrlEncoded
    @POST("Message/not_read")
    Call<ResponseBody> getNotRead(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Message/set_read")
    Call<ResponseBody> setMessageRead(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id
    );

    /**
     * ids becomes repeated ids[] pairs; a null array leaves them all out.
     */
    @FormUrlEncoded
    @POST("Message/set_reads")
    Call<ResponseBody> setMessagesRead(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("ids[]") String[] ids
    );

    @FormUrlEncoded
    @POST("Message/delete")
    Call<ResponseBody> deleteMessage(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id
    );

    /**
     * Same array handling as setMessagesRead, plus a from pair.
     */
    @FormUrlEncoded
    @POST("Message/deletes")
    Call<ResponseBody> deleteMessages(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("from") String from,
            @Field("ids[]") String[] ids
    );

    /**
     * getShareInfo and getMeFronts send empty bodies.
     */
    @POST("Share/info")
    Call<ResponseBody> getShareInfo();

    @POST("My/front")
    Call<ResponseBody> getMeFronts();

    @FormUrlEncoded
    @POST("Order/personal_order_num")
    Call<ResponseBody> orderTypeCount(
            @Field("token") String token,
            @Field("uid") String uid
    );

    @FormUrlEncoded
    @POST("Order/delete_coupon")
    Call<ResponseBody> deleteCoupon(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String couponId
    );

    /**
     * addressId is sent as ship_address_id, as in updateGroupBuyShipAddress.
     */
    @FormUrlEncoded
    @POST("Order/update_ship_address")
    Call<ResponseBody> updateShipAddress(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String orderId,
            @Field("ship_address_id") String addressId
    );

    @Multipart
    @POST("Refund/{action}")
    Call<ResponseBody> applyRefund(
            @Path("action") String action,
            @Part List<MultipartBody.Part> parts
    );

    /**
     * Multipart with a fixed path; as with the other multipart calls, an empty list fails.
     */
    @Multipart
    @POST("Refund/apply_order_refund")
    Call<ResponseBody> apply_order_refund(
            @Part List<MultipartBody.Part> parts
    );

    @Multipart
    @POST("Evaluate/create_to_order")
    Call<ResponseBody> setEvaluate(
            @Part List<MultipartBody.Part> parts
    );

    @Multipart
    @POST("Refund/apply_refund")
    Call<ResponseBody> refundV2(
            @Part List<MultipartBody.Part> parts
    );

    /**
     * getEvaluate and getEvaluateById build the same request; product_id is sent as object_id.
     */
    @FormUrlEncoded
    @POST("Evaluate/get_by_good")
    Call<ResponseBody> getEvaluate(
            @Field("object_id") String product_id,
            @Field("page") String page
    );

    @FormUrlEncoded
    @POST("Evaluate/get_by_good")
    Call<ResponseBody> getEvaluateById(
            @Field("object_id") String product_id,
            @Field("page") String page
    );

    /**
     * orderId is sent as order_id, not id.
     */
    @FormUrlEncoded
    @POST("Coupon/get_av_coupons")
    Call<ResponseBody> getAvCoupons(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("order_id") String orderId
    );

    @FormUrlEncoded
    @POST("Address/del")
    Call<ResponseBody> deleteAddress(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String addressId
    );

    /**
     * Same endpoint as modifyAddress but without is_default, and id comes third here rather than
     * last.
     */
    @FormUrlEncoded
    @POST("Address/modify")
    Call<ResponseBody> changeAddress(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("id") String addressId,
            @Field("province") String province,
            @Field("city") String city,
            @Field("area") String area,
            @Field("street") String street,
            @Field("telphone") String phone,
            @Field("user") String user
    );

    @FormUrlEncoded
    @POST("Address/modify")
    Call<ResponseBody> modifyAddress(
            @Field("uid") String uid,
            @Field("token") String token,
            @Field("province") String province,
            @Field("city") String city,
            @Field("area") String area,
            @Field("street") String street,
            @Field("telphone") String phone,
            @Field("user") String user,
            @Field("is_default") String isDefault,
            @Field("id") String addressId
    );

    /**
     * Sends only uid and page.
     */
    @FormUrlEncoded
    @POST("Goods/recommend")
    Call<ResponseBody> getRecommend(@Field("uid") String uid ,
                                    @Field("page")String page);

    /**
     * couponId is sent as coupon_id.
     */
    @FormUrlEncoded
    @POST("Coupon/get_coupon")
    Call<ResponseBody> getCoupon(@Field("token") String token , @Field("uid")String uid ,
                                  @Field("coupon_id")String couponId
    );

    /**
     * This banner call and the next two send only a from pair.
     */
    @FormUrlEncoded
    @POST("Home/single_banner")
    Call<ResponseBody> getSingleBanner(@Field("from") String from);

    @FormUrlEncoded
    @POST("Home/fix_banner")
    Call<ResponseBody> getFixBanner(@Field("from") String from);

    @FormUrlEncoded
    @POST("Home/plate")
    Call<ResponseBody> getPlates(@Field("from") String from);

    /**
     * Parameterless POST with an empty body.
     */
    @POST("Home/fix_icon")
    Call<ResponseBody> getStaticData();

    /**
     * Nine String pairs in a row, so argument order must match the parameter list exactly; null
     * values drop their pairs, so a partial update sends fewer fields.
     */
    @FormUrlEncoded
    @POST("Order/update_invoice")
    Call<ResponseBody> updateInvoice(@Field("token") String token ,
                                     @Field("uid")String uid ,
                                     @Field("id")String id ,
                                     @Field("is_invoice")String isInvoice,
                                     @Field("type")String type,
                                     @Field("title_type")String titleType,
                                     @Field("title")String title,
                                     @Field("code")String code,
                                     @Field("telephone")String telephone);

    /**
     * id carries the order and type the pay method.
     */
    @FormUrlEncoded
    @POST("Order/update_pay_method")
    Call<ResponseBody> updatePayMethod(@Field("token") String token ,
                                 @Field("uid")String uid ,
                                 @Field("id")String id ,
                                 @Field("type")String type);

    /**
     * Sends only device_id and channel_name, with no uid or token.
     */
    @FormUrlEncoded
    @POST("Home/channel_count")
    Call<ResponseBody> reportStartEvent(@Field("device_id") String deviceId,
                                        @Field("channel_name") String channelName);

    /**
     * token, uid and from; a null uid or token omits that pair.
     */
    @FormUrlEncoded
    @POST("Home/app_index")
    Call<ResponseBody> getAppIndex(@Field("token") String token,
                                        @Field("uid") String uid,
                                        @Field("from") String from);

    /**
     * Sends only a from pair.
     */
    @FormUrlEncoded
    @POST("Home/get_banner")
    Call<ResponseBody> getHeaderBanner(@Field("from") String from);
}

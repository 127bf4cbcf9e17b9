/*
 * Turns shop, cart, address, order and store-analytics operations into server requests. Each
 * public method fills a string-to-string parameter map, picks a Gson TypeToken for the expected
 * response shape, and hands both, with a path and the shared api value, to one reused
 * ByShopJsonRequest.Builder. The chain then wraps the listener from getListener() in a success
 * wrapper and an error wrapper and ends with desEncodeThenBuildAndSend. So every method returns
 * void, and results reach the caller only through that listener. Numbers are turned into text
 * before they go into the map, because the map holds only strings.
 */
package dalnovex.xiaoli.jiarebang.shopapi.responsitory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.bean.BannerBean;
import com.dalmenix.pondteam.volley.BaseErrorListener;
import com.dalmenix.pondteam.volley.BaseNetRepository;
import com.dalmenix.pondteam.volley.BaseSuccessReqListener;
import com.dalmenix.pondteam.volley.ByShopJsonRequest;
import com.dalmenix.pondteam.volley.ICompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.AddressBean;
import dalnovex.xiaoli.jiarebang.beans.ClassifyBean;
import dalnovex.xiaoli.jiarebang.beans.GoodsAnalyseList;
import dalnovex.xiaoli.jiarebang.beans.GoodsCommentBean;
import dalnovex.xiaoli.jiarebang.beans.NewGoodsCate;
import dalnovex.xiaoli.jiarebang.beans.OrderAnalyse;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.beans.OrderNumber;
import dalnovex.xiaoli.jiarebang.beans.PayAnalyse;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.beans.ShopHomeTJBean;
import dalnovex.xiaoli.jiarebang.beans.StoreListBean;
import dalnovex.xiaoli.jiarebang.beans.StoreRank;

/**
 * Extends BaseNetRepository, from which getListener() is inherited; each request method below
 * relies on that call to route both success and failure back to whoever built this repository.
 */
public class ShopResponsitory extends BaseNetRepository {
    /**
     * Request paths, passed as the first argument of setTypeVerParamsAndReturnClass; the analytics
     * methods and getNewGoodsClassify near the end pass their paths as inline literals instead of
     * using a constant here.
     */
    private final static String ADD_ADDRESS = "/address/add";
    private final static String UPDATE_ADDRESS = "/address/edit";
    private final static String GET_ADDRESS_LIST = "/address/list";
    private final static String DELETE_ADDRESS = "/address/delete";
    private final static String GOODS_CATE = "/ware/cate";
    private final static String GOODS_LIST = "/ware/list";
    private final static String SHOPCART_LIST = "/shoppingCart/list";
    private final static String SHOPCART_EDIT = "/shoppingCart/change";
    private final static String SHOPCART_DELETE = "/shoppingCart/delete";
    private final static String SHOPCART_ADD = "/shoppingCart/add";
    private final static String SHOPCART_SETTLEMENT = "/order/addByCart";
    private final static String SHOP_NEARBY = "/shop/nearby";
    private final static String ORDER_ADD = "/order/add";
    private final static String ORDER_DETAIL = "/order/detail";
    private final static String VIP_DISCOUNT = "/order/vip";
    private final static String ORDER_LIST = "/order/list";//订单列表
    private final static String ORDER_CANCEL = "/order/cancel";//撤销订单
    private final static String ORDER_SELLER_CONFIRM_RECEIPT = "/order/payed";//商户确认收款
    private final static String ORDER_EDIT = "/order/edit"; //编辑订单
    private final static String ORDER_DELIVER_GOODS = "/order/deliver"; //商户或网点发货
    private final static String ORDER_RECEIVED = "/order/received"; //养鱼人确认收货
    private final static String ORDER_REFUND_SUBMIT = "/order/service";//订单退款
    private final static String ORDER_SERVICE_AGREE = "/order/serviced"; //商城订单确认售后
    private final static String ORDER_EVALUATE = "/order/evaluate"; //订单评价
    private final static String ORDER_SERVICE_CANCEL = "/order/cancelService"; //取消申请退款
    private final static String GOODS_COMMENT_LIST = "/ware/evaluate";//获取商品评价
    private final static String GOODS_COMMENT_LIKE = "/ware/evaluateLike";//对商品评价点赞
    private final static String HOME_BANNERS = "/index/banner";//商城banner
    private final static String HOME_SHOP_RECOMMEND = "/index/wareTj";//商城推荐
    private final static String GOODS_DETAIL = "/ware/detail";//商品详情
    private final static String ORDER_NUMBER = "/order/num";//获取顾客待支付、待发货、待收货、待评价的订单数量

    /**
     * Passed as the second argument of every setTypeVerParamsAndReturnClass call in this class, so
     * changing it changes what all requests send; it is package-private rather than private, so
     * classes in the same package can read or replace it.
     */
    String api = "101";
    /**
     * One builder instance, created with the repository, is shared by every request method; each
     * method reconfigures it through the same chained setters before sending, so no method keeps
     * its own builder.
     */
    private final ByShopJsonRequest.Builder byjsonRequest = new ByShopJsonRequest.Builder();

    /**
     * Hands the completion listener to the base class, where getListener() is resolved; no request
     * can report back without it.
     */
    public ShopResponsitory(ICompleteListener completeListener) {
        super(completeListener);
    }

    /**
     * The anonymous TypeToken subclass keeps ArrayList<AddressBean> available at runtime, which a
     * plain class literal cannot do because of generic erasure, so the response can be read as a
     * typed list of addresses.
     */
    public void getAddressList(String uid) {
        Type type = new TypeToken<ArrayList<AddressBean>>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        // The order of the chain matters: path, api, parameters and response type are set first,
        // both listener wrappers are attached next, and the call that builds and sends comes last
        // so it sees everything set before it.
        byjsonRequest.setTypeVerParamsAndReturnClass(GET_ADDRESS_LIST, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Expects a String response rather than a bean; isDefault is sent as its decimal text, so 1
     * becomes "1" and 0 becomes "0" under the key is_default.
     */
    public void addAddress(String uid, String name, String mobile, String address, String postal_code, int isDefault) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("name", name);
        maps.put("mobile", mobile);
        maps.put("address", address);
        maps.put("postal_code", postal_code);
        maps.put("is_default", isDefault + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(ADD_ADDRESS, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Sends the same keys as addAddress plus id, which names the address record being changed;
     * isDefault is converted to text the same way.
     */
    public void updateAddress(String uid, String id, String name, String mobile, String address, String postal_code, int isDefault) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("id", id);
        maps.put("name", name);
        maps.put("mobile", mobile);
        maps.put("address", address);
        maps.put("postal_code", postal_code);
        maps.put("is_default", isDefault + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(UPDATE_ADDRESS, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Only uid and id are sent; the response is read as a String.
     */
    public void deleteAddress(String uid, String id) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("id", id);
        byjsonRequest.setTypeVerParamsAndReturnClass(DELETE_ADDRESS, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Both uid and area are put in the map as given, and the response is read as a list of
     * ClassifyBean.
     */
    public void goodsCate(String uid, String area) {
        Type type = new TypeToken<ArrayList<ClassifyBean>>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(GOODS_CATE, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Uses -1 as a sentinel for topCateId, cateId and order, and null for name: each such filter
     * is left out of the map entirely instead of being sent with that value.
     */
    public void goodsList(String uid, int topCateId, int cateId, String name, int order, int page, int pageSize, String area) {
        Type type = new TypeToken<ShopGoodsListBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        // Example: topCateId -1, cateId 5, name null, order -1, page 1, pageSize 20 gives a map
        // with only uid, cate_id "5", page "1", page_size "20" and area.
        if (topCateId != -1) maps.put("top_cate_id", topCateId + "");
        if (cateId != -1) maps.put("cate_id", cateId + "");
        // Only null is treated as absent here; an empty name string is still sent under the name
        // key.
        if (name != null) maps.put("name", name);
        if (order != -1) maps.put("order", order + "");
        // Paging keys are always sent, with no sentinel check, so page and pageSize need real
        // values on every call.
        maps.put("page", page + "");
        maps.put("page_size", pageSize + "");
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(GOODS_LIST, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Reads the response as a list of ShopCartBean for the given uid and area.
     */
    public void shopCartList(String uid, String area) {
        Type type = new TypeToken<ArrayList<ShopCartBean>>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOPCART_LIST, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * id and count are ints turned into text; count is sent as given, so a value of 0 goes out as
     * "0" rather than being dropped.
     */
    public void shopCartEdit(String uid, int id, int count, String area) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("id", id + "");
        maps.put("count", count + "");
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOPCART_EDIT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Unlike shopCartEdit, id arrives here already as a String and is put in the map unchanged.
     */
    public void shopCartDelete(String uid, String id) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("id", id);
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOPCART_DELETE, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * ware_id and color_id are passed through as strings, while count is converted from int; area
     * is sent alongside them like the other cart calls.
     */
    public void shopCartAdd(String uid, String ware_id, String color_id, int count, String area) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("ware_id", ware_id);
        maps.put("color_id", color_id);
        maps.put("count", count + "");
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOPCART_ADD, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * The TypeToken local is named token because the int parameter already uses the name type, and
     * that int is what goes out under the key type.
     */
    public void shopNearby(String uid, double lat, double lng, String city, int page, int type) {
        Type token = new TypeToken<ArrayList<StoreListBean.ListEntity>>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        // Concatenating a double uses Java's default double-to-text form, so 30.5 becomes "30.5"
        // and values below 0.001 in magnitude come out in exponent form such as "1.0E-4".
        maps.put("lat", lat + "");
        maps.put("lng", lng + "");
        maps.put("city", city);
        maps.put("type", type + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOP_NEARBY, api, maps, token).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * ware_id, color_id, count and deliver_type are ints converted to text, while address_id,
     * beizhu, shop_id and area are strings placed as given.
     */
    public void orderAdd(String uid, String address_id, int ware_id, int color_id, String beizhu, int count, String shop_id, int deliver_type, String area) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("uid", uid);
        maps.put("address_id", address_id);
        maps.put("ware_id", ware_id + "");
        maps.put("color_id", color_id + "");
        maps.put("beizhu", beizhu);
        maps.put("count", count + "");
        // shop_id is already a String, so appending "" leaves a non-null value unchanged and turns
        // null into the text "null".
        maps.put("shop_id", shop_id + "");
        maps.put("deliver_type", deliver_type + "");
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_ADD, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * The local is named typeToken because the int parameter is called type; the response is read
     * as a single OrderBean.ListEntity.
     */
    public void orderDetail(int type, String orderCode) {
        Type typeToken = new TypeToken<OrderBean.ListEntity>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("type", type + "");
        maps.put("order_code", orderCode);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_DETAIL, api, maps, typeToken).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Settles cart items into an order; cart_id, shop_id, address_id, beizhu and area go in as
     * given and deliver_type is converted from int.
     */
    public void shopCartSettlement(String cart_id, String shop_id, String address_id, int deliver_type, String beizhu, String area) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("cart_id", cart_id);
        maps.put("shop_id", shop_id);
        maps.put("address_id", address_id);
        maps.put("deliver_type", deliver_type + "");
        maps.put("beizhu", beizhu);
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(SHOPCART_SETTLEMENT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Sends an empty parameter map, so the request carries only the path and api value.
     */
    public void getVipDiscount() {//获取vip折扣
        Type type = new TypeToken<String>() {
        }.getType();
        HashMap<String, String> maps = new HashMap<String, String>();
        byjsonRequest.setTypeVerParamsAndReturnClass(VIP_DISCOUNT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * All four ints are always sent as text; the whole response is read as one OrderBean object.
     */
    public void orderList(int type, int status, int page, int pageSize) {//当前养鱼人或者商户订单
        Type token = new TypeToken<OrderBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("type", type + "");
        maps.put("status", status + "");
        maps.put("page", page + "");
        maps.put("page_size", pageSize + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_LIST, api, maps, token).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * Sends a single key, order_code, and reads the response as a String.
     */
    public void orderCancel(String order_code) {//取消当前订单
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        // Appending "" to a String changes nothing except that a null order code becomes the text
        // "null" instead of a null map value.
        maps.put("order_code", order_code + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_CANCEL, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商户确认收款
    public void orderSellerConfirmReceipt(String order_code) {
        // Expects a String response; order_code is converted the same way as in orderCancel, so
        // null also becomes "null" here.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code + "");
        maps.put("uid", "66666");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_SELLER_CONFIRM_RECEIPT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * The parameter names differ from the keys sent: deliver_price goes under price, receive_name
     * under name, receive_mobile under mobile and receive_address under address.
     */
    public void orderEdit(String order_code, String deliver_price, String receive_name, String receive_mobile, String receive_address) {//编辑订单
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        maps.put("price", deliver_price);
        maps.put("name", receive_name);
        maps.put("mobile", receive_mobile);
        maps.put("address", receive_address);
        maps.put("uid", "66666");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_EDIT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商户或网点发货
    public void orderDeliverGoods(String order_code, int deliver_type, String deliver_express, String deliver_no) {
        // deliver_type is converted from int, while deliver_express and deliver_no go in as given,
        // so null values stay null in the map.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        maps.put("deliver_type", deliver_type + "");
        maps.put("deliver_express", deliver_express);
        maps.put("deliver_no", deliver_no);
        maps.put("uid", "66666");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_DELIVER_GOODS, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //养鱼人确认收货
    public void orderReceived(String order_code) {
        // Sends only order_code; the response is read as a String.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_RECEIVED, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //订单退款
    public void orderRefundSubmit(String order_code, String reason) {
        // Sends order_code and reason unchanged and reads the response as a String.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        maps.put("reason", reason);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_REFUND_SUBMIT, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商城订单确认售后
    public void orderServiceAgree(String order_code) {
        // Sends order_code with a uid entry and reads the response as a String.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        maps.put("uid", "66666");
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_SERVICE_AGREE, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //订单评价
    public void orderEvaluate(String order_code, String evaluate) {
        // evaluate is put in the map as given, with no length or null check before sending.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        maps.put("evaluate", evaluate);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_EVALUATE, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //取消申请退款
    public void orderServiceCancel(String order_code) {
        // Sends only order_code; the response is read as a String.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("order_code", order_code);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_SERVICE_CANCEL, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //获取商品评价
    public void goodsCommentList(int ware_id, int level, int order, int page, int page_size) {
        // All five filters are ints and always sent, with no -1 sentinel check as in goodsList, so
        // level and order need valid values on every call.
        Type type = new TypeToken<GoodsCommentBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("ware_id", ware_id + "");
        maps.put("level", level + "");
        maps.put("order", order + "");
        maps.put("page", page + "");
        maps.put("page_size", page_size + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(GOODS_COMMENT_LIST, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //对商品评价点赞
    public void goodsCommentLike(int evaluate_id, int like) {
        // Both values are ints sent as text; like is passed through unchanged, with no check that
        // it is 0 or 1.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("evaluate_id", evaluate_id + "");
        maps.put("like", like + "");
        byjsonRequest.setTypeVerParamsAndReturnClass(GOODS_COMMENT_LIKE, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商城列表banner
    public void getShopBanners() {
        // Sends an empty parameter map and reads the response as a list of BannerBean.
        Type type = new TypeToken<ArrayList<BannerBean>>() {
        }.getType();
        HashMap<String, String> maps = new HashMap<String, String>();
        byjsonRequest.setTypeVerParamsAndReturnClass(HOME_BANNERS, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商城推荐列表
    public void getShopRecommend(String area) {
        // area is put in the map as given, even when null, unlike getNewGoodsClassify, which
        // leaves it out.
        Type type = new TypeToken<ShopHomeTJBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("area", area);
        byjsonRequest.setTypeVerParamsAndReturnClass(HOME_SHOP_RECOMMEND, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //商品详情（area 取自当前省市，不用传入的参数）
    public void goodsDetail(int id, String area) {
        // The response is read as a single ShopGoodsListBean.ListBean.
        Type type = new TypeToken<ShopGoodsListBean.ListBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", id + "");
        // Builds area from CommonParams as province, a pipe, then city; a province "P" and city
        // "C" give "P|C", and a null part shows up as the text "null".
        maps.put("area", CommonParams.getProvince() + "|" + CommonParams.getCity());
        byjsonRequest.setTypeVerParamsAndReturnClass(GOODS_DETAIL, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //新版商品分类接口
    public void getNewGoodsClassify(String area) {
        // The path is an inline literal rather than one of the constants above; the response is
        // read as a list of NewGoodsCate.
        Type token = new TypeToken<List<NewGoodsCate>>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case the area key is left
        // out and the map may go out empty.
        if (!TextUtils.isEmpty(area)) {
            maps.put("area", area);
        }
        byjsonRequest.setTypeVerParamsAndReturnClass("/ware/cateGroup", api, maps, token).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    //获取顾客待支付、待发货、待收货、待评价的订单数量
    public void getOrderNumber(String uid) {
        // Sends only uid and reads the response as one OrderNumber object.
        Type type = new TypeToken<OrderNumber>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        byjsonRequest.setTypeVerParamsAndReturnClass(ORDER_NUMBER, api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * 店铺排名列表
     *
     * @param year 年份
     * @param time 月份，与年份拼接为 "年-月"
     */
    public void getStoreRankList(String uid, String year, String time) {
        // Sends uid and a month key built from year and time; the response is read as a list of
        // StoreRank.
        Type type = new TypeToken<List<StoreRank>>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        // The two parts are joined with a hyphen and no padding, so a time of "3" produces a value
        // ending in "-3", not "-03".
        maps.put("month", year + "-" + time);
        byjsonRequest.setTypeVerParamsAndReturnClass("/shopAnalyse/shopRank", api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    /**
     * 获取商品排名列表
     */
    public void getGoodsRankList(String uid, long start_time, long end_time, int page, int page_size) {
        // Long times and int paging values are all sent as text; the response is read as one
        // GoodsAnalyseList.
        Type type = new TypeToken<GoodsAnalyseList>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        // String.valueOf gives the same text as the + "" concatenation used elsewhere, for example
        // 1500 becomes "1500".
        maps.put("start_time", String.valueOf(start_time));
        maps.put("end_time", String.valueOf(end_time));
        maps.put("page", String.valueOf(page));
        maps.put("page_size", String.valueOf(page_size));
        byjsonRequest.setTypeVerParamsAndReturnClass("/shopAnalyse/wareAnalyse", api, maps, type).requestListener(new BaseSuccessReqListener(getListener())).errorListener(new BaseErrorListener(getListener())).desEncodeThenBuildAndSend();
    }

    public void getOrderAnalyse(String uid, long start_time, long end_time) {
        // Sends uid and the two long times as text and reads the response as one OrderAnalyse
        // object.
        Type type = new TypeToken<OrderAnalyse>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("start_time", start_time + "");
        maps.put("end_time", end_time + "");
        byjsonRequest.setTypeVerParamsAndReturnClass("/shopAnalyse/orderSum", api, maps, type)
                .requestListener(new BaseSuccessReqListener(getListener()))
                .errorListener(new BaseErrorListener(getListener()))
                .desEncodeThenBuildAndSend();
    }

    public void getPaySum(String uid, long start_time, long end_time) {
        // Sends the same keys as getOrderAnalyse but reads the response as a PayAnalyse.
        Type type = new TypeToken<PayAnalyse>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("start_time", start_time + "");
        maps.put("end_time", end_time + "");
        byjsonRequest.setTypeVerParamsAndReturnClass("/shopAnalyse/paySum", api, maps, type)
                .requestListener(new BaseSuccessReqListener(getListener()))
                .errorListener(new BaseErrorListener(getListener()))
                .desEncodeThenBuildAndSend();
    }

    public void getOrderAnalyseList(String uid, long start_time, long end_time, int status, int page, int page_size) {
        // Reads the response into the same OrderBean type as orderList, so both calls share one
        // response shape; start_time, end_time, status and paging are always sent as text.
        Type type = new TypeToken<OrderBean>() {
        }.getType();
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        maps.put("start_time", start_time + "");
        maps.put("end_time", end_time + "");
        maps.put("status", status + "");
        maps.put("page", page + "");
        maps.put("page_size", page_size + "");
        byjsonRequest.setTypeVerParamsAndReturnClass("/shopAnalyse/orderList", api, maps, type)
                .requestListener(new BaseSuccessReqListener(getListener()))
                .errorListener(new BaseErrorListener(getListener()))
                .desEncodeThenBuildAndSend();
    }
}

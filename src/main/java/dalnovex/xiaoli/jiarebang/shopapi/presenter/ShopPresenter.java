/*
 * Exposes one method for each shop, cart, address, order, comment and statistics request, and
 * passes its arguments unchanged to a newly built ShopResponsitory. Every call goes through
 * getResponsitory, which connects the repository's completion callback to this presenter's
 * observers. The result entity is stamped with an event tag (the inherited success or error field)
 * and an event type (the request's own success or fail string), then broadcast. Observers
 * registered through the constructor tell requests apart by that event type, so the string fields
 * here form the contract between this class and its listeners. No method returns data; results
 * arrive only through notification.
 */
package dalnovex.xiaoli.jiarebang.shopapi.presenter;

import com.dalmenix.pondteam.volley.BasePresenter;
import com.dalmenix.pondteam.volley.ICompleteListener;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observer;

import dalnovex.xiaoli.jiarebang.shopapi.responsitory.ShopResponsitory;

/**
 * The class holds only event-type strings; nothing from a response is stored here.
 */
public class ShopPresenter extends BasePresenter {
    /**
     * These ten constants serve the five statistics requests near the end of the class. Because
     * they are static final, observers can compare against them without a presenter instance,
     * unlike the per-request instance fields below, whose values carry a leading underscore.
     */
    final public  static  String getStoreRankList_success="getStoreRankList_success";
    final public  static  String getStoreRankList_fail="getStoreRankList_fail";
    final public  static  String getGoodsRankList_success="getGoodsRankList_success";
    final public  static  String getGoodsRankList_fail="getGoodsRankList_fail";
    final public  static  String getOrderAnalyse_success="getOrderAnalyse_success";
    final public  static  String getOrderAnalyse_fail="getOrderAnalyse_fail";
    final public  static  String getOrderAnalyseList_success="getOrderAnalyseList_success";
    final public  static  String getOrderAnalyseList_fail="getOrderAnalyseList_fail";
    final public  static  String getPaySum_success="getPaySum_success";
    final public  static  String getPaySum_fail="getPaySum_fail";
    /**
     * The observer is handed to the base class, and every notification from getResponsitory
     * reaches it with the ResultEntity as the argument.
     */
    public ShopPresenter(Observer observer) {
        super(observer);
    }


    //获取用户地址列表
    public String getAddress_success = "_getAddress_success";
    /**
     * The event-type fields are public and not final, so assigning a new value changes the type
     * stamped on results of requests started after the change. A request already started keeps the
     * string that getResponsitory captured when it was called.
     */
    public String getAddress_fail = "_getAddress_fail";
    /**
     * The token is passed straight through, and nothing here checks it for null or empty values.
     */
    public void getAddressList(String appToken){
        // A new repository and listener are created for every call, so two overlapping calls never
        // share a callback, and each carries its own tags.
        getResponsitory(success,error,getAddress_success,getAddress_fail).getAddressList(appToken);
    }

    //添加地址参数
    public String addAddress_success = "_addAddress_success";
    public String addAddress_fail = "_addAddress_fail";
    /**
     * Arguments keep the order of the repository method, and status is passed as given with no
     * default added here.
     */
    public void addAddress(String appToken,String address,String name,String telphone,String adName,int status){
        getResponsitory(success,error,addAddress_success,addAddress_fail).addAddress(appToken,address,name,telphone,adName,status);
    }

    //删除地址
    public String deleteAddress_success = "_deleteAddress_success";
    public String deleteAddress_fail = "_deleteAddress_fail";
    public void deleteAddress(String appToken,String addressId){
        getResponsitory(success,error,deleteAddress_success,deleteAddress_fail).deleteAddress(appToken,addressId);
    }

    //修改收货地址
    public String updateAddress_success = "_updateAddress_success";
    public String updateAddress_fail = "_updateAddress_fail";
    /**
     * Parameter order differs from addAddress: here name and phone come before city and address,
     * so callers switching between the two must reorder their values.
     */
    public void updateAddress(String appToken,String id, String name, String phone, String city,String address,int status){
        getResponsitory(success,error,updateAddress_success,updateAddress_fail).updateAddress(appToken,id,name,phone,city,address,status);
    }

    //商品类型
    public String goodsCate_success = "_goodsCate_success";
    public String goodsCate_fail = "_goodsCate_fail";
    public void goodsCate(String shopId, String cateId){
        getResponsitory(success,error,goodsCate_success,goodsCate_fail).goodsCate(shopId,cateId);
    }

    //商品列表
    public String goodsList_success = "_goodsList_success";
    public String goodsList_fail = "_goodsList_fail";
    /**
     * perPage is a String while page, shopId and the other filters are ints, so callers convert
     * before calling; all values pass through untouched.
     */
    public void goodsList(String perPage, int page, int shopId, String level, int md, int order, int score, String token){
        getResponsitory(success,error,goodsList_success,goodsList_fail).goodsList(perPage,page,shopId,level,md,order,score,token);
    }

    //购物车列表
    public String shopCartList_success = "_shopCartList_success";
    public String shopCartList_fail = "_shopCartList_fail";
    public void shopCartList(String userId, String appToken){
        getResponsitory(success,error,shopCartList_success,shopCartList_fail).shopCartList(userId,appToken);
    }

    //添加商品到购物车
    public String shopCartAdd_success = "_shopCartAdd_success";
    public String shopCartAdd_fail = "_shopCartAdd_fail";
    /**
     * shopId is an int here, while shopNearby, orderAdd and shopCartSettlement take it as a
     * String; each call must match its repository signature exactly.
     */
    public void shopCartAdd(String goodsId, String count, String md5, int shopId, String userId){
        getResponsitory(success,error,shopCartAdd_success,shopCartAdd_fail).shopCartAdd(goodsId,count,md5,shopId,userId);
    }

    //修改购物车
    public String shopCartEdit_success = "_shopCartEdit_success";
    public String shopCartEdit_fail = "_shopCartEdit_fail";
    /**
     * goodsId and id are ints while count stays a String, matching the repository method.
     */
    public void shopCartEdit(String count, int goodsId, int id, String userId){
        getResponsitory(success,error,shopCartEdit_success,shopCartEdit_fail).shopCartEdit(count,goodsId,id,userId);
    }

    //删除购物车
    public String shopCartDelete_success = "_shopCartDelete_success";
    public String shopCartDelete_fail = "_shopCartDelete_fail";
    public void shopCartDelete(String appToken, String delStr){
        getResponsitory(success,error,shopCartDelete_success,shopCartDelete_fail).shopCartDelete(appToken,delStr);
    }


    //获取附近商店列表
    public String shopNearby_success = "_shopNearby_success";
    public String shopNearby_fail = "_shopNearby_fail";
    /**
     * Latitude and longitude are doubles sent as given, with the search text and page and limit
     * alongside; a null search string is forwarded unchanged.
     */
    public void shopNearby(String appToken, double latitude, double longitude, String mSearchContent, int page, int limit){
        getResponsitory(success,error,shopNearby_success,shopNearby_fail).shopNearby(appToken,latitude,longitude,mSearchContent,page,limit);
    }

    //添加订单
    public String orderAdd_success = "_orderAdd_success";
    public String orderAdd_fail = "_orderAdd_fail";
    /**
     * The nine arguments go to the repository in the same order, mixing ints and Strings, so a
     * swapped pair of same-typed values such as count and md would compile silently.
     */
    public void orderAdd(String addressId, String count, int goodsId, int length, String md, int payMode, String shopId, int source, String userId){
        getResponsitory(success,error,orderAdd_success,orderAdd_fail).orderAdd(addressId,count,goodsId,length,md,payMode,shopId,source,userId);
    }

    /**
     * Builds the bridge from repository callbacks to observers. tagSuccess and tagError receive
     * the inherited success and error fields at every call site, while requestSuccess and
     * requestFail carry the request-specific strings. All four are final so the anonymous listener
     * can capture them. For example, a successful reply to getAddressList reaches observers as an
     * entity whose event type is "_getAddress_success" and whose tag is the value of success.
     */
    private ShopResponsitory getResponsitory(final String tagSuccess, final String tagError, final String requestSuccess, final String requestFail){
        return new ShopResponsitory(new ICompleteListener() {
            @Override
            public void success(ResultEntity resultEntity) {
                // The entity is changed in place before notification, so every observer sees both
                // tag and type already set; any values these two properties had before are
                // overwritten.
                resultEntity.setEventTag(tagSuccess);
                resultEntity.setEventType(requestSuccess);
                // setChanged must come first, because java.util.Observable's notifyObservers does
                // nothing unless the changed flag is set, and it clears the flag after notifying.
                setChanged();
                notifyObservers(resultEntity);
            }

            @Override
            public void failure(ResultEntity resultEntity) {
                // Failure mirrors success with the error tag and fail type, so observers can
                // branch first on the tag and then on the type.
                resultEntity.setEventTag(tagError);
                resultEntity.setEventType(requestFail);
                setChanged();
                notifyObservers(resultEntity);
            }
        });
    }

    //订单详情
    public String orderDetail_success = "_orderDetail_success";
    public String orderDetail_fail = "_orderDetail_fail";
    /**
     * orderId is an int here but a String in orderCancel, orderEdit and the other order actions,
     * so callers convert accordingly.
     */
    public void orderDetail(int orderId, String appToken){
        getResponsitory(success,error,orderDetail_success,orderDetail_fail).orderDetail(orderId,appToken);
    }

    //购物车结算
    public String shopCartSettlement_success = "_shopCartSettlement_success";
    public String shopCartSettlement_fail = "_shopCartSettlement_fail";
    /**
     * shopCartsIds is a single int, so this call passes one value rather than a list.
     */
    public void shopCartSettlement(String appToken, String addressId, String md, int shopCartsIds, String shopId, String userId){
        getResponsitory(success,error,shopCartSettlement_success,shopCartSettlement_fail).shopCartSettlement(appToken,addressId,md,shopCartsIds,shopId,userId);
    }

    //获取会员折扣
    public String getVipDiscount_success = "_getVipDiscount_success";
    public String getVipDiscount_fail = "_getVipDiscount_fail";
    /**
     * Takes no arguments, so this layer adds no token to the request.
     */
    public void getVipDiscount(){
        getResponsitory(success,error,getVipDiscount_success,getVipDiscount_fail).getVipDiscount();
    }

    //我的订单列表
    public String orderList_success = "_orderList_success";
    public String orderList_fail = "_orderList_fail";
    /**
     * All four values are ints passed in the order type, page, limit, status; nothing here checks
     * their ranges.
     */
    public void orderList(int type, int page, int limit, int status){
        getResponsitory(success,error,orderList_success,orderList_fail).orderList(type,page,limit,status);
    }

    //我的订单--取消订单
    public String orderCancel_success = "_orderCancel_success";
    public String orderCancel_fail = "_orderCancel_fail";
    public void orderCancel(String orderId){
        getResponsitory(success,error,orderCancel_success,orderCancel_fail).orderCancel(orderId);
    }

    //我的订单--确认收货
    public String orderSellerConfirmReceipt_success = "_orderSellerConfirmReceipt_success";
    public String orderSellerConfirmReceipt_fail = "_orderSellerConfirmReceipt_fail";
    /**
     * Only the order id is sent; no token is passed from this layer.
     */
    public void orderSellerConfirmReceipt(String orderId){
        getResponsitory(success,error,orderSellerConfirmReceipt_success,orderSellerConfirmReceipt_fail).orderSellerConfirmReceipt(orderId);
    }

    //编辑订单
    public String orderEdit_success = "_orderEdit_success";
    public String orderEdit_fail = "_orderEdit_fail";
    public void orderEdit(String appToken, String orderId, String payMode, String remark, String userId){
        getResponsitory(success,error,orderEdit_success,orderEdit_fail).orderEdit(appToken,orderId,payMode,remark,userId);
    }

    //订单发货
    public String orderDeliverGoods_success = "_orderDeliverGoods_success";
    public String orderDeliverGoods_fail = "_orderDeliverGoods_fail";
    /**
     * expressId is an int while expressNo and orderId are Strings.
     */
    public void orderDeliverGoods(String appToken, int expressId, String expressNo, String orderId){
        getResponsitory(success,error,orderDeliverGoods_success,orderDeliverGoods_fail).orderDeliverGoods(appToken,expressId,expressNo,orderId);
    }

    //订单验收收货
    public String orderReceived_success = "_orderReceived_success";
    public String orderReceived_fail = "_orderReceived_fail";
    public void orderReceived(String orderId){
        getResponsitory(success,error,orderReceived_success,orderReceived_fail).orderReceived(orderId);

    }

    //提交退货原因
    public String orderRefundSubmit_success = "_orderRefundSubmit_success";
    public String orderRefundSubmit_fail = "_orderRefundSubmit_fail";
    /**
     * lengths is forwarded as a single String ahead of orderId; orderEvaluate takes the same pair
     * in the same order.
     */
    public void orderRefundSubmit(String lengths, String orderId){
        getResponsitory(success,error,orderRefundSubmit_success,orderRefundSubmit_fail).orderRefundSubmit(lengths,orderId);

    }

    //商家同意退货
    public String orderServiceAgree_success = "_orderServiceAgree_success";
    public String orderServiceAgree_fail = "_orderServiceAgree_fail";
    public void orderServiceAgree(String orderId){
        getResponsitory(success,error,orderServiceAgree_success,orderServiceAgree_fail).orderServiceAgree(orderId);

    }

    //订单评价
    public String orderEvaluate_success = "_orderEvaluate_success";
    public String orderEvaluate_fail = "_orderEvaluate_fail";
    public void orderEvaluate(String lengths, String orderId){
        getResponsitory(success,error,orderEvaluate_success,orderEvaluate_fail).orderEvaluate(lengths,orderId);
    }

    //订单取消申请售后
    public String orderServiceCancel_success = "_orderServiceCancel_success_success";
    public String orderServiceCancel_fail = "_orderServiceCancel_fail";
    /**
     * Takes only the lengths string and no order id, unlike the neighbouring refund and evaluation
     * calls.
     */
    public void orderServiceCancel(String lengths){
        getResponsitory(success,error,orderServiceCancel_success,orderServiceCancel_fail).orderServiceCancel(lengths);
    }


    //商品评论列表
    public String goodsCommentList_success = "_goodsCommentList_success";
    public String goodsCommentList_fail = "_goodsCommentList_fail";
    /**
     * md5 is an int here, while shopCartAdd takes it as a String.
     */
    public void goodsCommentList(int page, int limit, int md5, int sortBy, int status){
        getResponsitory(success,error,goodsCommentList_success,goodsCommentList_fail).goodsCommentList(page,limit,md5,sortBy,status);
    }

    //点赞
    /*id	int		记录ID，由列表接口中获得
    userId	int		用户ID*/
    public String goodsCommentLike_success = "_goodsCommentLike_success";
    public String goodsCommentLike_fail = "_goodsCommentLike_fail";
    /**
     * Both ids are ints, as the block comment above describes, and are sent in the order id then
     * userId.
     */
    public void goodsCommentLike(int id, int userId){
        getResponsitory(success,error,goodsCommentLike_success,goodsCommentLike_fail).goodsCommentLike(id,userId);
    }



    //获取首页banner
    public String getShopBanners_success = "_getShopBanners_success";
    public String getShopBanners_fail = "_getShopBanners_fail";
    /**
     * Takes no arguments, so the same request is sent each time this is called.
     */
    public void getShopBanners(){
        getResponsitory(success,error,getShopBanners_success,getShopBanners_fail).getShopBanners();
    }

    //获取首页数据
    public String getShopRecommend_success = "_getShopRecommend_success";
    public String getShopRecommend_fail = "_getShopRecommend_fail";
    /**
     * The city string is forwarded as given; nothing here replaces a null or empty value.
     */
    public void getShopRecommend(String mCity){
        getResponsitory(success,error,getShopRecommend_success,getShopRecommend_fail).getShopRecommend(mCity);
    }

    //获取商品详情
    public String goodsDetail_success = "_goodsDetail_success";
    public String goodsDetail_fail = "_goodsDetail_fail";
    /**
     * goodId is an int and is sent before the token.
     */
    public void goodsDetail(int goodId, String appToken){
        getResponsitory(success,error,goodsDetail_success,goodsDetail_fail).goodsDetail(goodId,appToken);
    }

    //获取商品分类
    public String getNewGoodsClassify_success = "_getNewGoodsClassify_success";
    public String getNewGoodsClassify_fail = "_getNewGoodsClassify_fail";
    public void getNewGoodsClassify(String shopId){
        getResponsitory(success,error,getNewGoodsClassify_success,getNewGoodsClassify_fail).getNewGoodsClassify(shopId);
    }
    //获取订单数量
    public String getOrderNumber_success = "_getOrderNumber_success";
    public String getOrderNumber_fail = "_getOrderNumber_fail";
    /**
     * Follows the same pattern as the other requests: the token passes through, and the result
     * arrives by notification under the getOrderNumber strings.
     */
    public void getOrderNumber(String appToken){
        getResponsitory(success,error,getOrderNumber_success,getOrderNumber_fail).getOrderNumber(appToken);
    }


    /**
     * The five statistics methods use the static constants as event types, so observers match
     * their results against ShopPresenter.getStoreRankList_success and the like rather than
     * against instance fields.
     */
    public void getStoreRankList(String appToken,String date,String token){
        getResponsitory(success,error,getStoreRankList_success,getStoreRankList_fail).getStoreRankList(appToken,date,token);
    }
    /**
     * startTime and endTime are longs passed unconverted, and this method does not check that
     * start precedes end.
     */
    public void getGoodsRankList(String perPage,long startTime, long endTime, int page, int limit){
        getResponsitory(success,error,getGoodsRankList_success,getGoodsRankList_fail).getGoodsRankList(perPage,startTime,endTime,page,limit);
    }
    public void getOrderAnalyse(String appToken,long startTime, long endTime){
        getResponsitory(success,error,getOrderAnalyse_success,getOrderAnalyse_fail).getOrderAnalyse(appToken,startTime,endTime);
    }
    public void getPaySum(String appToken,long startTime,  long endTime){
        getResponsitory(success,error,getPaySum_success,getPaySum_fail).getPaySum(appToken,startTime,endTime);
    }
    /**
     * Combines the time range with type and paging. It shares appToken and the range with
     * getOrderAnalyse but reports under its own event type, so results from both calls can still
     * be told apart.
     */
    public void getOrderAnalyseList(String appToken,long startTime, long endTime,int type,int page,int limit){
        getResponsitory(success,error,getOrderAnalyseList_success,getOrderAnalyseList_fail).getOrderAnalyseList(appToken,startTime,endTime,type,page,limit);
    }





}

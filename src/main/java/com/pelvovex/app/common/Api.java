/*
 * Holds the full URL of each server call as a public constant, every one made by appending a fixed
 * path text to App.server. Callers read these strings directly. appRegister ends in a query start
 * and orderDetail in a slash, so a value is appended to each. Every other constant ends at its
 * path name.
 */
package com.pelvovex.app.common;

/**
 * @描述: 接口地址，均由 App.server 拼成
 */
public class Api {
    /** 启动页图片 */
    public static final String WELCOME_IMAGE = App.server + "welcome";
    /**
     * From here on the constants run in case-sensitive ASCII order of their names, with uppercase
     * before lowercase, which is why addStore comes before addrList; keeping that order when
     * adding an entry makes duplicates easy to spot.
     */
    public static final String addAddr = App.server + "addAddr";
    public static final String addBank = App.server + "addBank";
    public static final String addFocus = App.server + "addFocus";
    public static final String addStore = App.server + "addStore";
    public static final String addrList = App.server + "addrList";
    public static final String agencyList = App.server + "agencyList";
    /** 推荐注册页，末尾拼接推荐人ID */
    public static final String appRegister = App.server + "appRegister?referId=";
    /**
     * Each name here matches its path text letter for letter, as with bindPhone. WELCOME_IMAGE
     * maps to welcome instead, so searching by name finds every path except that one.
     */
    public static final String bindPhone = App.server + "bindPhone";
    public static final String cancelOrder = App.server + "cancelOrder";
    public static final String catalogList = App.server + "catalogList";
    public static final String center = App.server + "center";
    public static final String checkPwd2 = App.server + "checkPwd2";
    public static final String checkRechargeNum = App.server + "checkRechargeNum";
    public static final String completeOrder = App.server + "completeOrder";
    public static final String completeReplyUser = App.server + "completeReplyUser";
    public static final String costPBCToTransformBalance = App.server + "costPBCToTransformBalance";
    public static final String countDetail = App.server + "countDetail";
    /**
     * createCarOrder and createOrder differ only by the Car segment, so they are easy to swap by
     * mistake.
     */
    public static final String createCarOrder = App.server + "createCarOrder";
    public static final String createOrder = App.server + "createOrder";
    public static final String delBank = App.server + "delBank";
    public static final String delCar = App.server + "delCar";
    public static final String delStore = App.server + "delStore";
    /**
     * deleteFocus uses the long prefix, while delBank, delCar and delStore use del. The string
     * text is the path requested, so it stays exactly as written.
     */
    public static final String deleteFocus = App.server + "deleteFocus";
    public static final String downGoods = App.server + "downGoods";
    public static final String editAddr = App.server + "editAddr";
    public static final String forumCount = App.server + "forumCount";
    public static final String forumList = App.server + "forumList";
    /**
     * forumList and getForumListPage are two separate paths, not one path with a suffix.
     */
    public static final String getForumListPage = App.server + "getForumListPage";
    public static final String getGoodsByBarCode = App.server + "getGoodsByBarCode";
    public static final String getGoodsById = App.server + "getGoodsById";
    /**
     * getGoodsByBarCode, getGoodsById and getGoodsByKeywordListPage share a prefix, but each
     * string is a whole path of its own.
     */
    public static final String getGoodsByKeywordListPage = App.server + "getGoodsByKeywordListPage";
    public static final String getSellerGoodsListPage = App.server + "getSellerGoodsListPage";
    public static final String getUserByPhone = App.server + "getUserByPhone";
    public static final String getVersion = App.server + "getVersion";
    public static final String goodsDetail = App.server + "goodsDetail";
    public static final String index = App.server + "index";
    public static final String isSeller = App.server + "isSeller";
    /**
     * isSeller and isStored differ by a single word, so check the full name when choosing one.
     */
    public static final String isStored = App.server + "isStored";
    public static final String lineOrder = App.server + "lineOrder";
    public static final String login = App.server + "login";
    public static final String myBanks = App.server + "myBanks";
    public static final String myCar = App.server + "myCar";
    public static final String myFocusListPage = App.server + "myFocusListPage";
    public static final String myRecordListPage = App.server + "myRecordListPage";
    public static final String myRedPacket = App.server + "myRedPacket";
    public static final String myReferList = App.server + "myReferList";
    public static final String mySysDate = App.server + "mySysDate";
    public static final String myVoucherList = App.server + "myVoucherList";
    public static final String nowDateTime = App.server + "nowDateTime";
    /** 订单详情，末尾拼接订单号 */
    public static final String orderDetail = App.server + "orderDetail/";
    /**
     * Unlike orderDetail just above, this string ends at its name with no slash. An order number
     * appended to it would not follow the orderDetail pattern.
     */
    public static final String orderListPage = App.server + "orderListPage";
    public static final String payOrder = App.server + "payOrder";
    public static final String paymentToBalance = App.server + "paymentToBalance";
    public static final String postGoods = App.server + "postGoods";
    /** 用户协议网页 */
    public static final String protocol = App.server + "protocol";
    public static final String referMember = App.server + "referMember";
    /**
     * The constant name can be changed freely, but editing the string text regist changes the URL
     * that is requested.
     */
    public static final String regist = App.server + "regist";
    public static final String releaseGoods = App.server + "releaseGoods";
    public static final String replyOrder = App.server + "replyOrder";
    public static final String replyShop = App.server + "replyShop";
    public static final String replyUser = App.server + "replyUser";
    public static final String returnsOrder = App.server + "returnsOrder";
    public static final String roleIndex = App.server + "roleIndex";
    public static final String saveBill = App.server + "saveBill";
    public static final String saveGoods = App.server + "saveGoods";
    public static final String saveImg = App.server + "saveImg";
    public static final String saveInCar = App.server + "saveInCar";
    public static final String sendCheckCode = App.server + "sendCheckCode";
    public static final String servicePrice = App.server + "servicePrice";
    public static final String shopCatalog = App.server + "shopCatalog";
    public static final String shopDetail = App.server + "shopDetail";
    public static final String shopIndex = App.server + "shopIndex";
    public static final String shopListPage = App.server + "shopListPage";
    public static final String storeList = App.server + "storeList";
    public static final String topFocus = App.server + "topFocus";
    public static final String upGoods = App.server + "upGoods";
    public static final String updateHeadImgUrl = App.server + "updateHeadImgUrl";
    /**
     * The update constants share one prefix and differ only after it, for example updatePassword
     * and updateTwoPassword, so choose by the full name.
     */
    public static final String updateNickName = App.server + "updateNickName";
    public static final String updatePassword = App.server + "updatePassword";
    public static final String updateReturn = App.server + "updateReturn";
    public static final String updateSex = App.server + "updateSex";
    public static final String updateShop = App.server + "updateShop";
    public static final String updateTwoPassword = App.server + "updateTwoPassword";
    /**
     * upgradeRole sorts after the update group because g follows d at the fourth letter.
     */
    public static final String upgradeRole = App.server + "upgradeRole";
    public static final String useVoucher = App.server + "useVoucher";
    /**
     * Each value is fixed once, when Api is initialized, or folded in at compile time if
     * App.server is a constant. Either way, changing App.server later at runtime does not change
     * these strings.
     */
    public static final String voucherList = App.server + "voucherList";
}

/*
 * Builds and sends the app's HTTP requests through static calls that keep no state between them. A
 * request method picks a Gson TypeToken for BaseBean wrapping the payload model it expects. It
 * then reads the endpoint from Api, fills a map of string form fields and passes eventTag, url,
 * map, listener and type on to HttpUtil.post, where eventTag lets one listener tell which call
 * answered. Structured arguments such as addresses, shops, bank cards or reviews are first
 * serialised with org.json into a single form field. A few methods check their input first and
 * report through dataListener.onError without posting, using the number checks at the end of the
 * class.
 */
package com.pelvovex.app.common;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pelvovex.app.base.BaseBean;
import com.pelvovex.app.bean.AddressBO;
import com.pelvovex.app.bean.AddressListBO;
import com.pelvovex.app.bean.BankCardListBO;
import com.pelvovex.app.bean.BaseInfoBO;
import com.pelvovex.app.bean.CartBO;
import com.pelvovex.app.bean.CatalogBO;
import com.pelvovex.app.bean.CheckRechargeNumBO;
import com.pelvovex.app.bean.CollectListBO;
import com.pelvovex.app.bean.CountDetailBO;
import com.pelvovex.app.bean.GoodsDetailBO;
import com.pelvovex.app.bean.GoodsListBO;
import com.pelvovex.app.bean.HomeBO;
import com.pelvovex.app.bean.HomeOrderDetailBO;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.IsSellerBO;
import com.pelvovex.app.bean.LoginBO;
import com.pelvovex.app.bean.MainCatalogBO;
import com.pelvovex.app.bean.ManageGoodsBO;
import com.pelvovex.app.bean.MessageBO;
import com.pelvovex.app.bean.MyFocusBO;
import com.pelvovex.app.bean.MyHuiXiangBO;
import com.pelvovex.app.bean.MyRecommendPersonBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.PayBO;
import com.pelvovex.app.bean.PingBO;
import com.pelvovex.app.bean.PopuADBo;
import com.pelvovex.app.bean.PublishGoodsBO;
import com.pelvovex.app.bean.RecordBeadBO;
import com.pelvovex.app.bean.ReplyBO;
import com.pelvovex.app.bean.ReplyUsersBO;
import com.pelvovex.app.bean.ReportBO;
import com.pelvovex.app.bean.RoleCenterBean;
import com.pelvovex.app.bean.RoleListBO;
import com.pelvovex.app.bean.SearchShopBO;
import com.pelvovex.app.bean.ServerDataBO;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.bean.ShopMainBO;
import com.pelvovex.app.bean.ShopUpdateBO;
import com.pelvovex.app.bean.StoreBO;
import com.pelvovex.app.bean.StoreBannerBO;
import com.pelvovex.app.bean.StoreCatalogListBO;
import com.pelvovex.app.bean.TicketResultBO;
import com.pelvovex.app.bean.UserCenterBO;
import com.pelvovex.app.bean.UserVoucherListBO;
import com.pelvovex.app.bean.VersonParseBO;
import com.pelvovex.app.bean.ZFBBO;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.HttpUtil;
import com.pelvovex.app.util.LUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一网络访问层
 *
 */
public class NetWork {


	/**
	 * 启动图
	 * @param eventTag
	 * @param dataListener
     */
	public static void welcome(int eventTag, DataListener dataListener){
		// The payload is typed as plain Object, so the caller gets no fixed model, and the map
		// stays empty: only the endpoint itself is posted.
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.WELCOME_IMAGE;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * 获取更新dialog信息
	 * @param eventTag
	 * @param dataListener
	 */
	public static void getVersion(int eventTag, DataListener dataListener){
		// The reply is read toward VersonParseBO, the only version model used in this class.
		Type type = new TypeToken<BaseBean<VersonParseBO>>(){}.getType();
		String url = Api.getVersion;
		LUtil.e(url+"?deviceType=0&versionNum="+ CommonUtil.getVersion());
		Map<String, String> map = new HashMap<String, String>();
		// deviceType is always "0" here, while versionNum is whatever CommonUtil.getVersion
		// returns, the same value shown in the log line above.
		map.put("deviceType","0");
		map.put("versionNum", CommonUtil.getVersion());
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * 发送验证码
	 * @param eventTag
	 * @param phoneNum
	 * @param dataListener
	 */
	public static void sendCheckCode(int eventTag, String phoneNum, DataListener dataListener){
		// Only the phone number is sent, under phoneNum, and the payload is left untyped as
		// Object.
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.sendCheckCode;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * 激活会员
	 * @param eventTag
	 * @param userId
	 * @param phone
	 * @param name
	 * @param pwd
	 * @param addr
	 * @param dataListener
     */
	public static void referMember(int eventTag, String userId, String phone, String name, String pwd, String addr, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.referMember;
		LUtil.e(url+"?name="+name+"&userId="+userId+"&addr="+addr+"&phone="+phone);
		// All five arguments are put exactly as given, with no null or empty checks, so a null
		// argument still becomes an entry in the map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("name", name);
		map.put("pwd", pwd);
		map.put("addr", addr);
		map.put("phone", phone);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 根据用户手机号获取用户信息
	 * @param eventTag
	 * @param phoneNum
	 * @param dataListener
	 */
	public static void getUserByPhone(int eventTag, String phoneNum, DataListener dataListener){
		// The number travels under the key phone, not phoneNum as in sendCheckCode, and the reply
		// is read toward BaseInfoBO.
		Type type = new TypeToken<BaseBean<BaseInfoBO>>(){}.getType();
		String url = Api.getUserByPhone;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phoneNum);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 注册
	 * @param eventTag
	 * @param phoneNum
	 * @param password
	 * @param nickName
	 * @param checkCode
	 * @param dataListener
	 */
	public static void regist(int eventTag, String phoneNum, String password, String nickName, String checkCode, String referID, String password2, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.regist;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		// referID is the only optional field. It is left out when null, but an empty string is
		// still sent.
		if(referID!=null)
			map.put("referID", referID);
		// The password is reassigned to whatever CommonUtil.dealWithPassword returns before it is
		// put, while password2 goes into the map as given.
		password = CommonUtil.dealWithPassword(password);
		map.put("password", password);
		map.put("nickName", nickName);
		map.put("checkCode", checkCode);
		map.put("password2", password2);
		Log.e("110",url+"?phoneNum="+ phoneNum+"&nickName="+nickName+"&checkCode="+checkCode);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 修改密码 (重置密码)
	 * @param eventTag
	 * @param phoneNum
	 * @param newPassword
	 * @param checkCode
	 * @param dataListener
	 */
	public static void updatePassword(int eventTag, String phoneNum, String newPassword, String checkCode, DataListener dataListener){
		// updatePassword and updateTwoPassword build the same three fields the same way,
		// newPassword included after dealWithPassword, and differ only in the Api endpoint they
		// post to.
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updatePassword;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		newPassword = CommonUtil.dealWithPassword(newPassword);
		map.put("newPassword", newPassword);
		map.put("checkCode", checkCode);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 修改支付密码
	 * @param eventTag
	 * @param phoneNum
	 * @param newPassword
	 * @param checkCode
	 * @param dataListener
	 */
	public static void updateTwoPassword(int eventTag, String phoneNum, String newPassword, String checkCode, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updateTwoPassword;
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNum", phoneNum);
		newPassword = CommonUtil.dealWithPassword(newPassword);
		map.put("newPassword", newPassword);
		map.put("checkCode", checkCode);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * 登录
	 * @param eventTag
	 * @param loginName
	 * @param password
	 * @param dataListener
	 */
	public static void login(int eventTag, String loginName, String password, DataListener dataListener){
		// The login password goes through the same dealWithPassword step as regist and the two
		// reset calls, so all of them send that method's output rather than the typed text.
		Type type = new TypeToken<BaseBean<LoginBO>>(){}.getType();
		String url = Api.login;
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginName", loginName);
		password = CommonUtil.dealWithPassword(password);
		map.put("password", password);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 个人中心
	 * @param eventTag
	 * @param userId
	 * @param dataListener
	 */
	public static void center(int eventTag, String userId, DataListener dataListener){
		// Only userId is sent, and the reply fills UserCenterBO.
		Type type = new TypeToken<BaseBean<UserCenterBO>>(){}.getType();
		String url = Api.center;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 修改头像
	 * @param eventTag
	 * @param userId
	 * @param headImgUrl
	 * @param dataListener
	 */
	public static void updateHeadImgUrl(int eventTag, String userId, String headImgUrl, DataListener dataListener){
		// The headImgUrl argument is sent under the key headPhoto, and the reply is read as
		// UserCenterBO, the same model center uses.
		Type type = new TypeToken<BaseBean<UserCenterBO>>(){}.getType();
		String url = Api.updateHeadImgUrl;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("headPhoto", headImgUrl);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 绑定手机号
	 * @param eventTag
	 * @param userId
	 * @param checkCode
	 * @param phoneNum
	 * @param password2
	 * @param dataListener
	 */
	public static void bindPhone(int eventTag, String userId, String checkCode, String phoneNum, String password2, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.bindPhone;
		Map<String, String> map = new HashMap<String, String>();
		// The phone number goes out as phone and password2 as pwd2. These keys differ from the
		// argument names, so the server-side names must be kept when renaming.
		map.put("userId", userId);
		map.put("checkCode", checkCode);
		map.put("phone", phoneNum);
		map.put("pwd2", password2);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 修改昵称
	 * @param eventTag
	 * @param userId
	 * @param nickName
	 * @param dataListener
	 */
	public static void updateNickName(int eventTag, String userId, String nickName, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updateNickName;
		Map<String, String> map = new HashMap<String, String>();
		// Just the two fields are sent, with nothing checked.
		map.put("userId", userId);
		map.put("nickName", nickName);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 升级
	 * @param eventTag
	 * @param jsonStr
	 * @param dataListener
	 */
	public static void upgradeRole(int eventTag, String jsonStr, int payWay, DataListener dataListener){
		// The payload model depends on payWay alone: 1 gives PayBO, and any other value, e.g. 0 or
		// 2, gives ZFBBO. The request body comes prebuilt as jsonStr and is sent under replyUsers,
		// the same key replyUser uses for its JSON.
		Type type;
		if(payWay==1)
			type = new TypeToken<BaseBean<PayBO>>(){}.getType();
		else
			type = new TypeToken<BaseBean<ZFBBO>>(){}.getType();
		String url = Api.upgradeRole;
		Map<String, String> map = new HashMap<String, String>();
		map.put("replyUsers", jsonStr);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 完善经销商信息
	 * @param eventTag
	 * @param id
	 * @param pwd2
	 * @param dataListener
	 */
	public static void completeReplyUser(int eventTag, String id, String pwd2, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.completeReplyUser;
		Map<String, String> map = new HashMap<String, String>();
		// The id field is sent as given, with pwd2 beside it.
		map.put("id", id);
		map.put("pwd2", pwd2);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 修改性别
	 * @param eventTag
	 * @param userId
	 * @param sex
	 * @param dataListener
	 */
	public static void updateSex(int eventTag, String userId, String sex, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updateSex;
		Map<String, String> map = new HashMap<String, String>();
		// sex is sent as the caller's string, with no mapping done here.
		map.put("userId", userId);
		map.put("sex", sex);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Ten bank-card arguments are packed into one JSON object that is sent as the single field
	 * bank. With Android's org.json, putting a null value removes the key, so a null argument is
	 * simply absent from that JSON.
	 */
	public static void addBank(int eventTag, String phone, String checkCode, String bankNam, String idCard, String cardCode,
			String bank, String prov, String city, String branch, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("phone", phone);
			jsonObject.put("idCard", idCard);
			jsonObject.put("cardCode", cardCode);
			jsonObject.put("bank", bank);
			jsonObject.put("branch", branch);
			jsonObject.put("city", city);
			jsonObject.put("prov", prov);
			jsonObject.put("bankNam", bankNam);
			jsonObject.put("userId", userId);
			jsonObject.put("checkCode", checkCode);
		}catch (Exception e){
			// The catch only logs. Whatever was put before a failure is still serialised and
			// posted.
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		String url = Api.addBank;
		Map<String, String> map = new HashMap<String, String>();
		map.put("bank", jsonStr);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Lists the user's cards, read toward BankCardListBO.
	 */
	public static void myBanks(int eventTag, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<BankCardListBO>>(){}.getType();
		String url = Api.myBanks;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Only bankId is sent, so the card is named by its id alone.
	 */
	public static void delBank(int eventTag, String bankId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.delBank;
		Map<String, String> map = new HashMap<String, String>();
		map.put("bankId", bankId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The local variable Type holds the Gson token, and the String parameter type is an optional
	 * filter. The filter is sent only when non-empty, so type "" posts just userId and pages.
	 */
	public static void myRecordListPage(int eventTag, String userId, String pages, String type, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<RecordBeadBO>>(){}.getType();
		String url = Api.myRecordListPage;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pages", pages);
		if(type!=null && type.length()>0)
			map.put("type", type);
		LUtil.e(url+"?userId="+userId+"&type="+type+"&pages="+pages);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Dates are sent only when both are real values. If either one is null or still the
	 * placeholder label, the call falls back to the four-argument overload, which sends no dates,
	 * and the map built here is dropped.
	 */
	public static void myRecordListPage(int eventTag, String userId, String pages, String type, String beginTime, String endTime, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<RecordBeadBO>>(){}.getType();
		String url = Api.myRecordListPage;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pages", pages);
		
		LUtil.e(url+"?userId="+userId+"&type="+type+"&pages="+pages
				+"&beginTime="+beginTime+"&endTime="+endTime);
		
		// For example, a set beginTime passes this check, but an endTime still holding its
		// placeholder falls back below, so neither date is sent.
		if(beginTime==null || "开始日期".equalsIgnoreCase(beginTime)){
			myRecordListPage(eventTag, userId, pages, type, dataListener);
			return;
		}else{
			map.put("beginTime", beginTime);
		}
		
		if(endTime==null || "结束日期".equalsIgnoreCase(endTime)){
			myRecordListPage(eventTag, userId, pages, type, dataListener);
			return;
		}else{
			map.put("endTime", endTime);
		}
		
		// type is added last, and only when non-empty, which is the same rule the fallback
		// overload uses.
		if(type!=null && type.length()>0)
			map.put("type", type);
		
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Only userId is sent, and the list is read toward AddressListBO.
	 */
	public static void addrList(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<AddressListBO>>(){}.getType();
		String url = Api.addrList;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Both addrId and type are put as given, and the String type is passed through untouched.
	 */
	public static void editAddr(int eventTag, String addrId, String type, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.editAddr;
		Map<String, String> map = new HashMap<String, String>();
		map.put("addrId", addrId);
		map.put("type", type);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The address is serialised into one JSON object that is sent as the field addr. id is written
	 * only when present, so an address without one is sent without the key, and del is always "0".
	 */
	public static void addAddr(int eventTag, AddressBO addressBO, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.addAddr;
        JSONObject jsonObject = new JSONObject();
        // A null addressBO throws inside this try and is caught, so "{}" is posted under addr.
        try{
            if(addressBO.getId()!=null)
            jsonObject.put("id", addressBO.getId());
            jsonObject.put("userId", addressBO.getUserId());
            jsonObject.put("addr", addressBO.getAddr());
            jsonObject.put("name", addressBO.getName());
            jsonObject.put("phone", addressBO.getPhone());
            jsonObject.put("postalcode", addressBO.getPostalcode());
            jsonObject.put("flag", addressBO.getFlag());
            jsonObject.put("del", "0");
        }catch(Exception e){
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("addr", jsonStr);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The cart is fetched by userId and read toward CartBO.
	 */
	public static void myCar(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<CartBO>>(){}.getType();
		String url = Api.myCar;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Both carId and userId are sent to name the row to remove.
	 */
	public static void delCar(int eventTag, String carId, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.delCar;
		Map<String, String> map = new HashMap<String, String>();
		map.put("carId", carId);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The reply is read toward MyHuiXiangBO, and only userId is sent.
	 */
	public static void myRedPacket(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<MyHuiXiangBO>>(){}.getType();
		String url = Api.myRedPacket;
		LUtil.e(url+"?userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The two saveInCar overloads post to the same endpoint and differ by argument count. This
	 * six-argument one sends goodsId, specId, stock and userId, while the five-argument one sends
	 * carId in place of goods and spec.
	 */
	public static void saveInCar(int eventTag, String goodsId, String specId, String stock, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.saveInCar;
		LUtil.e("?goodsId="+goodsId+"&specId="+specId+"&stock="+stock+"&userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("specId", specId);
		map.put("stock", stock);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Here the Strings come in the order stock, userId, carId. A caller swapping userId and carId
	 * would still compile, because both are String.
	 */
	public static void saveInCar(int eventTag, String stock, String userId, String carId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.saveInCar;
		LUtil.e("?stock="+stock+"&userId="+userId+"&carId="+carId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("stock", stock);
		map.put("carId", carId);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The map is empty, and the reply is read toward HomeBO.
	 */
	public static void index(int eventTag, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<HomeBO>>(){}.getType();
		String url = Api.index;
		LUtil.e(url);
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The payload is a bare Integer, so the caller reads a count-like number directly rather than
	 * a model.
	 */
	public static void forumCount(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Integer>>(){}.getType();
		String url = Api.forumCount;
		LUtil.e(url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The payload is a List of PopuADBo rather than a wrapper object.
	 */
	public static void forumList(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<List<PopuADBo>>>(){}.getType();
		String url = Api.forumList;
		LUtil.e(url);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	public static void shopDetail(int eventTag, String shopId, String userId, DataListener dataListener){
		// The reply is read toward StoreBO.
		Type Type = new TypeToken<BaseBean<StoreBO>>(){}.getType();
		String url = Api.shopDetail;
		LUtil.e(url+"?shopId="+shopId+"&userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		// userId is optional (a guest has no userId).
		if(userId!=null)
			map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	public static void getGoodsById(int eventTag, String shopId, String goodsId, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<GoodsDetailBO>>(){}.getType();
		String url = Api.getGoodsById;
		LUtil.e(url+"?goodsId="+goodsId+"&shopId="+shopId+"&userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		// shopId and userId are optional (a guest has no userId); goodsId is always sent.
		if(shopId!=null && shopId.length()>0)
			map.put("shopId", shopId);
		if(userId!=null)
			map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * sellerId travels under the key shopId. catalogId, shopId and keyword are each sent only when
	 * non-empty, while pages is always sent; e.g. keyword "" with catalogId "3" sends only
	 * catalogId and pages.
	 */
	public static void getGoodsByKeywordListPage(int eventTag, String sellerId, String catalogId, String pages, String keyword, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<GoodsListBO>>(){}.getType();
		String url = Api.getGoodsByKeywordListPage;
		Map<String, String> map = new HashMap<String, String>();
		if(catalogId!=null && catalogId.length()>0)
			map.put("catalogId", catalogId);
		if(sellerId!=null && sellerId.length()>0)
			map.put("shopId", sellerId);
		if(keyword!=null && keyword.length()>0)
			map.put("keyword", keyword);
		map.put("pages", pages);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Posts to the keyword-search endpoint but reads the reply as CatalogBO. pages and orderBy are
	 * put unconditionally, so a null orderBy goes into the map as null.
	 */
	public static void getCatalogGoods(int eventTag, String catalogId, String pages, String orderBy, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<CatalogBO>>(){}.getType();
		String url = Api.getGoodsByKeywordListPage;
		Map<String, String> map = new HashMap<String, String>();
		if(catalogId!=null && catalogId.length()>0)
			map.put("catalogId", catalogId);
		map.put("pages", pages);
		map.put("orderBy", orderBy);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * sellerId is sent under the key shopId, the same renaming used in the goods search.
	 */
	public static void addFocus(int eventTag, String sellerId, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.addFocus;
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", sellerId);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The role argument goes out as roleId, and the reply is read toward RoleCenterBean.
	 */
	public static void roleIndex(int eventTag, String userId, String role, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<RoleCenterBean>>(){}.getType();
		String url = Api.roleIndex;
		LUtil.e(url+"?userId="+userId+"&roleId="+role);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("roleId", role);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Paged by the pages string, which is always sent.
	 */
	public static void myFocusListPage(int eventTag, String userId, String pages, DataListener dataListener){
		Type type = new TypeToken<BaseBean<MyFocusBO>>(){}.getType();
		String url = Api.myFocusListPage;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pages", pages);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Only userId is sent, and the reply is read toward CollectListBO.
	 */
	public static void storeList(int eventTag, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<CollectListBO>>(){}.getType();
		String url = Api.storeList;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * storeIds is passed as one string, so any list format is decided by the caller.
	 */
	public static void delStore(int eventTag, String storeIds, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.delStore;
		Map<String, String> map = new HashMap<String, String>();
		map.put("storeIds", storeIds);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * isStored and addStore send identical fields, with flag fixed at "1", and differ only in
	 * their endpoint.
	 */
	public static void isStored(int eventTag, String goodsId, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.isStored;
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("userId", userId);
		map.put("flag", "1");
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void addStore(int eventTag, String goodsId, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.addStore;
		LUtil.e(url+"?goodsId="+goodsId+"&userId="+userId+"&flag="+1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("userId", userId);
		map.put("flag", "1");
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Only focusId is sent.
	 */
	public static void deleteFocus(int eventTag, String focusId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.deleteFocus;
		Map<String, String> map = new HashMap<String, String>();
		map.put("focusId", focusId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * isCancle true sends flag "1", and false sends flag "0". No other value is possible.
	 */
	public static void topFocus(int eventTag, String focusId, boolean isCancle, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.topFocus;
		Map<String, String> map = new HashMap<String, String>();
		map.put("focusId", focusId);
		if(isCancle)
			map.put("flag", "1");
		else
			map.put("flag", "0");
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * A single-item order: sellerId goes out as shopId, and the reply is read toward OrderBO.
	 */
	public static void createOrder(int eventTag, String goodsId, String sellerId, String userId, String specId, String stock, DataListener dataListener){
		Type type = new TypeToken<BaseBean<OrderBO>>(){}.getType();
		String url = Api.createOrder;
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		map.put("shopId", sellerId);
		map.put("userId", userId);
		map.put("specId", specId);
		map.put("stock", stock);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * This eight-argument overload always adds signs "2" and adds mergeNum only when non-empty;
	 * its other fields match the overload above.
	 */
	public static void createOrder(int eventTag, String goodsId, String sellerId, String userId, String specId, String stock, String mergeNum, DataListener dataListener){
		Type type = new TypeToken<BaseBean<OrderBO>>(){}.getType();
		String url = Api.createOrder;
		Map<String, String> map = new HashMap<String, String>();
		if(mergeNum!=null && mergeNum.length()>0)
			map.put("mergeNum", mergeNum);
		map.put("signs", "2");
		map.put("goodsId", goodsId);
		map.put("shopId", sellerId);
		map.put("userId", userId);
		map.put("specId", specId);
		map.put("stock", stock);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * carIds is one caller-built string, sent with userId, and the reply is read as OrderBO like
	 * the single-item order.
	 */
	public static void createCarOrder(int eventTag, String carIds, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<OrderBO>>(){}.getType();
		String url = Api.createCarOrder;
		Map<String, String> map = new HashMap<String, String>();
		map.put("carIds", carIds);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The single orderId argument is sent under the plural key orderIds.
	 */
	public static void voucherList(int eventTag, String orderId, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<UserVoucherListBO>>(){}.getType();
		String url = Api.voucherList;
		LUtil.e(url+"?&userId="+userId+"&orderIds="+orderId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderIds", orderId);
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Lists the user's vouchers without an order, reusing the UserVoucherListBO model.
	 */
	public static void myVoucherList(int eventTag, String userId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<UserVoucherListBO>>(){}.getType();
		String url = Api.myVoucherList;
		LUtil.e(url+"?userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Both ids go out under plural keys, orderIds and voucherIds, and the reply is read toward
	 * TicketResultBO.
	 */
	public static void useVoucher(int eventTag, String orderId, String voucherId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<TicketResultBO>>(){}.getType();
		String url = Api.useVoucher;
		LUtil.e(url+"?&voucherIds="+voucherId+"&orderIds="+orderId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderIds", orderId);
		map.put("voucherIds", voucherId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void checkPwd2(int eventTag, String pwd2, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.checkPwd2;
		Map<String, String> map = new HashMap<String, String>();
		// userId and pwd2 are sent as given, with no dealWithPassword step.
		map.put("userId", userId);
		map.put("pwd2", pwd2);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Delegates with pages null, which the overload below leaves out of the map.
	 */
	public static void orderListPage(int eventTag, String status, String buyerIds, String shopIds, DataListener dataListener){
		orderListPage(eventTag, status, buyerIds, shopIds, null, dataListener);
	}

	/**
	 * As the overload above, one page (from 1) of the orders at a time.
	 */
	public static void orderListPage(int eventTag, String status, String buyerIds, String shopIds, String pages, DataListener dataListener){
		// Data parses as OrderBO. The overload with type and payway posts to the same endpoint but
		// parses as ReportBO and can add orderSign and orderPayWay.
		Type Type = new TypeToken<BaseBean<OrderBO>>(){}.getType();
		String url = Api.orderListPage;
		LUtil.e(url+"?buyerIds="+buyerIds+"&status="+status+"&sellerIds="+shopIds);
		Map<String, String> map = new HashMap<String, String>();
		// buyerIds and shopIds are each sent only when non-empty, and shopIds goes out as
		// sellerIds, matching the log line.
		if(buyerIds!=null && buyerIds.length()>0)
        	map.put("buyerIds", buyerIds);
        if(shopIds!=null && shopIds.length()>0)
        	map.put("sellerIds", shopIds);
       // Only the status "505", compared ignoring case, keeps the status key out. Any other value
       // is put, e.g. "2" sends status=2, and so is null, because "505".equalsIgnoreCase(null) is
       // false.
       if(!"505".equalsIgnoreCase(status))
    	   map.put("status", status);
		// Without pages, all of them in one answer.
		if(pages!=null)
			map.put("pages", pages);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * type goes out as orderSign and payway as orderPayWay, each only when non-empty, and no pages
	 * key is ever sent.
	 */
	public static void orderListPage(int eventTag, String status, String buyerIds, String shopIds, String type, String payway, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<ReportBO>>(){}.getType();
		String url = Api.orderListPage;
		
		Map<String, String> map = new HashMap<String, String>();
		if(buyerIds!=null && buyerIds.length()>0)
        	map.put("buyerIds", buyerIds);
        if(shopIds!=null && shopIds.length()>0)
        	map.put("sellerIds", shopIds);
        if(type!=null && type.length()>0)
        	map.put("orderSign", type);
        if(payway!=null && payway.length()>0)
        	map.put("orderPayWay", payway);
       // Here a null status is also left out, as well as "505".
       if(!"505".equalsIgnoreCase(status) && status!=null)
    	   map.put("status", status);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The order is named by orderNum alone.
	 */
	public static void cancelOrder(int eventTag, String orderNum, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.cancelOrder;
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNum", orderNum);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * orderNum is appended directly to Api.orderDetail instead of being sent as a field, so the
	 * map stays empty.
	 */
	public static void orderDetail(int eventTag, String orderNum, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<HomeOrderDetailBO>>(){}.getType();
		String url = Api.orderDetail+orderNum;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The order is named by orderNum alone, as in cancelOrder.
	 */
	public static void completeOrder(int eventTag, String orderNum, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.completeOrder;
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNum", orderNum);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	public static void servicePrice(int eventTag, String price, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.servicePrice;
		Map<String, String> map = new HashMap<String, String>();
		// The price argument is sent under totalPrice.
		map.put("totalPrice", price);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The flag argument is sent under openId. When type equals "recharge", ignoring case,
	 * orderIds, payWay and addrId are left out, so the request carries only userId, totalPrice,
	 * openId and type.
	 */
	public static void payOrder(int eventTag, String userId, String price, String orderIds, String flag, String type, String payWay, String addrId, DataListener dataListener){
        Type Type;
        // payWay "5" selects ZFBBO as the payload model, while any other value, e.g. "1" or null,
        // keeps the payload as Object.
        if("5".equalsIgnoreCase(payWay)){
            Type = new TypeToken<BaseBean<ZFBBO>>(){}.getType();
        }else{
            Type = new TypeToken<BaseBean<Object>>(){}.getType();
        }
		String url = Api.payOrder;
		LUtil.e(url+"?userId="+userId+"&totalPrice="+price+"&openId="+flag+
				"&type="+type+"&orderIds="+orderIds+"&payWay="+payWay+"&addrId="+addrId);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("totalPrice", price);
		map.put("openId", flag);
		map.put("type", type);
		if(!"recharge".equalsIgnoreCase(type)){
            map.put("orderIds", orderIds);
            map.put("payWay", payWay);
            map.put("addrId", addrId);
        }
        HttpUtil.post(eventTag, url, map, dataListener, Type);
	}

	/**
	 * 支付（附带 flag 参数）
	 * @param eventTag
	 * @param userId
	 * @param price
     * @param orderIds
	 * @param openId
	 * @param type
     * @param payWay 支付途径
     * @param addrId
	 * @param flag
	 * @param dataListener
     */
	public static void payOrder2(int eventTag, String userId, String price, String orderIds, String openId, String type, String payWay, String addrId, String flag, DataListener dataListener){
        // Same as the payOrder above, except that openId and flag are separate arguments, each
        // sent under its own key.
        Type Type;
        if("5".equalsIgnoreCase(payWay)){
            Type = new TypeToken<BaseBean<ZFBBO>>(){}.getType();
        }else{
            Type = new TypeToken<BaseBean<Object>>(){}.getType();
        }
		String url = Api.payOrder;
		LUtil.e(url+"?userId="+userId+"&totalPrice="+price+"&openId="+openId+
				"&type="+type+"&orderIds="+orderIds+"&payWay="+payWay+"&addrId="+addrId);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("totalPrice", price);
		map.put("openId", openId);
		map.put("flag", flag);
		map.put("type", type);
		if(!"recharge".equalsIgnoreCase(type)){
            map.put("orderIds", orderIds);
            map.put("payWay", payWay);
            map.put("addrId", addrId);
        }
        HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	public static void payOrder(int eventTag, String userId, String price, String orderIds, String flag, String type, String payWay, String addrId, String ids, DataListener dataListener){
        // The payload stays Object for every payWay here, "5" included. ids is sent as voucherIds
        // whether or not type is recharge.
        Type Type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.payOrder;
		LUtil.e(url+"?userId="+userId+"&totalPrice="+price+"&openId="+flag+
				"&type="+type+"&orderIds="+orderIds+"&payWay="+payWay+"&addrId="+addrId);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("totalPrice", price);
		map.put("voucherIds", ids);
		map.put("openId", flag);
		map.put("type", type);
		if(!"recharge".equalsIgnoreCase(type)){
            map.put("orderIds", orderIds);
            map.put("payWay", payWay);
            map.put("addrId", addrId);
        }
        HttpUtil.post(eventTag, url, map, dataListener, Type);
	}

	/**
	 * Combines both variants: ids goes out as voucherIds, openId and flag are separate keys, and
	 * payWay "5" switches the payload to ZFBBO.
	 */
	public static void payOrder2(int eventTag, String userId, String price, String orderIds, String openId, String type, String payWay, String addrId, String ids, String flag, DataListener dataListener){
		Type Type;
		if("5".equalsIgnoreCase(payWay)){
			Type = new TypeToken<BaseBean<ZFBBO>>(){}.getType();
		}else{
			Type = new TypeToken<BaseBean<Object>>(){}.getType();
		}
		String url = Api.payOrder;
		LUtil.e(url+"?userId="+userId+"&totalPrice="+price+"&openId="+openId+
				"&type="+type+"&orderIds="+orderIds+"&payWay="+payWay+"&addrId="+addrId);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("totalPrice", price);
		map.put("voucherIds", ids);
		map.put("openId", openId);
		map.put("flag", flag);
		map.put("type", type);
		if(!"recharge".equalsIgnoreCase(type)){
			map.put("orderIds", orderIds);
			map.put("payWay", payWay);
			map.put("addrId", addrId);
		}
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}

    /**
     * 充值
     * @param eventTag
     * @param userId
     * @param price
     * @param payWay
     * @param dataListener
     */
    public static void payOrder(int eventTag, String userId, String price, String payWay, DataListener dataListener){

        // The same "5" switch selects ZFBBO for a recharge.
        Type Type;
        if("5".equalsIgnoreCase(payWay)){
            Type = new TypeToken<BaseBean<ZFBBO>>(){}.getType();
        }else{
            Type = new TypeToken<BaseBean<Object>>(){}.getType();
        }

        String url = Api.payOrder;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("totalPrice", price);
        // type is fixed to "recharge", and payWay is still sent, unlike the general overloads,
        // which drop payWay for that type. No openId, orderIds or addrId is put.
        map.put("type", "recharge");
        map.put("payWay", payWay);
        HttpUtil.post(eventTag, url, map, dataListener, Type);
    }
	
	/**
	 * Only userId is sent, and the reply is read toward IsSellerBO.
	 */
	public static void isSeller(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<IsSellerBO>>(){}.getType();
		String url = Api.isSeller;
		LUtil.e(url+"?userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * type goes out as sign and nowPageNum as pages, and the payload is a bare List of MessageBO.
	 */
	public static void getForumListPage(int eventTag, String type, String nowPageNum, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<List<MessageBO>>>(){}.getType();
		String url = Api.getForumListPage;
		LUtil.e(url+"?userId="+userId+"&pages=1&sign="+type);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("sign", type);
		map.put("pages", nowPageNum);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Only orderId is sent, and the reply is read toward CheckRechargeNumBO.
	 */
	public static void checkRechargeNum(int eventTag, String orderId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<CheckRechargeNumBO>>(){}.getType();
		String url = Api.checkRechargeNum;
		LUtil.e(url+"?orderId="+orderId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Only userId is sent, and the reply is read toward CountDetailBO.
	 */
	public static void countDetail(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<CountDetailBO>>(){}.getType();
		String url = Api.countDetail;
		LUtil.e(url+"?userId="+userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * The map is empty, and the payload is a plain String.
	 */
	public static void nowDateTime(int eventTag, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<String>>(){}.getType();
		String url = Api.nowDateTime;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Only userId is sent, and the reply is read toward ServerDataBO.
	 */
	public static void mySysDate(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<ServerDataBO>>(){}.getType();
		String url = Api.mySysDate;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Only userId is sent, and the reply is read toward MyRecommendPersonBO.
	 */
	public static void myReferList(int eventTag, String userId, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<MyRecommendPersonBO>>(){}.getType();
		String url = Api.myReferList;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * Every ShopBO field goes into one JSON object, which is posted as the single field shops.
	 */
	public static void replyShop(int eventTag, ShopBO shop, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.replyShop;
		JSONObject jsonObject = new JSONObject();
		try{
			// A null shop throws inside the try and is caught, so "{}" is sent under shops.
			// The id is written only when set, so a null id sends the record without one.
			if(shop.getId()!=null)
				jsonObject.put("id", shop.getId());
			jsonObject.put("userId", shop.getUserId());
			jsonObject.put("name", shop.getName());
			jsonObject.put("realName", shop.getRealName());
			jsonObject.put("card", shop.getCard());
			jsonObject.put("catalogId", shop.getCatalogId());
			jsonObject.put("cardUrl1", shop.getCardUrl1());
			jsonObject.put("cardUrl2", shop.getCardUrl2());
			jsonObject.put("chartUrl", shop.getChartUrl());
			jsonObject.put("chartUrl1", shop.getChartUrl1());
			jsonObject.put("shopDes", shop.getShopDes());
			jsonObject.put("account", shop.getAccount());
			jsonObject.put("bankName", shop.getBankName());
			jsonObject.put("bank", shop.getBank());
			jsonObject.put("checkCode", shop.getCheckCode());
			jsonObject.put("phone", shop.getPhone());
			jsonObject.put("addrDetail", shop.getAddrDetail());
			jsonObject.put("userAddr", shop.getUserAddr());
			jsonObject.put("mainGoods", shop.getMainGoods());
			// referPhone counts only at exactly 11 characters, in which case flag is "refer" and
			// the phone is added. A null referPhone or any other length, e.g. 10 or 12 characters,
			// sends flag "reply" and no referPhone.
			if (shop.getReferPhone()!=null && shop.getReferPhone().length() == 11){
				jsonObject.put("flag", "refer");
				jsonObject.put("referPhone", shop.getReferPhone());
			}else{
				jsonObject.put("flag", "reply");
			}


		}catch(Exception e){
			e.printStackTrace();
		}
		String json = jsonObject.toString();
		LUtil.e(url+"?shops="+json);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shops", json);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The image travels as a Base64 string in the form field dataBase64, and the reply is read
	 * toward ImageBean.
	 */
	public static void saveImg(int eventTag, String imgBase64Str, DataListener dataListener){
		Type type = new TypeToken<BaseBean<ImageBean>>(){}.getType();
		String url = Api.saveImg;
		Map<String, String> map = new HashMap<String, String>();
		map.put("dataBase64", imgBase64Str);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void lineOrder(int eventTag, String userId, String loginName, String goodsName, String payWay, String price, String stock
			, DataListener dataListener){
		// All six fields are put as given, with no checks.
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.lineOrder;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("loginName", loginName);
		map.put("goodsName", goodsName);
		map.put("payWay", payWay);
		map.put("price", price);
		map.put("stock", stock);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The flag argument is sent as given, and the list is read toward RoleListBO.
	 */
	public static void agencyList(int eventTag, String userId, String flag, DataListener dataListener){
		Type type = new TypeToken<BaseBean<RoleListBO>>(){}.getType();
		String url = Api.agencyList;
		LUtil.e(url+"?userId="+userId+"&flag="+flag);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("flag", flag);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * replyUsersBO must be non-null, because getAddr is read before any try.
	 */
	public static void replyUser(int eventTag, ReplyUsersBO replyUsersBO, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.replyUser;
		// If addr still holds the region placeholder label, the listener gets onError with that
		// same text and no request is made.
		if("请选择地区".equalsIgnoreCase(replyUsersBO.getAddr())){
			dataListener.onError(eventTag, "请选择地区");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("referId", replyUsersBO.getReferId());
			jsonObject.put("name", replyUsersBO.getName());
			jsonObject.put("phone", replyUsersBO.getPhone());
			jsonObject.put("idCard", replyUsersBO.getIdCard());
			jsonObject.put("addr", replyUsersBO.getAddr());
			jsonObject.put("type", replyUsersBO.getType());
			// status is always "0" in the object sent.
			jsonObject.put("status", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jsonObject.toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("replyUsers", json);
		LUtil.e(url+"?replyUsers="+json);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The map is empty, and the reply is read toward MainCatalogBO.
	 */
	public static void catalogList(int eventTag, DataListener dataListener){
		Type type = new TypeToken<BaseBean<MainCatalogBO>>(){}.getType();
		String url = Api.catalogList;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	public static void saveGoods(int eventTag, String userId, String jsonGoods, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.saveGoods;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		// jsonGoods is already serialised by the caller and is sent under the key good.
		map.put("good", jsonGoods);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Each ReplyBO becomes one JSON object in an array, which is sent as replyList beside
	 * orderNum. listBeans must be non-null, since the loop sits outside the try, and an empty list
	 * sends "[]".
	 */
	public static void replyOrder(int eventTag, String orderNum, List<ReplyBO> listBeans, DataListener listener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.replyOrder;
		JSONArray jsonArray = new JSONArray();
		for(ReplyBO bean : listBeans){
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("userId", bean.getUserId());
				jsonObject.put("goodsId", bean.getGoodsId());
				jsonObject.put("detailId", bean.getDetailId());
				jsonObject.put("reply", bean.getReply());
				jsonObject.put("star", bean.getStar());
				// An object is added only after all its puts succeed, so an entry whose puts
				// throw, e.g. a null bean, is skipped rather than sent half-filled.
				jsonArray.put(jsonObject);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String jsonStr = jsonArray.toString();
		LUtil.e(url+"?orderNum="+orderNum+"&replyList="+jsonStr);
		Map<String, String> map = new HashMap<String, String>();
		map.put("replyList", jsonStr);
		map.put("orderNum", orderNum);
		HttpUtil.post(eventTag, url, map, listener, type);
	}
	
	public static void saveBill(int eventTag, String userId, String pickNum, String bankId, String type, DataListener dataListener){
		// The token is named type1 because the String parameter already uses the name type.
		Type type1 = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.saveBill;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pickNum", pickNum);
		map.put("bankId", bankId);
		map.put("type", type);
		HttpUtil.post(eventTag, url, map, dataListener, type1);
	}
	
	public static void costPBCToTransformBalance(int eventTag, String payment, DataListener dataListener){
		Type type = new TypeToken<BaseBean<String>>(){}.getType();
		String url = Api.costPBCToTransformBalance;
		Map<String, String> map = new HashMap<String, String>();
		// Only payment is sent, with no userId, and the payload is a plain String.
		map.put("payment", payment);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void shopIndex(int eventTag, DataListener dataListener){
		// The map is empty, and the reply is read toward ShopMainBO.
		Type type = new TypeToken<BaseBean<ShopMainBO>>(){}.getType();
		String url = Api.shopIndex;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * keyword goes out as name. name, addr and catalogId are each sent only when non-empty, while
	 * pages is always sent.
	 */
	public static void shopListPage(int eventTag, String pages, String keyword, String addr, String catalogId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<SearchShopBO>>(){}.getType();
		String url = Api.shopListPage;
		Map<String, String> map = new HashMap<String, String>();
		map.put("pages", pages);
		if(keyword!=null && keyword.length()>0)
			map.put("name", keyword);
		if(addr!=null && addr.length()>0)
			map.put("addr", addr);
		if(catalogId!=null && catalogId.length()>0)
			map.put("catalogId", catalogId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void postGoods(int eventTag, String orderNum, String type, String expressNum, DataListener dataListener){
		Type type1 = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.postGoods;
		Map<String, String> map = new HashMap<String, String>();
		// The type and expressNum arguments are put as emsType and emsCode inside a JSON object
		// that is sent as tracks.
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("orderNum", orderNum);
			jsonObject.put("emsType", type);
			jsonObject.put("emsCode", expressNum);
		}catch (Exception e){
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		map.put("tracks", jsonStr);
		HttpUtil.post(eventTag, url, map, dataListener, type1);
	}
	
	public static void returnsOrder(int eventTag, String orderNum, String rePrice, String cause, String applyDesc, String resultType, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.returnsOrder;
		Map<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		// resultType becomes type, and rePrice and cause are added only when non-empty. applyDesc
		// is always put, so a null value drops the key. The JSON goes under returns, and orderNum
		// stays a plain field.
		try{
			jsonObject.put("type", resultType);
			if(rePrice!=null && rePrice.length()>0)
				jsonObject.put("rePrice", rePrice);
			if(cause!=null && cause.length()!=0)
				jsonObject.put("cause", cause);
			jsonObject.put("applyDesc", applyDesc);
			
			
		}catch (Exception e){
			e.printStackTrace();
		}
		String jsonStr = jsonObject.toString();
		map.put("returns", jsonStr);
		map.put("orderNum", orderNum);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * catalogId travels under the key flag and, like status, is tested only for null, so "" is
	 * still sent. keyword must be non-empty to be sent.
	 */
	public static void getSellerGoodsListPage(int eventTag, String userId, String pages, String status, String catalogId, String keyword, DataListener dataListener){
		Type type = new TypeToken<BaseBean<ManageGoodsBO>>(){}.getType();
		String url = Api.getSellerGoodsListPage;
		LUtil.e(url+"?userId="+userId+"&pages="+pages+"&status="+status);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pages", pages);
		if(status!=null)
			map.put("status", status);
		if(catalogId!=null)
			map.put("flag", catalogId);
		if(keyword!=null && keyword.length()>0)
			map.put("keyword", keyword);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * Same as the overload above, with no keyword.
	 */
	public static void getSellerGoodsListPage(int eventTag, String userId, String pages, String status, String catalogId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<ManageGoodsBO>>(){}.getType();
		String url = Api.getSellerGoodsListPage;
		LUtil.e(url+"?userId="+userId+"&pages="+pages+"&status="+status);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("pages", pages);
		if(status!=null)
			map.put("status", status);
		if(catalogId!=null)
			map.put("flag", catalogId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}

	/**
	 * The single goodsId is sent under the plural key goodsIds.
	 */
	public static void downGoods(int eventTag, String userId, String goodsId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.downGoods;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("goodsIds", goodsId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Mirrors downGoods with the same fields, posted to the upGoods endpoint.
	 */
	public static void upGoods(int eventTag, String userId, String goodsId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.upGoods;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("goodsIds", goodsId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The reply is read toward PublishGoodsBO, the same model the bar-code lookup uses.
	 */
	public static void goodsDetail(int eventTag, String goodsId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<PublishGoodsBO>>(){}.getType();
		String url = Api.goodsDetail;
		LUtil.e(url+"?goodsId="+goodsId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The shopId argument is sent under the key userId.
	 */
	public static void getGoodsByBarCode(int eventTag, String barCode, String shopId, DataListener dataListener){
		Type type = new TypeToken<BaseBean<PublishGoodsBO>>(){}.getType();
		String url = Api.getGoodsByBarCode;
		LUtil.e(url+"?barCode="+barCode+"&userId="+shopId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("barCode", barCode);
		map.put("userId", shopId);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * The map is empty, and the reply is read toward StoreCatalogListBO.
	 */
	public static void shopCatalog(int eventTag, DataListener dataListener){
		Type type = new TypeToken<BaseBean<StoreCatalogListBO>>(){}.getType();
		String url = Api.shopCatalog;
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void updateReturn(int eventTag, String orderNum, String status, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updateReturn;
		Map<String, String> map = new HashMap<String, String>();
		// orderNum and status are put as given.
		map.put("orderNum", orderNum);
		map.put("status", status);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	public static void paymentToBalance(int eventTag, String userId, String payment, DataListener listener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.paymentToBalance;
		Map<String, String> map = new HashMap<String, String>();
		// userId and payment are put as given.
		map.put("userId", userId);
		map.put("payment", payment);
		HttpUtil.post(eventTag, url, map, listener, type);
	}
	
	/**
	 * pingBO must be non-null, because getGoodsType is read first. Only goodsType "7" adds
	 * mergeNum, goodsType and discount, and other types send none of the three.
	 */
	public static void releaseGoods(int eventTag, String goodsId, String price, String serviceImg, String contentImg,
                                    String headImg, String imgList, String specs, PingBO pingBO, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.releaseGoods;
		Map<String, String> map = new HashMap<String, String>();

		if("7".equalsIgnoreCase(pingBO.getGoodsType())){//7:拼单
			// mergeNum must parse as an int and discount as a float. For example, "3" and "0.8"
			// pass, while a mergeNum of "3.5" or an empty discount stops the call with onError
			// before anything is posted.
			if(checkNumIllegal(pingBO.getMergeNum(), 0) || checkNumIllegal(pingBO.getDiscount(), 1)){
				dataListener.onError(eventTag, "拼单参数不正确");
				return;
			}
            map.put("mergeNum", pingBO.getMergeNum());
            map.put("goodsType", pingBO.getGoodsType());
            map.put("discount", pingBO.getDiscount());
        }
		// Every other field is put as given, whatever the goods type.
		map.put("price", price);
		map.put("goodsId", goodsId);
		map.put("serviceImg", serviceImg);
		map.put("contentImg", contentImg);
		map.put("headImg", headImg);
		map.put("imgList", imgList);
		map.put("specs", specs);
		LUtil.e(url+"?price="+price+"&goodsId="+goodsId+"&serviceImg="+serviceImg+"&contentImg="+contentImg
				+"&imgList="+imgList+"&specs="+specs);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * Unlike the six-argument overload, a missing or placeholder date here is reported through
	 * onError and stops the call, instead of falling back to an undated request.
	 */
	public static void myRecordListPage(int eventTag, String userId, String pages, String type, String beginTime, String endTime, String flag, DataListener dataListener){
		Type Type = new TypeToken<BaseBean<RecordBeadBO>>(){}.getType();
		String url = Api.myRecordListPage;
		Map<String, String> map = new HashMap<String, String>();
		
		if(beginTime==null || "开始日期".equalsIgnoreCase(beginTime)){
			dataListener.onError(eventTag, "请选择开始日期");
			return;
		}else{
			map.put("beginTime", beginTime);
		}
		
		if(endTime==null || "结束日期".equalsIgnoreCase(endTime)){
			dataListener.onError(eventTag, "请选择结束日期");
			return;
		}else{
			map.put("endTime", endTime);
		}
		
		// flag and type are each sent only when non-empty, while userId and pages are always sent.
		if(flag!=null && flag.length()>0)
			map.put("flag", flag);
		if(type!=null && type.length()>0)
			map.put("type", type);
		
		map.put("userId", userId);
		map.put("pages", pages);
		
		HttpUtil.post(eventTag, url, map, dataListener, Type);
	}
	
	/**
	 * shopUpdateBO must be non-null, because getImgs is read outside the try. The shop's id, name,
	 * mainGoods and shopDes form shops, and each banner becomes an object with an optional id and
	 * an imgUrl taken from getImg.
	 */
	public static void updateShop(int eventTag, ShopUpdateBO shopUpdateBO, DataListener dataListener){
		Type type = new TypeToken<BaseBean<Object>>(){}.getType();
		String url = Api.updateShop;
		List<StoreBannerBO> list = shopUpdateBO.getImgs();
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// A failure inside the try is caught. A null image list, for example, throws after the
		// four shop fields are set, so shops is sent filled and imgs as "[]".
		try{
			jsonObject.put("id", shopUpdateBO.getShops().getId());
			jsonObject.put("name", shopUpdateBO.getShops().getName());
			jsonObject.put("mainGoods", shopUpdateBO.getShops().getMainGoods());
			jsonObject.put("shopDes", shopUpdateBO.getShops().getShopDes());
			
			for(StoreBannerBO bo : list){
				JSONObject jsonObject2 = new JSONObject();
				if(bo.getId()!=null)
					jsonObject2.put("id", bo.getId());
				jsonObject2.put("imgUrl", bo.getImg());
				jsonArray.put(jsonObject2);
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		String shops = jsonObject.toString();
		String imgs = jsonArray.toString();
		// The regex matches one literal backslash, so every backslash in the serialised array is
		// removed, e.g. an escaped slash \/ in an image URL becomes /. shops is not changed by
		// this step.
		imgs = imgs.replaceAll("\\\\", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("shops", shops);
		map.put("imgs", imgs);
		LUtil.e(url+"?shops="+shops+"&imgs="+imgs);
		HttpUtil.post(eventTag, url, map, dataListener, type);
	}
	
	/**
	 * 检查字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean checkStringNull(String str){
		// Only null or a zero-length string counts as empty. A blank string such as " " returns
		// false, because nothing is trimmed.
		if(str==null || str.length()==0)
			return true;
		return false;
	}
	
	/**
	 * 
	 * @param str
	 * @param type 类型 0-int 1-float 2-Double 3-long
	 * @return
	 */
	public static boolean checkNumIllegal(String str, int type){
		// A true result means illegal, and null or empty is illegal for every type.
		if(str==null || str.length()==0){
			return true;
		}
		
		// Each case returns true as soon as its parse throws. For example, ("12",0) gives false
		// and ("1.5",0) gives true, while ("1.5",1) gives false; "99999999999" is true for type 0
		// because it overflows an int, but false for type 3.
		switch (type){
			case 0:
				try{
					Integer.valueOf(str);
				}catch(Exception e){
					return true;
				}
				break;
			case 1:
				try{
					Float.valueOf(str);
				}catch(Exception e){
					return true;
				}
				break;
			case 2:
				try{
					Double.valueOf(str);
				}catch(Exception e){
					return true;
				}
				break;
			
			case 3:
				try{
					Long.valueOf(str);
				}catch(Exception e){
					return true;
				}
				break;
			// Any type outside 0 to 3 skips parsing, so e.g. ("abc", 9) returns false.
			default:
				break;
		}
		return false;
	}

}

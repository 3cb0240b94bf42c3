/*
 * Home screen that routes taps on its tiles to other activities, and picks the business tile's
 * label, icon and behaviour from the logged-in user's role. processLogic loads the user from
 * UserInfoManager and initBusiness maps its role id to type. The same mapping runs again on each
 * UserChangeMSG posted through EventBus. Network calls for the seller check and the scanned-order
 * lookup share one DataListener. onSuccess uses the event tag to choose the screen to open. The
 * scanner path goes from startActivityForResult through onActivityResult to the order request, and
 * keeps payType in a field between those steps.
 */
package com.pelvovex.app.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.home.BillsActivity;
import com.pelvovex.app.activity.home.HelpActivity;
import com.pelvovex.app.activity.home.RechargeActivity;
import com.pelvovex.app.activity.home.SpreadActivity;
import com.pelvovex.app.activity.mall.GoodsListActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.MyOrderActivity;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.activity.role.AgencyActivity;
import com.pelvovex.app.activity.role.ApplyForActivity;
import com.pelvovex.app.activity.role.MyStoreActivity;
import com.pelvovex.app.activity.role.SaleManActivity;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.HomeOrderDetailBO;
import com.pelvovex.app.bean.IsSellerBO;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.PermissionUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.libzxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DataListener {

	private TextView tv_business;
	private ImageView iv_business;
	private EditText et_search;
	private ImageView iv_search; // 搜索
	private ImageView iv_scanner; // 扫一扫
	private ImageView iv_button_msg; // 客服QQ
	private LinearLayout ll_mall; // 商城
	private LinearLayout ll_bill; // 明细
	private LinearLayout ll_spread; // 推广
	private LinearLayout ll_order; // 待处理
	private LinearLayout ll_recharge; // 充值
	private LinearLayout ll_business; // 业务
	private ImageView iv_button_help;// 帮助

	/**
	 * One of the MEMBER to PROVINCE_AGENCY constants, set by initBusiness and read by
	 * doBusinessByType.
	 */
	private int type;
	public static final int MEMBER = 0; // 申请开店
	public static final int MERCHANT = 1; // 商家
	public static final int SALESMAN = 2; // 业务员
	public static final int COUNTY_AGENCY = 3; // 县级代理
	public static final int CITY_AGENCY = 4; // 市级代理
	public static final int PROVINCE_AGENCY = 5; // 省级代理

	/**
	 * Request code for the scan activity. isSeller and orderDetail are event tags for network
	 * responses and are matched in onSuccess.
	 */
	private final int SCANNER = 1;
	private final int isSeller = 2;
	private final int orderDetail = 200;
	private UserInfoBO mUserInfoBO;
	/**
	 * Last character of the scanned text, saved in onActivityResult and forwarded when the order
	 * response arrives.
	 */
	private String payType;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_home);
		getViews();
		// Registration here is paired with unregister in onDestroy, so events stop reaching a
		// destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void getViews() {
		tv_business = getViewById(R.id.tv_business);
		iv_business = getViewById(R.id.iv_business);
		et_search = getViewById(R.id.et_search);
		iv_search = getViewById(R.id.iv_search); // 搜索
		iv_scanner = getViewById(R.id.iv_scanner); // 扫一扫
		iv_button_msg = getViewById(R.id.iv_button_msg); // 客服QQ
		ll_mall = getViewById(R.id.ll_mall); // 商城
		ll_bill = getViewById(R.id.ll_bill); // 明细
		ll_spread = getViewById(R.id.ll_spread); // 推广
		ll_order = getViewById(R.id.ll_order); // 待处理
		ll_recharge = getViewById(R.id.ll_recharge); // 充值
		ll_business = getViewById(R.id.ll_business); // 业务
		iv_button_help = getViewById(R.id.iv_button_help);// 帮助
		iv_search.setOnClickListener(this);
		iv_scanner.setOnClickListener(this);
		ll_mall.setOnClickListener(this);
		ll_bill.setOnClickListener(this);
		ll_spread.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_recharge.setOnClickListener(this);
		ll_business.setOnClickListener(this);
		iv_button_help.setOnClickListener(this);
		iv_button_msg.setOnClickListener(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// initBusiness dereferences this object, so it must be set before any UserChangeMSG is
		// handled.
		mUserInfoBO = UserInfoManager.getInstance().getUserInfoBO();
		initBusiness();
	}

	@Subscribe
	public void onEventMainThread(UserChangeMSG event) {
		// Reuses the mUserInfoBO captured in processLogic and only redoes the role mapping on it.
		initBusiness();
	}

	private void initBusiness() {
		/**
		 * 判断身份：会员、商家、业务员、省级代理、市级代理、县级代理
		 */
		String roleId = mUserInfoBO.getUserRoleId();
		// Checks run in this order and the first substring match wins. A role id containing both
		// the seller and saler markers becomes MERCHANT.
		if (roleId.contains(App.USER_ROLE_SELLER)) {// 商家
			tv_business.setText("商家");
			iv_business.setBackgroundResource(R.mipmap.ic_store);
			type = MERCHANT;
		} else if (roleId.contains(App.USER_ROLE_SALER)) {// 业务员
			tv_business.setText("业务员");
			iv_business.setBackgroundResource(R.mipmap.salesman);
			type = SALESMAN;
		} else if (roleId.contains(App.USER_ROLE_PRO)) {// 省级代理
			tv_business.setText("省级代理");
			iv_business.setBackgroundResource(R.mipmap.ic_agent);
			type = PROVINCE_AGENCY;
		} else if (roleId.contains(App.USER_ROLE_CITY)) {// 市级代理
			tv_business.setText("市级代理");
			iv_business.setBackgroundResource(R.mipmap.ic_agent);
			type = CITY_AGENCY;
		} else if (roleId.contains(App.USER_ROLE_COUNT)) {// 县级代理
			tv_business.setText("县级代理");
			iv_business.setBackgroundResource(R.mipmap.ic_agent);
			type = COUNTY_AGENCY;
		} else if (roleId.contains(App.USER_ROLE_COMER)) {// 申请开店
			tv_business.setText("申请开店");
			iv_business.setBackgroundResource(R.mipmap.ic_store);
			type = MEMBER;
		}else if (roleId.contains(App.USER_ROLE_MEMBER)) {// 会员
			tv_business.setText("申请开店");//申请开店
			iv_business.setBackgroundResource(R.mipmap.ic_store);
			type = MEMBER;
		} else {// 会员
			tv_business.setText("申请开店");//申请开店
			iv_business.setBackgroundResource(R.mipmap.ic_store);
			type = MEMBER;
		} 
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 帮助
		 */
		case R.id.iv_button_help:
			Intent i = new Intent(getActivity(), HelpActivity.class);
			startActivity(i);
			break;
		/**
		 * 商城
		 */
		case R.id.ll_mall:
			gotoMall();
			break;
		/**
		 * 订单
		 */
		case R.id.ll_order:
			gotoOrder();
			break;
		/**
		 * 明细
		 */
		case R.id.ll_bill:
			gotoBill();
			break;
		/**
		 * 推广
		 */
		case R.id.ll_spread:
			gotoSpread();
			break;

		/**
		 * 充值
		 */
		case R.id.ll_recharge:
			gotoRecharge();

			break;
		/**
		 * 业务
		 */
		case R.id.ll_business:
			doBusinessByType();
			break;

		/**
		 * 消息
		 */
		case R.id.iv_button_msg:
			// The chat link is only opened when CommonUtil reports the client installed. Otherwise
			// a toast is shown.
			if (CommonUtil.isQQClientAvailable(getActivity())) {
				String url = "mqq://im/chat?chat_type=wpa&uin=" + App.QQ + "&version=1&src_type=web";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				showToast("未安装QQ");
			}
			break;
		/**
		 * 扫描
		 */
		case R.id.iv_scanner:
			gotoScanner();
			break;
		/**
		 * 搜索
		 */
		case R.id.iv_search:
			// Same guard as the search box elsewhere: blank text is ignored and only a non-empty
			// keyword is passed to GoodsListActivity.
			if (et_search.getText() != null && et_search.getText().toString() != null
					&& et_search.getText().toString().length() > 0) {
				String keyword = et_search.getText().toString();
				Intent intent = new Intent(getActivity(), GoodsListActivity.class);
				intent.putExtra("keyword", keyword);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 去申请加盟页面
	 */
	private void gotoApplyFor() {
		Intent i = new Intent(getActivity(), ApplyForActivity.class);
		startActivity(i);
	}

	/**
	 * 开店前，判断是否是商家的请求
	 */
	private void doRequestBeforeApply() {
		// The loading spinner is cleared in onSuccess or onError via endLoading.
		startLoading("正在加载...");
		NetWork.isSeller(isSeller, mUserInfoBO.getId(), this);
	}

	/**
	 * 根据类型进入相应的界面
	 */
	private void doBusinessByType() {
		switch (type) {
		// Members and merchants do not open a screen directly. Both ask the server first, and
		// onSuccess routes on the returned code.
		case MEMBER:
			doRequestBeforeApply();
			break;
		case MERCHANT:
			doRequestBeforeApply();
			break;
		case SALESMAN:// 业务员
			Intent i1 = new Intent(getActivity(), SaleManActivity.class);
			startActivity(i1);
			break;
		case COUNTY_AGENCY: // 县级代理
			// All three agency levels open the same activity and differ only in the "agency"
			// extra, which carries the level constant, such as 3 for county.
			Intent i3 = new Intent(getActivity(), AgencyActivity.class);
			i3.putExtra("agency", COUNTY_AGENCY);
			startActivity(i3);
			break;
		case CITY_AGENCY: // 市级代理
			Intent i4 = new Intent(getActivity(), AgencyActivity.class);
			i4.putExtra("agency", CITY_AGENCY);
			startActivity(i4);
			break;
		case PROVINCE_AGENCY: // 省级代理
			Intent i5 = new Intent(getActivity(), AgencyActivity.class);
			i5.putExtra("agency", PROVINCE_AGENCY);
			startActivity(i5);
			break;

		default:
			break;
		}

	}

	/**
	 * 充值
	 */
	private void gotoRecharge() {
		Intent i = new Intent(getActivity(), RechargeActivity.class);
		startActivity(i);
	}

	/**
	 * 订单
	 */
	private void gotoOrder() {
		Intent i = new Intent(getActivity(), MyOrderActivity.class);
		startActivity(i);
	}

	/**
	 * 推广
	 */
	private void gotoSpread() {
		Intent i = new Intent(getActivity(), SpreadActivity.class);
		startActivity(i);
	}

	/**
	 * 明细
	 */
	private void gotoBill() {
		Intent i = new Intent(getActivity(), BillsActivity.class);
		startActivity(i);
	}

	/**
	 * 商城
	 */
	private void gotoMall() {
		Intent i = new Intent(getActivity(), MallActivity.class);
		startActivity(i);
	}

	/**
	 * 扫一扫
	 */
	private void gotoScanner() {
		// Checks the camera permission for the package name from CommonUtil.getAppProcessName.
		// Without it, a popup offers to open the permission settings instead of the scanner.
		PackageManager packageManager = getActivity().getPackageManager();
		int permission = packageManager.checkPermission(Manifest.permission.CAMERA,
				CommonUtil.getAppProcessName(getActivity()));
		if (permission == PackageManager.PERMISSION_GRANTED) {
			Intent i = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(i, SCANNER);
		} else {
			CustomDialogPopWindow pop = new CustomDialogPopWindow(getActivity(), getActivity(), iv_scanner,
					"提示", "没有相机权限,是否去设置?");
			pop.showPopwindow();
			pop.setListener(new PopDialogListener() {

				@Override
				public void onEnsureClick() {
					new PermissionUtil(getActivity()).gotoPermissionSetting();
				}
			});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SCANNER:
			// resultCode is not checked, so only a missing Intent skips handling.
			if (data != null) {
				String result = data.getStringExtra("result");
				LUtil.e("" + result);
				// Only text containing "orderNum" is treated as an order code, and the full text
				// is sent as the request parameter.
				if (result != null && result.contains("orderNum")) {
					// Keeps just the final character, so a scanned text ending in "2" gives
					// payType "2". The "orderNum" check guarantees the text is not empty here.
					payType = result.substring(result.length() - 1);
					doOrderRequest(result);
				} else {
					showToast("未识别出二维码");
				}
			}
			break;

		default:
			break;
		}

		// The superclass call runs after this handling for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求订单详情数据
	 */
	private void doOrderRequest(String param) {
		startLoading("正在加载...");
		NetWork.orderDetail(orderDetail, param, this);
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		switch (event_tag) {
		case isSeller:
			IsSellerBO mIsSellerBO = (IsSellerBO) object;
			// Code 0 means pending review and code 1 stores the result and opens MyStoreActivity.
			// Code 2 reopens the application with the shop data and code 4 opens a blank
			// application. Any other code does nothing.
			switch (mIsSellerBO.getCode()) {
			case 0:
				showToast("正在审核中...");
				break;
			case 1:
				UserInfoManager.getInstance().setIsSellerBO(mIsSellerBO);
				Intent i = new Intent(getActivity(), MyStoreActivity.class);
				i.putExtra("shop", mIsSellerBO.getShop());
				startActivity(i);
				break;
			case 2:// 申请失败，去重新申请
				showToast("审核未通过");
				Intent i2 = new Intent(getActivity(), ApplyForActivity.class);
				i2.putExtra("shop", mIsSellerBO.getShop());
				startActivity(i2);
				break;
			case 4:
				gotoApplyFor();
				break;

			default:
				break;
			}
			break;
		case orderDetail:// 订单数据请求成功
			// Wraps the single scanned order in an OrderBO with a one-element list and copies its
			// total price, then passes it on with the saved payType.
			HomeOrderDetailBO mHomeOrderDetailBO = (HomeOrderDetailBO) object;
			OrderBO mOrderBO = new OrderBO();
			List<OrderDetailBO> list = new ArrayList<OrderDetailBO>();
			list.add(mHomeOrderDetailBO.getOrder());
			mOrderBO.setTotalPrice(mHomeOrderDetailBO.getOrder().getTotalPrice());
			mOrderBO.setOrderList(list);
			Intent i = new Intent(getActivity(), OrderDetailActivity.class);
			i.putExtra("OrderBO", mOrderBO);
			i.putExtra("payType", payType);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}

	/**
	 * Shared by both callbacks so every finished request, successful or not, stops the spinner.
	 */
	private void endLoading() {
		stopLoading();
		CommonUtil.emptyMethod(getActivity());
	}
}

/*
 * Shows the signed-in user's account page. Each resume first checks for a stored user id; without
 * one it switches the host to its home tab and opens login, otherwise it requests center data
 * under tag 200. NetWork answers through onSuccess or onError with that tag, and a good center
 * result replaces mUserCenterBO, is written back to UserInfoManager and is drawn by
 * setBaseUserDataToView. Pull-to-refresh sets isRefresh so that endLoading stops the refresh
 * header instead of the loading dialog. Two tiles first fetch the server time under tags 1 and 2
 * and then open PBCActivity with a signed address, while EventBus UserChangeMSG events either
 * prompt a logout or re-fetch the center data.
 */
package com.pelvovex.app.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.PBCActivity;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.activity.account.RecordListActivity;
import com.pelvovex.app.activity.account.WithdrawalActivity;
import com.pelvovex.app.activity.account.WithdrawalBalanceActivity;
import com.pelvovex.app.activity.home.HelpActivity;
import com.pelvovex.app.activity.home.RechargeActivity;
import com.pelvovex.app.activity.launch.MainActivity;
import com.pelvovex.app.activity.mall.MallActivity;
import com.pelvovex.app.activity.mall.MyFootprintActivity;
import com.pelvovex.app.activity.mall.MyOrderActivity;
import com.pelvovex.app.activity.mall.ShoppingCartActivity;
import com.pelvovex.app.activity.role.MoneyConversionActivity;
import com.pelvovex.app.activity.role.RoleListActivity;
import com.pelvovex.app.activity.user.AboutUsActivity;
import com.pelvovex.app.activity.user.AddressManageActivity;
import com.pelvovex.app.activity.user.AgencyChooseActivity;
import com.pelvovex.app.activity.user.BankCardActivity;
import com.pelvovex.app.activity.user.ExtensionActivity;
import com.pelvovex.app.activity.user.MyCollectActivity;
import com.pelvovex.app.activity.user.MyFocusListActivity;
import com.pelvovex.app.activity.user.MyHuiXiangActivity;
import com.pelvovex.app.activity.user.MyQRCodePayActivity;
import com.pelvovex.app.activity.user.MyRecommendActivity;
import com.pelvovex.app.activity.user.RecordActivity;
import com.pelvovex.app.activity.user.ServerDataActivity;
import com.pelvovex.app.activity.user.TicketActivity;
import com.pelvovex.app.activity.user.UpgradeRoleActivity;
import com.pelvovex.app.activity.user.UserInfoActivity;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.UserCenterBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.UserChangeMSG;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.RedPointView;
import com.pelvovex.app.view.TipPopWindow;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One object plays three roles: click handler for the page's tiles, DataListener for every NetWork
 * result it starts, and delegate of the pull-to-refresh layout, so each callback must tell its
 * sources apart by view id or event tag.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, DataListener,
		BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Pull-to-refresh container; its delegate is set in initView and its header in processLogic,
	 * and endLoading stops its spinner when a refresh is active.
	 */
	private BGARefreshLayout mBGARefreshLayout;

	private SimpleDraweeView iv_head;
	private RedPointView rpv_sh; 
	private RedPointView rpv_dpj; 
	private RedPointView rpv_dsh;
	private RedPointView rpv_dfh; 
	private RedPointView rpv_dfk;
	private ImageView rpv_collection;
	private RelativeLayout rl_wdtj; 
	private ImageView rpv_gzsj; 
	private TextView tv_total;
	private RelativeLayout rl_jlmx; 
	private RelativeLayout rl_ptsj;
	private RelativeLayout rl_more; 
	private ImageView iv_dl;
	private ImageView iv_tjs;
	private ImageView iv_xfs;
	private   ImageView iv_vip;
	private TextView tv_vip; 
	private TextView tv_hk;
	private TextView tv_tip;
	private RelativeLayout rl_community;
	private TextView tv_zan_float;
	private TextView tv_zan_price;
	private TextView tv_phone;
	private RelativeLayout rl_wdzj;
	private RelativeLayout rl_about_us; 
	private RelativeLayout rl_covert;
	private RelativeLayout rl_cz;
	private RelativeLayout rl_tx;
	private TextView tv_userName;
	private RelativeLayout rl_vip;
	private ImageView iv_setting;
	private RelativeLayout rl_help;
	private RelativeLayout rl_xfs;
	private TextView tv_balance;
	private TextView tv_hxrecord;
	private TextView tv_hxbean;
	private TextView tv_gxz;
	private RelativeLayout rl_kf;
	private TextView tv_label_dl;
	private TextView tv_label_sj;
	private TextView tv_label_tjs;
	
	private RelativeLayout rl_dl;
	private RelativeLayout rl_tjs;
	private RelativeLayout rl_withdraw;
	
	private TextView tv_ticket;
	private TextView tv_collection;
	private TextView tv_focus;
	private TextView tv_address;
	private TextView tv_cart;
	
	private RelativeLayout rl_extension;
	private RelativeLayout rl_all_order;
	private RelativeLayout rl_ticket;
	private RelativeLayout rl_collection;
	private RelativeLayout rl_focus;
	private RelativeLayout rl_wdhx;
	private RelativeLayout rl_address;
	private RelativeLayout rl_cart;
	private RelativeLayout rl_bankCard;
	private RelativeLayout rl_payCode;

	private View rl_all;
	private LinearLayout ll_wait_pay;
	private LinearLayout ll_wait_sent;
	private LinearLayout ll_wait_receive;
	private LinearLayout ll_after_sent;
	private LinearLayout ll_finished;
	private LinearLayout ll_wait_ping;
	
	/**
	 * Four decimals with at least one integer digit; setBaseUserDataToView then drops the last two
	 * characters, so 12.5 formats to "12.5000" and shows as "12.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.0000");
	/**
	 * Filled by isLogin on each resume from the stored user.
	 */
	private String userId;
	
	private ImageView  ll_hxf ;
	private ImageView  ll_hxd ;
	private ImageView  ll_ye ;
	private View  v_right,v_left;
	/**
	 * Latest center response; null until the first successful center call, which is why the
	 * withdraw and PBC paths check it before use.
	 */
	private UserCenterBO mUserCenterBO;
	private boolean isMall;
	/**
	 * True until the first resume with a logged-in user; it gates the one EventBus registration
	 * and the first-load dialog in getCenterData.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Event tag for the center request, matched in onSuccess; it must stay distinct from the two
	 * time tags 1 and 2.
	 */
	private final int center = 200;
	/**
	 * Set when a pull starts and cleared in endLoading; it decides whether the dialog or the
	 * refresh header is stopped and suppresses the dialog in getCenterData.
	 */
	private boolean isRefresh;
	/**
	 * Tags for the two server-time requests; onSuccess uses them to pick gotoPBC or gotoWaPBC for
	 * the returned time.
	 */
	private final int nowDateTime_pbc = 1;
	private final int nowDateTime_waPbc = 2;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mine);
		mBGARefreshLayout = getViewById(R.id.mBGARefreshLayout);
		iv_head = getViewById(R.id.iv_head);
		rpv_sh = getViewById(R.id.rpv_sh);
		rpv_dpj = getViewById(R.id.rpv_dpj);
		rpv_dsh = getViewById(R.id.rpv_dsh);
		rpv_dfh = getViewById(R.id.rpv_dfh);
		rpv_dfk = getViewById(R.id.rpv_dfk);
		rpv_collection = getViewById(R.id.rpv_collection);
		rl_wdtj = getViewById(R.id.rl_wdtj);
		rpv_gzsj = getViewById(R.id.rpv_gzsj);
		tv_total = getViewById(R.id.tv_total);
		rl_jlmx = getViewById(R.id.rl_jlmx);
		rl_ptsj = getViewById(R.id.rl_ptsj);
		rl_more = getViewById(R.id.rl_more);
		iv_dl = getViewById(R.id.iv_dl);
		iv_tjs = getViewById(R.id.iv_tjs);
		iv_xfs = getViewById(R.id.iv_xfs);
		iv_vip = getViewById(R.id.iv_vip);
		v_right = getViewById(R.id.v_right);
		v_left = getViewById(R.id.v_left);
		rl_xfs = getViewById(R.id.rl_xfs);
		tv_vip = getViewById(R.id.tv_vip);
		tv_hk = getViewById(R.id.tv_hk);
		tv_tip = getViewById(R.id.tv_tip);
		rl_community = getViewById(R.id.rl_community);
		tv_zan_float = getViewById(R.id.tv_zan_float);
		tv_zan_price = getViewById(R.id.tv_zan_price);
		tv_phone = getViewById(R.id.tv_phone);
		rl_wdzj = getViewById(R.id.rl_wdzj);
		rl_about_us = getViewById(R.id.rl_about_us);
		rl_covert = getViewById(R.id.rl_covert);
		rl_cz = getViewById(R.id.rl_cz);
		rl_tx = getViewById(R.id.rl_tx);
		tv_userName = getViewById(R.id.tv_userName);
		rl_vip = getViewById(R.id.rl_vip);
		iv_setting = getViewById(R.id.iv_setting);
		rl_help = getViewById(R.id.rl_help);
		tv_balance = getViewById(R.id.tv_balance);
		tv_hxrecord = getViewById(R.id.tv_hxrecord);
		tv_hxbean = getViewById(R.id.tv_hxbean);
		tv_gxz = getViewById(R.id.tv_gxz);
		rl_kf = getViewById(R.id.rl_kf);
		tv_label_tjs = getViewById(R.id.tv_label_tjs);
		tv_label_dl = getViewById(R.id.tv_label_dl);
		tv_label_sj = getViewById(R.id.tv_label_sj);
		tv_ticket = getViewById(R.id.tv_ticket);
		tv_collection = getViewById(R.id.tv_collection);
		tv_focus = getViewById(R.id.tv_focus);
		tv_address = getViewById(R.id.tv_address);
		tv_cart = getViewById(R.id.tv_cart);
		rl_extension = getViewById(R.id.rl_extension);
		rl_all = getViewById(R.id.rl_all);
		rl_dl = getViewById(R.id.rl_dl);
		rl_tjs = getViewById(R.id.rl_tjs);
		rl_ticket = getViewById(R.id.rl_ticket);
		rl_collection = getViewById(R.id.rl_collection);
		rl_focus = getViewById(R.id.rl_focus);
		rl_wdhx = getViewById(R.id.rl_wdhx);
		rl_address = getViewById(R.id.rl_address);
		rl_cart = getViewById(R.id.rl_cart);
		rl_bankCard = getViewById(R.id.rl_bankCard);
		rl_payCode = getViewById(R.id.rl_payCode);
		rl_withdraw = getViewById(R.id.withdraw);
		
		rl_all_order = getViewById(R.id.rl_all_order);
		ll_wait_pay = getViewById(R.id.ll_wait_pay);
		ll_wait_sent = getViewById(R.id.ll_wait_sent);
		ll_wait_receive = getViewById(R.id.ll_wait_receive);
		ll_after_sent = getViewById(R.id.ll_after_sent);
		ll_finished = getViewById(R.id.ll_finished);
		ll_wait_ping = getViewById(R.id.ll_wait_ping);
		
		ll_hxf = getViewById(R.id.ll_hxf);
		ll_hxd = getViewById(R.id.ll_hxd);
		ll_ye = getViewById(R.id.ll_ye);

		rl_all.setOnClickListener(this);
		rl_more.setOnClickListener(this);
		rl_wdtj.setOnClickListener(this);
		tv_tip.setOnClickListener(this);
		rl_ticket.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_focus.setOnClickListener(this);
		rl_ptsj.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_wdzj.setOnClickListener(this);
		rl_jlmx.setOnClickListener(this);
		rl_cart.setOnClickListener(this);
		rl_bankCard.setOnClickListener(this);
		rl_payCode.setOnClickListener(this);
		v_left.setOnClickListener(this);
		v_right.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_kf.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		rl_tx.setOnClickListener(this);
		rl_cz.setOnClickListener(this);
		rl_community.setOnClickListener(this);
		mBGARefreshLayout.setDelegate(this);
		
		rl_withdraw = getViewById(R.id.withdraw);

		rl_all_order.setOnClickListener(this);
		rl_covert.setOnClickListener(this);
		ll_wait_pay.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		ll_wait_sent.setOnClickListener(this);
		ll_wait_receive.setOnClickListener(this);
		ll_after_sent.setOnClickListener(this);
		ll_finished.setOnClickListener(this);
		rl_extension.setOnClickListener(this);
		rl_withdraw.setOnClickListener(this);
		ll_wait_ping.setOnClickListener(this);
		rl_wdhx.setOnClickListener(this);
		ll_ye.setOnClickListener(this);
		ll_hxd.setOnClickListener(this);
		ll_hxf.setOnClickListener(this);

		
	}

	@Override
	public void onResume() {

		super.onResume();
		if (isLogin()) {
			if (isFirstLoad) {
				EventBus.getDefault().register(this);
			}
			// Called before isFirstLoad is cleared so the first fetch still shows the loading
			// dialog.
			getCenterData();
			isFirstLoad = false;
		}
	}

	/**
	 * Caches the stored user id into userId. A lookup that throws, for example when no user is
	 * stored, ends on the same path as an empty id: the host shows its home tab, LoginActivity
	 * starts and false is returned.
	 */
	private boolean isLogin() {
		try {
			userId = UserInfoManager.getInstance().getUserInfoBO().getId();
			if (null != userId && userId.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showHomePage();
		Intent i = new Intent(getActivity(), LoginActivity.class);
		startActivity(i);
		return false;
	}
	
	/**
	 * Only the two host activities shown here have showHomePage; inside any other host nothing
	 * happens.
	 */
	private void showHomePage(){
		if (getActivity() instanceof MallActivity) {
			((MallActivity)getActivity()).showHomePage();
		} else if (getActivity() instanceof MainActivity) {
			((MainActivity)getActivity()).showHomePage();
		}
	}
	
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Opens a chat with App.QQ through the mqq scheme only when CommonUtil reports the client is
	 * installed; otherwise a toast is shown and nothing starts.
	 */
	private void gotoQQ() {
		if (CommonUtil.isQQClientAvailable(getActivity())) {
			String url = "mqq://im/chat?chat_type=wpa&uin=" + App.QQ;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			showToast("未安装QQ");
		}

	}

	/**
	 * Draws the user and counters from mUserCenterBO, so callers set that field first, as
	 * onSuccess does for the center tag.
	 */
	private void setBaseUserDataToView() {
		UserInfoBO mUserInfoBO = mUserCenterBO.getUser();

		LUtil.e("" + mUserInfoBO);
		if (mUserCenterBO != null && mUserInfoBO != null) {
			// A null or empty nickname falls back to the login name followed by a fixed suffix.
			if (mUserInfoBO.getNickName() != null && mUserInfoBO.getNickName().length() != 0) {
				tv_userName.setText(mUserInfoBO.getNickName());
			} else {
				tv_userName.setText(mUserInfoBO.getLoginName() + "用户");
			}
			tv_phone.setText("📱" + mUserInfoBO.getPhone());
			tv_total.setText(mUserInfoBO.getTotalMoney());
			tv_hk.setText(mUserInfoBO.getPayment());

			tv_vip.setText("" + mUserInfoBO.getUserRoleName());
			// The role icon shows only when the role name equals the member label, ignoring case;
			// any other name hides it.
			if ("会员".equalsIgnoreCase(mUserInfoBO.getUserRoleName()) ) {
				iv_vip.setVisibility(View.VISIBLE);
			} else {
				iv_vip.setVisibility(View.GONE);
			}

			iv_head.setImageURI("" + mUserInfoBO.getHeadImgUrl());

			String balance;
			// A null or non-numeric balance makes the parse throw, and the catch shows placeholder
			// text instead of a number.
			try {
				double num = Double.valueOf(mUserInfoBO.getBalance());
				balance = fnum.format(num);
				balance = balance.substring(0, balance.length() - 2);
			} catch (Exception e) {
				balance = "数值不合法";
			}
			tv_zan_price.setText(mUserInfoBO.getPbcPrice());
			// Price colors follow the sign in the float string: "-" gives green and a down arrow,
			// "+" gives red and an up arrow, anything else including null uses the main color. "-"
			// is tested first, so a string holding both signs counts as falling.
			if (mUserInfoBO.getPbcFloat() != null && mUserInfoBO.getPbcFloat().contains("-")) {
				tv_zan_float.setText(mUserInfoBO.getPbcFloat() + "↓");
				tv_zan_float.setTextColor(getResources().getColor(R.color.green));
				tv_zan_price.setTextColor(getResources().getColor(R.color.green));
			} else if (mUserInfoBO.getPbcFloat() != null && mUserInfoBO.getPbcFloat().contains("+")) {
				tv_zan_float.setText(mUserInfoBO.getPbcFloat() + "↑");
				tv_zan_float.setTextColor(getResources().getColor(R.color.red));
				tv_zan_price.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv_zan_float.setText(mUserInfoBO.getPbcFloat());
				
				tv_zan_float.setTextColor(getResources().getColor(R.color.main_color));
				tv_zan_price.setTextColor(getResources().getColor(R.color.main_color));
			}

			// Role ids are matched by substring, so one id string can carry several roles. A
			// seller gets the seller label and an unselected icon with no click on rl_xfs; anyone
			// else gets a selected icon and a clickable tile that opens the upgrade screen.
			// rl_covert is shown in both cases.
			if (mUserInfoBO.getUserRoleId().contains(App.USER_ROLE_SELLER)) {
				rl_covert.setVisibility(View.VISIBLE);
				tv_label_sj.setVisibility(View.VISIBLE);
				iv_xfs.setSelected(false);
				rl_xfs.setOnClickListener(null);
			} else {
				rl_covert.setVisibility(View.VISIBLE);
				tv_label_sj.setVisibility(View.GONE);
				rl_xfs.setOnClickListener(this);
				iv_xfs.setSelected(true);
			}
			// Same pattern for the second role: holders see the label and a dead tile, others get
			// a selected icon and a click that reaches applyToBeBusinessMan(5).
			if (mUserInfoBO.getUserRoleId().contains(App.USER_ROLE_SALER)) {
				tv_label_tjs.setVisibility(View.VISIBLE);
				rl_tjs.setOnClickListener(null);
				iv_tjs.setSelected(false);
			} else {
				tv_label_tjs.setVisibility(View.GONE);
				rl_tjs.setOnClickListener(this);
				iv_tjs.setSelected(true);
			}
			tv_gxz.setText("(推荐人ID:" + mUserInfoBO.getId() + ")");

			// Agency levels are tested in order provincial, city, district and the first match
			// sets the label text; with no match the label hides and rl_dl becomes clickable to
			// open AgencyChooseActivity.
			if (mUserInfoBO.getUserRoleId().contains(App.USER_ROLE_PRO)) {
				tv_label_dl.setVisibility(View.VISIBLE);
				tv_label_dl.setText("省级代理");
				rl_dl.setOnClickListener(null);
				iv_dl.setSelected(false);
			} else if (mUserInfoBO.getUserRoleId().contains(App.USER_ROLE_CITY)) {
				tv_label_dl.setVisibility(View.VISIBLE);
				tv_label_dl.setText("市级代理");
				rl_dl.setOnClickListener(null);
				iv_dl.setSelected(false);
			} else if (mUserInfoBO.getUserRoleId().contains(App.USER_ROLE_COUNT)) {
				tv_label_dl.setVisibility(View.VISIBLE);
				tv_label_dl.setText("区级代理");
				rl_dl.setOnClickListener(null);
				iv_dl.setSelected(false);
			} else {
				tv_label_dl.setVisibility(View.GONE);
				rl_dl.setOnClickListener(this);
				iv_dl.setSelected(true);
			}
			tv_balance.setText("" + balance);
			// Sums two numeric strings, so "10" and "2.5" show as 12.5; unlike the balance above,
			// these parses sit outside any try, so a non-numeric value throws out of this method.
			double num = Double.parseDouble(mUserInfoBO.getRechargeNum()) + Double.parseDouble(mUserInfoBO.getRechargeBlock());
			tv_hxbean.setText("" + num);
			tv_hxrecord.setText("" + mUserInfoBO.getPbcTotal());
			tv_ticket.setText("");
			tv_collection.setText("" + mUserCenterBO.getStoreCount());
			tv_focus.setText("" + mUserCenterBO.getFocusCount());
			tv_address.setText(
					"" + mUserCenterBO.getAddr() == null ? "" : mUserCenterBO.getAddr());
			tv_cart.setText("" + mUserCenterBO.getCarCount());
			// Each badge gets the count for one order status from the center response.
			rpv_dfk.setNum(mUserCenterBO.getNOPAY());
			rpv_dfh.setNum(mUserCenterBO.getNOEMS());
			rpv_dsh.setNum(mUserCenterBO.getEMSING());
			rpv_dpj.setNum(mUserCenterBO.getSUCCESS());
			rpv_sh.setNum(mUserCenterBO.getFALSE());

		} else {
			showToast("获取用户信息失败!");
		}
	}

	/**
	 * The dialog appears only on the first load and never during a pull, so later resumes refresh
	 * silently. Without a stored user no request is made and endLoading runs at once so a pulled
	 * header does not keep spinning.
	 */
	private void getCenterData() {

		if (!isRefresh && isFirstLoad) {
			startLoading("正在加载个人数据...");
		}
		UserInfoBO user = UserInfoManager.getInstance().getUserInfoBO();
		if (user != null) {
			NetWork.center(center, user.getId(), this);
		} else {
			endLoading();
		}
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		mBGARefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			gotoUserInfo();
			break;

		case R.id.tv_tip:
			TipPopWindow pop = new TipPopWindow(getActivity(), getActivity(), tv_tip);
			pop.showPopwindow();
			break;
		case R.id.rl_all_order:
			gotoMyOrder(MyOrderActivity.ALL);
			break;
			
			
		case R.id.rl_address:
			gotoAddressManage();
			break;

		case R.id.rl_ticket:
			gotoTickets();
			break;

		case R.id.ll_ye:
			gotoRecordListByRes(v.getId());
			break;

		// rl_xfs and rl_tjs only reach here when setBaseUserDataToView attached the listener; they
		// open the upgrade screen with type 4 and type 5.
		case R.id.rl_xfs:
			applyToBeBusinessMan(4);
			break;

		case R.id.iv_setting:
			gotoUserInfo();
			break;

		case R.id.withdraw:
			gotoWithdraw();
			break;

		case R.id.ll_hxf:
		case R.id.ll_hxd:
		case R.id.rl_more: 
			gotoRecordListByRes(v.getId());
			break;

		case R.id.rl_dl:
			applyToBeAgency();
			break;

		case R.id.rl_tjs:
			applyToBeBusinessMan(5);
			break;
			
		case R.id.ll_wait_pay:
			gotoMyOrder(MyOrderActivity.WAIT_PAY);
			break;
		case R.id.ll_wait_ping:
			gotoMyOrder(MyOrderActivity.PING);
			break;
		case R.id.ll_wait_sent:
			gotoMyOrder(MyOrderActivity.WAIT_SEND);
			break;
		case R.id.ll_wait_receive:
			gotoMyOrder(MyOrderActivity.WAIT_GOODS);
			break;
		case R.id.ll_after_sent:
			gotoMyOrder(MyOrderActivity.WAIT_COMMENTS);
			break;

		case R.id.ll_finished:
			gotoMyOrder(MyOrderActivity.RETURN);
			break;

		case R.id.rl_focus:
			gotoFocusList();
			break;

		case R.id.rl_wdzj:
			gotoFootprint();
			break;

		case R.id.rl_collection:
			gotoCollection();
			break;
		// These two tiles only request the server time here; navigation happens later in
		// onSuccess, once the time string arrives.
		case R.id.v_left:
			getServiceTimeForWaPBC();
			break;
		case R.id.v_right:
			getServiceTimeForPBC();
			break;
			
		case R.id.rl_cz:
			gotoRecharge();
			break;
		case R.id.rl_tx:
			gotoWithdraw();
			break;
		
		case R.id.rl_kf:
			gotoQQ();
			break;
		case R.id.rl_jlmx:
			gotoRecordListByRes(v.getId());
			break;
			
			
		case R.id.rl_covert:
			sellMoneyToBalance();
			break;
		case R.id.rl_bankCard:
			gotoBankCard();
			break;
		case R.id.rl_wdtj:
			gotoMyRecommend();
			break;
		case R.id.rl_all:
			gotoRecord("");
			break;
		case R.id.rl_wdhx:
			startActivity(new Intent(getActivity(), MyHuiXiangActivity.class));
			break;
		case R.id.rl_ptsj:
			gotoServerData();
			break;
		// The community page opens in the in-app web view at a fixed id under App.server.
		case R.id.rl_community:
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", App.server + "app/sqDetail?id=1");
			intent.putExtra("title", "社区");
			startActivity(intent);
			break;
		case R.id.rl_help:
			gotoHelp();
			break;
		case R.id.rl_cart:
			gotoCart();
			break;
		case R.id.rl_extension:
			gotoExtension();
			break;
		case R.id.rl_payCode:
			gotoPayByCode();
			break;

		case R.id.rl_about_us:
			gotoAboutUs();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the dialog and asks for the server time under tag 1; onSuccess hands the returned
	 * string to gotoPBC.
	 */
	private void getServiceTimeForPBC() {
		startLoading("正在加载...");
		NetWork.nowDateTime(nowDateTime_pbc, this);
	}

	
	private void getServiceTimeForWaPBC() {
		startLoading("正在加载...");
		NetWork.nowDateTime(nowDateTime_waPbc, this);
	}
	
	/**
	 * Builds the "guide" address on App.pbcServer with phone, server time and a signature from
	 * CommonUtil.md5_base64 over phone, "#" and time; phone P and time T sign the text "P#T". The
	 * signed values must match the query values, so the phone and time are read once and reused.
	 */
	private void gotoPBC(String time) {
		if (mUserCenterBO == null || mUserCenterBO.getUser() == null) {
			showToast("获取用户信息失败!");
			return;
		}
		String phone = mUserCenterBO.getUser().getPhone();
		String url = App.pbcServer + "guide?phone=" + phone + "&datetime=" + time + "&sign="
				+ CommonUtil.md5_base64(phone + "#" + time);
		Intent i = new Intent(getActivity(), PBCActivity.class);
		i.putExtra("url", url);
		startActivity(i);
		// Replaces the default activity transition with a fade for the web page.
		getActivity().overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}
	
	/**
	 * Same as gotoPBC but for the "wazan" path and tag 2; the two must keep the same signature
	 * format.
	 */
	private void gotoWaPBC(String time) {
		if (mUserCenterBO == null || mUserCenterBO.getUser() == null) {
			showToast("获取用户信息失败!");
			return;
		}
		String phone = mUserCenterBO.getUser().getPhone();
		String url = App.pbcServer + "wazan?phone=" + phone + "&datetime=" + time + "&sign="
				+ CommonUtil.md5_base64(phone + "#" + time);
		Intent i = new Intent(getActivity(), PBCActivity.class);
		i.putExtra("url", url);
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.activity_fade_in,
				R.anim.activity_fade_out);
	}

	/**
	 * Shows a confirm popup anchored on the given view. Confirming clears the stored user, opens
	 * login and finishes the host activity so Back cannot return to this page.
	 */
	private void logout(View view) {
		CustomDialogPopWindow pop = new CustomDialogPopWindow(getActivity(), getActivity(), view,
				"提示", "是否退出登录?");
		pop.setListener(new PopDialogListener() {
			@Override
			public void onEnsureClick() {
				UserInfoManager.getInstance().setUserInfoBO(null);
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);

				getActivity().finish();
			}
		});
		pop.showPopwindow();
	}

	@Override
	public void onSuccess(int event_tag, Object object) {

		endLoading();
		switch (event_tag) {
		case center:
			mUserCenterBO = (UserCenterBO) object;
			// Stores the fresh user so later isLogin and getCenterData calls see current data.
			UserInfoManager.getInstance().setUserInfoBO(mUserCenterBO.getUser());
			setBaseUserDataToView();
			break;

		case nowDateTime_pbc:
			gotoPBC((String) object);
			break;
			
		case nowDateTime_waPbc:
			gotoWaPBC((String) object);
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int event_tag, String msg) {
		showToast(msg);
		endLoading();
	}

	/**
	 * A pull in progress stops the refresh header and clears isRefresh; otherwise the loading
	 * dialog is stopped.
	 */
	private void endLoading() {

		if (isRefresh) {
			mBGARefreshLayout.endRefreshing();
			isRefresh = false;
		} else {
			stopLoading();
		}
		CommonUtil.emptyMethod(getActivity());
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		isRefresh = true;
		getCenterData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	/**
	 * With the default thread mode EventBus delivers on the posting thread. A message containing
	 * "logOut" opens the logout prompt anchored on the settings icon; any other message or a null
	 * one re-fetches the center data without showing the dialog.
	 */
	@Subscribe
	public void onEventMainThread(UserChangeMSG event) {
		String msg = event.getMsg();
		if (msg != null && msg.contains("logOut")) {
			logout(iv_setting);
		} else {
			UserInfoBO user = UserInfoManager.getInstance().getUserInfoBO();
			if (user != null) {
				NetWork.center(center, user.getId(), this);
			}
		}
	}

	/**
	 * Needs a loaded center response for the balance. The extra key comes from WithdrawalActivity
	 * while the started screen is WithdrawalBalanceActivity, so both must keep reading the same
	 * key.
	 */
	private void gotoWithdraw() {
		if (mUserCenterBO == null || mUserCenterBO.getUser() == null) {
			showToast("获取用户信息失败!");
			return;
		}
		Intent i = new Intent(getActivity(), WithdrawalBalanceActivity.class);
		i.putExtra(WithdrawalActivity.BALANCE, "" + mUserCenterBO.getUser().getBalance());
		startActivity(i);
	}

	private void gotoCollection() {
		Intent i = new Intent(getActivity(), MyCollectActivity.class);
		startActivity(i);
	}

	private void gotoFocusList() {
		Intent i = new Intent(getActivity(), MyFocusListActivity.class);
		startActivity(i);
	}

	private void gotoCart() {
		Intent i = new Intent(getActivity(), ShoppingCartActivity.class);
		startActivity(i);
	}

	private void gotoPayByCode() {
		Intent i = new Intent(getActivity(), MyQRCodePayActivity.class);
		startActivity(i);
	}

	private void gotoAddressManage() {
		Intent i = new Intent(getActivity(), AddressManageActivity.class);
		startActivity(i);
	}

	/**
	 * The int comes from MyOrderActivity's constants and picks which order status list opens.
	 */
	private void gotoMyOrder(int type) {
		Intent i = new Intent(getActivity(), MyOrderActivity.class);
		i.putExtra("type", type);
		startActivity(i);
	}

	/**
	 * The all-records tile passes an empty type.
	 */
	private void gotoRecord(String type) {

		Intent i = new Intent(getActivity(), RecordActivity.class);
		i.putExtra("type", type);
		startActivity(i);

	}

	private void gotoBankCard() {
		Intent i = new Intent(getActivity(), BankCardActivity.class);
		startActivity(i);
	}

	private void gotoUserInfo() {
		Intent i = new Intent(getActivity(), UserInfoActivity.class);
		startActivity(i);
	}

	private void sellMoneyToBalance() {
		Intent i = new Intent(getActivity(), MoneyConversionActivity.class);
		startActivity(i);
	}

	private void applyToBeAgency() {
		Intent i = new Intent(getActivity(), AgencyChooseActivity.class);
		startActivity(i);

	}

	/**
	 * type 4 comes from rl_xfs and 5 from rl_tjs.
	 */
	private void applyToBeBusinessMan(int type) {
		Intent i = new Intent(getActivity(), UpgradeRoleActivity.class);
		i.putExtra("type", type);
		startActivity(i);
	}

	private void gotoAboutUs() {
		Intent i = new Intent(getActivity(), AboutUsActivity.class);
		startActivity(i);
	}

	private void gotoRecharge() {
		Intent i = new Intent(getActivity(), RechargeActivity.class);
		startActivity(i);
	}

	private void gotoFootprint() {
		Intent i = new Intent(getActivity(), MyFootprintActivity.class);
		startActivity(i);
	}

	private void gotoHelp() {
		Intent i = new Intent(getActivity(), HelpActivity.class);
		startActivity(i);
	}

	private void gotoExtension() {
		Intent i = new Intent(getActivity(), ExtensionActivity.class);
		startActivity(i);
	}

	private void gotoTickets() {
		Intent i = new Intent(getActivity(), TicketActivity.class);
		startActivity(i);
	}

	private void gotoMyRecommend() {
		Intent i = new Intent(getActivity(), MyRecommendActivity.class);
		startActivity(i);
	}

	private void gotoServerData() {
		Intent i = new Intent(getActivity(), ServerDataActivity.class);
		startActivity(i);
	}

	private void gotoMyMemberList() {
		Intent i = new Intent(getActivity(), RoleListActivity.class);
		i.putExtra("flag", "member");
		startActivity(i);
	}

	/**
	 * Maps the clicked id to a record type: ll_ye gives "ye", ll_hxf gives "pbc", ll_hxd gives
	 * "xfq"; any other id, such as rl_more or rl_jlmx, gets an empty type.
	 */
	private void gotoRecordListByRes(int id) {
		Intent i = new Intent(getActivity(), RecordListActivity.class);
		switch (id) {
		case R.id.ll_ye:
			i.putExtra("type", "ye");
			break;
		case R.id.ll_hxf:
			i.putExtra("type", "pbc");
			break;

		case R.id.ll_hxd:
			i.putExtra("type", "xfq");
			break;

		default:
			i.putExtra("type", "");
			break;
		}
		startActivity(i);
	}

}

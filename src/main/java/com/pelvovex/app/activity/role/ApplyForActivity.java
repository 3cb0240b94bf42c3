/*
 * Collects a shop-opening application and submits it. On start it loads the store catalog list
 * into the spinner. Each of the four photos is picked, previewed and uploaded at once, and the
 * returned URL is kept on the shared mShopBO. A check code can be requested for the phone, with a
 * one-minute resend lockout. After a confirmation dialog, the text fields are copied into mShopBO
 * and sent. Every network reply arrives in onSuccess/onError keyed by an int tag. For photos, the
 * image view id serves as the permission request code, the gallery request code and the upload
 * tag.
 */
package com.pelvovex.app.activity.role;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.MyAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.ImageBean;
import com.pelvovex.app.bean.ShopBO;
import com.pelvovex.app.bean.StoreCatalogListBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyAddressPicker;
import com.pelvovex.app.widget.picker.address.ChooseAddressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 *         申请开店
 * 
 */
public class ApplyForActivity extends BaseActivity implements View.OnClickListener,
		ChooseAddressWheel.OnAddressChangeListener, DataListener {

	private TitleBar mTitleBar;
	private EditText et_storeName, et_mainGoods, et_shopDes, et_realName,
			et_cardCode, et_addressDetail, et_bankCardId, et_bank,
			et_bankCardOwner, et_phone, et_checkCode, et_referPhone;
	private TextView tv_protocol, tv_addressArea;
	private Button btn_ensure, btn_getcode;

	private SimpleDraweeView iv_frontOfIdCard, iv_backOfIdCard,
			iv_businessLicense, iv_storePicture;
	/**
	 * Counts down one minute in one-second steps; it is started only after the server confirms
	 * that the check code was sent.
	 */
	private TimeCount time;
	private String userId;
	private Spinner mSpinner;
	/**
	 * ids and typeNames are filled in the same order by initSpinner, so spinner position i maps to
	 * ids.get(i).
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();
	private List<StoreCatalogListBO.StoreCatalogBO> list;
	private StoreCatalogListBO mStoreCatalogListBO;
	/**
	 * Application being built: taken from the "shop" extra or created empty. It receives image
	 * URLs as each upload succeeds, the address from the picker, and the text fields at submit
	 * time.
	 */
	private ShopBO mShopBO;
	private MyAddressPicker picker;
	private CustomDialogPopWindow pop;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_for);
		setStatusBar();
		setWindowStyle();
		initTitle();
		et_storeName = getViewById(R.id.et_storeName);
		et_mainGoods = getViewById(R.id.et_mainGoods);
		et_shopDes = getViewById(R.id.et_shopDes);
		et_realName = getViewById(R.id.et_realName);
		et_cardCode = getViewById(R.id.et_cardCode);
		et_addressDetail = getViewById(R.id.et_addressDetail);
		et_bankCardId = getViewById(R.id.et_bankCardId);
		et_bank = getViewById(R.id.et_bank);
		et_bankCardOwner = getViewById(R.id.et_bankCardOwner);
		et_phone = getViewById(R.id.et_phone);
		et_checkCode = getViewById(R.id.et_checkCode);
		et_referPhone = getViewById(R.id.et_referPhone);

		iv_frontOfIdCard = getViewById(R.id.iv_frontOfIdCard);
		iv_backOfIdCard = getViewById(R.id.iv_backOfIdCard);
		iv_businessLicense = getViewById(R.id.iv_businessLicense);
		iv_storePicture = getViewById(R.id.iv_storePicture);
		tv_protocol = getViewById(R.id.tv_protocol);
		tv_addressArea = getViewById(R.id.tv_addressArea);
		mSpinner = getViewById(R.id.mSpinner);
		btn_ensure = getViewById(R.id.btn_ensure);
		btn_getcode = getViewById(R.id.btn_getcode);

		tv_addressArea.setOnClickListener(this);
		btn_ensure.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		iv_frontOfIdCard.setOnClickListener(this);
		iv_backOfIdCard.setOnClickListener(this);
		iv_businessLicense.setOnClickListener(this);
		iv_storePicture.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("申请开店");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
		mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Requires a logged-in user; getUserInfoBO() is dereferenced without a null check.
		userId = UserInfoManager.getInstance().getUserInfoBO().getId();
		time = new TimeCount(60000, 1000);
		mShopBO = (ShopBO) getIntent().getSerializableExtra("shop");
		if (mShopBO == null) {
			mShopBO = new ShopBO();
		}
		mShopBO.setUserId(userId);
		doCatalogRequest();
	}

	private void doCatalogRequest() {
		startLoading("正在加载...");
		// The reply comes back to onSuccess under tag shopCatalog, which fills the spinner.
		NetWork.shopCatalog(shopCatalog, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_frontOfIdCard:
			// The view id is passed on as the request code so the picked photo and its upload are
			// routed back to this image slot.
			autoObtainCameraPermission(R.id.iv_frontOfIdCard);
			break;
		case R.id.iv_backOfIdCard:
			autoObtainCameraPermission(R.id.iv_backOfIdCard);
			break;
		case R.id.iv_businessLicense:
			autoObtainCameraPermission(R.id.iv_businessLicense);
			break;
		case R.id.iv_storePicture:
			autoObtainCameraPermission(R.id.iv_storePicture);
			break;
		case R.id.btn_getcode:
			// An invalid number returns before any loading indicator starts, so no stopLoading is
			// needed here.
			if (!CommonUtil.isMobile(et_phone.getText().toString())) {
				showToast("输入手机号不合法");
				return;
			} else {
				startLoading("正在获取验证码...");
				NetWork.sendCheckCode(sendCheckCode, et_phone.getText()
						.toString(), this);
			}
			break;
		case R.id.btn_ensure:
			// Submission goes through a confirmation dialog; only its ensure button reaches
			// getDataFromViews.
			beforeDoApplyRequest(v);
			break;
		case R.id.tv_addressArea:
			picker = new MyAddressPicker(this, v);
			picker.addListener(this);
			picker.showPicker();
			break;
		}
	}

	private void beforeDoApplyRequest(View v) {
		pop = new CustomDialogPopWindow(this, this, v, "提示",
				"请确认是否已经如实填写了表单,否则\n将可能影响申请和开店");
		pop.setListener(new PopDialogListener() {
			@Override
			public void onEnsureClick() {
				getDataFromViews();
			}
		});
		pop.showPopwindow();
	}

	/**
	 * Copies all twelve text fields into mShopBO right before sending. Image URLs and the address
	 * must already have been set by earlier callbacks; any upload that failed leaves its field
	 * unset.
	 */
	private void getDataFromViews() {
		mShopBO.setName(et_storeName.getText().toString());
		mShopBO.setRealName(et_realName.getText().toString());
		mShopBO.setCard(et_cardCode.getText().toString());
		mShopBO.setShopDes(et_shopDes.getText().toString());
		mShopBO.setAccount(et_bankCardId.getText().toString());
		mShopBO.setBankName(et_bankCardOwner.getText().toString());
		mShopBO.setBank(et_bank.getText().toString());
		mShopBO.setPhone(et_phone.getText().toString());
		mShopBO.setAddrDetail(et_addressDetail.getText().toString());
		mShopBO.setMainGoods(et_mainGoods.getText().toString());
		mShopBO.setReferPhone(et_referPhone.getText().toString());
		mShopBO.setCheckCode(et_checkCode.getText().toString());
		// Yields "" when the catalog never loaded, so the request still goes out with an empty
		// catalog id.
		mShopBO.setCatalogId(getCatalogId());
		doApplyRequest();
	}

	private void doApplyRequest() {
		startLoading("正在提交表单...");
		NetWork.replyShop(replyShop, mShopBO, this);
	}

	/**
	 * These tags share the onSuccess switch with the R.id values used as upload tags, so they must
	 * stay distinct from them; Java rejects duplicate case labels.
	 */
	private final int sendCheckCode = 1;
	private final int replyShop = 2;
	private final int shopCatalog = 3;

	@Override
	public void onAddressChange(String province, String city, String district) {
		// For a pick of A, B, C the text becomes "A,B,C", and that same text is stored as the user
		// address.
		tv_addressArea.setText(province + "," + city + "," + district);
		mShopBO.setUserAddr(tv_addressArea.getText().toString());
	}

	// 自动申请权限
	private void autoObtainCameraPermission(int requestCode) {

		// Both camera and storage must be granted; if either is missing, both are requested
		// together.
		if (ContextCompat.checkSelfPermission(ApplyForActivity.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat
						.checkSelfPermission(
								ApplyForActivity.this,
								Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// This is true only after an earlier denial; the toast is shown and the request is
			// still made.
			if (ActivityCompat
					.shouldShowRequestPermissionRationale(ApplyForActivity.this,
							Manifest.permission.CAMERA)) {
				showToast("您已经拒绝过一次");
			}
			try {
				ActivityCompat
						.requestPermissions(
								ApplyForActivity.this,
								new String[] { Manifest.permission.CAMERA,
										Manifest.permission.READ_EXTERNAL_STORAGE },
								requestCode);
			} catch (Exception e) {
				// If the request itself throws, a dialog is shown instead, anchored to the title
				// bar.
				showPermissionDialog(mTitleBar);
			}

		} else {
			// Permissions are already held, so the single-photo gallery opens directly, carrying
			// the view id as its request code.
			GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(),
					mOnHanlderResultCallback);// 打开图片选择
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, for the camera, is checked; the storage result does not affect
		// whether the gallery opens.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// 权限被授予，打开图片选择
			GalleryFinal.openGallerySingle(requestCode, App.getFunctionConfig(),
					mOnHanlderResultCallback);
		} else {
			showToast("请允许打开相机！！");
		}
	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		// Called for every tag, including photo uploads, because each request starts its own
		// loading indicator.
		stopLoading();
		switch (event_tag) {
		case sendCheckCode:
			showToast("验证码已发送到您手机上");
			time.start();
			break;
		case replyShop:
			showToast("申请表单提交成功");
			finish();
			break;
		case shopCatalog:
			mStoreCatalogListBO = (StoreCatalogListBO) object;
			initSpinner();
			break;
		// Upload tags are view ids. Front and back of the ID card go to cardUrl1/cardUrl2, the
		// license to chartUrl and the store picture to chartUrl1.
		case R.id.iv_frontOfIdCard:
			mShopBO.setCardUrl1(((ImageBean) object).getImgUrl());
			break;
		case R.id.iv_backOfIdCard:
			mShopBO.setCardUrl2(((ImageBean) object).getImgUrl());
			break;
		case R.id.iv_businessLicense:
			mShopBO.setChartUrl(((ImageBean) object).getImgUrl());
			break;
		case R.id.iv_storePicture:
			mShopBO.setChartUrl1(((ImageBean) object).getImgUrl());
			break;
		}

	}

	@Override
	public void onError(int event_tag, String msg) {
		stopLoading();
		showToast("" + msg);
	}

	/** 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button once the minute is up so a new code can be requested.
			btn_getcode.setClickable(true);
			btn_getcode.setText("获取验证码");
			btn_getcode.setBackgroundResource(R.drawable.selector_button_main_color);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_getcode.setClickable(false);
			// Integer division drops the fraction, e.g. 45300 ms shows "45s".
			btn_getcode.setText(millisUntilFinished / 1000 + "s");
			btn_getcode.setBackgroundResource(R.drawable.circle_corner_grey);
		}
	}

	private void initSpinner() {
		// The loop appends to ids and typeNames, so it relies on the catalog being loaded only
		// once per screen.
		list = mStoreCatalogListBO.getCatalogList();

		for (StoreCatalogListBO.StoreCatalogBO bean : list) {
			ids.add(bean.getId());
			typeNames.add(bean.getName());
		}
		MyAdapter myAdapter = new MyAdapter(ApplyForActivity.this, typeNames);
		mSpinner.setAdapter(myAdapter);
	}

	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
			try {
				// Single selection is used, so only the first entry is read.
				if (resultList != null) {
					switch (requestCode) {
					case R.id.iv_frontOfIdCard:
						// The file:// prefix turns the local path into a URI for ImageLoader.
						ImageLoader.getInstance().displayImage(
								"file://" + resultList.get(0).getPhotoPath(),
								iv_frontOfIdCard);
						break;
					case R.id.iv_backOfIdCard:
						ImageLoader.getInstance().displayImage(
								"file://" + resultList.get(0).getPhotoPath(),
								iv_backOfIdCard);
						break;
					case R.id.iv_businessLicense:
						ImageLoader.getInstance().displayImage(
								"file://" + resultList.get(0).getPhotoPath(),
								iv_businessLicense);
						break;
					case R.id.iv_storePicture:
						ImageLoader.getInstance().displayImage(
								"file://" + resultList.get(0).getPhotoPath(),
								iv_storePicture);
						break;
					default:
						break;
					}

					// Reads the picked file into a string and uploads it under the same request
					// code. If reading throws, the catch only prints the error and nothing is
					// uploaded.
					saveImg(requestCode,
							CommonUtil.readStream(resultList.get(0)
									.getPhotoPath()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			showToast(errorMsg);

		}
	};

	private void saveImg(int requestCode, String base64) {
		startLoading("正在上传图片...");
		NetWork.saveImg(requestCode, base64, this);
	}

	// 获取编号
	private String getCatalogId() {
		if (ids == null || ids.size() == 0) {
			return "";
		} else {
			// The selected spinner position indexes ids directly, which works because both lists
			// were built in the same order.
			return ids.get(mSpinner.getSelectedItemPosition());
		}

	}
}

/*
 * Collects a new goods record and submits it as one JSON string through NetWork.saveGoods. The
 * barcode comes from the launching intent, and the batch number is generated locally. Properties
 * come back from AddGoodsPropertyActivity, and the catalog from CatalogChooseActivity, both
 * through onActivityResult. Spec groups arrive as SpecEntity events that
 * AddGoodsSpecSecondActivity posts on EventBus. goodsExts, specList and catalog are the shared
 * state the submit step reads, and the loading indicator started before the request is stopped in
 * both onSuccess and onError.
 */
package com.pelvovex.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVGoodsPropertyAdapter;
import com.pelvovex.app.adapter.LVGoodsSpecMainAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.bean.GoodsPropertyBO;
import com.pelvovex.app.bean.ParentCatalogBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.entity.SpecEntity;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.DateListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.view.TitleBar;
import com.pelvovex.app.widget.MyDatePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:添加商品
 */
public class AddGoodsActivity extends BaseActivity implements DataListener,
		OnClickListener, DateListener {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_goods);
		setStatusBar();
		setWindowStyle();
		initTitle();
		initData();

		tv_goodsCode = getViewById(R.id.tv_goodsCode);
		tv_goodsSerialNO = getViewById(R.id.tv_goodsSerialNO);
		tv_spec = getViewById(R.id.tv_spec);
		tv_param = getViewById(R.id.tv_param);
		mListView_param = getViewById(R.id.mListView_param);
		mListView_property = getViewById(R.id.mListView_property);
		tv_date_display = getViewById(R.id.tv_date_display);

		tv_catalog = getViewById(R.id.tv_catalog);
		iv_date = getViewById(R.id.iv_date);
		btn_submit = getViewById(R.id.btn_submit);
		et_goodsName = getViewById(R.id.et_goodsName);
		et_desc = getViewById(R.id.et_desc);

		tv_param.setOnClickListener(this);
		tv_spec.setOnClickListener(this);
		tv_catalog.setOnClickListener(this);
		iv_date.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		initListView();
		// Registering here and unregistering in onDestroy keeps the bus from delivering SpecEntity
		// events to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initListView() {
		// goodsExts starts empty unless a property result has already set it, so the adapter
		// always gets a list.
		if (goodsExts == null) {
			goodsExts = new ArrayList<GoodsPropertyBO>();
		}
		mLVGoodsPropertyAdapter = new LVGoodsPropertyAdapter(
				AddGoodsActivity.this, goodsExts);
		mListView_param.setAdapter(mLVGoodsPropertyAdapter);
		// Sets the ListView height from its rows after the adapter is attached; the same call is
		// repeated whenever the list is replaced.
		CommonUtil.setListViewHeightBasedOnChildren(mListView_param);
	}

	private void initData() {
		// 从上一级act获得条形码
		code = getIntent().getStringExtra("code");
		// 生成商品批号
		Random random = new Random();
		// A four-digit number from 1000 to 9998, e.g. 42 gives "1042", after a 14-digit
		// yyyyMMddHHmmss timestamp.
		serialNo = (random.nextInt(8999) + 1000) + "";
		// With the timestamp first, the batch number is 18 characters: 14 timestamp digits
		// followed by the four random digits.
		serialNo = CommonUtil.getDateByTimeMillis("yyyyMMddHHmmss",
				System.currentTimeMillis())
				+ serialNo;
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("商品入库");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);

		mTitleBar.iv_button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// 初始化listview
		specList = new ArrayList<SpecEntity>();
		// specList starts empty and only changes through onEventMainThread; the adapter holds this
		// same list reference, so later changes show after notifyDataSetChanged.
		mLVGoodsSpecMainAdapter = new LVGoodsSpecMainAdapter(
				AddGoodsActivity.this, specList);
		mListView_property.setAdapter(mLVGoodsSpecMainAdapter);
		// 设置数据
		setDataToView();
	}

	private void setDataToView() {
		// The empty-string prefix turns a null barcode into the text "null" instead of passing
		// null to setText.
		tv_goodsCode.setText("" + code);
		tv_goodsSerialNO.setText("" + serialNo);
	}

	/**
	 * The callback ignores the tag; the only request sent here uses tag 200, so success always
	 * closes the screen.
	 */
	@Override
	public void onSuccess(int event_tag, Object object) {
		endLoading();
		showToast("商品录入成功");
		finish();
	}

	@Override
	public void onError(int event_tag, String msg) {
		endLoading();
		showToast(msg);
	}

	private void endLoading() {
		stopLoading();
		CommonUtil.emptyMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_catalog:
			gotoChooseCatalog();
			break;
		// The picker writes the chosen date directly into tv_date_display as year-month-day text
		// joined by "-"; onDateChanged adds nothing further.
		case R.id.iv_date:
			MyDatePicker dp = new MyDatePicker(AddGoodsActivity.this,
					tv_date_display, this);
			dp.setShowDay(true);
			dp.setSplit("-");
			dp.showDatePicker();
			break;
		case R.id.tv_spec:
			gotoSpecActivity();
			break;
		case R.id.tv_param:
			gotoPropertyActivity();
			break;
		case R.id.btn_submit:
			collectParamToRequest();
			break;
		}
	}

	/**
	 * The first try block only checks that data is present. An empty list or a null catalog ends
	 * with the toast and no request. Submitting needs at least one property,
	 * at least one spec with at least one item, and a chosen catalog.
	 */
	private void collectParamToRequest() {
		try {
			goodsExts.get(0).getProKey();
			specList.get(0).getList().get(0).getSpecName();
			catalog.getId();
		} catch (Exception e) {
			showToast("请完善信息");
			return;
		}
		// 全都非空才进行请求
		// 构建数据
		// 首先构建主数据
		JSONObject jsonObject = new JSONObject();
		// 属性数组
		JSONArray goodsExt = new JSONArray();
		// 规格数组
		JSONArray specLists = new JSONArray();
		// Any exception while building the JSON ends with the "数据异常" toast and no request, so the
		// loading indicator is never started in that case.
		try {
			jsonObject.put("name", et_goodsName.getText().toString());
			jsonObject.put("batchNum", tv_goodsSerialNO.getText().toString());
			jsonObject.put("barCode", tv_goodsCode.getText().toString());
			jsonObject.put("summarize", et_desc.getText().toString());
			jsonObject.put("catalogId", catalog.getId());
			jsonObject.put("catalogName", catalog.getName());
			// The text still equals the prompt when no date was picked, so endTime is sent only
			// after the picker has set a date.
			if (!tv_date_display.getText().toString()
					.equalsIgnoreCase("请选择商品过期的日期")) {
				jsonObject.put("endTime", tv_date_display.getText().toString());
			}
			// 填充属性
			for (int i = 0; i < goodsExts.size(); i++) {
				GoodsPropertyBO bo = goodsExts.get(i);
				JSONObject obj = new JSONObject();
				obj.put("proKey", bo.getProKey());
				obj.put("proValue", bo.getProValue());
				obj.put("seq", bo.getSeq());
				goodsExt.put(obj);
			}
			jsonObject.put("goodsExts", goodsExt);
			// 填充规格
			for (int i = 0; i < specList.size(); i++) {
				// Specs are flattened: every item of every SpecEntity becomes one entry, so two
				// groups with 2 and 3 items give a specList of 5 entries, each with status "0".
				for (int j = 0; j < specList.get(i).getList().size(); j++) {
					GoodsParamItemBO bo = specList.get(i).getList().get(j);
					JSONObject obj = new JSONObject();
					obj.put("specName", bo.getSpecName());
					obj.put("specValue", bo.getSpecValue());
					obj.put("price", bo.getPrice());
					obj.put("stock", bo.getStock());
					obj.put("status", "0");
					specLists.put(obj);
				}
			}
			jsonObject.put("specList", specLists);
		} catch (Exception e) {
			showToast("数据异常");
			return;
		}

		String goods = jsonObject.toString();
		LUtil.e("商品数据:" + goods);
		startLoading("正在提交...");
		// The user id comes from UserInfoManager; the answer arrives in onSuccess or onError,
		// which both stop the loading started above.
		NetWork.saveGoods(200,
				UserInfoManager.getInstance().getUserInfoBO().getId(), goods,
				this);
	}

	private void gotoSpecActivity() {
		Intent i = new Intent(this, AddGoodsSpecFirstActivity.class);
		startActivity(i);
	}

	private void gotoChooseCatalog() {
		Intent i = new Intent(this, CatalogChooseActivity.class);
		// The chosen catalog comes back in onActivityResult under request_catalog.
		startActivityForResult(i, request_catalog);
	}

	private void gotoPropertyActivity() {
		Intent i = new Intent(this, AddGoodsPropertyActivity.class);
		// Passes the current properties so the editor starts from them; the cast needs the list to
		// be Serializable, as the ArrayList created in initListView is.
		i.putExtra("goodsExts", (Serializable) goodsExts);
		startActivityForResult(i, request_property);
	}

	/**
	 * Properties to submit; a property result replaces this list as a whole.
	 */
	private List<GoodsPropertyBO> goodsExts;
	/**
	 * Spec groups in display order; an edited group moves to the end.
	 */
	private List<SpecEntity> specList;
	/**
	 * Stays null until a catalog result arrives, and the submit check refuses to send without it.
	 */
	private ParentCatalogBO catalog;

	private String serialNo;// 批号

	private String code;// 条形码
	private ImageView iv_date;// 日期
	private TextView tv_goodsCode;// 商品条形码
	private TextView tv_date_display;
	private TextView tv_goodsSerialNO;// 商品批号
	private TextView tv_spec;// 商品规格
	private TextView tv_param;// 商品参数
	private ListView mListView_param;// 商品参数列表
	private ListView mListView_property;// 规格布局的list
	private LVGoodsSpecMainAdapter mLVGoodsSpecMainAdapter;// 规格listview
	private LVGoodsPropertyAdapter mLVGoodsPropertyAdapter;// 商品参数布局的lv

	private TextView tv_catalog;// 目录
	private Button btn_submit;// 提交按钮
	private EditText et_goodsName;// 名称
	private EditText et_desc;// 描述
	private TitleBar mTitleBar;
	/**
	 * Request codes that tell onActivityResult which screen answered.
	 */
	private final int request_property = 0x1;
	private final int request_catalog = 0x2;

	@Override
	public void onDateChanged() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent is applied; a screen closed without a
		// result intent leaves the current state as it was.
		if (data != null) {
			switch (requestCode) {
			case request_property:
				// 商品属性
				goodsExts = (List<GoodsPropertyBO>) data
						.getSerializableExtra("goodsExts");
				// A result intent without the extra resets the properties to an empty list rather
				// than keeping the old ones.
				if (goodsExts == null) {
					goodsExts = new ArrayList<GoodsPropertyBO>();
				}
				// A new adapter is needed because goodsExts now points at a different list, and
				// the old adapter would still show the old one.
				mLVGoodsPropertyAdapter = new LVGoodsPropertyAdapter(
						AddGoodsActivity.this, goodsExts);
				mListView_param.setAdapter(mLVGoodsPropertyAdapter);
				CommonUtil
						.setListViewHeightBasedOnChildren(mListView_param);
				break;
			case request_catalog:
				// 分类
				catalog = (ParentCatalogBO) data
						.getSerializableExtra("catalog");
				tv_catalog.setText(catalog.getName());
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Subscribe
	public void onEventMainThread(SpecEntity event) {
		if (specList == null) {
			specList = new ArrayList<SpecEntity>();
		}
		// A new group is appended. Otherwise the group at the given index is removed and the
		// edited one appended, so editing index 0 of [A, B] gives [B, A'].
		if (event.isShouldAddNew()) {
			specList.add(event);
		} else {
			specList.remove(event.getIndex());
			specList.add(event);
		}

		CommonUtil.setListViewHeightBasedOnChildren(mListView_property);
		mLVGoodsSpecMainAdapter.notifyDataSetChanged();
	}
}

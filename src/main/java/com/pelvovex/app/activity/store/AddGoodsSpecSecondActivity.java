/*
 * Edits the items of one spec, named by the "name" extra, and sends the selected ones to the goods
 * form as a SpecEntity posted on EventBus rather than as an activity result. Without a "list"
 * extra it starts with one blank item and marks the entity as new. With one, the entity replaces
 * the group at the "index" extra. A check icon toggles whether the adapter shows price fields.
 */
package com.pelvovex.app.activity.store;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVGoodsSpecAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.entity.SpecEntity;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddGoodsSpecSecondActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_goods_spec_second);
		setStatusBar();
		setWindowStyle();
		initTitle();
		iv_tip = getViewById(R.id.iv_tip);
		mListView = getViewById(R.id.mListView);
		tv_add = getViewById(R.id.tv_add);
		iv_check = getViewById(R.id.iv_check);
		tv_save = getViewById(R.id.tv_save);
		iv_tip.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		iv_check.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		// showPrice starts true, so the icon begins selected; setPriceView keeps the icon and the
		// adapter in step afterwards.
		iv_check.setSelected(showPrice);
	}

	private void setPriceView() {
		mLVGoodsSpecAdapter.setShowPrice(showPrice);
		mLVGoodsSpecAdapter.notifyDataSetChanged();
		iv_check.setSelected(showPrice);
	}

	private void initTitle() {
		// The extras are read here so the title can show the spec name; list stays null when no
		// "list" extra was given.
		list = (List<GoodsParamItemBO>) getIntent().getSerializableExtra(
				"list");
		name = getIntent().getStringExtra("name");
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("添加" + name + "规格");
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
		initListView();
	}

	private void initListView() {
		// Only this no-list case sets shouldAddNew, so a passed-in list is treated as an edit of
		// an existing group.
		if (list == null) {
			list = new ArrayList<GoodsParamItemBO>();
			list.add(new GoodsParamItemBO());
			shouldAddNew = true;
		}
		mLVGoodsSpecAdapter = new LVGoodsSpecAdapter(
				AddGoodsSpecSecondActivity.this, list);
		mListView.setAdapter(mLVGoodsSpecAdapter);
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.emptyMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			doSave();
			break;
		case R.id.iv_tip:
			CommonUtil.emptyMethod(this);
			break;
		case R.id.iv_check:
			showPrice = !showPrice;
			setPriceView();
			break;
		case R.id.tv_add:
			// As on the property screen, the adapter decides whether another blank row may be
			// added.
			if (mLVGoodsSpecAdapter.canAddNewProperty()) {
				list.add(new GoodsParamItemBO());
				CommonUtil.setListViewHeightBasedOnChildren(mListView);
				mLVGoodsSpecAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void doSave() {
		if (list != null) {
			saveList = new ArrayList<GoodsParamItemBO>();
			// Only selected items are kept, and each takes the spec name as its specName; with
			// none selected the method returns and the screen stays open.
			for (GoodsParamItemBO bo : list) {
				if (bo.isSelected()) {
					bo.setSpecName(name);
					saveList.add(bo);
				}
			}
			if (saveList.size() == 0) {
				return;
			}
			mSpecEntity = new SpecEntity();
			mSpecEntity.setList(saveList);
			mSpecEntity.setShouldAddNew(shouldAddNew);
			// The index defaults to 0; AddGoodsActivity reads it only when shouldAddNew is false.
			mSpecEntity.setIndex(getIntent().getIntExtra("index", 0));
			EventBus.getDefault().post(mSpecEntity);
			finish();
		}
	}

	private boolean shouldAddNew;// 为true的话添加时就new一个对象，false的话替换
	private SpecEntity mSpecEntity;
	private String name;
	private TitleBar mTitleBar;
	private boolean showPrice = true;
	private ListView mListView;// 列表
	private List<GoodsParamItemBO> list;// 从上一个act传过来的
	private List<GoodsParamItemBO> saveList;// 要保存的
	private LVGoodsSpecAdapter mLVGoodsSpecAdapter;
	private ImageView iv_check;// 是否显示价格的图标
	private ImageView iv_tip;// 帮助按钮
	private TextView tv_add;
	private TextView tv_save;// 底部保存按钮
}

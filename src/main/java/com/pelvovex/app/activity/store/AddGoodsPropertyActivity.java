/*
 * Edits the goods properties handed in as the "goodsExts" extra and returns the kept entries to
 * the caller as a result. Rows are shown through LVGoodsPropertyAdapter over the same list, so
 * edits in the rows change the objects this activity later saves. Saving keeps entries that have a
 * seq, renumbers them and finishes with result code 1, while the title-bar back button finishes
 * with no result intent.
 */
package com.pelvovex.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVGoodsPropertyAdapter;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.GoodsPropertyBO;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddGoodsPropertyActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_goods_property);
		setWindowStyle();
		setStatusBar();
		initTitle();

		mListView = getViewById(R.id.mListView);
		tv_spec = getViewById(R.id.tv_spec);
		iv_tip = getViewById(R.id.iv_tip);
		tv_save = getViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		iv_tip.setOnClickListener(this);
		tv_spec.setOnClickListener(this);
		initListView();
	}

	private void initListView() {
		// Starting from the caller's list means reopening the screen shows the properties kept
		// earlier; without the extra the screen starts empty.
		list = (List<GoodsPropertyBO>) getIntent().getSerializableExtra(
				"goodsExts");
		if (list == null) {
			list = new ArrayList<GoodsPropertyBO>();
		}
		adapter = new LVGoodsPropertyAdapter(AddGoodsPropertyActivity.this,
				list);
		mListView.setAdapter(adapter);
	}

	private void initTitle() {
		mTitleBar = getViewById(R.id.mTitleBar);
		mTitleBar.tv_title.setText("添加属性参数");
		mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);

		mTitleBar.iv_button_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtil.emptyMethod(this);
	}

	private void endLoading() {
		stopLoading();
		CommonUtil.emptyMethod(this);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_spec:
			// The adapter decides whether another blank row may be added; when it refuses, nothing
			// happens.
			if (adapter.canAddNewProperty()) {
				list.add(new GoodsPropertyBO());
				CommonUtil.setListViewHeightBasedOnChildren(mListView);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_save:
			saveData();
			break;
		case R.id.iv_tip:
			CommonUtil.emptyMethod(this);
			break;
		}
	}

	private void saveData() {
		// Only entries whose seq is non-null are kept, and seq is rewritten in list order. For
		// example, seqs "5", null, "2" become "0" and "1", and the middle entry is dropped. The
		// objects are changed in place.
		int i = 0;
		saveList = new ArrayList<GoodsPropertyBO>();
		for (GoodsPropertyBO bo : list) {
			if (bo.getSeq() != null) {
				bo.setSeq(i + "");
				saveList.add(bo);
				i++;
			}
		}
		Intent intent = new Intent(AddGoodsPropertyActivity.this,
				AddGoodsActivity.class);
		intent.putExtra("goodsExts", (Serializable) saveList);
		// AddGoodsActivity reads the list under the same key and does not check the code 1.
		AddGoodsPropertyActivity.this.setResult(1, intent);
		finish();
	}

	private TitleBar mTitleBar;
	private TextView tv_spec;
	private ImageView iv_tip;
	private TextView tv_save;
	private List<GoodsPropertyBO> list;
	private List<GoodsPropertyBO> saveList;
	private ListView mListView;
	private LVGoodsPropertyAdapter adapter;
}

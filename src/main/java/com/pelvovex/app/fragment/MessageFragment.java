/*
 * Loads the first page of messages for the tag in the arguments and shows them, or an empty-state
 * image when none come back. processLogic sends the request, onSuccess stores the list, and
 * initListView picks which view is visible. A tapped message opens WebViewActivity with its title
 * and URL. With no logged-in user it opens the login screen and finishes the host activity
 * instead.
 */
package com.pelvovex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.account.LoginActivity;
import com.pelvovex.app.adapter.LVMessageAdapter;
import com.pelvovex.app.base.BaseFragment;
import com.pelvovex.app.bean.MessageBO;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.common.UserInfoManager;
import com.pelvovex.app.listener.DataListener;

import java.util.List;

@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment implements DataListener {

	private LVMessageAdapter mLVMessageAdapter;
	private ListView mListView;
	private SimpleDraweeView mSimpleDraweeView;
	private List<MessageBO> list;
	/**
	 * Tag that onSuccess uses to recognise the message list response.
	 */
	private final int getForumListPage = 200;
	private String tag;

	public MessageFragment() {
	}

	public MessageFragment(String tag) {
		// Kept in the arguments, so the fragment that the system restores gets it too.
		Bundle args = new Bundle();
		args.putString("tag", tag);
		setArguments(args);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_list);
		mListView = getViewById(R.id.mListView);
		mSimpleDraweeView = getViewById(R.id.mSimpleDraweeView);
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		tag = getArguments().getString("tag");
		doMessageRequest();
	}

	private void initListView() {
		// For a null or empty list the image is shown, the list is hidden, and no adapter is
		// built.
		if (null == list || 0 == list.size()) {
			mSimpleDraweeView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mSimpleDraweeView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mLVMessageAdapter = new LVMessageAdapter(getActivity(), list);
			mListView.setAdapter(mLVMessageAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MessageBO bo = list.get(position);
					// Hides the row's tv_tag as soon as it is tapped.
					TextView tv_tag = (TextView) view
							.findViewById(R.id.tv_tag);
					tv_tag.setVisibility(View.GONE);
					String userId = UserInfoManager.getInstance()
							.getUserInfoBO().getId();
					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("title", bo.getTitle());
					// Appends the current user's id to the message URL, so "…?id=3" becomes
					// "…?id=3&userId=42" for user 42.
					i.putExtra("url", bo.getUrl() + "&userId=" + userId);
					startActivity(i);
				}
			});
		}
	}

	private void doMessageRequest() {
		startLoading("正在加载...");
		UserInfoBO userInfoBO = UserInfoManager.getInstance().getUserInfoBO();
		if (null != userInfoBO) {
			// Only page "1" is requested, and no further pages are loaded.
			NetWork.getForumListPage(getForumListPage, tag, "1",
					userInfoBO.getId(), this);
		} else {
			LoginActivity.startActivity(getActivity());
			getActivity().finish();
		}

	}

	@Override
	public void onSuccess(int event_tag, Object object) {
		stopLoading();
		switch (event_tag) {
		case getForumListPage:
			list = (List<MessageBO>) object;
			initListView();
			break;
		}

	}

	@Override
	public void onError(int event_tag, String msg) {
		stopLoading();
		// Failures show the message passed in.
		showToast(msg);
	}
}

/*
 * Renders UserInfoBO records as recommendation rows showing nickname, two payment totals, a role
 * label, a formatted date and an avatar. getView reuses recycled rows through a tagged view holder
 * and fills every field from the user at that position.
 */
package com.pelvovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.bean.UserInfoBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.util.CommonUtil;

import java.util.List;

public class LVMyRecommendAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfoBO> list;

	public LVMyRecommendAdapter(Context context, List<UserInfoBO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHold viewHolder;

		// A new row is inflated only without a recycled view; otherwise the holder stored in its
		// tag is reused and all fields are overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_recommend, null);
			viewHolder = new ViewHold();
			viewHolder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_yye = (TextView) convertView
					.findViewById(R.id.tv_yye);
			viewHolder.tv_xfe = (TextView) convertView
					.findViewById(R.id.tv_xfe);
			viewHolder.tv_role = (TextView) convertView
					.findViewById(R.id.tv_role);
			viewHolder.mSimpleDraweeView = (SimpleDraweeView) convertView
					.findViewById(R.id.mSimpleDraweeView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		final UserInfoBO user=list.get(position);
		viewHolder.tv_userName.setText(user.getNickName());
		viewHolder.tv_yye.setText(user.getTotalPayment());
		viewHolder.tv_xfe.setText(user.getTotalpay());
		// Any user whose role id contains the seller role constant gets the fixed label "  消费商";
		// every other user shows the server-provided role name.
		if (user.getUserRoleId().contains(App.USER_ROLE_SELLER)) {
			viewHolder.tv_role.setText("  消费商");
		}else {
			viewHolder.tv_role.setText(user.getUserRoleName());
		}
		
		// updateTime must be a decimal millisecond string; Long.valueOf parses it and CommonUtil
		// formats it as yyyy-MM-dd, and a non-numeric value throws NumberFormatException.
		viewHolder.tv_time.setText(CommonUtil.getDateByTimeMillis("yyyy-MM-dd", Long.valueOf(user.getUpdateTime())));
		// The avatar URL string is handed to the Fresco SimpleDraweeView, which loads it
		// asynchronously into the recycled view.
		viewHolder.mSimpleDraweeView.setImageURI(user.getHeadImgUrl());
		return convertView;

	}
	
	
	
	class ViewHold {
		TextView tv_userName, tv_time,tv_yye,tv_xfe,tv_role;
		SimpleDraweeView mSimpleDraweeView;
	}

}

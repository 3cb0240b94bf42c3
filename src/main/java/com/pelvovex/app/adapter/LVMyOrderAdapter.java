/*
 * Renders each OrderDetailBO as an order card with a nested goods list, the totals, the shop name,
 * the bonus text and up to four action buttons chosen by the order status. Every button click goes
 * through onButtonClick, which picks the action by the button's current label text. The actions
 * are payment, cancel, confirm receipt, return or exchange, share, view logistics, cancel a
 * return, or call the shop. Network actions show and hide a loading indicator through the hosting
 * BaseActivity. A successful cancel or receipt confirmation removes the row from the shared list
 * and refreshes the adapter. The context must be an Activity that is also a BaseActivity, because
 * the dialogs and the loading calls cast it to both.
 */
package com.pelvovex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovex.app.R;
import com.pelvovex.app.activity.WebViewActivity;
import com.pelvovex.app.activity.mall.ApplyReplaceAndReturnActivity;
import com.pelvovex.app.activity.mall.CommentsActivity;
import com.pelvovex.app.activity.mall.MyOrderDetailActivity;
import com.pelvovex.app.activity.mall.OrderDetailActivity;
import com.pelvovex.app.activity.mall.SharePingGoodsActivity;
import com.pelvovex.app.activity.mall.StoreActivity;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderBO;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.NetWork;
import com.pelvovex.app.listener.DataListener;
import com.pelvovex.app.listener.PopDialogListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.TUtil;
import com.pelvovex.app.view.CustomDialogPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LVMyOrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailBO> list;

	private final int defaultStatus = 505;

	public LVMyOrderAdapter(Context context, List<OrderDetailBO> list) {
		super();
		this.context = context;
		this.list = list;
	}
	private boolean isOrderDetail;  // true when the list is shown inside an order detail page
	public void setOrderDetail(boolean isOrderDetail) {
		this.isOrderDetail = isOrderDetail;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows instead of failing.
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

		// Rows are inflated only when no recycled view is offered; otherwise the cached ViewHold
		// from the tag is reused, so every visibility and text below must be set again on each
		// bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order, null);
			viewHolder = new ViewHold();
			viewHolder.tv_storeName = (TextView) convertView
					.findViewById(R.id.tv_storeName);
			viewHolder.mListView = (ListView) convertView
					.findViewById(R.id.mListView);
			viewHolder.tv_post = (TextView) convertView
					.findViewById(R.id.tv_post);
			viewHolder.tv_edit = (TextView) convertView
					.findViewById(R.id.tv_edit);
			viewHolder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			viewHolder.rl_total = (RelativeLayout) convertView.findViewById(R.id.rl_total);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_button1 = (TextView) convertView
					.findViewById(R.id.tv_button1);
			viewHolder.tv_button2 = (TextView) convertView
					.findViewById(R.id.tv_button2);
			viewHolder.tv_button3 = (TextView) convertView
					.findViewById(R.id.tv_button3);
			viewHolder.tv_button4 = (TextView) convertView
					.findViewById(R.id.tv_button4);
			viewHolder.rl_button = (RelativeLayout) convertView
					.findViewById(R.id.rl_button);
			viewHolder.tv_pbcnum=(TextView) convertView
					.findViewById(R.id.tv_pbcnum);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHold) convertView.getTag();
		}
		
		final OrderDetailBO bean = list.get(position);
		// A new goods adapter is built on every bind, and the inner list's height is then set from
		// its child rows by CommonUtil, so the nested list lays out within the outer row.
		LVOrderGoodsAdapter adapter = new LVOrderGoodsAdapter(context,
				bean.getDetailList());
		viewHolder.mListView.setAdapter(adapter);
		CommonUtil.setListViewHeightBasedOnChildren(viewHolder.mListView);
		viewHolder.tv_price.setText("¥" + bean.getTotalPrice());
		viewHolder.tv_num.setText("共计" + bean.getTotalStock() + "件商品");
		String shopName;
		if (bean.getShop()==null) {
			shopName = "未获取到店铺";
		}else {
			shopName=bean.getShop().getName();
		}
		viewHolder.tv_storeName
				.setText(shopName);
		
		// A null status or the literal text "null" becomes 505; that matches no case, so the row
		// falls to default and shows "其他订单" with the button bar hidden.
		int status=Integer.valueOf(bean.getStatus()==null?"505":"null".equalsIgnoreCase(bean.getStatus())?"505":bean.getStatus());
		
		// Button 4 starts hidden and only status 2 shows it again, so a recycled row never keeps a
		// stale logistics button.
		viewHolder.tv_button4.setVisibility(View.GONE);
		// recycled rows may have these hidden by a previous status
		viewHolder.rl_button.setVisibility(View.VISIBLE);
		viewHolder.tv_button2.setVisibility(View.VISIBLE);
		viewHolder.tv_button3.setVisibility(View.VISIBLE);
		// bonus status: 0 not issued, 1 issued, 2 rejected
		if (bean.getAssessed().equals("0")) {
			viewHolder.tv_pbcnum.setText("得到分红赞或升值赞转分红赞："+bean.getPbcNum()+"(未发放)");
			
		}
		if (bean.getAssessed().equals("1")) {
			viewHolder.tv_pbcnum.setText("得到分红赞或升值赞转分红赞："+bean.getPbcNum()+"(已发放)");
		}
		if (bean.getAssessed().equals("2")) {
			viewHolder.tv_pbcnum.setText("得到分红赞或升值赞转分红赞："+bean.getPbcNum()+"(已驳回)");
		}
		// The labels set here also act as action keys, because onButtonClick compares them by
		// text; renaming a label here without updating it there sends clicks to the "unsupported"
		// toast.
		switch (status) {
		
		// Status 3 uses "换商品", which opens the return screen with banReturnMoney set; status 2
		// uses "退换商品", which opens it without that flag.
		case 3:
			viewHolder.tv_edit.setText("待评论");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("换商品");
			viewHolder.tv_button3.setText("去评价");
			break;
		case 1:
			viewHolder.tv_edit.setText("待发货");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("取消订单");
			viewHolder.tv_button3.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.tv_button4.setVisibility(View.VISIBLE);
			viewHolder.tv_edit.setText("待收货");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("退换商品");
			viewHolder.tv_button3.setText("确认收货");
			viewHolder.tv_button4.setText("查看物流");
			break;
		case 0:
			viewHolder.iv_check.setVisibility(View.GONE);
			viewHolder.tv_edit.setText("待付款");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("取消订单");
			viewHolder.tv_button3.setText("去付款");
			break;
		case 9:
			viewHolder.tv_edit.setText("待拼单");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("找人拼单");
			viewHolder.tv_button3.setVisibility(View.GONE);
			break;

		// Status 4 has no actions, so the whole button bar is hidden rather than individual
		// buttons.
		case 4:
			viewHolder.tv_edit.setText("已退换");
			viewHolder.rl_button.setVisibility(View.GONE);
			break;
		case 5:
			viewHolder.tv_edit.setText("退换中");
			viewHolder.tv_button1.setText("联系商家");
			viewHolder.tv_button2.setText("取消退换");
			viewHolder.tv_button3.setVisibility(View.GONE);
			
			break;	
		default :
			viewHolder.tv_edit.setText("其他订单");
			viewHolder.rl_button.setVisibility(View.GONE);
			break;
		}
		// Inside an order detail page, tapping the total area does nothing; elsewhere it opens the
		// detail screen with a one-element list holding only this order.
		viewHolder.rl_total.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isOrderDetail) {
					List<OrderDetailBO> orderList=new ArrayList<OrderDetailBO>();
					orderList.add(list.get(position));
					Intent i=new Intent(context,MyOrderDetailActivity.class);
					i.putExtra("list", (Serializable) orderList);
					context.startActivity(i);
				}
			}
		});
		// Listeners are set again on every bind so each closure captures the current position; the
		// label is read when the click happens, so it reflects the switch above.
		viewHolder.tv_button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClick(viewHolder.tv_button1.getText().toString(),position,v);
			}
		});
		viewHolder.tv_button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClick(viewHolder.tv_button2.getText().toString(),position,v);
			}
		});
		viewHolder.tv_button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onButtonClick(viewHolder.tv_button3.getText().toString(),position,v);
			}
		});
		viewHolder.tv_button4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onButtonClick(viewHolder.tv_button4.getText().toString(),position,v);
			}
		});

		// open the shop
		viewHolder.tv_storeName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This uses the shopId of the bean bound in this call, not getShop(), so it still
				// runs when the shop object is null.
				Intent i = new Intent(context, StoreActivity.class);
				i.putExtra("shopId", bean.getShopId());
				context.startActivity(i);
			}
		});
		return convertView;

	}

	/**
	 * Handles all row buttons by their label text.
	 */
	private void onButtonClick(String label, int position,View view) {
		// Matching uses equalsIgnoreCase against the exact Chinese labels set in getView; any
		// label not listed here shows a "not supported" toast.
		if ("去付款".equalsIgnoreCase(label)) {
			gotoPay(position);
			
		}else if ("取消订单".equalsIgnoreCase(label)) {
			showTipBeforeCancelOrder(position,view);
		}else if ("确认收货".equalsIgnoreCase(label)) {
			ensureReceiveGoods(position,view);
		}else if ("联系商家".equalsIgnoreCase(label)) {
			// A missing shop or phone throws inside this try block, and the user sees a
			// data-missing toast instead of a crash.
			try {
				String phone=list.get(position).getShop().getPhone();
				CommonUtil.call(context,phone);
			} catch (Exception e) {
				TUtil.show("数据丢失,请联系后台");
			}
		}else if ("去评价".equalsIgnoreCase(label)) {
			Intent i =new Intent(context, CommentsActivity.class);
			i.putExtra("OrderDetailBO", list.get(position));
			context.startActivity(i);
		}else if ("退换商品".equalsIgnoreCase(label)){
			Intent i =new Intent(context, ApplyReplaceAndReturnActivity.class);
			i.putExtra("OrderDetailBO", list.get(position));
			context.startActivity(i);
		}else if ("换商品".equalsIgnoreCase(label)) {
			Intent i =new Intent(context, ApplyReplaceAndReturnActivity.class);
			i.putExtra("OrderDetailBO", list.get(position));
			// banReturnMoney marks the request as exchange-only; this path is reached only from
			// status 3 rows.
			i.putExtra("banReturnMoney", true);
			context.startActivity(i);
		}else if("找人拼单".equalsIgnoreCase(label)){
			gotoShare(position);
		}else if ("取消退换".equalsIgnoreCase(label)) {
			cancelReturnOrder(position);
		}
		else if ("查看物流".equalsIgnoreCase(label)) {
			searchEMS(position);
		}
		else{
			TUtil.show("暂不支持该功能");
		}
	}

	private void searchEMS(int position) {
		OrderDetailBO bo=list.get(position);
		// The tracking page address is built from the order's express type and tracking code, and
		// the page is opened in the in-app WebViewActivity with a fixed title.
		String url="https://m.kuaidi100.com/index_all.html?type="+bo.getEmsType()+"&postid="+bo.getEmsCode();
		Intent i=new Intent(context,WebViewActivity.class);
		i.putExtra("title", "物流查询");
		i.putExtra("url", url);
		context.startActivity(i);
	}
	private void cancelReturnOrder(int position) {
		OrderDetailBO bo=list.get(position);
		startLoading();
		// On success this only shows a toast; the list is left unchanged, so the row keeps showing
		// "退换中" until the data is reloaded elsewhere.
		NetWork.updateReturn(1, bo.getOrderNum(), "6", new DataListener(){

			@Override
			public void onSuccess(int event_tag, Object object) {
				stopLoading();
				TUtil.show("取消退换申请提交成功");
			}

			@Override
			public void onError(int event_tag, String msg) {
				stopLoading();
				TUtil.show(msg);
			}
		});
		
	}
	
	private void gotoShare(int position) {
		Intent i=new Intent(context,SharePingGoodsActivity.class);
		i.putExtra("OrderDetailBO", list.get(position));
		context.startActivity(i);
	}
	private void ensureReceiveGoods(final int position,View view) {
		// The confirm dialog is anchored to the tapped button, and the network request is sent
		// only from its ensure callback, so dismissing the dialog leaves the order untouched.
		CustomDialogPopWindow pop = new CustomDialogPopWindow(context,
				(Activity)context, view, "提示", "确认收货后将无法退货,您扔可以换\n货并享受商品售后保质,确认收货吗",
				"确认收货", "暂不收货");
		pop.setListener(new PopDialogListener() {
			
			@Override
			public void onEnsureClick() {
				doRequestToCompleteOrder(position);
			}
		});
		pop.showPopwindow();
		
	}

	private void doRequestToCompleteOrder(final int position) {
		startLoading();
		// On success the row is removed from the shared list by the position captured at click
		// time, and the adapter is notified so the ListView redraws without it.
		NetWork.completeOrder(2,
				list.get(position).getOrderNum(), new DataListener() {
					@Override
					public void onSuccess(int event_tag, Object object) {
						stopLoading();
						list.remove(position);
						LVMyOrderAdapter.this.notifyDataSetChanged();
					}

					@Override
					public void onError(int event_tag, String msg) {
						stopLoading();
						TUtil.show(msg);
					}
				});
		
	}

	/**
	 * Asks for confirmation before cancelling an order.
	 * @param view 
	 */
	private void showTipBeforeCancelOrder(final int position, View view) {
		// Only the ensure callback triggers the cancel request; no cancel-side listener is set
		// here.
		CustomDialogPopWindow pop = new CustomDialogPopWindow(context,
				(Activity)context, view, "提示", "确定要取消此订单吗？");
		pop.setListener(new PopDialogListener() {
			
			@Override
			public void onEnsureClick() {
				gotoCancelOrder(position);
			}
		});
		pop.showPopwindow();
	}

	/**
	 * Cancels the order.
	 */
	private void gotoCancelOrder(final int position) {
		startLoading();
		// This mirrors receipt completion: stop loading, drop the row at the captured position,
		// refresh, then confirm with a toast; on error only the server message is shown.
		NetWork.cancelOrder(1,
				list.get(position).getOrderNum(), new DataListener() {

					@Override
					public void onSuccess(int event_tag,Object object) {
						stopLoading();
						list.remove(position);
						LVMyOrderAdapter.this.notifyDataSetChanged();
						TUtil.show("取消订单成功");
					}

					@Override
					public void onError(int event_tag,String msg) {
						stopLoading();
						TUtil.show(msg);
					}
				});
	}

	/**
	 * Goes to payment (opens the checkout page).
	 * @param position
	 */
	private void gotoPay(int position) {
		// The single order is wrapped in a new OrderBO whose total equals that order's total
		// price, so the checkout screen receives the same shape it would get for a multi-order
		// purchase.
		List<OrderDetailBO> tempList = new ArrayList<OrderDetailBO>();
		tempList.add(list.get(position));
		OrderBO mOrderBO = new OrderBO();
		mOrderBO.setTotalPrice(list.get(position).getTotalPrice());
		mOrderBO.setOrderList(tempList);
		Intent i = new Intent(context, OrderDetailActivity.class);
		i.putExtra("OrderBO", mOrderBO);
		context.startActivity(i);
	}
	/**
	 * Both loading helpers cast context to BaseActivity, so the adapter must be created with such
	 * an activity or a ClassCastException is thrown.
	 */
	private void startLoading() {
		((BaseActivity)context).startLoading("正在提交...");
		
	}

	private void stopLoading() {
		((BaseActivity)context).closeLoading();
	}
	
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHold {
		ImageView iv_check;
		TextView tv_storeName, tv_edit, tv_post;
		ListView mListView;
		TextView tv_price, tv_num, tv_button1, tv_button2,tv_button4, tv_button3,tv_pbcnum;
		RelativeLayout rl_button,rl_total;
	}

	public final int requestCode=1;
}

/*
 * Shows a PopupWindow where the user picks one spec of a GoodsDetailBO and a quantity, then passes
 * the chosen GoodsParamItemBO either to GoodsSpecListener from the ensure button or to
 * GoodsPingListener, with pingId, from the ping button. The constructor wraps the bean's spec list
 * in a single GoodsParams row, which LVGoodsParamAdapter renders. mGoodsParamItemBO is public and
 * is only cleared here, so the selection is set from outside, after which setSpec refreshes price,
 * stock, chosen text and the ping label. Label setters may run before or after showPopwindow, but
 * setShowPing needs the views that showPopwindow creates.
 */
package com.pelvovex.app.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelvovex.app.R;
import com.pelvovex.app.adapter.LVGoodsParamAdapter;
import com.pelvovex.app.bean.GoodsDetailBO;
import com.pelvovex.app.bean.GoodsParamItemBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.entity.GoodsParams;
import com.pelvovex.app.listener.GoodsPingListener;
import com.pelvovex.app.listener.GoodsSpecListener;
import com.pelvovex.app.util.CommonUtil;
import com.pelvovex.app.util.LUtil;
import com.pelvovex.app.util.TUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的Popupwindow作为选择规格数量的
 */
public class GoodsSelectorPopWindow implements View.OnClickListener {

    private Context context;
    private Activity activity;
    private View view;
    private PopupWindow window;
    private View viewPopup;
    private SimpleDraweeView iv_head;
    private ImageView iv_exit;
    private ListView mListView;
    private TextView tv_stock;
    private TextView tv_price;
    private TextView tv_choose;
    private TextView tv_num_edit;
    private TextView tv_button_ensure;
    private TextView tv_button_ping;
    private TextView tv_button_jian;
    private TextView tv_button_jia;

    private List<GoodsParams> list;
    private LVGoodsParamAdapter adapter;
    private GoodsDetailBO bean;
    /**
     * Quantity shown in tv_num_edit; it starts at 1 and is read back from that view on each plus
     * or minus click.
     */
    private int num = 1;

    /**
     * Must be non-null for either confirm button to go ahead; refreshListView sets it back to
     * null.
     */
    public GoodsParamItemBO mGoodsParamItemBO;
    private GoodsSpecListener mGoodsSpecListener;
    private GoodsPingListener mGoodsPingListener;
    /**
     * Parsed as a price multiplier in setSpec, where null or unparseable text leaves the
     * multiplier at 1.
     */
    private String pingDiscount;
    private String leftButton;
    private String rightButton;
    /**
     * A non-empty value picks the join label in setSpec and is handed to the ping listener.
     */
    private String pingId;

    public GoodsSelectorPopWindow(Context context, Activity activity, View view, GoodsDetailBO bean) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.bean = bean;
        list = new ArrayList<>();
        GoodsParams params = new GoodsParams();
        // If the spec list is null or empty, get(0) throws and the row falls back to the name 规格
        // with an empty list.
        try {
            params.setName(bean.getSpecList().get(0).getSpecName() + "");
            params.setList(bean.getSpecList());
        } catch (Exception e) {
            params.setName("规格");
            params.setList(new ArrayList<>());
        }
        list.add(params);
    }

    /**
     * The label is stored for initViews to apply when the views do not exist yet, and is applied
     * at once when they do.
     */
    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
        if (tv_button_ensure!= null) {
            tv_button_ensure.setText(leftButton);
        }
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
        if (tv_button_ping != null) {
            tv_button_ping.setText(rightButton);
        }
    }

    public void setPingDiscount(String pingDiscount) {
        this.pingDiscount = pingDiscount;
    }

    /**
     * Call only after showPopwindow, because both button views are found in initViews.
     */
    public void setShowPing(boolean is_show_ping) {
        if (is_show_ping) {
            tv_button_ping.setVisibility(View.VISIBLE);
            tv_button_ensure.setText("单独购买");
        } else {
            tv_button_ping.setVisibility(View.GONE);
            tv_button_ensure.setText("立即购买");
        }
        try {
            // When the anchor is a TextView reading 加入购物车, the ensure label becomes 确定 whatever
            // the flag was. A non-TextView anchor throws ClassCastException, which is caught, and
            // the earlier label stays.
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if ("加入购物车".equalsIgnoreCase(text)) {
                tv_button_ensure.setText("确定");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setGoodsSpecListener(GoodsSpecListener listener) {
        mGoodsSpecListener = listener;
    }

    public void setPingID(String pingId) {
        this.pingId = pingId;
    }

    public void setmGoodsPingListener(GoodsPingListener mGoodsPingListener) {
        this.mGoodsPingListener = mGoodsPingListener;
    }

    public void showPopwindow() {
        viewPopup = View.inflate(context, R.layout.pop_goods_select, null);
        initViews(viewPopup);

        // Full width and content height, placed at offset 0,0 of the anchor's window; the dismiss
        // listener undoes the 0.5 alpha set below.
        window = new PopupWindow(viewPopup, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        backgroundAlpha(0.5f);
        window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        CommonUtil.emptyMethod(activity);
    }

    private void initViews(View viewPopup) {
        iv_head = (SimpleDraweeView) viewPopup.findViewById(R.id.iv_head);
        iv_exit = (ImageView) viewPopup.findViewById(R.id.iv_exit);
        mListView = (ListView) viewPopup.findViewById(R.id.mListView);
        tv_stock = (TextView) viewPopup.findViewById(R.id.tv_stock);
        tv_price = (TextView) viewPopup.findViewById(R.id.tv_price);
        tv_choose = (TextView) viewPopup.findViewById(R.id.tv_choose);
        tv_button_ensure = (TextView) viewPopup.findViewById(R.id.tv_button_ensure);
        tv_button_ping = (TextView) viewPopup.findViewById(R.id.tv_button_ping);
        tv_button_jian = (TextView) viewPopup.findViewById(R.id.tv_button_jian);
        tv_button_jia = (TextView) viewPopup.findViewById(R.id.tv_button_jia);
        tv_num_edit = (TextView) viewPopup.findViewById(R.id.tv_num_edit);
        // Labels set before the views existed are applied now.
        if (leftButton != null) {
            tv_button_ensure.setText(leftButton);
        }
        if (rightButton != null) {
            tv_button_ping.setText(rightButton);
        }

        // initListView runs last and clears any selection, so a new popup starts with nothing
        // chosen.
        setDataToViews();
        initListView();

        iv_exit.setOnClickListener(this);
        tv_button_ensure.setOnClickListener(this);
        tv_button_ping.setOnClickListener(this);
        tv_button_jian.setOnClickListener(this);
        tv_button_jia.setOnClickListener(this);
    }

    private void setDataToViews() {
        // URLs containing http are used as they are, and others get App.imageServer in front; for
        // example, /img/a.png becomes App.imageServer + /img/a.png.
        String url = bean.getGoods().getHeadImgUrl();
        LUtil.e("" + url);
        if (url != null && url.contains("http")) {
            iv_head.setImageURI(url);
        } else {
            iv_head.setImageURI(App.imageServer + url);
        }
        tv_price.setText("¥" + bean.getGoods().getPrice());
    }

    /**
     * Does nothing while no spec is chosen. The ping label shows price times discount times num;
     * for example, price 10, discount 0.5 and num 3 give 15.0.
     */
    public void setSpec() {
        if (mGoodsParamItemBO != null) {
            tv_price.setText("¥" + mGoodsParamItemBO.getPrice());
            tv_stock.setText("库存:" + mGoodsParamItemBO.getStock());
            tv_choose.setText("已选:" + mGoodsParamItemBO.getSpecName() + ":" + mGoodsParamItemBO.getSpecValue());

            double discount = 1d;
            try {
                // A null or non-numeric pingDiscount throws here and is ignored, keeping the
                // multiplier at 1.
                discount = Double.valueOf(pingDiscount);
            } catch (Exception e) {
            }
            double price = Double.valueOf(mGoodsParamItemBO.getPrice());
            if (pingId != null && pingId.length() != 0) {
                tv_button_ping.setText("加入拼单¥" + price * discount * num);
            }else {
                tv_button_ping.setText("开始拼单¥" + price * discount * num);
            }
        }
    }

    private void initListView() {
        adapter = new LVGoodsParamAdapter(context, list);
        mListView.setVerticalScrollBarEnabled(true);
        mListView.setAdapter(adapter);
        refreshListView();
    }

    /**
     * Clears the selection on every refresh, so the user has to choose a spec again before
     * confirming; the labels are not reset here.
     */
    public void refreshListView() {
        mGoodsParamItemBO = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                CommonUtil.emptyMethod(activity);
                window.dismiss();
                break;
            case R.id.tv_button_ensure: //左边button，立即购买
                if (mGoodsSpecListener != null && mGoodsParamItemBO != null) {
                    // The quantity text is written into the item's stock field, so the listener
                    // receives the quantity there; for example, 3 in tv_num_edit gives
                    // setStock("3").
                    mGoodsParamItemBO.setStock("" + tv_num_edit.getText().toString());
                    mGoodsSpecListener.onSpecChoose(mGoodsParamItemBO);
                    window.dismiss();
                } else {
                    TUtil.show("请选择规格");
                }
                break;
            case R.id.tv_button_jian:
                // The current text is the source of truth; at 1 a toast is shown and the method
                // returns, so the quantity never drops below 1.
                num = Integer.valueOf(tv_num_edit.getText().toString());
                if (num == 1) {
                    TUtil.show("数量不能小于1");
                    return;
                }
                num--;
                tv_num_edit.setText("" + num);
                setSpec();
                break;
            case R.id.tv_button_jia:
                num = Integer.valueOf(tv_num_edit.getText().toString());
                // There is no upper bound here, and the label price is recomputed through setSpec.
                num++;
                tv_num_edit.setText("" + num);
                setSpec();
                break;
            case R.id.tv_button_ping:
                // Same flow as the ensure button, but the item and pingId go to the ping listener.
                if (mGoodsPingListener != null && mGoodsParamItemBO != null) {
                    mGoodsParamItemBO.setStock("" + tv_num_edit.getText().toString());
                    mGoodsPingListener.onClickToPing(mGoodsParamItemBO, pingId);
                    window.dismiss();
                } else {
                    TUtil.show("请选择规格");
                }
                break;
        }
    }
}

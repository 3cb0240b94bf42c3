/*
 * Shares one goods as a web page to WeChat. processLogic copies the goods fields from the intent
 * extras, and a tap on the chat row or the Moments row calls wechatShare with 0 or 1. wechatShare
 * builds the link, title and description on the UI thread and resolves the thumbnail address into
 * imageUrl. It then starts a background thread that downloads and shrinks the image before sending
 * the request through App.api.
 */
package com.pelvovex.app.activity.mall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.common.App;
import com.pelvovex.app.view.TitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 分享商品: shares the goods from the intent extras to a WeChat chat or Moments.
 */
public class ShareGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private LinearLayout ll_share_hy;
    private LinearLayout ll_share_pyq;
    private String goodsId;
    private String goodsName;
    private String goodsPrice;
    private String goodsImage;
    private String shopId;
    /**
     * Written by wechatShare just before it starts the download thread, which reads it.
     */
    private String imageUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_goods);
        this.setWindowStyle();
        this.setStatusBar();
        initTitle();

        ll_share_hy = getViewById(R.id.ll_share_hy);
        ll_share_pyq = getViewById(R.id.ll_share_pyq);

        ll_share_pyq.setOnClickListener(this);
        ll_share_hy.setOnClickListener(this);
    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("分享商品");
        mTitleBar.iv_button_right.setVisibility(View.INVISIBLE);
        mTitleBar.iv_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsName = getIntent().getStringExtra("goodsName");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        goodsImage = getIntent().getStringExtra("goodsImage");
        // A missing extra stays null, and because the fields are joined with +, it appears as the
        // text "null" in the link and the description.
        shopId = getIntent().getStringExtra("shopId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_hy:
                // Inside wechatShare, 0 selects a chat and 1 selects Moments.
                wechatShare(0);
                break;
            case R.id.ll_share_pyq:
                wechatShare(1);
                break;
        }
    }

    /**
     * 0 shares to a WeChat chat, any other value to Moments. The shared link is the goods page on
     * the server, as SharePingGoodsActivity links a goods without a group-buy link.
     */
    private void wechatShare(final int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        // With goodsId 12 and shopId 3, this is App.server followed by
        // goods/getGoodsById?id=12&shopId=3. The ids are joined without URL encoding.
        webpage.webpageUrl = App.server + "goods/getGoodsById?id=" + goodsId + "&shopId=" + shopId;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = goodsName;
        // For example, goodsName "Tea" and goodsPrice "9.9" give [Tea]只需9.9元.
        msg.description = "[" + goodsName + "]只需" + goodsPrice + "元";

        // Relative image paths get the image server prefixed; without an image the default one is used.
        if (goodsImage == null) {
            imageUrl = App.imageServer + "rrhx/default.png";
        } else if (!goodsImage.contains("http")) {
            imageUrl = App.imageServer + goodsImage;
        } else {
            imageUrl = goodsImage;
        }

        // 缩略图下载完成后再发送分享请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed download leaves thumbData unset; the share is still sent.
                try {
                    Bitmap bmp = SharePingGoodsActivity.GetLocalOrNetBitmap(imageUrl);
                    // Always 120 by 120 pixels, whatever the source's aspect ratio. A null bitmap
                    // from the download throws here and lands in the catch.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                    msg.thumbData = SharePingGoodsActivity.bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds gives each request its own transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Any flag other than 0 goes to the timeline scene, which is Moments.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                App.api.sendReq(req);
            }
        }).start();
    }
}

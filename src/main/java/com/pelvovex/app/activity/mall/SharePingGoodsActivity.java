/*
 * Shares a group-buy order to WeChat as a webpage link, sent either to a chat or to the timeline.
 * The order arrives as a serializable intent extra in processLogic. Each of the two share buttons
 * calls wechatShare with a scene flag. wechatShare picks the link, fills the title and
 * description, and resolves a thumbnail URL. It then starts a background thread that downloads the
 * image, scales it, encodes it as PNG bytes and sends the request through App.api.
 */
package com.pelvovex.app.activity.mall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvovex.app.R;
import com.pelvovex.app.base.BaseActivity;
import com.pelvovex.app.bean.OrderDetailBO;
import com.pelvovex.app.common.App;
import com.pelvovex.app.view.TitleBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 分享拼团商品
 */
public class SharePingGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order passed in by the caller and read by every share, so a share click needs processLogic
     * to have run first.
     */
    private OrderDetailBO mOrderDetailBO;
    private TitleBar mTitleBar;
    private LinearLayout ll_share_hy;
    private LinearLayout ll_share_pyq;
    private String url = "http://www.mall.example/goods/index";
    /**
     * Set by wechatShare on the UI thread and read by the download thread it starts; each new
     * share overwrites it.
     */
    private String imageUrl;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_ping_goods);
        this.setWindowStyle();
        this.setStatusBar();
        initTitle();

        // These two layouts act as the share buttons; onClick tells them apart by view id.
        ll_share_hy = getViewById(R.id.ll_share_hy);
        ll_share_pyq = getViewById(R.id.ll_share_pyq);

        ll_share_pyq.setOnClickListener(this);
        ll_share_hy.setOnClickListener(this);

    }

    private void initTitle() {
        mTitleBar = getViewById(R.id.mTitleBar);
        mTitleBar.tv_title.setText("邀请好友拼单");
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
        mOrderDetailBO = (OrderDetailBO) getIntent().getSerializableExtra("OrderDetailBO");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_share_hy:
                // Flag 0 selects the chat scene and any other value selects the timeline.
                wechatShare(0);
                break;
            case R.id.ll_share_pyq:
                wechatShare(1);
                break;

        }
    }

    private void wechatShare(final int flag) {
        WXWebpageObject webpage = new WXWebpageObject();

        // The order's own pin URL wins when set. Otherwise the link is a goods page for the first
        // order line, e.g. goods id 42 gives App.server + "goods/getGoodsById?id=42". If that
        // chain throws (empty detail list, null goods), a fixed page under App.imageServer is
        // used.
        if (mOrderDetailBO.getPinUrl()==null){
            try{
                webpage.webpageUrl = App.server + "goods/getGoodsById?id=" + mOrderDetailBO.getDetailList().get(0).getGoods().getId();
            }catch (Exception e){
                webpage.webpageUrl = App.imageServer + "rrhx/abc.html";
            }
        }else {
            webpage.webpageUrl = mOrderDetailBO.getPinUrl();
        }




        // The message wraps the webpage object; title and description are filled here, but the
        // thumbnail only inside the thread.
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        // The texts are plain, not URL-encoded. Without a first ordered goods, as above, the share
        // goes without a description.
        try {
            msg.title = "来跟我一起拼单吧!";
            msg.description = "[仅剩" + 1 + "个名额][" + mOrderDetailBO.getDetailList().get(0).getGoods().getName() + "]" + "购买" + mOrderDetailBO.getTotalStock() + "件,拼单只需" + mOrderDetailBO.getTotalPrice() + "元";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A path without "http" is treated as relative and prefixed with App.imageServer. Any
            // failure, such as a null path or no detail line, falls back to a default image under
            // the same server.
            imageUrl = mOrderDetailBO.getDetailList().get(0).getGoods().getImgUrl();
            if(!imageUrl.contains("http")){
                imageUrl = App.imageServer+imageUrl;
            }
        }catch (Exception e){
            imageUrl = App.imageServer + "rrhx/default.png";
        }


        // 缩略图下载完成后再发送分享请求
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs off the main thread because URL.openStream blocks on network I/O.
                    Bitmap bmp = GetLocalOrNetBitmap(imageUrl + "");
                    // Scaled to 120x120 with filtering. If the download failed, bmp is null and
                    // scaling throws, so the catch lets the request go out without thumbData.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                    // Passing true recycles the scaled copy once it is encoded; bmp itself is not
                    // recycled here.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                // Sent after the thumbnail step whether or not that step succeeded.
                App.api.sendReq(req);
            }
        }).start();
    }

    /**
     * Encodes the bitmap as PNG, for which the quality value has no effect, and takes the bytes
     * before closing the stream. With needRecycle set, the caller must not use the bitmap
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Reads the whole response at any URL into memory through 1 KB buffers, then decodes it.
     * Returns null on an IOException or when the bytes are not a decodable image.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);

            copy(in, out);
            // Without this flush, up to 1024 buffered bytes could stay out of dataStream and the
            // image would be cut short.
            out.flush();

            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        final byte[] b = new byte[1024];
        // Copies in 1 KB chunks until read returns -1 at end of stream, writing only the count
        // read because the last chunk may be partial.
        for (int read; (read = in.read(b)) != -1; ) {
            out.write(b, 0, read);
        }
    }
}

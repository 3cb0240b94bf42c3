/*
 * Holds a context, a target ImageView and the text to encode. createView sizes a square from a dp
 * constant and encodes the text with ZXing's QRCodeWriter. It then copies the bit matrix into a
 * black-and-white ARGB bitmap and sets that on the view. A WriterException is only logged, and the
 * view keeps whatever it showed before.
 */
package com.pelvovex.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvovex.app.util.LUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码: encodes the text as a QR code and shows it in the given ImageView.
 */
public class QrCodeView {

    // 二维码边长(dp)
    private static final int SIZE_DP = 200;

    private Context context;
    private ImageView imageView;
    private String text;

    public QrCodeView(Context context, ImageView imageView, String text) {
        this.context = context;
        this.imageView = imageView;
        this.text = text;
    }

    public void createView() {
        // Converts the dp side to pixels with rounding: at density 2, 200 dp gives 400.5, which is
        // cast to 400.
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded. A margin of 1 keeps the quiet
        // zone to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The array is row-major, so pixel (x, y) sits at y * width + x. Set modules
                    // become black and all others white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            LUtil.e("二维码生成失败:" + e.getMessage());
        }
    }
}

/*
 * QRCodeView subclass that decodes each preview frame with ZXing's MultiFormatReader. It turns the
 * frame's luminance plane into a binary bitmap and returns the decoded text, or null when no code
 * is found.
 */
package com.bradarix.bscanner.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.bradarix.bscanner.qrcodecore.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 用 ZXing 识别相机预览帧
 */
public class ZXingView extends QRCodeView {
    /**
     * One reader is reused for every frame; QRCodeView runs at most one decode task at a time.
     */
    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        // NV21 的前 width * height 字节是亮度，直接作为灰度图识别
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // A frame with no readable code throws a ReaderException, which becomes null so that
            // QRCodeView requests another frame.
            Result result = mMultiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after each attempt, whether it succeeded or failed.
            mMultiFormatReader.reset();
        }
    }
}

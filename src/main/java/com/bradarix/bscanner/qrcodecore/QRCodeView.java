/*
 * Camera preview view with a scan-box overlay that decodes preview frames one at a time.
 * startCamera opens the first back-facing camera, turns on continuous focus if supported, and
 * starts the preview if the surface already exists; surfaceCreated starts it when the surface
 * arrives later. startSpot requests a one-shot preview callback, and each frame delivered starts a
 * ProcessDataTask whose onPostExecute either passes the text to the Delegate or requests another
 * frame. stopSpot cancels that loop, stopCamera also releases the camera, and onDestroy also drops
 * the delegate.
 */
package com.bradarix.bscanner.qrcodecore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bradarix.basic.logs.Logs;
import com.bradarix.bscanner.R;

import java.util.List;

/**
 * 扫码视图：相机预览加扫描框。识别中（startSpot 到 stopSpot）每次取一帧预览数据，
 * 在后台线程交给子类的 processData 识别，结果回到主线程：识别出内容交给 Delegate，
 * 否则再取下一帧。
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    protected Camera mCamera;
    protected Delegate mDelegate;
    /**
     * Read once when the camera opens; each frame is passed to processData with this width and
     * height.
     */
    private Camera.Size mPreviewSize;
    private int mCameraOrientation;
    private SurfaceView mPreview;
    private ScanBoxView mScanBoxView;
    /**
     * Tracks the surface's lifetime so that startCamera starts the preview only when there is a
     * surface to draw on.
     */
    private boolean mSurfaceCreated;
    /**
     * True from startSpot until stopSpot; checked both when frames are requested and when results
     * arrive.
     */
    private boolean mSpotAble;
    /**
     * Non-null while a frame is being decoded; onPreviewFrame drops frames during that time, so at
     * most one task exists.
     */
    private ProcessDataTask mProcessDataTask;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        // This view receives the surface's create, change and destroy callbacks.
        mPreview.getHolder().addCallback(this);
        addView(mPreview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mScanBoxView = new ScanBoxView(context);
        // Hidden until showScanRect is called.
        mScanBoxView.setVisibility(View.INVISIBLE);
        addView(mScanBoxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 打开后置摄像头；没有或打不开时回调 onScanQRCodeOpenCameraError
     */
    public void startCamera() {
        // When a camera is already open the call does nothing, so repeated calls never open a
        // second camera.
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first back-facing camera is tried; if opening it throws, the loop still breaks
        // and mCamera stays null.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    mCamera = Camera.open(id);
                    mCameraOrientation = info.orientation;
                } catch (Exception e) {
                    Logs.d("打开相机失败:" + e.getMessage());
                }
                break;
            }
        }
        // Reached when there is no back camera or it failed to open; the delegate is told and
        // setup stops.
        if (mCamera == null) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The focus mode is applied only when the device lists it as supported.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mPreviewSize = parameters.getPreviewSize();
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // The display rotation index times 90 gives degrees; for example, camera orientation 90
        // with rotation 1 gives 0, and orientation 0 with rotation 3 gives (0 - 270 + 360) % 360 =
        // 90.
        mCamera.setDisplayOrientation((mCameraOrientation - rotation * 90 + 360) % 360);
        if (mSurfaceCreated) {
            startPreview(mPreview.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Requests a frame here when startSpot was called before the preview started.
            if (mSpotAble) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            Logs.d("相机预览失败:" + e.getMessage());
        }
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始识别
     */
    public void startSpot() {
        mSpotAble = true;
        if (mCamera != null) {
            // A one-shot callback delivers a single frame, so each later frame must be requested
            // again.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 停止识别，相机预览不受影响
     */
    public void stopSpot() {
        mSpotAble = false;
        if (mProcessDataTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so clearing the field here lets
            // the next frame start a new task.
            mProcessDataTask.cancel(true);
            mProcessDataTask = null;
        }
        if (mCamera != null) {
            // Passing null withdraws any pending one-shot request.
            mCamera.setOneShotPreviewCallback(null);
        }
    }

    /**
     * 停止识别并释放相机
     */
    public void stopCamera() {
        // Recognition stops before the camera is released, so no frame request targets a released
        // camera.
        stopSpot();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        // Reads the full parameter set, changes the flash mode and writes it back; does nothing
        // before the camera is open.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    public void onDestroy() {
        stopCamera();
        // Cleared so no delegate callbacks arrive after destruction.
        mDelegate = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        if (mCamera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops and the camera stays open; surfaceCreated restarts the preview
        // with a new surface.
        mSurfaceCreated = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after stopSpot, or while a decode is still running, are ignored.
        if (!mSpotAble || mProcessDataTask != null) {
            return;
        }
        mProcessDataTask = new ProcessDataTask(data, mPreviewSize.width, mPreviewSize.height);
        mProcessDataTask.execute();
    }

    /**
     * 识别一帧 NV21 预览数据，识别不出时返回 null。在后台线程调用。
     */
    protected abstract String processData(byte[] data, int width, int height);

    private class ProcessDataTask extends AsyncTask<Void, Void, String> {
        private final byte[] mData;
        private final int mWidth;
        private final int mHeight;

        ProcessDataTask(byte[] data, int width, int height) {
            mData = data;
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected String doInBackground(Void... params) {
            return processData(mData, mWidth, mHeight);
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so the next frame can start a new task.
            mProcessDataTask = null;
            // A result that arrives after stopSpot is discarded.
            if (!mSpotAble) {
                return;
            }
            // A null or empty result counts as no result. A success does not request another
            // frame, so scanning pauses until startSpot is called again.
            if (!TextUtils.isEmpty(result)) {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            } else if (mCamera != null) {
                // 没识别出来，取下一帧
                mCamera.setOneShotPreviewCallback(QRCodeView.this);
            }
        }
    }

    /**
     * 扫描框：居中的正方形框，框外半透明遮罩
     */
    private static class ScanBoxView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mMaskColor;
        private final int mBorderColor;
        private final float mBorderWidth;

        ScanBoxView(Context context) {
            super(context);
            mMaskColor = context.getResources().getColor(R.color.scan_mask);
            mBorderColor = context.getResources().getColor(R.color.scan_border);
            mBorderWidth = context.getResources().getDimension(R.dimen.scan_border_width);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // The box is a square two thirds of the shorter side; in a 1080x1920 view, size is
            // 720, left is 180 and top is 600.
            int size = Math.min(w, h) * 2 / 3;
            int left = (w - size) / 2;
            int top = (h - size) / 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mMaskColor);
            // Four rectangles above, below, left and right of the box mask everything outside it.
            canvas.drawRect(0, 0, w, top, mPaint);
            canvas.drawRect(0, top + size, w, h, mPaint);
            canvas.drawRect(0, top, left, top + size, mPaint);
            canvas.drawRect(left + size, top, w, top + size, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);
            // The border is drawn last, on top of the box's edge.
            canvas.drawRect(left, top, left + size, top + size, mPaint);
        }
    }

    /**
     * Receives scan results; onScanQRCodeOpenCameraError is called from startCamera on the
     * caller's thread.
     */
    public interface Delegate {
        /**
         * 识别出内容，在主线程调用
         */
        void onScanQRCodeSuccess(String result);

        /**
         * 打开相机出错
         */
        void onScanQRCodeOpenCameraError();
    }
}

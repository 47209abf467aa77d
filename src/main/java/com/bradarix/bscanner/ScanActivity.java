/*
 * Shows a camera scanner for QR codes and returns the first decoded text to the activity that
 * started it. onStart starts the camera, draws the scan frame and begins spotting, and onStop and
 * onDestroy release the camera in reverse. The title bar's right button toggles the flashlight. On
 * a successful scan, the Delegate callback sets the result, vibrates and closes the screen.
 */
package com.bradarix.bscanner;

import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.bradarix.basic.android.base.SWLBaseActivity;
import com.bradarix.basic.logs.Logs;
import com.bradarix.bscanner.qrcodecore.QRCodeView;
import com.bradarix.bscanner.zxing.ZXingView;

public class ScanActivity extends SWLBaseActivity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;

    @Override
    protected int getContentLayout() {
        return R.layout.scan;
    }

    @Override
    protected void initGui() {

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Registering this activity as delegate is what routes decode results and camera errors to
        // the two callbacks below.
        mQRCodeView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mQRCodeView is used here, so initGui must have assigned it by the time onStart runs.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    /**
     * True means the next tap turns the flashlight on. It starts true, so the first tap opens it.
     */
    private boolean isOpen = true;

    @Override
    protected void initAction() {
        LinearLayout title_bar_ll = (LinearLayout) findViewById(R.id.title_bar_ll);
        initTitleBar("扫码验证", title_bar_ll, "back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "light", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    isOpen = false;
                    mQRCodeView.openFlashlight();

                } else {
                    isOpen = true;
                    mQRCodeView.closeFlashlight();
                }
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    protected void noNet() {

    }

    @Override
    protected void hasNet() {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logs.d("result:" + result);
        Intent intent = new Intent();
        // The caller reads the decoded text from the "scan" extra when the result code is 1.
        intent.putExtra("scan", result);
        this.setResult(1, intent);
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        // Spotting is stopped before finish so no second result is delivered while the activity
        // closes.
        mQRCodeView.stopSpot();
        finish();
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only logs; the screen stays open with no camera preview.
        Logs.d("打开相机出错");
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

}

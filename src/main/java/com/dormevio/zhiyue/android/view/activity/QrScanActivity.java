/*
 * Scans QR codes from the camera preview to verify orders. The camera opens in onResume and is
 * released in onPause, and the preview surface may be ready before or after the camera, so
 * onResume and surfaceCreated each attach it when both exist. Every frame goes to zxing; the first
 * decoded text closes the camera and opens the verification screen, whose result decides what this
 * screen returns to its caller.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderCodeResultActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderDetailActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceOrderListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫订单的二维码: 相机预览的每一帧交给 zxing 识别, 识别出的文字交给验证界面, 验证成功后按来处返回结果
 */
public class QrScanActivity extends FrameActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public static final String FROM_KEY = "FROM_KEY";
	private static final int REQUEST_ORDER_CODE = 1;
	/**
	 * The verification screen's result code for an accepted order code.
	 */
	private static final int RESULT_ORDER_CODE_ACCEPTED = 200;

	private Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		initHeader(R.string.qr_scan_title);
		((SurfaceView) findViewById(R.id.sv_qr_scan)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If opening or starting fails, the error is logged and a no-camera notice is shown.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
		} catch (Exception e) {
			Log.e("QrScanActivity", e);
			notice(R.string.qr_scan_no_camera);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Reads the frame's luminance as width by height from the preview size, with no crop
			// and no flip.
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))))
					.getText();
			// Closing first stops later frames from decoding the same code again.
			closeCamera();
			ServiceOrderCodeResultActivity.startForResult(this, REQUEST_ORDER_CODE, text);
		} catch (Exception e) {
			// 这一帧没有二维码, 等下一帧
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ORDER_CODE) {
			if (resultCode == RESULT_ORDER_CODE_ACCEPTED) {
				// An accepted code returns the order list's result code when FROM_KEY is
				// "key_from_order_list" and the detail screen's code otherwise; other results set
				// nothing, and the screen closes either way.
				setResult("key_from_order_list".equals(getIntent().getStringExtra(FROM_KEY))
						? ServiceOrderListActivity.RESULT_CODE_SERVICE_ORDER_QRLIST_TO_QR
						: ServiceOrderDetailActivity.RESULT_CODE_SERVICE_ORDER_DETAIL_TO_QR);
			}
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Kept so that a later onResume can attach the display.
		this.holder = holder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			Log.e("QrScanActivity", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}
}

/*
 * Reads a QR code from one still photo. onCreate has the system camera write into a fixed cache
 * file, and onActivityResult decodes that file with ZXing's QRCodeReader. Both methods get the
 * path from getPhotoFile, so nothing is kept between the two calls. decode first reads only the
 * image bounds to pick a sample size, then decodes a smaller bitmap, copies its pixels into a
 * luminance source, binarizes it and looks for a single code.
 */
package com.zalrivan.watches.a8955.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zalrivan.watches.a8955.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫: 用系统相机拍一张照片，再用 ZXing 识别照片里的二维码。
 * 识别到时返回 RESULT_OK 和 extra "result"；没有二维码或取消拍照时返回 RESULT_CANCELED。
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时相机已经打开过了
        if (savedInstanceState == null) {
            File photo = getPhotoFile();
            // The previous photo is removed first, so a camera that reports OK without writing
            // cannot have an old scan decoded again. In that case decodeFile returns null and the
            // result is a cancel.
            photo.delete();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private File getPhotoFile() {
        return new File(getExternalCacheDir(), "qr_capture.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        if (resultCode == RESULT_OK) {
            result = decode(getPhotoFile().getPath());
            if (result == null) {
                showToast("未识别到二维码");
            }
        }
        // Only decoded text gives RESULT_OK. A cancelled shot and an unreadable photo both end as
        // RESULT_CANCELED, the latter after a toast.
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 识别图片中的二维码，没有时返回 null
     */
    private String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 相机原图太大，缩到长边约1600像素再识别
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1600);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel. A 2000x1500 sample needs 3,000,000 ints, about 12 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // TRY_HARDER makes ZXing spend more time searching. That suits a single photo better than
        // a live preview.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(image, hints).getText();
        } catch (Exception e) {
            // NotFoundException, ChecksumException, FormatException: 没有可读的二维码
            return null;
        }
    }
}

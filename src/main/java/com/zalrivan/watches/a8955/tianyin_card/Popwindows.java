/*
 * Takes one photo with the system camera app and hands its file path back to the caller. onCreate
 * points the camera at a file named from the incoming "identityCard" extra, and onActivityResult
 * rebuilds the same file from the same extra. Because both steps derive the path the same way, the
 * activity keeps no state between them and survives being recreated while the camera is open.
 */
package com.zalrivan.watches.a8955.tianyin_card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalrivan.watches.a8955.base.BaseActivity;

import java.io.File;

/**
 * 拍摄身份证: 用系统相机拍照，返回 RESULT_OK 和照片路径 extra "path"，以及传入的 extra "identityCard"；
 * 取消拍照返回 RESULT_CANCELED。
 */
public class Popwindows extends BaseActivity {
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时相机已经打开过了
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size image straight to this file, so the returned data
            // intent is never read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    // 每个 identityCard (如正面、反面) 一张照片
    private File getPhotoFile() {
        String identityCard = getIntent().getStringExtra("identityCard");
        return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "identity_card_" + identityCard + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel inside the camera app, ends as
        // RESULT_CANCELED with no extras.
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("path", getPhotoFile().getPath());
            result.putExtra("identityCard", getIntent().getStringExtra("identityCard"));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

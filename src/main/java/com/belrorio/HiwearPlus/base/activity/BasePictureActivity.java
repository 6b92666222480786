package com.belrorio.HiwearPlus.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrorio.HiwearPlus.utils.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that takes a picture from the camera or the gallery, crops it with {@link #buildOptions()}
 * and hands it to {@link #onImageSelect(List)}; a crop that the screen starts itself with
 * UCrop.REQUEST_CROP comes back to {@link #handleCropResult(Intent)}.
 */
public abstract class BasePictureActivity extends BaseActivity {

    /** Takes a photo with the camera, then crops and compresses it. */
    public void camera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(new ImageCropEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .forResultActivity(PictureConfig.CHOOSE_REQUEST);
    }

    /** Picks one picture from the gallery, then crops and compresses it. */
    public void gallery() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new ImageCropEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** The crop of a head picture: a square in a circle. */
    public UCrop.Options buildOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(true);
        options.withAspectRatio(1, 1);
        return options;
    }

    /** The pictures picked, cropped (getCutPath) and compressed. */
    protected void onImageSelect(List<LocalMedia> result) {
    }

    /** The result of a crop started with UCrop.REQUEST_CROP; UCrop.getOutput reads it. */
    protected void handleCropResult(Intent result) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            onImageSelect(PictureSelector.obtainSelectorList(data));
        }
    }

    private class ImageCropEngine implements CropFileEngine {
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
            uCrop.withOptions(buildOptions());
            uCrop.start(fragment.requireActivity(), fragment, requestCode);
        }
    }

    /** Shrinks each picture to at most 1080 px a side as a JPEG in the cache. */
    public static class ImageFileCompressEngine implements CompressFileEngine {
        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            for (Uri uri : source) {
                String compressed = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    float scale = Math.min(1f, 1080f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                    File file = new File(context.getCacheDir(), System.currentTimeMillis() + "_compress.jpg");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    compressed = file.getAbsolutePath();
                } catch (Exception e) {
                    // The picture is kept as it is.
                }
                call.onCallback(uri.toString(), compressed);
            }
        }
    }
}

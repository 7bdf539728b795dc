/*
 * Stand-in for com.github.dhaval2404.imagepicker.ImagePickerActivity (dhaval2404 ImagePicker
 * library, not served by any registry here), the screen ImagePicker.Builder.start() opens. It asks
 * the system for an image (ACTION_GET_CONTENT, image/*), copies the chosen content into the cache
 * dir, scales it down to the requested maximum size and re-encodes it as JPEG until it is small
 * enough, then returns RESULT_OK with the file's path in "extra.file_path" and its file URI as data.
 * Needs <activity android:name="com.github.dhaval2404.imagepicker.ImagePickerActivity" /> in the
 * manifest.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Offers only the system content picker, with no camera option, unlike the library, whose start()
 * by default lets the user choose between camera and gallery.
 */
public class ImagePickerActivity extends Activity {
    private static final int PICK_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the system picker is already open.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = copyToCache(data.getData());
            file = fitToLimits(file, getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0),
                    getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0),
                    getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0));
            Intent result = new Intent();
            result.setData(Uri.fromFile(file));
            result.putExtra(ImagePicker.EXTRA_FILE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Toast.makeText(this, "Failed to read the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File newCacheFile() throws IOException {
        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    private File copyToCache(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content for " + uri);
        }
        File file = newCacheFile();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Returns file itself when it is within maxWidth x maxHeight and maxSizeKb (0 means no limit)
     * or cannot be decoded; otherwise a scaled JPEG copy that is.
     */
    private File fitToLimits(File file, int maxWidth, int maxHeight, int maxSizeKb)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            return file;
        }
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, (float) maxWidth / width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, (float) maxHeight / height);
        }
        long maxBytes = maxSizeKb > 0 ? maxSizeKb * 1024L : Long.MAX_VALUE;
        if (scale == 1f && file.length() <= maxBytes) {
            return file;
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (width / (decode.inSampleSize * 2) >= width * scale
                && height / (decode.inSampleSize * 2) >= height * scale) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
        if (bitmap == null) {
            return file;
        }
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File out = newCacheFile();
        int quality = 90;
        do {
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            } finally {
                stream.close();
            }
            quality -= 10;
        } while (out.length() > maxBytes && quality > 0);
        bitmap.recycle();
        file.delete();
        return out;
    }
}

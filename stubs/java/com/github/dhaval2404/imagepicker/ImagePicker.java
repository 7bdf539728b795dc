/*
 * Stand-in for com.github.dhaval2404.imagepicker.ImagePicker (dhaval2404 ImagePicker library, not
 * served by any registry here). Only what the app uses: ImagePicker.Companion.with(activity)
 * .compress(kb).maxResultSize(w, h).start() opens ImagePickerActivity for a result, which lets the
 * user choose an image with the system picker and hands it back as a file in the cache dir, whose
 * path is the result's "extra.file_path" extra; ImagePicker.Companion.getFile(data) reads it back.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class ImagePicker {
    /** Request code of start(); the result comes back to the given activity's onActivityResult. */
    public static final int REQUEST_CODE = 2404;
    /** Result extra holding the absolute path of the picked (and compressed) image file. */
    public static final String EXTRA_FILE_PATH = "extra.file_path";
    static final String EXTRA_MAX_SIZE_KB = "extra.max_size_kb";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The picked image file named by the result, or null if data names none. */
        public File getFile(Intent data) {
            if (data == null) {
                return null;
            }
            String path = data.getStringExtra(EXTRA_FILE_PATH);
            return path != null ? new File(path) : null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The result file is re-encoded until it is at most maxSizeKb kilobytes. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /** The result image is scaled down to fit within width x height pixels. */
        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public void start() {
            // This goes straight to the system gallery picker; the library first asks the user to
            // choose camera or gallery unless the builder restricted it to one.
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}

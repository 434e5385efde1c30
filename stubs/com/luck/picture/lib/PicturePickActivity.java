// Stand-in for the picture selector's picking screen, a small working replacement: it has no UI of
// its own. It asks the system for one image (ACTION_GET_CONTENT, image/*), copies it into the
// app's cache dir, crops it to a centred square when cropping is on (cutPath, cut), writes a JPEG
// at the grade's quality when compression is on (compressPath, compressed), reports the one
// LocalMedia to the callback kept in PictureConfig and finishes. A cancelled or failed pick
// reports nothing. The image work runs on the main thread, in onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PicturePickActivity extends Activity {
    private static final String TAG = "PicturePickActivity";
    private static final int REQUEST_PICK = 0x5049;
    private static final String CACHE_FOLDER = "picture_picker";
    /** Decoding is sampled down until the longer side is at most this many pixels. */
    private static final int MAX_DECODE_SIDE = 2048;
    private static final int CUT_QUALITY = 100;
    private static final AtomicInteger sequence = new AtomicInteger();

    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the system picker is open: its result comes to this instance.
            return;
        }
        // showCamera is not read: only the system content picker is offered, with no camera entry
        // as the library's album screen can show.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app can pick an image", e);
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        LocalMedia media = null;
        if (uri != null) {
            try {
                media = process(uri, PictureConfig.getInstance().getOptions());
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                Log.e(TAG, "could not read the picked image " + uri, e);
            }
        }
        finishWith(media);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && !done) {
            // Left without a result: drop the callback, report nothing.
            done = true;
            PictureConfig.takeCallback();
        }
    }

    private void finishWith(LocalMedia media) {
        done = true;
        PictureConfig.OnSelectResultCallback callback = PictureConfig.takeCallback();
        if (media != null && callback != null) {
            // Only one LocalMedia is ever reported, even in a multiple-selection mode:
            // maxSelectNum is never read here, while the library lets the user choose up to that
            // many items in its own album screen.
            if (PictureConfig.getInstance().getOptions().isSingleSelect()) {
                callback.onSelectSuccess(media);
            } else {
                List<LocalMedia> result = new ArrayList<>();
                result.add(media);
                callback.onSelectSuccess(result);
            }
        }
        finish();
    }

    private LocalMedia process(Uri uri, FunctionOptions options) throws IOException {
        File dir = new File(getCacheDir(), CACHE_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = System.currentTimeMillis() + "_" + sequence.incrementAndGet();

        File original = new File(dir, "pick_" + stamp + extensionOf(uri));
        copy(uri, original);
        LocalMedia media = new LocalMedia(original.getAbsolutePath());
        if (!options.isEnableCrop() && !options.isCompress()) {
            return media;
        }

        // Crop mode and circular cut are never read: when cropping is on, the image is cut
        // automatically to its centred square with no crop screen, unlike the library, which lets
        // the user frame the crop in uCrop.
        Bitmap bitmap = decode(original, options.isEnableCrop());
        try {
            if (options.isEnableCrop()) {
                File cut = new File(dir, "cut_" + stamp + ".jpg");
                writeJpeg(bitmap, cut, CUT_QUALITY);
                media.setCutPath(cut.getAbsolutePath());
                media.setCut(true);
            }
            if (options.isCompress()) {
                File compressed = new File(dir, "compress_" + stamp + ".jpg");
                writeJpeg(bitmap, compressed, options.getCompressQuality());
                media.setCompressPath(compressed.getAbsolutePath());
                media.setCompressed(true);
            }
        } finally {
            bitmap.recycle();
        }
        return media;
    }

    private String extensionOf(Uri uri) {
        String type = getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return extension == null ? "" : "." + extension;
    }

    private void copy(Uri uri, File target) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Decodes upright (EXIF orientation applied), cut to a centred square when asked. */
    private static Bitmap decode(File file, boolean square) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), decodeOptions);
        if (decoded == null) {
            throw new IOException("not a decodable image: " + file);
        }

        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int side = Math.min(width, height);
        int x = square ? (width - side) / 2 : 0;
        int y = square ? (height - side) / 2 : 0;
        int w = square ? side : width;
        int h = square ? side : height;
        int degrees = rotationOf(file);
        if (degrees == 0 && w == width && h == height) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(decoded, x, y, w, h, matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static int rotationOf(File file) {
        try {
            int orientation = new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** JPEG has no alpha, so transparent parts are put on white first. */
    private static void writeJpeg(Bitmap bitmap, File target, int quality) throws IOException {
        Bitmap source = bitmap;
        if (bitmap.hasAlpha()) {
            source = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            if (!source.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("could not write " + target);
            }
        } finally {
            if (source != bitmap) {
                source.recycle();
            }
        }
    }
}

// Stand-in for Luban (top.zibin.luban): image compression with Bitmap; each image is decoded
// scaled down by a power of two until its longer side is at most 1280 px and written as JPEG.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Collects the images (paths, Files or Uris) and compresses them on get(). */
    public static class Builder {

        private final Context context;
        private final List<Object> sources = new ArrayList<>();
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            sources.add(path);
            return this;
        }

        public Builder load(Uri uri) {
            sources.add(uri);
            return this;
        }

        public <T> Builder load(List<T> list) {
            sources.addAll(list);
            return this;
        }

        /** Folder of the compressed files; the cache folder when not set. */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Compresses every image on the calling thread; returns the new files in load order. */
        public List<File> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            List<File> files = new ArrayList<>();
            // Every image is compressed here, however small; Luban itself by default hands back
            // files under 100 KB unchanged.
            for (int i = 0; i < sources.size(); i++) {
                files.add(compress(sources.get(i), new File(dir, System.currentTimeMillis() + "_" + i + ".jpg")));
            }
            return files;
        }

        private File compress(Object source, File target) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            options.inSampleSize = 1;
            // Luban itself picks the sample size from the image's aspect ratio, not from a fixed
            // 1280 px limit.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) throw new IOException("Not an image: " + source);
            try (OutputStream out = new FileOutputStream(target)) {
                // The bitmap is written as decoded; Luban itself first turns a JPEG by its EXIF
                // orientation.
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private Bitmap decode(Object source, BitmapFactory.Options options) throws IOException {
            try (InputStream in = open(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        private InputStream open(Object source) throws IOException {
            if (source instanceof Uri) {
                InputStream in = context.getContentResolver().openInputStream((Uri) source);
                if (in == null) throw new IOException("Cannot open " + source);
                return in;
            }
            return new FileInputStream(source instanceof File ? (File) source : new File(source.toString()));
        }
    }
}

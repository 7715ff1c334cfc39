// Stand-in for ImageWatcher (com.github.ielse.imagewatcher): ImageWatcherHelper, which shows an
// ImageWatcher over an activity.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * Shows the urls full screen, starting at the index under which the tapped image is kept in
     * imageGroupList (the first url when it is not there).
     */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        int at = imageGroupList.indexOfValue(i);
        int index = at < 0 ? 0 : imageGroupList.keyAt(at);
        if (watcher == null) watcher = new ImageWatcher(activity, loader);
        watcher.show(activity.findViewById(android.R.id.content), urlList, index);
    }

    /** Closes the viewer if it is shown; true when the back press was used for that. */
    public boolean handleBackPressed() {
        return watcher != null && watcher.dismiss();
    }
}

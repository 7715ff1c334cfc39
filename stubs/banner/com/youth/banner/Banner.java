// Stand-in for Banner 1.x (com.youth.banner): a ViewPager of images shown through an image loader.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/** setImages and setImageLoader take effect on start(); a tap on a page calls the OnBannerListener. */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) images.addAll(imageUrls);
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds one page per image and shows the first. */
    public Banner start() {
        // Pages neither loop nor turn by themselves and no indicator is drawn, unlike Banner 1.x,
        // which by default plays automatically in an endless loop with a circle indicator.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) pages.add(createPage(i));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    private View createPage(int position) {
        View page = imageLoader == null ? null : imageLoader.createImageView(getContext());
        if (page == null) page = new android.widget.ImageView(getContext());
        if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(position), page);
        page.setOnClickListener(v -> {
            if (listener != null) listener.OnBannerClick(position);
        });
        return page;
    }
}

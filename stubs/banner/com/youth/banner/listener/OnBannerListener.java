// Stand-in for Banner 1.x (com.youth.banner.listener): OnBannerListener.
package com.youth.banner.listener;

/** Called with the index of the tapped banner page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

// Stand-in for Umeng share (com.umeng.socialize.utils): ShareBoardlistener.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/** Called with the tapped share board entry and its platform (MORE for added buttons). */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}

// Stand-in for Umeng share (com.umeng.socialize.bean): SHARE_MEDIA, the share platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    /**
     * Only a few of the library's platforms exist here.
     */
    WEIXIN("wxsession", "微信"),
    WEIXIN_CIRCLE("wxtimeline", "微信朋友圈"),
    QQ("qq", "QQ"),
    QZONE("qzone", "QQ空间"),
    /** The platform of the share board's added buttons. */
    MORE("more", "更多");

    private final String keyword;
    private final String showWord;

    SHARE_MEDIA(String keyword, String showWord) {
        this.keyword = keyword;
        this.showWord = showWord;
    }

    /** The share board entry of this platform. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(keyword, showWord, this);
    }
}

// Stand-in for Umeng share (com.umeng.socialize.shareboard): SnsPlatform, one share board entry.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    /** Names the entry: the platform's keyword, or the keyword given to ShareAction.addButton. */
    public String mKeyword;
    /** The entry's label. */
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String keyword, String showWord, SHARE_MEDIA platform) {
        mKeyword = keyword;
        mShowWord = showWord;
        mPlatform = platform;
    }
}

// Stand-in for Matisse (com.zhihu.matisse.internal.entity): CaptureStrategy.
package com.zhihu.matisse.internal.entity;

/** Where camera shots would go: public or app storage, through the FileProvider authority. */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout of Android-PullToRefresh, which
 * a registry serves only as an apklib (sources and resources, no classes).
 */
package com.handmark.pulltorefresh.library;

/**
 * The pull header's texts.
 */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}

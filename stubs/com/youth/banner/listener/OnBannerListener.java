// Stand-in for the youth banner library (v1): the page click callback.
package com.youth.banner.listener;

/** Called with the position of the banner page that was clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

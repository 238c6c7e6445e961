package com.didi.nova.assembly.ui.banner;

/**
 * Hears a banner: a tap on the page at position, and the page at position coming into view.
 */
public interface BannerClickListener {

    void onBannerClick(int position);

    void onBannerPageSelected(int position);
}

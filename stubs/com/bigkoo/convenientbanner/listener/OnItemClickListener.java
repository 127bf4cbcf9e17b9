// Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (ConvenientBanner 2.0.x).
package com.bigkoo.convenientbanner.listener;

/** Told the position of the banner page that was tapped. */
public interface OnItemClickListener {
    void onItemClick(int position);
}

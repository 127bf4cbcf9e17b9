// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (ConvenientBanner 2.0.x).
package com.bigkoo.convenientbanner.holder;

/** Makes a new page Holder for each page of the banner. */
public interface CBViewHolderCreator<H> {
    H createHolder();
}

// Stand-in for RollViewPager (com.jude.rollviewpager), which is not served by any registry: the page
// hint drawn over the pager (RollPagerView's default is a row of dots).
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}

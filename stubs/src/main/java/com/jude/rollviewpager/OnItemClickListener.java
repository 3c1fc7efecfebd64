// Stand-in for RollViewPager (com.jude.rollviewpager), which is not served by any registry: told
// which page was tapped.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}

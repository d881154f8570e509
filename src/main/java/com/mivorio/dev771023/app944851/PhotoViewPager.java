/*
 * A ViewPager whose only addition is a public field where the viewer keeps a scroll listener; both
 * constructors pass straight through, and the second is the one that layout inflation uses.
 */
package com.mivorio.dev771023.app944851;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager {
    /** A listener for the pager's scrolling, which the viewer clears once a page is selected. */
    public OnPageChangeListener onPageScrollListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

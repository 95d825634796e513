/*
 * A ViewPager that only adds activeView, a package-visible field that other code in the package
 * sets and clears. It changes no pager behavior.
 */
package com.mivorio.dev674155.app823508;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager. activeView is the view being acted on in the current page; it is
 * cleared when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

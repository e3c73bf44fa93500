package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the image slider.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page-change callbacks where only the ones needed are overridden.
     */
    public static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    }
}

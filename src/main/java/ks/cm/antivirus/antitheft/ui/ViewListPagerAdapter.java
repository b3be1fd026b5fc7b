/*
 * Pages through a fixed list of prebuilt views: page N is the view at index N, added to the
 * ViewPager when instantiated and removed when destroyed. The view itself serves as the page key.
 */
package ks.cm.antivirus.antitheft.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {

    /**
     * The list is stored by reference, not copied, so later changes to it are seen by getCount.
     */
    private ArrayList<View> views;

    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Returning the view itself as the key is what lets isViewFromObject use a plain identity
        // check.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }
}

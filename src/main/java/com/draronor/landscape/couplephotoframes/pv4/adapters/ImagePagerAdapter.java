/*
 * PagerAdapter that shows one image resource per page. Each page inflates slidingimages_layout,
 * has Glide load the resource id into it, and is added to the container. The inflated view itself
 * serves as the page key, and no pager state is saved or restored.
 */
package com.draronor.landscape.couplephotoframes.pv4.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draronor.landscape.couplephotoframes.pv4.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Static, so every instance shares it; constructing a new adapter replaces the list seen by
     * any existing one.
     */
    private static ArrayList<Integer> images;
    private final Context context;
    private final LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<Integer> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so addView below attaches it.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        assert imageLayout != null;
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Glide loads the resource id into the view asynchronously.
        Glide.with(context).load(images.get(position)).into(imageView);
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState above does nothing.
        return null;
    }


}

/*
 * Supplies three intro pages to a ViewPager, each with an image, a background colour and two texts
 * chosen by position. instantiateItem inflates a page, fills it and adds it to the container, then
 * returns the view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes that same view. The page count equals the images length, so a new page needs
 * both an image entry and a branch for its colour and texts.
 */
package com.sollalio.opacity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollalio.opacity.R;

public class SplashPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Array order is page order: index 0 is the first page shown, and the length sets getCount.
     */
    private Integer[] images = {R.drawable.ic_splash_first, R.drawable.ic_splash_two, R.drawable.ic_chk_in_chk_out};

    public SplashPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated with no parent and added to the pager at index 0 only after it is
        // filled.
        view = layoutInflater.inflate(R.layout.app_into_custom_layout, null);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        TextView descText = (TextView) view.findViewById(R.id.desc_tv);
        TextView descText1 = (TextView) view.findViewById(R.id.desc_tv1);
        // The image is set outside the try, so it is in place even if the colour or text lookups
        // throw.
        image.setImageResource(images[position]);
        try {
            // Colour names do not follow page order: page 1 uses splash_3 and page 2 uses
            // splash_2.
            if (position == 0) {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.splash_1));
                descText.setText(context.getResources().getString(R.string.boost_your));
                descText1.setText(context.getResources().getString(R.string.get_all_stuff));
            } else if (position == 1) {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.splash_3));
                descText.setText(context.getResources().getString(R.string.work_on_go));
                descText1.setText(context.getResources().getString(R.string.get_all_work));
            } else if (position == 2) {
                parentLayout.setBackgroundColor(context.getResources().getColor(R.color.splash_2));
                descText.setText(context.getResources().getString(R.string.ease_of_checkin));
                descText1.setText(context.getResources().getString(R.string.get_all_checkin));
            }
        } catch (Exception e) {
            // A failed lookup is ignored, and the page is still added with whatever was set before
            // the failure.
            e.getMessage();
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity is enough to match them.
        return view == object;
    }

    @Override
    public int getCount() {
        return images.length;
    }

}

/*
 * Feeds a ViewPager of banner images: each page inflates a layout holding one ImageView and has
 * Glide load the banner from the media base URL plus its image path. Pages are added to the
 * container when created and removed when destroyed, and the inflated view itself serves as the
 * page key.
 */
package com.lorrator.iasmantra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrator.iasmantra.R;
import com.lorrator.iasmantra.model.BannersModel.BannersDataModel;
import com.lorrator.iasmantra.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {


    private Context mContext;
    private List<BannersDataModel> bannersDataModels;
    BannersDataModel bannersDataModelClass;
    Constants constants;

    public SliderPagerAdapter(Context mContext, List<BannersDataModel> bannersDataModels) {
        this.mContext = mContext;
        this.bannersDataModels = bannersDataModels;
        constants = new Constants();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the addView below is what puts the page into the pager.
        View view = mLayoutInflater.inflate(R.layout.slider_element, null);
        ImageView slider_img = view.findViewById(R.id.slider_img);
        Glide.with(view.getContext()).load(constants.getMEDIA_BASE()+bannersDataModels.get(position).getImage_res()).into(slider_img);
        container.addView(view);
        return view;

    }

    @Override
    public int getCount() {
        return bannersDataModels.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }}

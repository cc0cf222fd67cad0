// Stand-in for com.mbh.glideslider (a Glide port of daimajia's AndroidImageSlider, not served by the registry):
// one slide of a SliderLayout, with its image url, click listener and extras.
package com.mbh.glideslider.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String url;
    private Bundle bundle;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public abstract View getView();

    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (onSliderClickListener != null) onSliderClickListener.onSliderClick(this);
        });
        Glide.with(context).load(url).into(target);
    }
}

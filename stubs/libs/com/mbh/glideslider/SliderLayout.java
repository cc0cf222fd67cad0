// Stand-in for com.mbh.glideslider (a Glide port of daimajia's AndroidImageSlider, not served by the registry):
// pages through its slides, turning to the next one every few seconds until stopAutoCycle(), under a dot indicator.
package com.mbh.glideslider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mbh.glideslider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer { Default }

    public enum PresetIndicators {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        PresetIndicators(int gravity) {
            this.gravity = gravity;
        }
    }

    private static final long CYCLE_MS = 4000;

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    /**
     * In this stub the indicator is a plain TextView of dot characters, whereas the library draws
     * its own PagerIndicator view.
     */
    private final TextView indicator;
    private boolean cycling = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
            postDelayed(this, CYCLE_MS);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setShadowLayer(2f, 0f, 0f, Color.BLACK);
        addView(indicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        slides.add(slider);
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    /**
     * This stub ignores the argument and clears any page transformer, whereas the library installs
     * the transformer that matches the chosen preset.
     */
    public void setPresetTransformer(Transformer transformer) {
        pager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        indicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, preset.gravity));
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(next);
    }

    private void showIndicator() {
        List<String> dots = new ArrayList<>(Collections.nCopies(slides.size(), "\u25CB"));
        if (!dots.isEmpty()) dots.set(pager.getCurrentItem(), "\u25CF");
        indicator.setText(TextUtils.join(" ", dots));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) postDelayed(next, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

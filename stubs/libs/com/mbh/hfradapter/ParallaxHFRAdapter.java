// Stand-in for com.mbh.hfradapter (iballan/hfradapter, not served by the registry): an HFRAdapter whose headers
// scroll at half speed when parallax is on.
package com.mbh.hfradapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ParallaxHFRAdapter<T, VH extends RecyclerView.ViewHolder> extends HFRAdapter<T, VH> {

    private boolean parallaxHeader;

    private final RecyclerView.OnScrollListener parallax = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                int position = list.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position < headers.size()) {
                    child.setTranslationY(parallaxHeader ? -Math.min(child.getTop(), 0) / 2f : 0f);
                }
            }
        }
    };

    public void setParallaxHeaderFooter(boolean header, boolean footer) {
        parallaxHeader = header;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(parallax);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(parallax);
    }
}

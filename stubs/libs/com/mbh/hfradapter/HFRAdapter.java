// Stand-in for com.mbh.hfradapter (iballan/hfradapter, not served by the registry): a RecyclerView adapter that shows
// header views, then its items, then a loading view while loading.
package com.mbh.hfradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HFRAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = Integer.MAX_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    public interface OnItemClickedListener {
        void onItemClicked(View view, int position);
    }

    protected List<T> items = new ArrayList<>();
    final List<View> headers = new ArrayList<>();
    private View loadingView;
    private boolean loading;
    private OnItemClickedListener onItemClickedListener;

    protected abstract void onBindItemViewHolder(VH holder, int position, int type);

    protected abstract VH viewHolder(View view, int type);

    @LayoutRes
    protected abstract int layoutId(int type);

    protected boolean onCreateItemFillWidth() {
        return false;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<? extends T> items) {
        setAll(items);
    }

    public void setAll(List<? extends T> items) {
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    public void addAll(List<? extends T> more) {
        int start = headers.size() + items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void removeChild(int position) {
        items.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void notifyChildDataSetChanged() {
        notifyItemRangeChanged(headers.size(), items.size());
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public void setLoadingView(Context context, @LayoutRes int layout) {
        loadingView = LayoutInflater.from(context).inflate(layout, null);
        loadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    private boolean showsLoading() {
        return loading && loadingView != null;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + (showsLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        return position < headers.size() + items.size() ? TYPE_ITEM : TYPE_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type != TYPE_ITEM) {
            return new RecyclerView.ViewHolder(type == TYPE_LOADING ? loadingView : headers.get(type - TYPE_HEADER)) {
            };
        }
        final RecyclerView list = (RecyclerView) parent;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(type), parent, false);
        if (onCreateItemFillWidth()) view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setOnClickListener(v -> {
            int position = list.getChildAdapterPosition(v) - headers.size();
            if (onItemClickedListener != null && position >= 0 && position < items.size()) {
                onItemClickedListener.onItemClicked(v, position);
            }
        });
        return viewHolder(view, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            onBindItemViewHolder((VH) holder, position - headers.size(), TYPE_ITEM);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): BaseQuickAdapter,
// a RecyclerView adapter over a data list with one row layout, an optional header and empty view.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions are: the header row (when it holds views), then either the data rows or, when
 * the data is empty and an empty view is set, the empty view. Positions given to the listeners
 * and to remove() are data positions (the header is not counted); expand/collapse take adapter
 * positions. The holder type K is built reflectively from the subclass's generic superclass, so
 * a subclass may use its own BaseViewHolder subclass with a (View) constructor.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    /** Called with the data position of the clicked row. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called with the data position of the row whose child (see addOnClickListener) was clicked. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Keeps the given list itself (a new one when null), so callers may fill it and notify. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // The header row stays while the empty view shows; BRVAH 2.x then shows only the empty
        // view unless setHeaderAndEmpty(true). No footer or load-more row is counted, unlike BRVAH
        // 2.x.
        return getHeaderLayoutCount() + (showsEmptyView() ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) return HEADER_VIEW;
        if (showsEmptyView()) return EMPTY_VIEW;
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    /** The view type of the data row at this data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) return createBaseViewHolder(detach(headerLayout));
        if (viewType == EMPTY_VIEW) return createBaseViewHolder(detach(emptyLayout));
        return onCreateDefViewHolder(parent, viewType);
    }

    /** Creates the holder of a data row. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(layoutResId, parent));
    }

    protected View inflate(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = holderClass();
        BaseViewHolder holder;
        if (holderClass == BaseViewHolder.class) {
            holder = new BaseViewHolder(view);
        } else {
            try {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = (BaseViewHolder) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // A holder with no (View) constructor, such as a non-static inner class, throws
                // here; BRVAH 2.x builds inner-class holders with the outer instance and otherwise
                // falls back to a plain BaseViewHolder.
                throw new IllegalStateException("Cannot create " + holderClass.getName() + "(View)", e);
            }
        }
        holder.adapter = this;
        return (K) holder;
    }

    /** The BaseViewHolder subclass named as type argument by the nearest generic superclass. */
    private Class<?> holderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<?>) arg;
                }
            }
        }
        return BaseViewHolder.class;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == EMPTY_VIEW) return;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, adapterPosition - getHeaderLayoutCount());
                }
            });
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    void onChildClick(View view, int adapterPosition) {
        if (adapterPosition != RecyclerView.NO_POSITION && onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, adapterPosition - getHeaderLayoutCount());
        }
    }

    /** Inflates the layout as the view shown instead of the rows while the data is empty. */
    public void setEmptyView(int layoutResId, ViewGroup viewGroup) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(viewGroup.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, emptyLayout, false));
        notifyDataSetChanged();
    }

    /** Adds the view to the header row (the first row); returns its index there. */
    public int addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header.getParent() != headerLayout) {
            headerLayout.addView(detach(header));
            notifyDataSetChanged();
        }
        return headerLayout.indexOfChild(header);
    }

    public void removeHeaderView(View header) {
        if (headerLayout == null || header.getParent() != headerLayout) return;
        headerLayout.removeView(header);
        notifyDataSetChanged();
    }

    /** Removes the data row at this data position. */
    public void remove(int position) {
        mData.remove(position);
        if (showsEmptyView()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
        }
    }

    private IExpandable<?> expandableAt(int adapterPosition) {
        int position = adapterPosition - getHeaderLayoutCount();
        if (position < 0 || position >= mData.size()) return null;
        T item = mData.get(position);
        return item instanceof IExpandable ? (IExpandable<?>) item : null;
    }

    /** Inserts the sub rows of the expandable row at this adapter position; returns how many. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        IExpandable<?> item = expandableAt(position);
        if (item == null || item.isExpanded()) return 0;
        item.setExpanded(true);
        List<T> subItems = (List<T>) item.getSubItems();
        int dataPosition = position - getHeaderLayoutCount();
        mData.addAll(dataPosition + 1, subItems);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    /** Removes the sub rows of the expanded row at this adapter position; returns how many. */
    public int collapse(int position) {
        IExpandable<?> item = expandableAt(position);
        if (item == null || !item.isExpanded()) return 0;
        item.setExpanded(false);
        int count = 0;
        for (Object subItem : item.getSubItems()) {
            if (mData.remove(subItem)) count++;
        }
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }
}

package com.renlalio.exam.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items of type T. Subclasses create a row in newView and fill it in
 * bindView; getView reuses the recycled row when the list offers one.
 */
public abstract class JZBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Never null, because updateData turns null into an empty list.
     */
    private List<T> mData = new ArrayList<T>();

    public JZBaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the row view for the item at position; it is filled by bindView afterwards.
     */
    public abstract View newView(Context context, T data, ViewGroup parent, int position);

    /**
     * Fills a new or recycled row with the item at position.
     */
    public abstract void bindView(View v, int position, T data);

    /**
     * Replaces the items with a copy of the given list (null means empty) and refreshes the list,
     * so the caller may go on changing its own list afterwards.
     */
    public void updateData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable across updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = getItem(position);
        View v = convertView;
        // newView runs only when there is no recycled row. bindView runs for every row, so it has
        // to set every field a row can show, or old values stay.
        if (v == null) {
            v = newView(mContext, data, parent, position);
        }
        bindView(v, position, data);
        return v;
    }
}

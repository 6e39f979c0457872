/*
 * Adapts a caller's list for list views: count and items come straight from the held list, each
 * position doubles as its id, and every row is built by the subclass's initView, which gets the
 * recycled view untouched.
 */
package de.prinomex.picturechooser.widget.dirlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：holds the list and the inflater, and leaves each row to {@link #initView}.
 */
public abstract class ListImageDirAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;

    /**
     * Kept by reference, not copied, so edits to the caller's list show once the adapter is
     * notified; a null list makes getCount throw.
     */
    private List<T> mList;

    public ListImageDirAdapter(Context context, List<T> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    public abstract View initView(int position, View convertView, ViewGroup parent);
}

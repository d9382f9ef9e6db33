/*
 * Generic RecyclerView adapter that shows one text per item from a caller-supplied list, and
 * subclasses choose the text by overriding getText. setDataList swaps the list and rebinds every
 * row, and onBindViewHolder fills the single TextView of item_default and wires a click that
 * reports the position to the optional listener.
 */
package com.elrivia.sule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.sule.boss.R;

import java.util.List;

/**
 * 标签/文字列表：每项显示一段文字，点击回调位置
 */
public class DefaultAdapter<T> extends RecyclerView.Adapter<DefaultAdapter.MyViewHolder> {

    private Context context;
    private List<T> list;
    private OnItemClickListener mOnItemClickListener;

    public DefaultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and redraws all rows; passing null shows an empty list
     * because getItemCount then returns 0.
     */
    public void setDataList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnDefaultItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /** 条目上显示的文字 */
    protected String getText(T item) {
        // The default text is String.valueOf, so a null item shows as "null".
        return String.valueOf(item);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_default, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv.setText(getText(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Position and listener are both read when the tap happens, not when the row
                    // was bound, so the position stays right after rows move and the listener may
                    // be set after binding.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.item_default_text);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

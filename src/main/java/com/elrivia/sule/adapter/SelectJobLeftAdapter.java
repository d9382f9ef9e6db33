/*
 * Shows a list of strings as a single-choice column, where the row at one index is drawn
 * highlighted and the others in a plain style. setCheckedIndex moves the highlight and redraws
 * every row. Clicks report the tapped position to an OnItemClickListener, so the caller decides
 * which index becomes checked.
 */
package com.elrivia.sule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.sule.boss.R;

import java.util.List;

public class SelectJobLeftAdapter extends RecyclerView.Adapter<SelectJobLeftAdapter.MyViewHolder> {

    private Context context;
    private List<String> list;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setCheckedIndex is called.
     */
    private int isCheckedIndex=0;
    public SelectJobLeftAdapter(Context context){
        this.context=context;
    }

    /**
     * Does not notify the adapter, so the list must be set before the first layout or be followed
     * by a notify call.
     */
    public void setDataList(List<String> list){
        this.list=list;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder=new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.boss_selectjob_leftitem,parent,false));

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.cbName.setText(list.get(position));

        // Both branches set both the background and the text colour, so a recycled row that was
        // highlighted is fully reset when it is bound to another position.
        if (position==isCheckedIndex){
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.title_text));
            holder.cbName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        }else {
            holder.cbName.setTextColor(context.getResources().getColor(R.color.text));
            holder.ll.setBackgroundColor(context.getResources().getColor(R.color.leftjob));
        }

        // The click listener is attached only if one is already set when the row is bound, so
        // setOnItemClickListener has to be called before the rows appear.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    /**
     * Redraws every row because the previously highlighted row must be repainted along with the
     * new one.
     */
    public void setCheckedIndex(int index){
        isCheckedIndex=index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView cbName;
        LinearLayout ll;
        public MyViewHolder(View itemView) {
            super(itemView);
            cbName= (TextView) itemView.findViewById(R.id.selectjob_leftitem);
            ll= (LinearLayout) itemView.findViewById(R.id.selectjob_left_ll);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pisition);
    }
}

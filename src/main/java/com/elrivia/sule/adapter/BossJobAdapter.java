/*
 * Fills each job-posting row with the job name, favourite count, view count and one status icon
 * chosen from the status and visibility flags. setDataList swaps in a new list and refreshes
 * everything, and taps go to an optional listener read at bind time. list stays null until
 * setDataList runs, and getItemCount dereferences it.
 */
package com.elrivia.sule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.BossJobBean;

import java.util.List;

public class BossJobAdapter extends RecyclerView.Adapter<BossJobAdapter.MyViewHolder> {

    private Context context;
    /**
     * Null until setDataList; every bind and count reads through it.
     */
    private List<BossJobBean> list;
    public BossJobAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<BossJobBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.boss_joblist_item,parent,false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        BossJobBean jobBean = list.get(position);
        holder.tvJobName.setText(jobBean.getJobName());
        holder.tvCollNum.setText(jobBean.getJobFavtimes());
        holder.tvLookNum.setText(jobBean.getJobViewtimes());
        String status = jobBean.getJobStatus();
        String isShow = jobBean.getIsShow();
        // Icon precedence: status "3" wins, then isShow "n", then status "2", then anything else.
        // For example, status "2" with isShow "n" shows the hide icon, and status "1" with isShow
        // "y" shows the through-audit icon.
        if (status.equals("3")){
            holder.jobStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.iconfont_audit_failure));
        }else if (isShow.equals("n")){
            holder.jobStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.iconfont_hide));
        }else{

            if (status.equals("2")){
                holder.jobStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.iconfont_audit_success));
            }else{
                holder.jobStatus.setImageDrawable(context.getResources().getDrawable(R.mipmap.iconfont_through_audit));
            }

        }

        // Only rows bound after a listener is set get a click handler.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at tap time reports the row's current index, not
                    // the one at bind time.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvJobName,tvLookNum,tvCollNum;
        ImageView jobStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvJobName = (TextView) itemView.findViewById(R.id.item_bossjob_jobname);
            tvLookNum = (TextView) itemView.findViewById(R.id.item_bossjob_looknum);
            tvCollNum = (TextView) itemView.findViewById(R.id.item_bossjob_collnum);
            jobStatus = (ImageView) itemView.findViewById(R.id.item_bossjob_audit_iv);
        }
    }

}

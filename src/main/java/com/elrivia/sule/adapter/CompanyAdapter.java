/*
 * Shows Company records in a RecyclerView as image-and-text rows, with one footer row after them.
 * getItemViewType picks the row type by position, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills company rows. The footer is shown or hidden through addFootView and
 * delFootView. setDataList must run before layout because getItemCount reads the list.
 */
package com.elrivia.sule.adapter;

import com.elrivia.sule.constants.Constants;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.Company;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private int FOOT=0;
    private int ITEM=1;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private List<Company> list;
    /**
     * Set by FootViewHolder's constructor, so it is null until a footer row has been created, and
     * each later footer overwrites it.
     */
    private RelativeLayout rlFootView;
    private BitmapUtils bitmapUtils;

    public CompanyAdapter(Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Only stores the reference and does not notify the RecyclerView; new contents appear on the
     * next layout pass or notify call.
     */
    public void setDataList(List<Company> list) {
        this.list = list;
    }


    public void setmOnItemClickListener(
        OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == FOOT) {


            holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footview, parent, false));

        } else {

            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.company_recycle_item, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {

            // Disk caching is turned off before each load; both image URLs are Constants.LOSTHOST
            // plus "/zhipin/" plus the stored path.
            bitmapUtils.configDiskCacheEnabled(false);
            bitmapUtils.display(((MyViewHolder) holder).company_img, Constants.LOSTHOST + "/zhipin/"+list.get(position).getImgurl());

            bitmapUtils.display(((MyViewHolder) holder).company_middle_img, Constants.LOSTHOST + "/zhipin/" + list.get(position).getCplogo());

            ((MyViewHolder) holder).company_simple_name.setText(list.get(position).getCpname());
            ((MyViewHolder) holder).company_scale.setText(list.get(position).getCpsize());



            // The handler is attached only if a listener exists at bind time, so a listener set
            // later reaches only rows bound after it.
            if(mOnItemClickListener!=null){

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it matches the row's current place after reuse.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }


        }


    }


    public void addFootView(){

        // Needs the footer row to have been created first, because rlFootView is assigned only
        // there.
        rlFootView.setVisibility(View.VISIBLE);
    }

    public void delFootView(){

        rlFootView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer: with three companies getItemCount is 4, so position 3 gives
        // FOOT and positions 0 to 2 give ITEM.
        return (position + 1) == getItemCount() ? FOOT:ITEM;


    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields a single row.
        return list.size()+1;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView company_img,company_middle_img;
        TextView company_simple_name, company_scale;
        public MyViewHolder(View itemView) {
            super(itemView);
            company_img=(ImageView)itemView.findViewById(R.id.company_img);
            company_middle_img=(ImageView)itemView.findViewById(R.id.company_middle_img);
            company_simple_name = (TextView) itemView.findViewById(R.id.company_simple_name);
            company_scale = (TextView) itemView.findViewById(R.id.company_scale);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
            rlFootView = (RelativeLayout) itemView.findViewById(R.id.footview_rl);
        }
    }


    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


}

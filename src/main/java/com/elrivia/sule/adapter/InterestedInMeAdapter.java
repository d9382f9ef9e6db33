/*
 * Lists CollectPositionBean records as job cards in a RecyclerView, followed by one footer row.
 * Each card shows the position, salary, city, requirements, degree, recruiter name, company short
 * name, title and size, plus an avatar and a certification badge. setDataList must run before
 * layout, because getItemCount reads the list, and it does not notify the view itself. addFootView
 * and delFootView toggle the footer layout that was captured when its holder was created.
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
import com.elrivia.sule.domain.CollectPositionBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class InterestedInMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View-type codes; onCreateViewHolder inflates a card for any type other than FOOT.
     */
    private int FOOT=0;
    private int ITEM=1;
    private OnItemClickListener mOnItemClickListener;   //声明接口对象
    private Context context;
    private List<CollectPositionBean> list;
    /**
     * Written by FootViewHolder's constructor, so it refers to the latest footer created and is
     * null before one exists.
     */
    private RelativeLayout rlFootView;
    private BitmapUtils bitmapUtils;

    public InterestedInMeAdapter(Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Stores the reference only; the caller refreshes the RecyclerView for changes to show.
     */
    public void setDataList(List<CollectPositionBean> list) {
        this.list = list;
    }


    public void setmOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;     //设置点击监听事件
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == FOOT) {
            holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footview, parent, false));

        } else {

            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.latest_recycle_item, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).latestPositionName.setText(list.get(position).getJname());
            ((MyViewHolder) holder).latest_salary.setText(list.get(position).getSalary());
            ((MyViewHolder) holder).latest_address.setText(list.get(position).getCity());
            ((MyViewHolder) holder).latest_addjob.setText(list.get(position).getRequest());
            ((MyViewHolder) holder).latest_xueli.setText(list.get(position).getDegree());
            ((MyViewHolder) holder).latest_name.setText(list.get(position).getName()+" | ");
            ((MyViewHolder) holder).latest_company.setText(list.get(position).getCpshort()+" | ");
            ((MyViewHolder) holder).latest_position.setText(list.get(position).getPosition());
            ((MyViewHolder) holder).latest_scale.setText(list.get(position).getCpsize());
            // The avatar URL is Constants.LOSTHOST plus "/zhipin/" plus the stored avatar path.
            bitmapUtils.display(((MyViewHolder) holder).latest_img, Constants.LOSTHOST + "/zhipin/" + list.get(position).getAvatar());

            // Only the exact value "n" hides the badge; any other value, null included, shows it.
            // Both branches set visibility, so a reused holder never keeps the previous row's
            // state.
            if("n".equals(list.get(position).getCertified())){
                ((MyViewHolder) holder).latest_certification_img.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).latest_certification_img.setVisibility(View.VISIBLE);
            }

            // The handler is attached only if a listener exists at bind time. getLayoutPosition is
            // read when clicked, so the reported position matches the row's current place.
            if(mOnItemClickListener!=null){

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }


        }


    }


    public void addFootView(){

        // Needs the footer holder to exist first, since rlFootView is set only in its constructor.
        rlFootView.setVisibility(View.VISIBLE);
    }

    public void delFootView(){

        rlFootView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer: with five records getItemCount is 6, so position 5 is FOOT
        // and positions 0 to 4 are ITEM.
        return (position + 1) == getItemCount() ? FOOT:ITEM;


    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows it.
        return list.size()+1;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView latestPositionName, latest_salary, latest_address, latest_addjob, latest_xueli,latest_name,latest_company,latest_position,latest_scale;
        ImageView latest_img, latest_certification_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            latestPositionName = (TextView) itemView.findViewById(R.id.latest_position_name);
            latest_salary = (TextView) itemView.findViewById(R.id.latest_salary);
            latest_address = (TextView) itemView.findViewById(R.id.latest_address);
            latest_addjob = (TextView) itemView.findViewById(R.id.latest_addjob);
            latest_xueli = (TextView) itemView.findViewById(R.id.latest_xueli);
            latest_name = (TextView) itemView.findViewById(R.id.latest_name);
            latest_company = (TextView) itemView.findViewById(R.id.latest_company);
            latest_position = (TextView) itemView.findViewById(R.id.latest_position);
            latest_scale = (TextView) itemView.findViewById(R.id.latest_scale);
            latest_img = (ImageView) itemView.findViewById(R.id.latest_img);
            latest_certification_img = (ImageView) itemView.findViewById(R.id.latest_certification_img);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder{
        public FootViewHolder(View itemView) {
            super(itemView);
            rlFootView = (RelativeLayout) itemView.findViewById(R.id.footview_rl);
        }
    }

    //创建一个点击接口
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

    }


}

/*
 * Lists saved job positions, followed by one extra footer row. getItemCount reports the list size
 * plus one, and getItemViewType marks the last position as the footer, so data rows use indices 0
 * to size-1. Creating the footer holder stores its layout in rlFootView, which addFootView and
 * delFootView then show or hide; calling them before the footer row exists dereferences null.
 * setDataList does not notify, so the caller must refresh the adapter. Avatars load with caching
 * turned off.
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

public class CollectionPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CollectPositionBean> list;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private int FOOT =0;
    private int ITEM = 1;
    /**
     * Set by the FootViewHolder constructor; if several footer holders are created, it holds the
     * most recent one.
     */
    private RelativeLayout rlFootView;
    //图片加载工具类
    private BitmapUtils bitmapUtils;

    public CollectionPositionAdapter(Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        // With disk and memory cache both off, each bind downloads the avatar again.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configMemoryCacheEnabled(false);
    }

    public void setDataList(List<CollectPositionBean> list){
        // Only stores the reference; no notify call follows here.
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == FOOT){
            holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footview,parent,false));
        }else{
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.latest_recycle_item,parent,false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through with nothing to bind, and their visibility changes only
        // through addFootView and delFootView.
        if (holder instanceof MyViewHolder){
            ((MyViewHolder) holder).latestPositionName.setText(list.get(position).getJname());
            ((MyViewHolder) holder).latest_salary.setText(list.get(position).getSalary());
            ((MyViewHolder) holder).latest_address.setText(list.get(position).getCity());
            ((MyViewHolder) holder).latest_addjob.setText(list.get(position).getRequest());
            ((MyViewHolder) holder).latest_xueli.setText(list.get(position).getDegree());
            ((MyViewHolder) holder).latest_name.setText(list.get(position).getName()+" | ");
            ((MyViewHolder) holder).latest_company.setText(list.get(position).getCpshort()+" | ");
            ((MyViewHolder) holder).latest_position.setText(list.get(position).getPosition());
            ((MyViewHolder) holder).latest_scale.setText(list.get(position).getCpsize());
            // The avatar value is a relative path, prefixed with the host constant and "/zhipin/".
            bitmapUtils.display(((MyViewHolder) holder).latest_img,Constants.LOSTHOST + "/zhipin/"+list.get(position).getAvatar());
            //认证图标显示控制， n为未认证
            if ("n".equals(list.get(position).getCertified())){
                ((MyViewHolder) holder).latest_certification_img.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).latest_certification_img.setVisibility(View.VISIBLE);
            }
            // The listener is attached only to data rows, and only if it was set before binding.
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
    }

    //添加FootView
    public void addFootView(){
        // Null until the footer holder has been created by onCreateViewHolder.
        rlFootView.setVisibility(View.VISIBLE);
    }

    //去掉FootView
    public void delFootView(){
        rlFootView.setVisibility(View.GONE);
    }

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of 3 gives a count of 4; position 3 gives 3+1==4, so it is FOOT, and
        // positions 0 to 2 are ITEM. An empty list gives a single footer at position 0.
        return (position+1 == getItemCount() ) ? FOOT : ITEM;
    }

    @Override
    public int getItemCount() {
        return list.size()+1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView latestPositionName,latest_salary,latest_address,latest_addjob,latest_xueli,latest_name,latest_company,latest_position,latest_scale;
        ImageView latest_img,latest_certification_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            latestPositionName= (TextView) itemView.findViewById(R.id.latest_position_name);
            latest_salary = (TextView) itemView.findViewById(R.id.latest_salary);
            latest_address= (TextView) itemView.findViewById(R.id.latest_address);
            latest_addjob = (TextView) itemView.findViewById(R.id.latest_addjob);
            latest_xueli= (TextView) itemView.findViewById(R.id.latest_xueli);
            latest_name = (TextView) itemView.findViewById(R.id.latest_name);
            latest_company= (TextView) itemView.findViewById(R.id.latest_company);
            latest_position= (TextView) itemView.findViewById(R.id.latest_position);
            latest_scale = (TextView) itemView.findViewById(R.id.latest_scale);
            latest_img = (ImageView) itemView.findViewById(R.id.latest_img);
            latest_certification_img= (ImageView) itemView.findViewById(R.id.latest_certification_img);
        }
    }

    /**
     * As an inner class it writes the outer adapter's rlFootView, which links footer creation to
     * addFootView and delFootView.
     */
    class FootViewHolder extends RecyclerView.ViewHolder{

        public FootViewHolder(View itemView) {
            super(itemView);
            rlFootView= (RelativeLayout) itemView.findViewById(R.id.footview_rl);
        }

    }

}

/*
 * Binds a list of candidate records into a RecyclerView, one row per candidate, plus a single
 * footer row after them that the caller can show or hide. getItemCount and getItemViewType
 * together reserve the last position for the footer. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only candidate rows. The footer holder hands its layout to
 * the adapter through rlFootView, which addFootView and delFootView then toggle. Row clicks are
 * passed to an OnItemClickListener with the row's current position.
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
import com.elrivia.sule.domain.CandideteBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class RecommendRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CandideteBean> list;
    private RelativeLayout rlFootView;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * View type codes: FOOT marks the trailing footer position and ITEM every candidate row.
     */
    private int FOOT=0;
    private int ITEM=1;

    public RecommendRecyclerAdapter(Context context) {
        this.context=context;
        bitmapUtils=new BitmapUtils(context);
    }

    /**
     * Replaces the backing list and redraws all rows. It has to be called before the RecyclerView
     * first lays out, since getItemCount reads list.size() directly.
     */
    public void setDataList(List<CandideteBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType==FOOT){
            holder=new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footview,parent,false));
        }else {
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_recyclerview, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,int position) {
        // Footer holders fall through with nothing bound, so their content comes only from the
        // footer layout.
        if (holder instanceof MyViewHolder){
            CandideteBean cBean=list.get(position);
            ((MyViewHolder) holder).tvName.setText(cBean.getName());
            ((MyViewHolder) holder).tvSalar.setText(cBean.getSalary());
            ((MyViewHolder) holder).tvlocCity.setText(cBean.getCity());
            ((MyViewHolder) holder).tvWorkyear.setText(cBean.getWorkYear());
            ((MyViewHolder) holder).tvJob.setText(cBean.getJob());
            ((MyViewHolder) holder).tvStatus.setText(cBean.getWorkStatus());
            // The head image path from the record is appended to the host and the fixed /zhipin/
            // segment, and BitmapUtils then loads that address into the row's head image.
            String imageurl=Constants.LOSTHOST + "/zhipin/"+cBean.getHeadImageUrl();
            bitmapUtils.display(((MyViewHolder) holder).headImage, imageurl);
            String sex=cBean.getSex();
            // A sex value of "2" or "女" picks the female icon, and any other value, including an
            // empty one, gets the male icon. getSex must not return null here.
            if (sex.equals("2")||sex.equals("女")) {
                ((MyViewHolder) holder).ivSex.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ic_gender_female));
            } else {
                ((MyViewHolder) holder).ivSex.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ic_gender_male));
            }
            ((MyViewHolder) holder).tvAdvantage.setText(cBean.getAdvantage());

            if (mOnItemClickListener != null) {

            }
            // The listener is looked up when the row is clicked, not when it is bound, so a
            // listener set after binding still gets clicks. getLayoutPosition is also read at
            // click time, so the reported position follows the row if it has moved since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener == null) {
                        return;
                    }
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pisition);
    }

    /**
     * rlFootView is only set once a footer holder has been created, so showing or hiding the
     * footer depends on the footer row having been laid out at least once.
     */
    public void addFootView() {
        rlFootView.setVisibility(View.VISIBLE);
    }

    public void delFootView() {
        rlFootView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 candidates the count is 4, so position 3 gives 3 + 1 == 4 and is FOOT,
        // while positions 0 to 2 are ITEM.
        return (position + 1 == getItemCount())?FOOT:ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still gives a count of 1 that shows only
        // the footer.
        return list.size()+1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvJob;
        TextView tvlocCity;
        TextView tvWorkyear;
        TextView tvSalar;
        TextView tvStatus;
        TextView tvAdvantage;
        ImageView headImage;
        ImageView ivSex;
        TextView tvOldCompany;
        TextView tvOldJob;
        TextView tvOldJobtext;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.item_recycler_name);
            tvSalar = (TextView) itemView.findViewById(R.id.item_recycler_salar);
            tvlocCity = (TextView) itemView.findViewById(R.id.item_recycler_loccity);
            tvWorkyear = (TextView) itemView.findViewById(R.id.item_recycler_workyear);
            tvStatus = (TextView) itemView.findViewById(R.id.item_recycler_status);
            tvJob = (TextView) itemView.findViewById(R.id.item_recycler_jobname);
            tvAdvantage = (TextView) itemView.findViewById(R.id.item_recycler_advantage);
            headImage = (ImageView) itemView.findViewById(R.id.item_recycler_headimage);
            ivSex = (ImageView) itemView.findViewById(R.id.item_recycler_seximg);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder{

        public FootViewHolder(View itemView) {
            super(itemView);
            // Stores the footer layout in the adapter's shared field so addFootView and
            // delFootView can reach it. A newly created footer holder replaces the earlier
            // reference.
            rlFootView = (RelativeLayout) itemView.findViewById(R.id.footview_rl);
        }
    }
}

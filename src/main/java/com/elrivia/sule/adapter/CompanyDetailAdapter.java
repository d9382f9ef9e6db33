/*
 * Builds a company detail screen as one RecyclerView. It has a header row with the company
 * profile, logo, photo carousel and back button, then one row per open position, then a footer.
 * setDataList supplies all three data sources and refreshes the list; it must run before layout
 * because getItemCount reads positionList. Adapter positions are shifted by one for the header, so
 * position rows read positionList at position minus one. Clicks on position rows go to
 * OnItemClickListener, while the header's back image reports to the separate OnbackListtener.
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
import com.elrivia.sule.domain.BossCompanyPhotoBean;
import com.elrivia.sule.domain.BossDataBean;
import com.elrivia.sule.domain.CollectPositionBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import ui.ImageCycleView;

public class CompanyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * View-type codes from getItemViewType; onCreateViewHolder inflates a position row for any
     * type other than HEAD or FOOT.
     */
    private int HEAD=0;
    private int ITEM=1;
    private int FOOT=2;
    private OnItemClickListener mOnItemClickListener;
    private OnbackListtener OnbackListtener;
    private Context context;
    private List<CollectPositionBean> positionList;
    /**
     * Assigned in FootViewHolder's constructor, so it refers to the most recently created footer
     * and is null before one exists.
     */
    private RelativeLayout rlFootView;
    private BossDataBean boss;
    private List<BossCompanyPhotoBean> imgList;
    /**
     * Carousel URLs, rebuilt from imgList each time the header is bound.
     */
    private ArrayList<String> img_list;
    private BitmapUtils bitmapUtils;

    public CompanyDetailAdapter(Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Replaces all three sources and refreshes the whole list. positionList sets the row count,
     * while boss and imgList are read only when the header is bound.
     */
    public void setDataList(List<CollectPositionBean> positionList, BossDataBean boss, List<BossCompanyPhotoBean> imgList) {
        this.positionList = positionList;
        this.boss = boss;
        this.imgList = imgList;
        this.notifyDataSetChanged();
    }


    public void setmOnItemClickListener(
        OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Registers the back-button handler; the header calls it without a null check, so it must be
     * set before the back image is tapped.
     */
    public void OnbackListtener(
            OnbackListtener OnbackListtener) {
        this.OnbackListtener = OnbackListtener;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == HEAD) {


            holder = new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.company_detail_recycle_item2, parent, false));

        } else if(viewType==FOOT){
             holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.footview, parent, false));

        }else{
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.company_detail_recycle_item, parent, false));

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is the header, so adapter position 1 maps to positionList index 0 and the
        // last item position maps to the last list entry.
        if (holder instanceof MyViewHolder) {

            ((MyViewHolder) holder).position_name.setText(positionList.get(position-1).getJname());
            ((MyViewHolder) holder).salary.setText(positionList.get(position-1).getSalary());


            // Attached only when a listener exists at bind time. The reported position is the
            // layout position, which counts the header, so a receiver subtracts one to index
            // positionList.
            if(mOnItemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });


            }


        }else if(holder instanceof HeaderViewHolder){

            ((HeaderViewHolder) holder).simple_name.setText(boss.getCpshort());
            // An empty homepage hides the website line; any other value shows it, null included,
            // since "".equals(null) is false.
            if(!"".equals(boss.getHomepage())){
                ((HeaderViewHolder) holder).company_website.setText(boss.getHomepage());
                ((HeaderViewHolder) holder).company_website.setVisibility(View.VISIBLE);
            }else{
                ((HeaderViewHolder) holder).company_website.setVisibility(View.GONE);
            }

            ((HeaderViewHolder) holder).company_scale.setText(boss.getCpsize());
            ((HeaderViewHolder) holder).company_full_name.setText(boss.getCpname());
            ((HeaderViewHolder) holder).company_address.setText(boss.getAddress());
            ((HeaderViewHolder) holder).company_detail_introduce.setText(boss.getCpintro());

            // The logo and every carousel URL are Constants.LOSTHOST plus "/zhipin/" plus the
            // stored path.
            bitmapUtils.display(((HeaderViewHolder) holder).img, Constants.LOSTHOST + "/zhipin/"+boss.getCplogo());
              //添加轮播图
            img_list = new ArrayList<>();
            // With no photos, setImageResources is skipped and the carousel keeps what it showed
            // before. With two photos, img_list holds two URLs in imgList order.
            if(imgList.size()>0){
                for(int i=0;i<imgList.size();i++){
                    img_list.add(Constants.LOSTHOST + "/zhipin/" + imgList.get(i).getImgurl());
                }
                ((HeaderViewHolder) holder).imageCycleView.setImageResources(img_list, 1);
            }
            ((HeaderViewHolder) holder).back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    OnbackListtener.onItemClick(((HeaderViewHolder)holder).back, pos);
                }
            });

        }


    }


    public void addFootView(){

        // Requires the footer row to have been created, since rlFootView is set only in its
        // holder's constructor.
        rlFootView.setVisibility(View.VISIBLE);
    }

    public void delFootView(){

        rlFootView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {

        // With two positions getItemCount is 4, so position 0 is HEAD, 3 is FOOT, and 1 and 2 are
        // ITEM. Position 0 is tested first, so the header wins even when the list has no entries.
        return position==0?HEAD:(position+1) == getItemCount() ? FOOT:ITEM;

    }

    @Override
    public int getItemCount() {
        // Two extra slots for the header and footer, so an empty positionList still shows both.
        return positionList.size()+2;
    }


    /**
     * Views of the header layout, looked up once per holder and filled from boss and imgList on
     * each header bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageCycleView imageCycleView;
        private TextView simple_name;
        private TextView company_scale;
        private TextView company_full_name;
        private TextView company_website;
        private TextView company_address;
        private TextView company_detail_introduce;
        private ImageView img;
        private ImageView back;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.company_details_company_img);
            simple_name = (TextView) itemView.findViewById(R.id.company_details_company_simple_name);
            company_website = (TextView) itemView.findViewById(R.id.company_details_company_website);
            company_scale = (TextView) itemView.findViewById(R.id.company_details_company_scale);
            company_full_name = (TextView) itemView.findViewById(R.id.company_details_company_full_name);
            company_address = (TextView) itemView.findViewById(R.id.company_details_company_address);
            company_detail_introduce = (TextView) itemView.findViewById(R.id.company_detail_introduce);
            imageCycleView=(ImageCycleView)itemView.findViewById(R.id.pager);
            back=(ImageView)itemView.findViewById(R.id.back);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView position_name, salary;
        public MyViewHolder(View itemView) {
            super(itemView);

            position_name = (TextView) itemView.findViewById(R.id.company_detail_recycle_item_position_name);
            salary = (TextView) itemView.findViewById(R.id.company_detail_recycle_item_salary);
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

    public static interface OnbackListtener {
        void onItemClick(View view, int position);
    }
}

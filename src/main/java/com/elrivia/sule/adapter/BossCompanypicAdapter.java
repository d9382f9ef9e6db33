/*
 * Shows company photos in a RecyclerView, loading each image URL through BitmapUtils. Each item's
 * delete icon posts that photo's pid to the delete endpoint; only a reply whose result is
 * "success" removes the item, from the same list object the caller passed to setDataList. Item
 * taps go to an optional listener, which must be set before binding. list is null until
 * setDataList is called, and getItemCount dereferences it.
 */
package com.elrivia.sule.adapter;

import com.elrivia.sule.constants.Constants;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrivia.sule.boss.R;
import com.elrivia.sule.domain.BossCompanyPhotoBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BossCompanypicAdapter extends RecyclerView.Adapter<BossCompanypicAdapter.MyViewHolder> {

    /**
     * Becomes true after the first successful delete and is never cleared in this class; public so
     * other code can read it.
     */
    public boolean isDel= false;
    private Context context;
    private List<BossCompanyPhotoBean> list;
    //图片加载工具类
    private BitmapUtils bitmapUtils;

    public BossCompanypicAdapter(Context context) {
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
    }

    public void setDataList(List<BossCompanyPhotoBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Binding attaches the item click handler only if a listener is already set, so rows bound
     * earlier stay without one.
     */
    public void setOnDefaultItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.boss_companypic_item,parent,false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // getImgurl is used as the full image URL, with no host prefix.
        bitmapUtils.display(holder.imageView,list.get(position).getImgurl());

        //删除图片
        holder.ivDel .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because earlier removals shift positions after
                // binding.
                int pos = holder.getLayoutPosition();
                ImgHttp(list.get(pos).getPid(), pos);
            }
        });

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
     * Keeps a reference to the photo object, not just pos, so that when the reply arrives the
     * current index is found with indexOf after any removals in the meantime.
     */
    private void ImgHttp(String pid , final int pos) {

        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        final BossCompanyPhotoBean photo = list.get(pos);

        params.addBodyParameter("pid", pid);

        httpUtils.send(HttpRequest.HttpMethod.POST, Constants.LOSTHOST + "/zhipin/del_companyphotos.php", params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Success here is a top-level string "result" equal to "success",
                            // unlike the nested form used elsewhere.
                            if (jsonObject.getString("result").equals("success")) {
                                isDel = true;
                                delPic(list.indexOf(photo));
                            } else {
                                Toast.makeText(context, "删除图片失败！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(context, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();


                    }
                });

    }

    /**
     * notifyItemRemoved after the list change keeps the RecyclerView in step with getItemCount and
     * animates just that row.
     */
    private void delPic(int position){
        list.remove(position);
        notifyItemRemoved(position);

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView,ivDel;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.cppicitem_image);
            ivDel = (ImageView) itemView.findViewById(R.id.cppicitem_del);
        }
    }

}

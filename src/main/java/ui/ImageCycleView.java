/*
 * ViewPager that shows a list of image URLs, one page each, loading each into a centre-cropped
 * ImageView through BitmapUtils when the page is created. Every setImageResources call installs a
 * new adapter over the given list.
 */
package ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 轮播图：左右滑动显示一组网络图片
 */
public class ImageCycleView extends ViewPager {
    private BitmapUtils bitmapUtils;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapUtils = new BitmapUtils(context);
    }

    /** 设置轮播的图片地址，再次调用时替换原来的图片 */
    public void setImageResources(final ArrayList<String> imageUrls, int flag) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bitmapUtils.display(imageView, imageUrls.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view on destroy keeps only the pages near the current one attached.
                container.removeView((View) object);
            }
        });
    }
}

/*
 * Provides the home banner carousel as a process-wide singleton. init creates the one instance or
 * gives it a new context, and getViewHolder inflates the block and remembers the holder. bindUI
 * sizes the banner, loads the "p.advertising.home_banner" entries, keeps those allowed on the home
 * page and hands them to the MZBannerView. start and pause act on the remembered holder so the
 * carousel can follow its host's lifecycle, and destory drops the instance so the next init starts
 * fresh.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.home.model.Banner;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.ViewHolderHelper;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Adverts {
    private Context context;
    private static Adverts adverts;

    public List<Banner> oldBanner = null;//旧的数据结构
    private static boolean compare(List<Banner> a,List<Banner> b){
        if (a.size()!=b.size()){//长度不一致
            return false;
        }
        for (int i=0;i<a.size();i++){//对比每个元素
            if (!(a.get(i).img.equals(b.get(i).img))){
                return false;
            }
        }
        return true;
    }

    public Adverts(Context context){
        this.context = context;
    }
    /**
     * The instance is reused but its context is replaced, so holders are always inflated with the
     * most recent caller's context.
     */
    public static synchronized Adverts init(Context context) {
        if (adverts == null){
            adverts = new Adverts(context);
        }else{
            adverts.setContext(context);
        }
        return adverts;
    }
    public void setContext(Context context){
        this.context = context;
    }
    public static synchronized Adverts getInstance(){
        if (adverts == null){
            new Throwable("must be init.");
        }
        return adverts;
    }
    public ViewHolder viewHolder;
    /**
     * Each call replaces viewHolder, so start and pause reach only the most recently created
     * holder.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.blocks_advertis, parent, false);
        viewHolder =  new ViewHolder(view);
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder) {
        boolean has_banner = false;
        MZBannerView mMZBanner = holder.banner;
        // The banner keeps a 345:145 shape. The ratio is about 2.38, so a window 1080 pixels wide
        // gives a height of roughly 453 pixels. The cast of the layout params requires the
        // banner's parent to be a LinearLayout.
        float ratio = (float)DisplayUtil.dip2px(context,345)*1f/(float)DisplayUtil.dip2px(context,145);//原图比例
        float image_height = ((float)DisplayUtil.getWindowWidth(context)/ratio);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMZBanner.getLayoutParams();
        params.height = (int) image_height;
        mMZBanner.setLayoutParams(params);

        JSONArray jsonArray = Pdu.dp.getJsonArray("p.advertising.home_banner");
        if (jsonArray!= null&&jsonArray.size()>0){
            has_banner = true;
            List<Banner> list = jsonArray.toJavaList(Banner.class);
            // Removes banners that canShowHome rejects. Stepping i back keeps the index on the
            // element that slid into the removed slot, so with [hidden, shown] both entries are
            // checked.
            for (int i=0;i<list.size();i++){
                if (!list.get(i).canShowHome()){
                    list.remove(i);
                    i--;
                }
            }
            if (oldBanner==null){
                oldBanner = new ArrayList<>();
            }
            oldBanner = list;
            if (list.size()>0){
                // The click listener captures the filtered list, so the page position indexes the
                // same entries that are shown. An entry with an empty cmd does nothing when
                // tapped.
                mMZBanner.setBannerPageClickListener((view, position) -> {
                    if (!TextUtils.isEmpty(list.get(position).cmd)){
                        Pdu.cmd.run(context,list.get(position).cmd);
                    }
                });
                // A single page hides the indicator. Two or more pages turn every 6000 ms and use
                // the dot drawables as the indicator.
                if (list.size()==1){
                    mMZBanner.setIndicatorVisible(false);
                }else {
                    mMZBanner.setDelayedTime(6000);
                    mMZBanner.setIndicatorRes(R.drawable.banner_point_normal, R.drawable.banner_point_focus);
                    mMZBanner.setIndicatorVisible(true);
                }
                mMZBanner.setVisibility(View.VISIBLE);
                mMZBanner.setPages(list, () -> new BannerViewHolder());
            }else{
                has_banner = false;
                ViewHolderHelper.setRvVisibility(false, holder.itemView);
            }
            // Pausing and then starting restarts the carousel after its pages are set. This also
            // runs when filtering left no pages.
            mMZBanner.pause();
            mMZBanner.start();
        }
        // Returns false when the source array is missing or empty. In that case only the height
        // has been set, and the item's visibility is not changed here.
        return has_banner;
    }

    /**
     * Page holder for the carousel: createView inflates one page, and onBind loads that page's
     * image into it with rounded corners.
     */
    private class BannerViewHolder implements MZViewHolder<Banner> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Banner data) {
            ImageLoad.loadRound(context,mImageView,data.img);
        }
    }

    /**
     * start and pause do nothing until a holder with a banner exists.
     */
    public void start(){
        if (viewHolder!=null&&viewHolder.banner!=null){
            viewHolder.banner.start();
        }
    }
    public void pause(){
        if (viewHolder!=null&&viewHolder.banner!=null){
            viewHolder.banner.pause();
        }
    }
    public static void destory(){
        adverts = null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner)
        MZBannerView banner;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

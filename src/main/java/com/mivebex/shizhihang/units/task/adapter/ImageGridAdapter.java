/*
 * Backs a GridView of images that can grow up to maxNum items, with an extra add cell while room
 * remains. Items are stored as plain Objects, so File and String entries can mix, and each one is
 * passed as it is to ImageLoad. Each add, remove or clear calls notifyDataSetChanged so the grid
 * redraws. Cells are sized as squares from the grid's measured width and column count. Taps on an
 * image, the add cell or a remove button go to the OnHandleListener with the cell position.
 * Passing ONLY_SHOW as maxNum gives a read-only display with no add cell and hidden remove
 * buttons.
 */
package com.mivebex.shizhihang.units.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.utils.ImageLoad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能 图片九宫格
 */
@SuppressWarnings("unused")
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Value of maxNum for display only. With -1, getCount shows just the stored items, and
     * getSurplus returns 0 because -1 minus any size is never positive.
     */
    public final static int ONLY_SHOW = -1;

    /**
     * 展示的上下文
     */
    private Context              context;
    /**
     * 九宫格对象
     */
    private GridView             gridView;
    /**
     * 最大上限 -1为仅展示
     */
    private int                  maxNum;
    /**
     * 添加按钮的图标
     */
    private int                  addIcon  = R.drawable.ic_image_add;
    /**
     * 是否加载圆角图
     */
    private boolean              loadRound = false;
    /**
     * 数据
     */
    private List<Object>         list;
    /**
     * 处理接口
     */
    private OnHandleListener     onHandleListener;

    /**
     * @param context  上下文
     * @param gridView 九宫格对象
     * @param maxNum   图片最大张数
     */
    public ImageGridAdapter(Context context, GridView gridView, int maxNum) {
        //初始化数据
        this.list     = new ArrayList<>();
        this.context  = context;
        this.maxNum   = maxNum;
        this.gridView = gridView;
        // The grid is measured with unspecified specs before any cell is built, so the measured
        // width read in ViewHolder.setData comes from this pass until the grid is measured again.
        gridView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The adapter attaches itself to the grid, so callers need not call setAdapter.
        gridView.setAdapter(this);
    }

    /**
     * @param context  上下文
     * @param gridView 九宫格对象
     * @param maxNum   图片最大张数
     * @param addIcon  图片添加按钮的图标
     */
    public ImageGridAdapter(Context context, GridView gridView, int maxNum, int addIcon) {
        //初始化数据
        this.list     = new ArrayList<>();
        this.context  = context;
        this.maxNum   = maxNum;
        // This constructor differs only in replacing the default add icon, which setData applies
        // to every cell.
        this.addIcon  = addIcon;
        this.gridView = gridView;
        gridView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        gridView.setAdapter(this);
    }

    /**
     * Returns this so it can be chained after the constructor; cells that are already shown change
     * only when they are bound again.
     */
    public ImageGridAdapter loadRound(boolean loadRound) {
        this.loadRound = loadRound;
        return this;
    }

    /**
     *
     * 保存添加列表
     * @param files:新加列表
     */
    public void addAll(List<File> files) {
        // A null list is ignored. Nothing checks maxNum here, so the list can exceed the limit, in
        // which case getCount simply drops the add cell.
        if (files == null) return;
        //添加列表
        this.list.addAll(files);
        //刷新界面
        notifyDataSetChanged();
    }

    /**
     * 保存添加列表
     * @param urlList；新加列表
     */
    public void addAllToString(List<String> urlList){
        if (urlList == null) return;
        //添加列表
        this.list.addAll(urlList);
        //刷新界面
        notifyDataSetChanged();
    }

    public void add(Object object) {
        // Null objects are skipped, so this method never puts a null entry into the list that
        // ImageLoad reads.
        if (object == null) return;
        //添加文件
        this.list.add(object);
        //刷新界面
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changing it directly bypasses
     * notifyDataSetChanged.
     */
    public List<Object> getAllData() {
        return list;
    }

    /**
     *
     * @return 返回所有的url数据
     */
    public List<String> getAllDataToString(){
        // Collects only String entries, so File items are left out, and empty strings are skipped.
        // Example: a list of a File, "a.jpg" and an empty string yields just "a.jpg".
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < getAllData().size(); i++) {
            if(getAllData().get(i) instanceof String){
                if (!TextUtils.isEmpty(getAllData().get(i) + "")) {
                    urlList.add(getAllData().get(i) + "");
                }
            }
        }
        return urlList;
    }

    /**
     * 删除文件
     * @param position：删除的位置
     */
    public void remove(int position) {
        // Positions at or beyond the size are ignored rather than throwing, but the grid is
        // refreshed either way.
        if (this.list.size() > position) {
            //删除操作
            this.list.remove(position);
        }
        //刷新界面
        notifyDataSetChanged();
    }

    /**
     *
     * 清空九宫格,并刷新界面
     */
    public void clear() {
        //清除列表
        this.list.clear();
        //刷新界面
        notifyDataSetChanged();
    }


    /**
     * Example: maxNum 9 with 4 items gives 5; with 9 or more items, or with ONLY_SHOW, it gives 0.
     */
    public int getSurplus() {
        if (maxNum - list.size() > 0) return maxNum - list.size();
        return 0;
    }

    @Override
    public int getCount() {
        // Example: maxNum 9 with 4 items gives 5 cells, the last being the add cell; with 9 items
        // it gives 9 and the add cell is gone.
        if (maxNum == ONLY_SHOW) return list.size();
        return (list.size() < maxNum) ? list.size() + 1 : list.size();
    }

    public int getDataCount(){
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the data, such as the add cell, return null.
        return (position < list.size()) ? (list == null ? null : list.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Cells are recycled through the view tag: a new view stores its holder as the tag and a
        // reused view gets it back, so the views are bound once per cell view.
        if (convertView == null) {
            // Inflated without a parent, so the grid does not apply the layout params of the XML
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_choose, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every call binds again for the current position, because a recycled view may have shown
        // another item or the add cell.
        viewHolder.setData(position);
        return convertView;
    }

    /**
     * 设置接口
     *
     * @param onHandleListener：
     */
    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    /**
     * 处理事件
     */
    public interface OnHandleListener {

        void onAdd();

        void onClick(int position);

        void onRemove(int position);
    }

    /**
     *
     *
     * 内部类
     */
    class ViewHolder {
        @BindView(R.id.itemImage_parent)
        RelativeLayout relativeParent;
        @BindView(R.id.itemImage_image)
        ImageView      image;
        @BindView(R.id.itemImage_remove)
        ImageView      imageRemove;
        @BindView(R.id.itemImage_image_add)
        ImageView      add;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        private void setData(final int position) {
            //设置宽高
            int w = (gridView.getMeasuredWidth() - (gridView.getHorizontalSpacing() * (gridView.getNumColumns() - 1))) / gridView.getNumColumns();
            // The cast requires relativeParent to sit in a LinearLayout in item_image_choose; any
            // other parent type would throw ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeParent.getLayoutParams();
            linearParams.width  = w;
            linearParams.height = w;
            relativeParent.setLayoutParams(linearParams);
            add.setImageResource(addIcon);
            //设置图片
            if (position < list.size()) {
                if(loadRound){
                    ImageLoad.loadRound(context,image,list.get(position),R.drawable.ic_default_icon);
                }else{
                    ImageLoad.load(context,image,list.get(position),R.drawable.ic_default_icon);
                }
                add.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                imageRemove.setVisibility(View.VISIBLE);
                // In ONLY_SHOW mode the remove button is INVISIBLE, so it keeps its space but
                // cannot be tapped.
                imageRemove.setVisibility((ONLY_SHOW != maxNum) ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The add cell hides the image and keeps the remove button invisible.
                add.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                imageRemove.setVisibility(View.INVISIBLE);
            }
            //图片点击事件
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHandleListener != null) {
                        onHandleListener.onClick(position);
                    }
                }
            });
            //加号点击事件
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHandleListener != null) {
                        onHandleListener.onAdd();
                    }
                }
            });
            //删除按钮事件
            imageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHandleListener != null) {
                        onHandleListener.onRemove(position);
                    }
                }
            });
        }

    }

}

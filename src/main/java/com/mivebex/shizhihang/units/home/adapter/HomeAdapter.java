/*
 * Builds the home screen's RecyclerView from a list of block descriptors that is read once, at
 * construction, from the "c.other.block_list" data path. Each position's blockID string maps to an
 * integer view type. The view type picks a block class, and that class's singleton creates the
 * holder. Binding then dispatches on the holder's class back to the same singleton. The block
 * singletons keep their context and last holder between calls, so destoryBlocks drops them when
 * the screen is torn down, and refreshPoint reaches the Point singleton directly.
 */
package com.mivebex.shizhihang.units.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.mivebex.shizhihang.pdu.base.BaseUnitFragment;
import com.mivebex.shizhihang.units.home.blocks.Adverts;
import com.mivebex.shizhihang.units.home.blocks.Course;
import com.mivebex.shizhihang.units.home.blocks.Menu;
import com.mivebex.shizhihang.units.home.blocks.News;
import com.mivebex.shizhihang.units.home.blocks.PhysicalGoods;
import com.mivebex.shizhihang.units.home.blocks.Point;
import com.mivebex.shizhihang.units.home.blocks.QuestionSet;
import com.mivebex.shizhihang.units.home.blocks.Special;
import com.mivebex.shizhihang.units.home.blocks.Unknow;
import com.mivebex.shizhihang.units.home.model.BlockType;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    //-------------------------------------------------
    private final int ADVERTIS = 0;                           //广告合辑
    /**
     * ADVERTIS above and these constants are the view-type codes that getBlockType returns and
     * onCreateViewHolder switches on. The numbers have gaps, and UN_KNOW marks an id that has no
     * code.
     */
    private final int MENU = 1;                                //快速菜单
    private final int COURSE = 2;                              //视频课程
    private final int QUESTION_SET = 3;                        //问答专栏
    private final int SPECIAL = 5;                             //专题
    private final int PHYSICALGOODS = 9;                       //实物
    private final int POINT = 10;                              //我得人气
    private final int NEWS = 11;                               //资讯精选
    private final int UN_KNOW = -1;                            //未知类型
    //---------------------------------------------

    private List<BlockType> blockTypes;

    /**
     * Kept so that Point.init can receive the fragment along with the context.
     */
    private BaseUnitFragment fragment;

    /**
     * Reads the block list once. getItemCount and every bind use this list, and nothing in this
     * class reloads it, so a change in the data source needs a new adapter.
     */
    public HomeAdapter(BaseUnitFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
        blockTypes = Pdu.dp.getJsonArray("c.other.block_list").toJavaList(BlockType.class);
    }
    @Override
    public int getItemViewType(int position) {
        // The type comes from the id of the block at this position. For example, a block with id
        // "blocks_news" gives NEWS (11).
        BlockType vo = blockTypes.get(position);
        return getBlockType(vo.blockID);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each block class is a singleton: init either creates it or swaps in the current context,
        // then getViewHolder inflates that block's layout. UN_KNOW, and any code not listed here,
        // falls through to the Unknow holder after the switch.
        switch (viewType){
            case ADVERTIS:
                return Adverts.init(context).getViewHolder(viewGroup);
            case PHYSICALGOODS:
                return PhysicalGoods.init(context).getViewHolder(viewGroup);
            case MENU:
                return Menu.init(context).getViewHolder(viewGroup);
            case COURSE:
                return Course.init(context).getViewHolder(viewGroup);
            case QUESTION_SET:
                return QuestionSet.init(context).getViewHolder(viewGroup);
            case SPECIAL:
                return Special.init(context).getViewHolder(viewGroup);

            case POINT:
                // Point is the one block that is initialised with the fragment as well as the
                // context.
                return Point.init(context,fragment).getViewHolder(viewGroup);
            case NEWS:
                return News.init(context).getViewHolder(viewGroup);
        }
        return Unknow.init(context).getViewHolder(viewGroup);
    }

    /**
     * Clears these block singletons so that the next onCreateViewHolder builds new ones with fresh
     * state. Point is not cleared here; it is refreshed through refreshPoint.
     */
    public void destoryBlocks(){
        Adverts.destory();
        Menu.destory();
        Course.destory();
        QuestionSet.destory();
        Special.destory();
        PhysicalGoods.destory();
        News.destory();
        Unknow.destory();
    }

    //刷新我得人气
    public void refreshPoint() {
        Point.getInstance().refresh();
    }

    boolean visiable = true;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is on the holder's class, not on the view type, so each holder goes back to the
        // singleton that created it. Menu, Course and PhysicalGoods also receive this position's
        // BlockType; the other blocks read their own data. Each bindUI reports whether its block
        // has content, and the result is kept in visiable.
        if (viewHolder instanceof Adverts.ViewHolder){
            visiable = Adverts.getInstance().bindUI((Adverts.ViewHolder) viewHolder);
        }else if (viewHolder instanceof Menu.ViewHolder) {
            visiable = Menu.getInstance().bindUI((Menu.ViewHolder) viewHolder, blockTypes.get(position));
        }else if (viewHolder instanceof Course.ViewHolder){
            visiable = Course.getInstance().bindUI((Course.ViewHolder) viewHolder,blockTypes.get(position));
        }else if (viewHolder instanceof QuestionSet.ViewHolder){
            visiable = QuestionSet.getInstance().bindUI((QuestionSet.ViewHolder) viewHolder);
        }else if (viewHolder instanceof Special.ViewHolder){
            visiable = Special.getInstance().bindUI((Special.ViewHolder) viewHolder);
        }else if (viewHolder instanceof PhysicalGoods.ViewHolder){
            visiable = PhysicalGoods.getInstance().bindUI((PhysicalGoods.ViewHolder) viewHolder,blockTypes.get(position));
        }else if (viewHolder instanceof News.ViewHolder){
            visiable = News.getInstance().bindUI((News.ViewHolder)viewHolder);
        }else if (viewHolder instanceof Point.ViewHolder){
            visiable = Point.getInstance().bindUI((Point.ViewHolder)viewHolder);
        }else{
            visiable = Unknow.getInstance().bindUI(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every block loaded in the constructor, including blocks with unknown ids, which
        // still get an Unknow row.
        return blockTypes.size();
    }
    /**
     * An id not listed here returns UN_KNOW. A null id throws
     * NullPointerException from the string switch.
     */
    public int getBlockType(String blockId){
        int result = UN_KNOW;
        switch(blockId){
            case "blocks_advertising":
                result = ADVERTIS;
                break;
            case "blocks_menu":
                result = MENU;
                break;
            case "blocks_course":
                result = COURSE;
                break;
            case "blocks_question_set":
                result = QUESTION_SET;
                break;
            case "blocks_special":
                result = SPECIAL;
                break;
            case "blocks_physicalgoods":
                result = PHYSICALGOODS;
                break;
            case "blocks_point":
                result = POINT;
                break;
            case "blocks_news":
                result = NEWS;
                break;
        }
        return result;
    }
}

/*
 * Binds the home menu block. It parses the menu entries, keeps only those whose canShow() is true,
 * and shows them in a grid. Tapping an entry passes that entry's cmd to Pdu.cmd.run.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.home.model.BlockType;
import com.mivebex.shizhihang.units.home.model.MenuBean;
import com.mivebex.shizhihang.utils.ImageLoad;
import com.mivebex.shizhihang.utils.JsonUtil;
import com.mivebex.shizhihang.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Home quick-menu block: the entries of p.home_block.menu the user may see, four a row.
 */
public class Menu {
    private Context context;
    private static Menu instance;

    public Menu(Context context) {
        this.context = context;
    }

    /**
     * A later init keeps the same instance and only replaces its Context; destory drops it so the
     * next init creates a new one.
     */
    public static synchronized Menu init(Context context) {
        if (instance == null) {
            instance = new Menu(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Null until init runs, and again after destory.
     */
    public static synchronized Menu getInstance() {
        return instance;
    }

    public static void destory() {
        instance = null;
    }


    /**
     * attachToRoot is false; the RecyclerView attaches the row when it lays it out.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_menu, parent, false));
    }

    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        List<MenuBean> menus = new ArrayList<>();
        // A null result is treated the same as a list with no entries.
        List<MenuBean> all = JsonUtil.toJSONArray(Pdu.dp.get("p.home_block.menu"), MenuBean.class);
        if (all != null) {
            for (MenuBean menu : all) if (menu.canShow()) menus.add(menu);
        }
        // The row is hidden and false returned when no entry may be shown, whether none parsed or
        // canShow() rejected them all.
        if (menus.isEmpty()) {
            ViewHolderHelper.setRvVisibility(false, holder.itemView);
            return false;
        }
        ViewHolderHelper.setRvVisibility(true, holder.itemView);
        // Each bind builds a new adapter, so binding again replaces the entries rather than
        // appending to them.
        MenuAdapter adapter = new MenuAdapter(context);
        // Example: six visible entries give a row of four and a row of two.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        holder.recyclerView.setAdapter(adapter);
        adapter.addAll(menus);
        // cmd is read from the entry at the tapped position when the tap happens.
        adapter.setOnItemClickListener(position -> Pdu.cmd.run(context, adapter.getItem(position).cmd));
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Each cell shows the entry's icon, loaded through ImageLoad, above its name.
     */
    static class MenuAdapter extends RecyclerArrayAdapter<MenuBean> {
        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder<MenuBean>(parent, R.layout.item_blocks_menu) {
                @Override
                public void setData(MenuBean data) {
                    ImageLoad.load(getContext(), (ImageView) itemView.findViewById(R.id.iv_icon), data.icon);
                    ((TextView) itemView.findViewById(R.id.tv_name)).setText(data.name);
                }
            };
        }
    }
}

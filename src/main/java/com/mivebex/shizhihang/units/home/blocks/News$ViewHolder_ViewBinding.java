/*
 * Connects the news block holder's title, more button and inner RecyclerView to the views with ids
 * tv_title, btn_more and rv, and releases them on unbind. A view that is missing or of the wrong
 * type makes the constructor throw, and unbinding twice throws IllegalStateException.
 */
package com.mivebex.shizhihang.units.home.blocks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivebex.shizhihang.R;

public class News$ViewHolder_ViewBinding implements Unbinder {
  private News.ViewHolder target;

  public News$ViewHolder_ViewBinding(News.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btnMore'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    News.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnMore = null;
    target.recyclerView = null;
  }
}

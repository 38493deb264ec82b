/*
 * Binds each note to a row and reports two actions to the single listener the screen sets: editing
 * the user's own note and toggling praise. Colors are read from the exercise theme at each bind,
 * so a rebind picks up a theme change.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.model.TNotes;
import com.mivebex.shizhihang.utils.theme.ThemeModel;

/**
 * The notes of a question: who and when, the text, praise; the user's own note can be edited.
 */
public class EexerciseNotesAdapter extends RecyclerArrayAdapter<TNotes> {
    private OnOperateListener onOperateListener;

    public EexerciseNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TNotes>(parent, R.layout.item_exercise_note) {
            @Override
            public void setData(TNotes data) {
                TextView name = itemView.findViewById(R.id.tv_nickname);
                TextView content = itemView.findViewById(R.id.tv_content);
                TextView praise = itemView.findViewById(R.id.tv_praise);
                TextView edit = itemView.findViewById(R.id.btn_edit);
                name.setText(data.getNickname() + " " + data.getAddtime());
                content.setText(data.getContent());
                // getPraise() is treated as 1 or 0: 1 picks the praised label and the primary
                // color, and the count follows the label.
                praise.setText((data.getPraise() == 1 ? "已赞 " : "赞 ") + data.getPraiseNumber());
                name.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
                content.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
                praise.setTextColor(data.getPraise() == 1 ? ThemeModel.Companion.instance().getExerciseColors().getPrimary()
                        : ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                // Only the user's own notes show the edit button, which hands the note to
                // onAddNote.
                edit.setVisibility(data.getSelf() ? View.VISIBLE : View.GONE);
                edit.setOnClickListener(v -> {
                    if (onOperateListener != null) onOperateListener.onAddNote(data);
                });
                // a tap praises the note, a second one takes the praise back
                praise.setOnClickListener(v -> {
                    // 1 - praise flips between 0 and 1 only while praise is one of those; the
                    // count moves by one the same way, e.g. 0 and 4 become 1 and 5, then back to 0
                    // and 4. The row is redrawn from the changed note before the listener hears of
                    // it, so the screen updates before any call the listener makes.
                    data.setPraise(1 - data.getPraise());
                    data.setPraiseNumber(data.getPraiseNumber() + (data.getPraise() == 1 ? 1 : -1));
                    notifyItemChanged(getDataPosition());
                    if (onOperateListener != null) onOperateListener.onPraise(data);
                });
            }
        };
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onAddNote(TNotes data);

        void onPraise(TNotes data);
    }
}

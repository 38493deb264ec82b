/*
 * Shows one material per row as rich text: the content is passed through
 * ExercisePageBuildHelper.buildUrl and rendered into the text view by RichText, with size and
 * color read from the exercise settings at each bind.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.model.ExercisePageBuildHelper;
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig;
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion;
import com.mivebex.shizhihang.utils.theme.ThemeModel;
import com.zzhoujay.richtext.RichText;

/**
 * The materials of a question, one page each.
 */
public class ExerciseMaterialAdapter extends RecyclerArrayAdapter<TQuestion.Material> {

    public ExerciseMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<TQuestion.Material>(parent, R.layout.item_exercise_material) {
            @Override
            public void setData(TQuestion.Material data) {
                TextView content = itemView.findViewById(R.id.tv_content);
                // A base of 15sp times the user's font scale, e.g. a scale of 1.2 gives 18sp; the
                // scale is read on each bind, so rebinding after a change applies it.
                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * TPConfig.Menu.getFontScale(getContext()));
                content.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
                RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent())).into(content);
            }
        };
    }
}

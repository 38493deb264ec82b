/*
 * Shows the options of one exercise question in a list and picks a row holder from the question's
 * type: single choice, multiple choice or fill-in, with any other type drawn as single choice.
 * bindQuestion() must run before rows are laid out, because view-type lookup and every holder read
 * the shared question field. Each holder sizes its views from the font scale. While the question
 * can still be changed, it marks an option by its check flag; otherwise it marks it by its graded
 * status. Taps and typing change the option objects in place, and each bind hands the adapter's
 * option list back to the question that the listener receives.
 */
package com.mivebex.shizhihang.units.do_exercises.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivebex.shizhihang.R;
import com.mivebex.shizhihang.units.do_exercises.model.ExercisePageBuildHelper;
import com.mivebex.shizhihang.units.do_exercises.model.TOption;
import com.mivebex.shizhihang.units.do_exercises.model.TPConfig;
import com.mivebex.shizhihang.units.do_exercises.model.TQuestion;
import com.mivebex.shizhihang.units.do_exercises.widget.CusImageFixCallback;
import com.mivebex.shizhihang.utils.DisplayUtil;
import com.mivebex.shizhihang.utils.theme.Theme;
import com.mivebex.shizhihang.utils.theme.ThemeModel;
import com.mivebex.shizhihang.utils.theme.ThemeShapeUtils;
import com.mivebex.shizhihang.widget.PhotoBrowse;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.xw.repo.XEditText;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class EexerciseOptionsAdapter extends RecyclerArrayAdapter<TOption> {

    /**
     * Question whose options are listed. Set by bindQuestion() and read by every holder for its
     * type, its change and enable flags, and grading.
     */
    private TQuestion question;

    public EexerciseOptionsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole list with the new question's options, so rows from an earlier question
     * are dropped before the new ones are added.
     */
    public void bindQuestion(TQuestion question) {
        this.question = question;
        clear();
        addAll(question.getOptions());
    }

    /**
     * Every row of one question gets the same view type, because only the question's type is
     * compared and not the option at position. Types are matched by text equality, and an unknown
     * type yields 3.
     */
    @Override
    public int getViewType(int position) {
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getSingle())) {
            return 0;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getMultiple())) {
            return 1;
        } else if (TextUtils.equals(question.getType(), TQuestion.QuestionType.Companion.getFillIn())) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * View type 3, or any other value, falls back to the single-choice holder, so an unrecognised
     * question type still renders as selectable options.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new SingleViewHolder(parent);
            case 1:
                return new MultipleViewHolder(parent);
            case 2:
                return new FillInViewHolder(parent);
            default:
                return new SingleViewHolder(parent);
        }
    }

    //单选题
    class SingleViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;

        public SingleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            // Sizes scale linearly with the font scale. At 1.2 the mark becomes a 33.6 dp square
            // with 18 sp text, and the content is 16.8 sp.
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 28f * fontScale),
                    DisplayUtil.dip2px(getContext(), 28f * fontScale));
            tvMark.setLayoutParams(lp);
            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            // Content goes through RichText so that images embedded in it are shown. Tapping one
            // opens a viewer for the image at the tapped index of imageUrls.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.center_crop)
                    .clickable(false)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(CusImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) -> PhotoBrowse.showSingle(getContext(),
                            imageUrls.get(position)).show())
                    .into(tvContent);
            // While the question can still be changed, the mark shows only whether the user
            // selected the option: a filled right-colour shape when checked, an outlined
            // divider-colour shape when not.
            if (question.getChange()) {
                if (data.getCheck()) {
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 26, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                // Otherwise the option's graded status picks the fill: the right colour, the error
                // colour, or the plain outline for any other status.
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 26, ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 26, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            }
            // The listener is set again on every bind so that it captures the option now shown in
            // this reused row.
            relativeParent.setOnClickListener(v -> optionClick(data));
            // Passes the adapter's current option list back to the question each time a row is
            // bound, so the question the listener receives holds the options this adapter shows.
            question.setOptions(getAllData());
        }

        private void optionClick(TOption data) {
            // Taps do nothing unless the question is both changeable and enabled.
            if (!question.getChange() || !question.getEnable()) {
                return;
            }

            // Clears every other option's check so that at most one stays selected. With four
            // options and a tap on row 2, rows 0, 1 and 3 are unchecked and row 2 is checked.
            for (int i = 0; i < getCount(); i++) {
                if (i != getDataPosition()) {
                    getItem(i).setCheck(false);
                }
            }
            data.setCheck(true);
            // The whole list is redrawn because the previously checked row, wherever it is, must
            // lose its highlight.
            notifyDataSetChanged();
            // The listener is optional, and it gets the question only after the options have
            // changed.
            if (onOperateListener != null)
                onOperateListener.onItemClick(question);
        }
    }

    /**
     * Receives the question after each accepted tap on a choice option. Typing in a fill-in blank
     * does not call it.
     */
    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }

    /**
     * Null until set, and checked before each call.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    //多选题
    class MultipleViewHolder extends BaseViewHolder<TOption> {
        @BindView(R.id.tv_mark)
        TextView tvMark;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;

        public MultipleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
            tvContent.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 28f * fontScale),
                    DisplayUtil.dip2px(getContext(), 28f * fontScale));
            tvMark.setLayoutParams(lp);
            tvMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            tvMark.setText(data.getMark());
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.center_crop)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .clickable(false)
                    .autoFix(false)
                    .fix(CusImageFixCallback.Companion.create(getContext()))
                    .imageClick((imageUrls, position) -> PhotoBrowse.showSingle(getContext(),
                            imageUrls.get(position)).show())
                    .into(tvContent);
            // Follows the same selection and status rules as single choice, but uses the corner
            // value 3 instead of 26, so single and multiple marks are drawn differently.
            if (question.getChange()) {
                if (data.getCheck()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 3, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            } else {
                int status = data.status(question);
                if (status == TOption.Companion.getRIGHT()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getRight()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getERROR()) {
                    tvMark.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 3, ThemeModel.Companion.instance().getExerciseColors().getError()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else if (status == TOption.Companion.getHALF()) {
                    int[] colors = {ThemeModel.Companion.instance().getExerciseColors().getError(), ThemeModel.Companion.instance().getExerciseColors().getRight()};
                    tvMark.setBackground(ThemeShapeUtils.getGradientRound(getContext(), 3, colors));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonWhite());
                } else {
                    tvMark.setBackground(ThemeShapeUtils.getStrokeRoundDrawable(getContext(), 3, 1, ThemeModel.Companion.instance().getExerciseColors().getDivider()));
                    tvMark.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
                }
            }

            relativeParent.setOnClickListener(v -> optionClick(data));
            question.setOptions(getAllData());
        }

        private void optionClick(TOption data) {
            // Like single choice, taps count only while the question is changeable and enabled.
            if (!question.getChange() || !question.getEnable()) {
                return;
            }

            // Toggles this option alone, so any number of options can be checked, and a second tap
            // unchecks the option.
            data.setCheck(!data.getCheck());
            // Only this row is redrawn because no other option changed.
            notifyItemChanged(getDataPosition());
            if (onOperateListener != null)
                onOperateListener.onItemClick(question);
        }
    }

    //填空题
    class FillInViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.edit)
        XEditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_border)
        View viewBorder;

        /**
         * Watcher added by the last setData(). It is kept so that the next bind can detach it
         * before the row is reused for another option.
         */
        private TextWatcher textWatcher;

        public FillInViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_fillin);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TOption data) {
            float fontScale = TPConfig.Menu.getFontScale(getContext());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * fontScale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * fontScale);
            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());

            // The title shows only above the first blank.
            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);

            // Detach the watcher of the previously bound option before its text is replaced
            edit.removeTextChangedListener(textWatcher);
            // The new text is set while no watcher is attached, so binding neither writes it back
            // nor changes the check flag.
            edit.setText(data.getContent());
            // Blanks are numbered from 1 in the hint, so the blank at position 0 gets the suffix
            // 1.
            edit.setHint("请输入答案" + (getDataPosition() + 1));

            // Captures this option, so typed text updates only the option currently shown in this
            // row.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    data.setContent(s.toString());
                    // An answer counts as checked only while it is non-empty, so clearing the
                    // field unchecks the option.
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            edit.addTextChangedListener(textWatcher);

            // The field accepts input only while the question is both changeable and enabled.
            edit.setEnabled(question.getChange() && question.getEnable());
            edit.setClickable(question.getChange() && question.getEnable());
            edit.setFocusable(question.getChange() && question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            if (question.getChange())
                edit.requestFocus();

            // As in the choice holders, hands the adapter's option list back to the question, so
            // typed answers are seen through the question.
            question.setOptions(getAllData());
        }
    }
}

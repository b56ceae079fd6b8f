/*
 * Renders the options of one exercise question in a ListView and tracks which option ids the user
 * has picked. onClick toggles or adds selections depending on the question type, and
 * chooseComplete reveals the answers for some types. getItemViewType combines the selected ids,
 * the reveal flag and the exam flag into one display state, which getView turns into a text colour
 * and a tick or cross icon. resume and getSelected let a caller save and restore the selection and
 * reveal state.
 */
package cn.talneren.study.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.ExerciseContent;
import cn.talneren.study.bean.ExerciseOptions;

import java.util.ArrayList;

public class ExamChoiceQuestionAdaper extends BaseAdapter {
    /**
     * Display states shared by getItemViewType and getView; getViewTypeCount reports six so the
     * list keeps a separate recycle pool for each state.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_CORRECT = 1;
    private final int TYPE_WRONG = 2;
    private final int TYPE_SELECTED = 3;
    private final int TYPE_SELECTED_AND_CORRECT = 4;
    private final int TYPE_SELECTED_AND_WRONG = 5;

    private ExerciseContent mData;
    /**
     * Values 1 and -1 make a click reveal the answer at once; 2 and -2 wait for chooseComplete;
     * any other value only toggles selections.
     */
    private int mType;
    /**
     * Holds option ids, not positions, so each row's state is found by looking up its option id.
     */
    private ArrayList<String> mSelected;
    /**
     * Once true, rows show whether options are correct instead of only showing which are selected.
     */
    private boolean mShowAnswer;
    /**
     * In exam mode the reveal never marks options correct or wrong; selected options are only
     * shown as selected.
     */
    private boolean isExam;

    public void setIsExam(boolean exam) {
        isExam = exam;
    }

    public ExamChoiceQuestionAdaper(ExerciseContent data, int type) {
        mData = data;
        mType = type;
        mSelected = new ArrayList<>();
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        ExerciseOptions itemBean = getItem(position);
        String id = itemBean.getId();
        int type;
        // Worked case in practice mode after the reveal, with answer B and the user having picked
        // A: A is selected but not an answer, so it is TYPE_SELECTED_AND_WRONG; B is unselected
        // but an answer, so it is TYPE_CORRECT; every other option is TYPE_NORMAL.
        if (mShowAnswer) {
            if (mSelected.contains(id)) {
                if (isExam)
                    type = TYPE_SELECTED;
                else if (mData.containsAnswer(id)) {
                    type = TYPE_SELECTED_AND_CORRECT;
                } else {
                    type = TYPE_SELECTED_AND_WRONG;
                }
            } else if (isExam)
                type = TYPE_NORMAL;
            else if (mData.containsAnswer(id)) {
                type = TYPE_CORRECT;
            } else {
                type = TYPE_NORMAL;
            }
        } else {
            // Before the reveal only the selection counts; an empty selection gives the same
            // result as the final branch, just without the contains lookup.
            if (mSelected.size() == 0)
                type = TYPE_NORMAL;
            else if (mSelected.contains(id)) {
                type = TYPE_SELECTED;
            } else {
                type = TYPE_NORMAL;
            }
        }
        return type;
    }

    public boolean chooseComplete() {
        boolean done = false;
        // Only types 2 and -2 can be finished this way, and only once at least one option is
        // picked; otherwise nothing changes and false tells the caller the question is not
        // complete.
        if (mType == 2 || mType == -2) {
            if (mSelected.size() > 0) {
                mShowAnswer = true;
                notifyDataSetChanged();
                done = true;
            }
        }
        return done;
    }

    @Override
    public int getCount() {
        return mData.getOptions().size();
    }

    @Override
    public ExerciseOptions getItem(int position) {
        return mData.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are not used by this adapter, so every row reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // The holder is built once per newly inflated row; recycled rows fetch it back from the
        // view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_practice_option, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.item_practice_option_pic);
            holder.text = (TextView) convertView.findViewById(R.id.item_practice_option_text);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        //根据不同的状态设置颜色
        int type = getItemViewType(position);

        ExerciseOptions itemDataBean = getItem(position);
        String content = itemDataBean.getOptionText();
        // Option text is parsed as HTML, so any markup in it is rendered rather than shown
        // literally.
        holder.text.setText(Html.fromHtml(content));
        // The colour is reset on every bind because a recycled row may still carry the blue
        // selected colour.
        holder.text.setTextColor(context.getResources().getColor(R.color.primary_text));
        switch (type) {
            case TYPE_NORMAL:
                break;
            case TYPE_CORRECT:
                holder.pic.setImageResource(R.drawable.ic_answer_currect);
                break;
            case TYPE_WRONG:
                holder.pic.setImageResource(R.drawable.ic_answer_wrong);
                break;
            case TYPE_SELECTED:
                holder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
            case TYPE_SELECTED_AND_CORRECT:
                holder.pic.setImageResource(R.drawable.ic_answer_currect);
                holder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
            case TYPE_SELECTED_AND_WRONG:
                holder.pic.setImageResource(R.drawable.ic_answer_wrong);
                holder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
        }
        return convertView;
    }

    public void onClick(int position) {
        ExerciseOptions itemData = getItem(position);
        String id = itemData.getId();
        // All other types toggle the id, so clicking the same option a second time unselects it.
        if (mType != 1 && mType != -1) {
            if (mSelected.contains(id)) {
                mSelected.remove(id);
            } else {
                mSelected.add(id);
            }
        } else {
            // For types 1 and -1 a single click both selects and reveals; the id is added even if
            // it is already present.
            mShowAnswer = true;
            mSelected.add(id);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, so later clicks modify the caller's list.
     */
    public void resume(boolean showAnswer,ArrayList<String> selected){
        mShowAnswer = showAnswer;
        mSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isShowAnswer() {
        return mShowAnswer;
    }

    /**
     * Returns the live list, which later onClick calls keep changing.
     */
    public ArrayList<String> getSelected() {
        return mSelected;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public ExerciseContent getData() {
        return mData;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after swapping in a
     * new question.
     */
    public void setData(ExerciseContent data) {
        mData = data;
    }

    private static class ViewHolder {
        public ImageView pic;
        public TextView text;
    }
}

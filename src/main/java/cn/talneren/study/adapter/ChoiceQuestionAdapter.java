/*
 * Renders the options of one exercise question and tracks which option ids the user picked.
 * onClick updates the selection, and chooseComplete, or a tap in single-choice mode, switches on
 * answer display. getItemViewType combines the selection, the answer-display flag and the
 * question's answer set into one of five states, which getView turns into a text color and a tick
 * or cross icon. resume and the setters let a caller restore a saved selection and display flag.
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

public class ChoiceQuestionAdapter extends BaseAdapter {
    /**
     * The five state constants are the values 0 to 4, which is why getViewTypeCount returns 5.
     */
    private final int TYPE_NORMAL=0;
    private final int TYPE_CORRECT=1;
    private final int TYPE_SELECTED=2;
    private final int TYPE_SELECTED_AND_CORRECT=3;
    private final int TYPE_SELECTED_AND_WRONG=4;

    private boolean mShowAnswer;
    private ExerciseContent mData;
    private int mType;
    /**
     * This list is replaced, not copied, by resume and setSelected, and getSelected hands out the
     * same list, so callers share it with onClick.
     */
    private ArrayList<String> mSelected;//存id
    /**
     * Labels are taken from this ten-letter array by position, so a question can show at most ten
     * options.
     */
    private String[] options={"A","B","C","D","E","F","G","H","I","J"};
    private boolean isExam;

    public ChoiceQuestionAdapter(ExerciseContent data,int type){
        this.mData =data;
        this.mType =type;
        mSelected=new ArrayList<>();
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int type=TYPE_NORMAL;
        ExerciseOptions item = getItem(position);
        String id=item.getId();
        if (mShowAnswer){
            if (mSelected.contains(id)) {
                // With answers shown, a picked id is marked right or wrong by whether the
                // exercise's answer contains it. An unpicked id is marked only if it is correct;
                // for example, a missed correct option becomes TYPE_CORRECT.
                type=mData.containsAnswer(id)?TYPE_SELECTED_AND_CORRECT:TYPE_SELECTED_AND_WRONG;
            }else {
                type=mData.containsAnswer(id)?TYPE_CORRECT:TYPE_NORMAL;
            }
        }else {
            boolean selected=mSelected.size()!=0 && mSelected.contains(id);
            type=selected?TYPE_SELECTED:TYPE_NORMAL;
        }
        return type;
    }

    /**
     * 提交
     * @return true代表有选择, false就没选择
     */
    public boolean chooseComplete(){
        boolean has=false;
        // In an exam the answer is revealed and true is returned even when nothing is picked.
        // Otherwise only a type of 2 or -2 with at least one pick reveals it, so type 1 always
        // returns false here.
        if (isExam){
            mShowAnswer=true;
            notifyDataSetChanged();
            return true;
        }
        if (Math.abs(mType)== 2){
            if (mSelected.size()>0){
                mShowAnswer=true;
                notifyDataSetChanged();
                has=true;
            }
        }
        return has;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_practice_option,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.pic= (ImageView) convertView.findViewById(R.id.item_practice_option_pic);
            viewHolder.text= (TextView) convertView.findViewById(R.id.item_practice_option_text);
            viewHolder.option= (TextView) convertView.findViewById(R.id.item_practice_option);
            convertView.setTag(viewHolder);
        }

        viewHolder= (ViewHolder) convertView.getTag();
        int type = getItemViewType(position);

        ExerciseOptions item = getItem(position);
        String optionText=item.getOptionText();

        viewHolder.option.setText(options[position]+"、");
        // The icon and text color are reset before the switch, since a recycled row may still
        // carry the state of the option it showed before.
        viewHolder.pic.setVisibility(View.GONE);
        viewHolder.text.setText(Html.fromHtml(optionText));
        viewHolder.text.setTextColor(context.getResources().getColor(R.color.primary_text));

        switch (type){
            case TYPE_CORRECT:
                viewHolder.pic.setVisibility(View.VISIBLE);
                viewHolder.pic.setImageResource(R.drawable.ic_answer_currect);
                break;
            case TYPE_SELECTED:
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
            case TYPE_SELECTED_AND_CORRECT:
                viewHolder.pic.setVisibility(View.VISIBLE);
                viewHolder.pic.setImageResource(R.drawable.ic_answer_currect);
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
            case TYPE_SELECTED_AND_WRONG:
                viewHolder.pic.setVisibility(View.VISIBLE);
                viewHolder.pic.setImageResource(R.drawable.ic_answer_wrong);
                viewHolder.text.setTextColor(context.getResources().getColor(R.color.theme_blue));
                break;
            default:
                break;
        }
        return convertView;
    }

    private static class ViewHolder{
        public TextView option;
        public ImageView pic;
        public TextView text;
    }

    /**
     * 要求adapter处理点击事件
     */
    public void  onClick(int position){
        ExerciseOptions item = getItem(position);
        String id=item.getId();

        // Type 1 or -1 is single choice: outside an exam a tap shows the answer at once, while in
        // an exam the earlier pick is cleared so only the tapped id stays. Any other type toggles
        // the id in or out of the selection.
        if (mType==1||mType==-1){
            if (!isExam) mShowAnswer=true;
            if (isExam) mSelected.clear();
            mSelected.add(id);
        }else {
            if (mSelected.contains(id)){
                mSelected.remove(id);
            }else {
                mSelected.add(id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Restores a saved state; the given list becomes the adapter's own selection and is changed by
     * later taps.
     */
    public void resume(boolean isShowAnswer,ArrayList<String> selected){
        mShowAnswer=isShowAnswer;
        mSelected = selected;
        notifyDataSetChanged();
    }

    public boolean isShowAnswer() {
        return mShowAnswer;
    }

    /**
     * Unlike resume, the setters do not refresh the list, so notifyDataSetChanged must follow for
     * the rows to change.
     */
    public void setSelected(ArrayList<String> selected) {
        mSelected = selected;
    }

    public void setShowAnswer(boolean showAnswer) {
        mShowAnswer = showAnswer;
    }

    public ArrayList<String> getSelected() {
        return mSelected;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type){
        this.mType=type;
    }

    public ExerciseContent getData() {
        return mData;
    }

    public void setData(ExerciseContent data) {
        this.mData = data;
    }
}

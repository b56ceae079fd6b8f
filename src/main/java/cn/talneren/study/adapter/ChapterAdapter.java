/*
 * Feeds an expandable list with course chapters as groups and each chapter's units as children.
 * Counts and items are read straight from the chapter list given to the constructor. The payed
 * flag decides whether unit rows show a free or charged label. Every group and child row is
 * inflated anew from its layout on each call.
 */
package cn.talneren.study.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.bean.CourseChapter;
import cn.talneren.study.bean.Units;
import cn.talneren.study.util.MyTextUtil;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {
    private boolean payed;
    private List<CourseChapter> mData;

    public ChapterAdapter(List<CourseChapter> chapters,boolean payed){
        mData=chapters;
        this.payed=payed;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every chapter's unit list is non-null; an empty list gives a chapter with no
        // children.
        return mData.get(groupPosition).getUnits().size();
    }

    @Override
    public CourseChapter getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Units getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getUnits().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, and hasStableIds returns false to match.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        CourseChapter bean = getGroup(groupPosition);

        View v=inflater.inflate(R.layout.item_chapter_group,parent,false);
        TextView name= (TextView) v.findViewById(R.id.item_chapter_name);
        // Groups are numbered from one through MyTextUtil.formatNumber, so group position 0 shows
        // that helper's form of 1, followed by the chapter title.
        name.setText(MyTextUtil.formatNumber(groupPosition+1)+"、  "+bean.getChapter_title());

        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        Units bean = getChild(groupPosition, childPosition);

        View v=inflater.inflate(R.layout.item_chapter_child,parent,false);

        TextView name= (TextView) v.findViewById(R.id.item_chapter_unit_name);
        // Units get a plain chapter-unit prefix counted from one: group position 1 and child
        // position 2 give "2-3 " before the unit title.
        name.setText((groupPosition+1)+"-"+(childPosition+1)+" "+bean.getUnit_title());

        TextView fee= (TextView) v.findViewById(R.id.item_chapter_unit_fee);
        // A paid course hides the fee label. Otherwise a unit fee of 0 shows "免费" in the correct
        // color, and any other fee shows "收费" in the wrong color.
        if (payed) {
            fee.setVisibility(View.GONE);
        }else {
            fee.setVisibility(View.VISIBLE);
            if (bean.getUnit_fee()==0) {
                fee.setText("免费");
                fee.setTextColor(parent.getContext().getResources().getColor(R.color.correct));
            }else {
                fee.setText("收费");
                fee.setTextColor(parent.getContext().getResources().getColor(R.color.wrong));
            }
        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Single callback that hands a screen a fetched list of Physical items.
 */
package cn.talneren.study.view.user;

import cn.talneren.study.bean.Physical;

import java.util.List;

public interface IPhysicalListView {
    void onGetPhysicalList(List<Physical> list);
}

/*
 * Extends ICollectionView with callbacks delivering a list of Favorite items and a list of
 * ExerciseBean content.
 */
package cn.talneren.study.view.home;

import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.view.common.ICollectionView;

import java.util.List;

public interface IFavoriteView extends ICollectionView {
    void onGetFavoriteContent(List<ExerciseBean> data);

    void onGetFavoriteList(List<Favorite> data);
}

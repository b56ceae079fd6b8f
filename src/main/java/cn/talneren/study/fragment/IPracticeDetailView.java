/*
 * Contract that a practice question view offers its host: question kind (single or multiple
 * choice), chosen answers and correctness, answer display, collection state, score and exam
 * identifiers.
 */
package cn.talneren.study.fragment;

import cn.talneren.study.bean.CollectionInfo;

import java.util.List;

public interface IPracticeDetailView {

    int TYPE_SINGLE = 1;
    int TYPE_MULTIPLE = 2;

    int getType();

    boolean correct();

    List<String> getAnswerList();

    boolean alreadyAnswered();

    void showAnswer();

    CollectionInfo getCollectionInfo();

    boolean collect();

    void setCollect(boolean collect);

    String getQuestionId();

    int getScore();

    String getExamQuestionId();

    String getExamCategoryId();
}

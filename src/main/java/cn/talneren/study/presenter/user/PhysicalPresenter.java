/*
 * Loads one page of Physical records, ten per page, from PhysicalModel and passes it to
 * IPhysicalListView. Server failure and network error both deliver null. The view therefore
 * receives either the list exactly as the model returned it or null.
 */
package cn.talneren.study.presenter.user;

import cn.talneren.study.bean.Physical;
import cn.talneren.study.model.user.PhysicalModel;
import cn.talneren.study.net.callback.ApiCallBack;
import cn.talneren.study.net.callback.RetStatus;
import cn.talneren.study.view.user.IPhysicalListView;

import java.util.List;

public class PhysicalPresenter {
    private IPhysicalListView mView;
    private PhysicalModel mModel;

    public PhysicalPresenter(IPhysicalListView view) {
        mView = view;
        mModel=new PhysicalModel();
    }

    public void getPhysicalList(int page) {
        // The page number goes to the model as given, and the page size is fixed at 10.
        mModel.getPhysicalList(page, 10, new ApiCallBack<List<Physical>>() {
            @Override
            public void onMessageSuccess(List<Physical> physicals) {
                mView.onGetPhysicalList(physicals);
            }

            @Override
            public void onMessageFailure(Result<List<Physical>> result) {
                mView.onGetPhysicalList(null);
            }

            @Override
            public void onError(RetStatus type) {
                super.onError(type);
                mView.onGetPhysicalList(null);
            }
        });
    }
}

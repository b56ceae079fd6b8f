/*
 * Shows a paged list of exam papers and sends a tap on an item's pay control either to payment or
 * to the paper's detail screen. A refresh asks the presenter for page 1, and a load-more asks for
 * the page after the adapter's index. Results come back through onGetExamPaperList, which replaces
 * or extends the adapter's rows depending on the base fragment's mStatus. The other view callbacks
 * do nothing here.
 */
package cn.talneren.study.view.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ExamAdapter;
import cn.talneren.study.bean.ExamContent;
import cn.talneren.study.bean.ExamPaper;
import cn.talneren.study.presenter.home.ExamPresenter;
import cn.talneren.study.util.PopupUtil;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.view.pay.PayActivity;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ExamFragment extends BaseListFragment implements IExamView,
    RecyclerArrayAdapter.OnRecyclerItemClickListener<ExamPaper> {

  private ExamPresenter mPresenter;
  private ExamAdapter mAdapter;
  private AlertDialog mDialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both data callbacks, onRefreshData and onLoadMoreData, call this presenter, so it is created
    // as soon as the fragment is.
    mPresenter = new ExamPresenter(this);
  }

  @Override protected void createAdapter() {
    mAdapter = new ExamAdapter(mContext);
    mAdapter.setListener(this);
  }

  @Override protected RecyclerArrayAdapter getAdapter() {
    return mAdapter;
  }

  @Override protected void onRefreshData() {
    mPresenter.getExamPaperList(1);
  }

  @Override protected void onLoadMoreData() {
    // Asks for the page after the adapter's current index: an index of 2 requests page 3.
    mPresenter.getExamPaperList(mAdapter.getIndex() + 1);
  }

  @Override public void onItemClick(ExamPaper examPaper, int pos) {
  }

  @Override public void onSubItemClick(int resId, final ExamPaper examPaper, int pos) {
    if (resId == R.id.item_exam_pay) {
      // The pay dialog appears only when payed equals "0" and the parsed price is above zero. For
      // example, payed "0" with price "9.9" shows the dialog, while payed "0" with price "0" opens
      // the detail directly.
      double price = Double.parseDouble(examPaper.getPaper_price());
      if (TextUtils.equals("0", examPaper.getPayed()) && price > 0) {
        // The dialog is kept in a field so both button callbacks can dismiss it.
        mDialog = PopupUtil.showAlertDialog(mContext, "您尚未开通该试卷，是否前往开通？", "立即开通", "暂不开通",
            new PopupUtil.OnDialogClickListener() {
              @Override public void onConfirm() {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", examPaper);
                // The paper goes under "data" and a fixed type of 1 under "type", which is how
                // PayActivity receives this purchase.
                bundle.putInt("type", 1);
                readyGo(PayActivity.class, bundle);
                mDialog.dismiss();
              }

              @Override public void onCancel() {
                mDialog.dismiss();
              }
            });
        mDialog.show();
      } else {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", examPaper);
        readyGo(ExamDetailActivity.class, bundle);
      }
    }
  }

  @Override public void onGetExamPaperList(List<ExamPaper> data) {
    stopRefresh();
    if (data != null && data.size() > 0) {
      hideLoading();
      // A refresh replaces the list. Any other status appends the result as a new page.
      if (mStatus == STATUS_REFRESH) {
        mAdapter.clear();
        mAdapter.addAll(data);
      } else {
        mAdapter.addPage(data);
      }
      // A page with fewer than 10 rows is taken as the last one; for example, 7 rows ends
      // load-more.
      if (data.size() < 10) {
        mAdapter.stopMore();
      }
    } else {
      // A null or empty result goes to onEmpty, whatever the refresh or load-more status.
      onEmpty();
    }
  }

  @Override public void onGetExamDetail(List<ExamContent> examContents, String paperData) {

  }

  @Override public void onGetCollectResult(String questionId, String msg, boolean collected) {

  }
}

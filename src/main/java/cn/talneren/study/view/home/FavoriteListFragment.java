/*
 * Shows a paged list of favorited or wrong-answer outlines. The "type" argument decides which
 * presenter list call each refresh or load-more makes. Results arrive in onGetFavoriteList, which
 * replaces or appends rows. Tapping a row opens FavoriteDetailActivity with the same type and the
 * tapped item.
 */
package cn.talneren.study.view.home;

import android.os.Bundle;

import cn.talneren.study.adapter.FavoriteAdapter;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.presenter.home.FavoritePresenter;
import cn.talneren.study.view.common.BaseListFragment;
import cn.talneren.study.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class FavoriteListFragment extends BaseListFragment
    implements IFavoriteView, RecyclerArrayAdapter.OnRecyclerItemClickListener<Favorite> {

  private FavoriteAdapter mAdapter;
  private FavoritePresenter mPresenter;
  private int mType;

  /**
   * The type is stored in the arguments so the fragment can read it again in onCreate after
   * recreation.
   */
  public static FavoriteListFragment newInstance(int type) {
    FavoriteListFragment fragment = new FavoriteListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without the argument, mType is -1, and neither onRefreshData nor onLoadMoreData sends a
    // request.
    mType = getArguments().getInt("type", -1);
    mPresenter = new FavoritePresenter(this);
  }

  @Override protected void createAdapter() {
    mAdapter = new FavoriteAdapter(mContext);
    mAdapter.setListener(this);
  }

  @Override protected RecyclerArrayAdapter getAdapter() {
    return mAdapter;
  }

  @Override protected void onRefreshData() {
    if (mType == FavoriteActivity.TYPE_FAVORITE) {
      mPresenter.getCollectionList(1);
    } else if (mType == FavoriteActivity.TYPE_WRONG) {
      mPresenter.getWrongList(1);
    }
  }

  @Override protected void onLoadMoreData() {
    if (mType == FavoriteActivity.TYPE_FAVORITE) {
      // Requests the page after the adapter's index: index 1 loads page 2.
      mPresenter.getCollectionList(mAdapter.getIndex() + 1);
    } else if (mType == FavoriteActivity.TYPE_WRONG) {
      mPresenter.getWrongList(mAdapter.getIndex() + 1);
    }
  }

  @Override public void onItemClick(Favorite favorite, int pos) {
    Bundle bundle = new Bundle();
    // The detail screen uses this type to choose between collection and wrong-answer content.
    bundle.putInt("type", mType);
    bundle.putParcelable("data", favorite);
    readyGo(FavoriteDetailActivity.class, bundle);
  }

  @Override public void onSubItemClick(int resId, Favorite favorite, int pos) {

  }

  @Override public void onGetFavoriteList(List<Favorite> data) {
    stopRefresh();
    if (null != data && data.size() > 0) {
      hideLoading();
      // A refresh replaces the list. Otherwise the result is appended as a page.
      if (mStatus == STATUS_REFRESH) {
        mAdapter.clear();
        mAdapter.addAll(data);
      } else {
        mAdapter.addPage(data);
      }
      // Fewer than 10 rows is taken as the last page; 4 rows, for example, stops load-more.
      if (data.size() < 10) {
        mAdapter.stopMore();
      }
    } else {
      // A null or empty result shows the empty state, on refresh or on load-more.
      onEmpty();
    }
  }

  @Override public void onGetFavoriteContent(List<ExerciseBean> data) {

  }

  @Override public void onGetCollectResult(String questionId, String msg, boolean collected) {

  }
}

/*
 * Pages through the questions of one favorited or wrong-answer outline, one fragment per page,
 * with a bottom menu to collect, reveal the answer or share. getBundleExtras supplies the outline
 * and type, and initView binds MusicService and asks the presenter for content.
 * onGetFavoriteContent then builds the pages. onPageSelected keeps mCurrentFragmentIndex, the
 * counter and the collect icon in step with the visible page. A collect tap goes to the presenter,
 * and its reply in onGetCollectResult updates the icon and the matching page.
 */
package cn.talneren.study.view.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.PracticeAdapter;
import cn.talneren.study.bean.CollectionInfo;
import cn.talneren.study.bean.ExerciseBean;
import cn.talneren.study.bean.Favorite;
import cn.talneren.study.fragment.IPracticeDetailView;
import cn.talneren.study.fragment.PracticeChoiceQuestionFragment;
import cn.talneren.study.fragment.PracticeFragment;
import cn.talneren.study.presenter.home.FavoritePresenter;
import cn.talneren.study.service.MusicService;
import cn.talneren.study.util.AppConfig;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.widget.popup.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDetailActivity extends BaseActivity
    implements IFavoriteView, ViewPager.OnPageChangeListener, ServiceConnection,
    View.OnClickListener {

  private int mType;
  private Favorite mFavorite;
  private ViewPager mViewPager;
  private PracticeAdapter mAdapter;
  private FavoritePresenter mPresenter;
  /**
   * Index of the visible page, changed only by onPageSelected. onClick and onGetCollectResult use
   * it to find the current fragment.
   */
  private int mCurrentFragmentIndex;
  private RadioButton mCollection, mQuestion;
  private View mRoot;
  /**
   * Null until the service connects; fragments reach it through getMusicController and may get
   * null before that.
   */
  private MusicService.MusicController mMusicController;

  public MusicService.MusicController getMusicController() {
    return mMusicController;
  }

  @Override protected boolean toggleOverridePendingTransition() {
    return false;
  }

  @Override protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
    return null;
  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.activity_favorite_detail;
  }

  @Override protected void initView() {
    // The binding is made here and released in onDestroy.
    bindService(new Intent(this, MusicService.class), this, BIND_AUTO_CREATE);
    Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    }
    setTitle("");

    TextView title = (TextView) findViewById(R.id.common_title);
    // Reads from the parcelable given in extras, so the screen expects a "data" extra.
    title.setText(mFavorite.getOutline_name());
    mPresenter = new FavoritePresenter(this);
    // With a type other than the two constants, no content request is made.
    if (mType == FavoriteActivity.TYPE_FAVORITE) {
      mPresenter.getCollectionContent(mFavorite.getOutline_id());
    } else if (mType == FavoriteActivity.TYPE_WRONG) {
      mPresenter.getWrongContent(mFavorite.getOutline_id());
    }

    mRoot = findViewById(R.id.favorite_root);
    mViewPager = (ViewPager) findViewById(R.id.favorite_viewPager);
    mViewPager.addOnPageChangeListener(this);
    mCollection = (RadioButton) findViewById(R.id.favorite_menu_collection);
    mQuestion = (RadioButton) findViewById(R.id.favorite_menu_question);
    mCollection.setOnClickListener(this);
    mQuestion.setOnClickListener(this);
    findViewById(R.id.favorite_menu_answer).setOnClickListener(this);
    findViewById(R.id.favorite_menu_share).setOnClickListener(this);
  }

  @Override protected boolean isApplyStatusBarTranslucency() {
    return true;
  }

  @Override protected void getBundleExtras(Bundle extras) {
    mFavorite = extras.getParcelable("data");
    mType = extras.getInt("type", -1);
  }

  @Override protected View getLoadingTargetView() {
    return mRoot;
  }

  @Override public void onGetFavoriteList(List<Favorite> data) {

  }

  @Override public void onGetFavoriteContent(List<ExerciseBean> data) {
    hideLoading();
    // Numbers pages from 1 across the flattened list. For example, [single, group of 3, single]
    // yields pages 1, 2–4 and 5, and the counter shows "1/5".
    int count = 0;
    ArrayList<IPracticeDetailView> list = new ArrayList<>();
    if (null != data && data.size() > 0) {
      for (ExerciseBean question : data) {
        // Any type other than TYPE_FAVORITE produces wrong-answer pages.
        int type;
        if (mType == FavoriteActivity.TYPE_FAVORITE) {
          type = PracticeFragment.TYPE_PRACTICE;
        } else {
          type = PracticeFragment.TYPE_WRONG;
        }
        // types 6 and 9 are grouped questions; each child becomes its own page
        if (question.getType() == 6 || question.getType() == 9) {
          List<ExerciseBean> children = question.getChildren();
          int size = children.size();
          for (int i = 0; i < size; i++) {
            // copyData(i) builds the bean for child i, and that bean becomes the page.
            ExerciseBean copyData = question.copyData(i);
            count++;
            list.add(PracticeChoiceQuestionFragment.newInstance(copyData, count, type));
          }
        } else {
          count++;
          list.add(PracticeChoiceQuestionFragment.newInstance(question, count, type));
        }
      }
      // The first load creates the adapter and sets the collect icon from the first page. Later
      // loads swap the page list and jump back to page 0.
      if (null == mAdapter) {
        mAdapter = new PracticeAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        ExerciseBean bean = data.get(0);
        // setCompoundDrawables draws with the bounds already set on the drawable, so a 30dp square
        // is applied first.
        int px30 = DeviceUtil.dpToPx(30);
        int favorite;
        // For a grouped first question, the icon follows its first child, because that child is
        // page 1.
        if (bean.getType() == 6 || bean.getType() == 9) {
          List<ExerciseBean> children = bean.getChildren();
          ExerciseBean subBean = children.get(0);
          favorite = subBean.getCollected();
        } else {
          favorite = bean.getCollected();
        }
        Drawable drawable;
        // A collected value of 1 counts as collected; anything else shows the normal icon.
        if (favorite == 1) {
          drawable = getResources().getDrawable(R.drawable.collection_focus);
        } else {
          drawable = getResources().getDrawable(R.drawable.collection_normal);
        }
        if (null != drawable) {
          drawable.setBounds(0, 0, px30, px30);
          mCollection.setCompoundDrawables(null, drawable, null, null);
        }
      } else {
        mAdapter.reset(list);
        mViewPager.setCurrentItem(0);
      }
      mQuestion.setText("1/" + count);
    } else {
      // The empty view's retry button repeats the same content request for this outline and type.
      toggleShowEmpty(true, null, new View.OnClickListener() {
        @Override public void onClick(View v) {
          showLoading(null);
          if (mType == FavoriteActivity.TYPE_FAVORITE) {
            mPresenter.getCollectionContent(mFavorite.getOutline_id());
          } else if (mType == FavoriteActivity.TYPE_WRONG) {
            mPresenter.getWrongContent(mFavorite.getOutline_id());
          }
        }
      });
    }
  }

  /**
   * Handles the reply to a save or remove. If questionId is the visible page's fromId, a non-empty
   * msg is only shown as a toast; otherwise the icon and the page's state are updated. For any
   * other page, only an empty msg leads to an update, and only the first non-current page whose
   * fromId matches is updated.
   */
  @Override public void onGetCollectResult(String questionId, String msg, boolean collected) {
    IPracticeDetailView currentFragment =
        (IPracticeDetailView) mAdapter.getItem(mCurrentFragmentIndex);
    CollectionInfo info = currentFragment.getCollectionInfo();
    if (TextUtils.equals(questionId, info.getFromId())) {
      if (!TextUtils.isEmpty(msg)) {
        showToast(msg);
      } else {
        Drawable drawable;
        if (collected) {
          drawable = getResources().getDrawable(R.drawable.collection_focus);
        } else {
          drawable = getResources().getDrawable(R.drawable.collection_normal);
        }
        if (null != drawable) {
          int px30 = DeviceUtil.dpToPx(30);
          drawable.setBounds(0, 0, px30, px30);
          mCollection.setCompoundDrawables(null, drawable, null, null);
        }
        currentFragment.setCollect(collected);
      }
    } else {
      if (!TextUtils.isEmpty(msg)) {
        return;
      }
      int count = mAdapter.getCount();
      for (int i = 0; i < count; i++) {
        if (i == mCurrentFragmentIndex) {
          continue;
        }
        IPracticeDetailView fragment = (IPracticeDetailView) mAdapter.getItem(i);
        CollectionInfo collectionInfo = fragment.getCollectionInfo();
        if (collectionInfo != null && TextUtils.equals(questionId, collectionInfo.getFromId())) {
          fragment.setCollect(collected);
          break;
        }
      }
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    mCurrentFragmentIndex = position;
    // position is 0-based: position 2 of 5 pages shows "3/5".
    mQuestion.setText(position + 1 + "/" + mAdapter.getCount());
    IPracticeDetailView item = (IPracticeDetailView) mAdapter.getItem(position);
    int px30 = DeviceUtil.dpToPx(30);
    // The icon is rebuilt from the selected page's own collect state each time the page changes.
    boolean collect = item.collect();
    if (collect) {
      Drawable drawable = getResources().getDrawable(R.drawable.collection_focus);
      if (null != drawable) {
        drawable.setBounds(0, 0, px30, px30);
        mCollection.setCompoundDrawables(null, drawable, null, null);
      }
    } else {
      Drawable drawable = getResources().getDrawable(R.drawable.collection_normal);
      if (null != drawable) {
        drawable.setBounds(0, 0, px30, px30);
        mCollection.setCompoundDrawables(null, drawable, null, null);
      }
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder MusicService returns is cast to its MusicController.
    mMusicController = (MusicService.MusicController) service;
  }

  @Override public void onServiceDisconnected(ComponentName name) {
    // Playback is stopped before the controller reference is dropped.
    mMusicController.stop();
    mMusicController = null;
  }

  @Override protected void onDestroy() {
    // Releases the binding made in initView before the base class tears down.
    unbindService(this);
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    // No pages before the content has loaded, or after an empty result; only share works then.
    IPracticeDetailView item = null == mAdapter ? null
        : (IPracticeDetailView) mAdapter.getItem(mCurrentFragmentIndex);
    if (null == item && v.getId() != R.id.favorite_menu_share) {
      return;
    }
    switch (v.getId()) {
      case R.id.favorite_menu_share:
        // Shares fixed app strings and a thumbnail, not the current question.
        ShareDialog dialog = ShareDialog.newInstance(getString(R.string.share_title),
            getString(R.string.share_content), getString(R.string.share_url), AppConfig.THUMB, false);
        dialog.show(getSupportFragmentManager(), "share");
        break;
      case R.id.favorite_menu_answer:
        item.showAnswer();
        break;
      case R.id.favorite_menu_collection:
        CollectionInfo collectionInfo = item.getCollectionInfo();
        // Toggles: a collected page is removed by fromId and fromTable, otherwise it is saved with
        // its full info. The outcome arrives later in onGetCollectResult.
        if (item.collect()) {
          mPresenter.questionCollectionRemove(collectionInfo.getFromId(),
              collectionInfo.getFromTable());
        } else {
          mPresenter.questionCollectionSave(collectionInfo.getQuestionId(),
              collectionInfo.getSchoolId(), collectionInfo.getExamCategoryId(),
              collectionInfo.getFromId(), collectionInfo.getFromTable());
        }
        break;
      default:
        break;
    }
  }
}

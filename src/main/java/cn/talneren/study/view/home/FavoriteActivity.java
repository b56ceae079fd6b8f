/*
 * Hosts either the favorites list or the wrong-answer list, chosen by the "type" extra. initView
 * relies on mType having been read in getBundleExtras, and it uses the type to set the toolbar
 * title. It then places one FavoriteListFragment for that type in the container. Any other type
 * shows a toast and closes the screen.
 */
package cn.talneren.study.view.home;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseActivity;
import cn.talneren.study.view.common.BaseFragment;

public class FavoriteActivity extends BaseActivity {

  public static final int TYPE_FAVORITE = 0;
  public static final int TYPE_WRONG = 1;
  /**
   * -1 matches neither constant. Note that getInt without a default gives 0, so a missing extra
   * selects TYPE_FAVORITE.
   */
  private int mType = -1;

  @Override public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onCreate(savedInstanceState, persistentState);
  }

  @Override protected boolean toggleOverridePendingTransition() {
    return false;
  }

  @Override protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
    return null;
  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.activity_favorite;
  }

  @Override protected boolean isApplyStatusBarTranslucency() {
    return true;
  }

  @Override protected void getBundleExtras(Bundle extras) {
    mType = extras.getInt("type");
  }

  @Override protected View getLoadingTargetView() {
    return null;
  }

  @Override protected void initView() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The toolbar's up arrow simply closes this screen.
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    }
    // Clears the action bar title so that only the custom common_title view shows text.
    setTitle("");

    // The fragment is built before the type is checked. On the unknown-type path it is never
    // attached.
    BaseFragment fragment = FavoriteListFragment.newInstance(mType);
    TextView title = (TextView) findViewById(R.id.common_title);
    if (mType == TYPE_FAVORITE) {
      title.setText(getString(R.string.home_collection));
    } else if (mType == TYPE_WRONG) {
      title.setText(getString(R.string.home_error));
    } else {
      showToast("未知类型");
      finish();
      // Returning here keeps a fragment from being added to an activity that is already finishing.
      return;
    }
    // After recreation the fragment manager has restored the list, so none is added then.
    if (getSupportFragmentManager().findFragmentById(R.id.favorite_fragment_container) == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.favorite_fragment_container, fragment)
          .commit();
    }
  }
}

package cn.talneren.study.view.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.talneren.study.widget.loading.VaryViewHelperController;

/**
 * Base of the app's fragments. mContext is the host, set before onAttach(Activity) runs, so
 * subclasses can use it there. The loading, empty and error layouts replace getLoadingTargetView,
 * which must sit inside a parent ViewGroup.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    private VaryViewHelperController mVaryViewHelperController;

    private AlertDialog mLoginDialog;

    @Override
    public void onAttach(Context context) {
        // Set before super, because super calls onAttach(Activity), which subclasses override.
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    protected abstract int getContentViewLayoutID();

    protected abstract View getLoadingTargetView();

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        getActivity().startActivity(intent);
    }

    /**
     * An empty or null message, such as a missing server message, shows nothing.
     */
    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg) && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a Snackbar on the view's window, or a Toast when the view cannot host one.
     */
    protected void showToast(View view, String msg) {
        if (mContext != null) {
            BaseActivity.showSnackbar(mContext, view, msg);
        }
    }

    /**
     * Covers getLoadingTargetView with the loading layout; msg null shows the default text. Does
     * nothing when the fragment has no loading target.
     */
    public void showLoading(String msg) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.showLoading(msg);
        }
    }

    public void hideLoading() {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.restore();
        }
    }

    public void showError(String msg) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller != null) {
            controller.showError(msg);
        }
    }

    /**
     * toggle true shows the empty layout (msg null for the default text), and a tap on it calls
     * onRetry. toggle false puts the target view back.
     */
    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onRetry) {
        VaryViewHelperController controller = getVaryViewHelperController();
        if (controller == null) {
            return;
        }
        if (toggle) {
            controller.showEmpty(msg, onRetry);
        } else {
            controller.restore();
        }
    }

    /**
     * Built for the current target, and built again when the fragment's view, and so its target,
     * is created anew. With no target now, the last one is kept, so a shown layout can still be
     * taken away.
     */
    private VaryViewHelperController getVaryViewHelperController() {
        View target = getLoadingTargetView();
        if (target == null) {
            return mVaryViewHelperController;
        }
        if (mVaryViewHelperController == null || mVaryViewHelperController.getTargetView() != target) {
            mVaryViewHelperController = new VaryViewHelperController(target);
        }
        return mVaryViewHelperController;
    }

    /**
     * The same log-in prompt as BaseActivity's: confirm opens login, cancel opens registration.
     */
    protected void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = BaseActivity.createLoginDialog(getActivity());
        }
        if (!mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }
}

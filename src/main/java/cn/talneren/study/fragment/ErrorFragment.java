/*
 * newInstance stores the message and image resource in the fragment's arguments, onCreate copies
 * them into mMessage and mImageRes, and onCreateView inflates fragment_error and applies both to
 * its image and text views.
 */
package cn.talneren.study.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.view.common.BaseFragment;

/**
 * Stands in for content that cannot be shown, such as a unit of an unsupported type. It shows
 * the message under an image: imageRes, or the default error image when it is -1.
 */
public class ErrorFragment extends BaseFragment {

    private String mMessage;
    private int mImageRes;

    public ErrorFragment() {

    }

    /**
     * Values go in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment, so the empty constructor is enough.
     */
    public static ErrorFragment newInstance(String message, int imageRes) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("imageRes", imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, or no imageRes key, mImageRes is -1 and the layout's own image stays.
        if (args != null) {
            mMessage = args.getString("message");
            mImageRes = args.getInt("imageRes", -1);
        } else {
            mImageRes = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        ImageView image = (ImageView) view.findViewById(R.id.error_fragment_image);
        TextView message = (TextView) view.findViewById(R.id.error_fragment_message);
        if (mImageRes != -1) {
            image.setImageResource(mImageRes);
        }
        if (mMessage != null) {
            message.setText(mMessage);
        }
        return view;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_error;
    }

    @Override
    protected View getLoadingTargetView() {
        // With no target, the inherited loading, empty and error helpers are never built, so they
        // do nothing here.
        return null;
    }
}

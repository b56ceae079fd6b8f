/*
 * Shows a full-width dialog at the bottom of the screen with a grid of five share targets and a
 * cancel view. Tapping a target passes the title, link, thumbnail and text to
 * ShareUtils.showOneKeyShare with that platform's name, then closes the dialog. The values reach
 * the fragment in an arguments Bundle built by the newInstance factories and are read back in
 * onCreate. The order of the grid entries added in onCreateView must match the positions handled
 * in onItemClick.
 */
package cn.talneren.study.widget.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.NavGridAdapter;
import cn.talneren.study.util.DeviceUtil;
import cn.talneren.study.util.ShareUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled from the arguments in onCreate; id and type are filled only when shareToCircle is
     * true.
     */
    private String title;
    private String text;
    private String url;
    private String thumb;
    private String id;
    private String type;
    private boolean shareToCircle;


    /**
     * The Bundle keys must match those read in onCreate; as fragment arguments, the values are
     * kept when the fragment is recreated.
     */
    public static ShareDialog newInstance(String title, String text, String url, String thumb, boolean shareToCircle) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("url", url);
        bundle.putString("thumb", thumb);
        bundle.putBoolean("share", shareToCircle);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * id and type are stored, but onCreate reads them back only when shareToCircle is true.
     */
    public static ShareDialog newInstance(String id, String type, String title, String text, String url, String thumb, boolean shareToCircle) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type);
        bundle.putString("title", title);
        bundle.putString("text", text);
        bundle.putString("url", url);
        bundle.putString("thumb", thumb);
        bundle.putBoolean("share", shareToCircle);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * onStart runs once the dialog's window exists; it widens the window to the screen width in
     * pixels and keeps its current height.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments from a newInstance factory; without them the Bundle is null and the
        // getString calls throw.
        Bundle bundle = getArguments();
        thumb = bundle.getString("thumb");
        title = bundle.getString("title");
        text = bundle.getString("text");
        url = bundle.getString("url");
        shareToCircle = bundle.getBoolean("share", false);
        // When the flag is false, type and id stay null.
        if (shareToCircle) {
            type = bundle.getString("type");
            id = bundle.getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NavGridAdapter adapterChannel = new NavGridAdapter();
        // Grid icons are 60 dp.
        adapterChannel.setImgSize(DeviceUtil.dpToPx(60));
        View view = inflater.inflate(R.layout.view_share_dialog, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.share_dialog_gridView);
        gridView.setAdapter(adapterChannel);
        // The order of these adds sets grid positions 0 to 4, which onItemClick maps to platforms;
        // reordering them means changing that switch too.
        adapterChannel.add(new Pair<>(R.drawable.logo_qq, "QQ"));
        adapterChannel.add(new Pair<>(R.drawable.logo_wechatmoments, "微信朋友圈"));
        adapterChannel.add(new Pair<>(R.drawable.logo_wechat, "微信好友"));
        adapterChannel.add(new Pair<>(R.drawable.logo_sinaweibo, "新浪微博"));
        adapterChannel.add(new Pair<>(R.drawable.logo_qzone, "QQ空间"));
        gridView.setOnItemClickListener(this);
        view.findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // requestWindowFeature is called here, before the view from onCreateView is placed in the
        // dialog.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Registered only on the cancel view.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String platform;
        // Maps a grid position to a platform name in the order set in onCreateView.
        switch (position) {
            case 0:
                platform = QQ.NAME;
                break;
            case 1:
                platform = WechatMoments.NAME;
                break;
            case 2:
                platform = Wechat.NAME;
                break;
            case 3:
                platform = SinaWeibo.NAME;
                // Weibo gets the link inside the text: text "Hi" and url u become "Hi u". The
                // field itself changes.
                text += " " + url;
                break;
            case 4:
                platform = QZone.NAME;
                break;
            default:
                // Any other position just closes the dialog without sharing.
                dismiss();
                return;
        }
        ShareUtils.showOneKeyShare(getActivity(), title, url, thumb, text, null, platform, false);
        // The dialog closes after every share request.
        dismiss();
    }
}

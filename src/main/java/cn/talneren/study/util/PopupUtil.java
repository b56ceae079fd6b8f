/*
 * Builds the app's dialogs and popup windows from layouts and wires their clicks to caller
 * listeners. The AlertDialog builders and the screen and question-status popups return a
 * configured object that the caller must still show. showActionSheet displays itself at the bottom
 * of the activity with a slide-in animation. Its item, cancel and background taps go through
 * loadActionSheetSlideOutAnimation, which hides the content and dismisses the window once the
 * slide-out ends. No dialog button dismisses its dialog, so the listener is responsible for that.
 */
package cn.talneren.study.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talneren.study.R;
import cn.talneren.study.adapter.ActionSheetAdapter;
import cn.talneren.study.adapter.QuestionStatusAdapter;
import cn.talneren.study.adapter.ScreenAdapter;
import cn.talneren.study.callback.OnEditTextConfirmListener;

import java.util.List;

public class PopupUtil {

    /**
     * create() only builds the dialog, so the caller must call show(). Because setCancelable is
     * false, the back key and outside taps do not close it. The buttons only forward to the
     * listener, and when listener is null they have no handler.
     */
    public static AlertDialog showAlertDialog(Context context, String message,
                                              String confirmStr, String cancelStr,
                                              OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_common_dialog, null);
        TextView messageView = (TextView) view.findViewById(R.id.common_popup_message);
        Button confirm = (Button) view.findViewById(R.id.common_popup_confirm);
        Button cancel = (Button) view.findViewById(R.id.common_popup_cancel);
        messageView.setText(message);
        confirm.setText(confirmStr);
        cancel.setText(cancelStr);
        if (listener != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                }
            });
        }
        return builder.setView(view).setCancelable(false).create();
    }

    /**
     * Follows the same contract as showAlertDialog, with a single confirm button and no onCancel
     * call.
     */
    public static AlertDialog showSingleAlertDialog(Context context, String message,
                                                    String confirmStr,
                                                    OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_single_common_dialog, null);
        TextView messageView = (TextView) view.findViewById(R.id.common_popup_message);
        Button confirm = (Button) view.findViewById(R.id.common_popup_confirm);
        messageView.setText(message);
        confirm.setText(confirmStr);
        if (listener != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm();
                }
            });
        }
        return builder.setView(view).setCancelable(false).create();
    }

    /**
     * A tap first marks the row as selected in the adapter, then reports its string and position.
     * The window stays open until the caller or an outside touch dismisses it.
     */
    public static PopupWindow showScreenPopupWindow(Context context, List<String> data,
                                                    final OnDialogItemClickListener listener,
                                                    PopupWindow.OnDismissListener dismissListener) {
        PopupWindow popupWindow = new PopupWindow(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_screen, null);
        ListView list = (ListView) menuView.findViewById(R.id.popup_screen_list);
        final ScreenAdapter adapter = new ScreenAdapter(data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setIndex(position);
                if (listener != null) {
                    listener.onItemClick(adapter.getItem(position), position);
                }
            }
        });
        popupWindow.setContentView(menuView);
        popupWindow.setFocusable(true);
        // A background drawable, together with focus and outside touch, lets a tap outside or the
        // back key dismiss the window, which then calls dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setWidth(DeviceUtil.getScreenWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        return popupWindow;
    }


    /**
     * listener is called directly on an item tap, so it must be non-null. It runs before the
     * slide-out animation starts.
     */
    public static void showActionSheet(Activity activity, List<String> items, AdapterView.OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        final PopupWindow window = new PopupWindow(activity);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // The empty BitmapDrawable background lets outside touches and the back key dismiss the
        // window. That path skips the slide-out animation but still calls dismissListener.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOnDismissListener(dismissListener);

        View viewRoot = LayoutInflater.from(activity).inflate(R.layout.popup_action_sheet, null, false);
        final View contentView = viewRoot.findViewById(R.id.ll_content);

        final Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
        // fillAfter keeps the content at its final slid-in position once the 200 ms animation
        // ends.
        loadAnimation.setFillAfter(true);
        loadAnimation.setDuration(200);
        contentView.startAnimation(loadAnimation);

        ListView listView = (ListView) viewRoot.findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onItemClick(parent, view, position, id);
                contentView.startAnimation(loadActionSheetSlideOutAnimation(contentView, activity, window));
            }
        });
        final TextView tvCancel = (TextView) viewRoot.findViewById(R.id.btn_cancel);
        tvCancel.setBackgroundResource(R.drawable.selector_action_sheet);
        tvCancel.setText("取消");
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentView.startAnimation(loadActionSheetSlideOutAnimation(contentView, v.getContext(), window));
            }
        });
        // Taps on the root that no child consumes also run the slide-out and close the sheet.
        viewRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentView.startAnimation(loadActionSheetSlideOutAnimation(contentView, v.getContext(), window));
            }
        });
        ActionSheetAdapter adapter = new ActionSheetAdapter();
        adapter.addAll(items);
        listView.setAdapter(adapter);
        window.setWidth(DeviceUtil.getScreenWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(viewRoot);
        // Anchored to the decor view at the bottom edge with full screen width, so the sheet spans
        // the bottom of the screen.
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The slide-out has no fillAfter. When it ends, the content is first set invisible so it does
     * not reappear at its start position. Then dismiss is posted to a Handler, so it runs after
     * onAnimationEnd has returned.
     */
    static Animation loadActionSheetSlideOutAnimation(final View contentView, Context context, final PopupWindow window) {
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        loadAnimation.setDuration(200);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.INVISIBLE);
                new Handler().post(new Runnable() {
                    public void run() {
                        window.dismiss();
                    }
                });
            }

        });
        return loadAnimation;
    }

    /**
     * type 0 shows the first legend panel, with its labels changed to done and not done when
     * textType is 1. Any other type shows correct and wrong counts instead. The grid shows data
     * through QuestionStatusAdapter and forwards taps to listener. A tap on the root that no child
     * consumes dismisses the window. The caller shows the window and sets its height.
     */
    public static PopupWindow showQuestionStatus(Context context,
                                                 SparseArray<Integer> data,
                                                 int height, int type, int textType, AdapterView.OnItemClickListener listener) {
        final PopupWindow popupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_question_status, null);
        if (type == 0) {
            view.findViewById(R.id.popup_question_status_1).setVisibility(View.VISIBLE);
            if (textType == 1) {
                TextView text1 = (TextView) view.findViewById(R.id.popup_question_status_text1);
                TextView text2 = (TextView) view.findViewById(R.id.popup_question_status_text2);
                text1.setText("已做");
                text2.setText("未做");
            }

        } else {
            int correctCount = 0;
            int wrongCount = 0;
            // The loop reads keys 0 to size-1, so data must hold a non-null value at each of those
            // keys or unboxing throws. Status 1 counts as correct, 2 as wrong, and anything else
            // as neither: {0:1, 1:2, 2:0, 3:1} gives 2 correct and 1 wrong.
            int size = data.size();
            Integer status;
            for (int i = 0; i < size; i++) {
                status = data.get(i);
                if (status == 1) correctCount++;
                else if (status == 2) wrongCount++;
            }
            view.findViewById(R.id.popup_question_status_2).setVisibility(View.VISIBLE);
            TextView correct = (TextView) view.findViewById(R.id.popup_question_correct_count);
            correct.setText(String.valueOf(correctCount));
            TextView wrongView = (TextView) view.findViewById(R.id.popup_question_wrong_count);
            wrongView.setText(String.valueOf(wrongCount));
        }
        GridView gridView = (GridView) view.findViewById(R.id.popup_question_list);
        gridView.setAdapter(new QuestionStatusAdapter(data));
        gridView.setOnItemClickListener(listener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setWidth(DeviceUtil.getScreenWidth());
        popupWindow.setHeight(height);
        return popupWindow;
    }


    /**
     * The text is read when confirm is tapped, not when the dialog is built. There is no cancel
     * button and the dialog is not cancelable, so only the listener can close it.
     */
    public static AlertDialog showEditBoxDialog(Context context,
                                                String confirmStr,
                                                OnEditTextConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_editbox_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.common_popup_message);
        Button confirm = (Button) view.findViewById(R.id.common_popup_confirm);
        confirm.setText(confirmStr);
        if (listener != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(input.getText().toString());
                }
            });
        }
        return builder.setView(view).setCancelable(false).create();
    }


    /**
     * onConfirm and onCancel come from the two-button dialog. The single-button dialog calls only
     * onConfirm.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * item is the adapter's string at position.
     */
    public interface OnDialogItemClickListener {
        void onItemClick(String item, int position);
    }
}

/*
 * Passes a question's hint through the fragment's arguments: newInstance stores it under
 * "questionHints", onCreate reads it back, and onCreateView renders it into the content view and
 * wires the button to dismiss the dialog. Keeping the hint in the arguments rather than a
 * constructor lets it survive the fragment being recreated.
 */
package cn.talneren.study.widget.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.talneren.study.R;

/**
 * Shows the hint of a question. The hint may hold HTML like the question text, so it is rendered
 * as HTML. The button closes the dialog.
 */
public class QuestionsPromptDialog extends DialogFragment implements View.OnClickListener {

    private String questionHints;

    public static QuestionsPromptDialog newInstance(String questionHints) {
        QuestionsPromptDialog dialog = new QuestionsPromptDialog();
        Bundle bundle = new Bundle();
        bundle.putString("questionHints", questionHints);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionHints = bundle.getString("questionHints");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_questions_prompt, container, false);
        TextView content = (TextView) view.findViewById(R.id.questions_prompt_content);
        // A missing hint leaves the text from the layout in place.
        if (questionHints != null) {
            content.setText(Html.fromHtml(questionHints));
        }
        view.findViewById(R.id.questions_prompt_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

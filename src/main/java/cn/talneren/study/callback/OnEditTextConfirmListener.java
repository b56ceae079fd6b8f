/*
 * Callback interface that hands a confirmed text string to its listener through onConfirm.
 */
package cn.talneren.study.callback;

public interface OnEditTextConfirmListener {
    void onConfirm(String text);
}

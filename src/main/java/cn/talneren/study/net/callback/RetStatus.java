/*
 * Request outcomes; Result.isSuccess accepts only SUCCESS, and onError toasts four connection and
 * format cases.
 */
package cn.talneren.study.net.callback;

public enum RetStatus {

    NETWORK_UNAVAILABLE,
    SERVER_NOT_REACHABLE,
    WRONG_DATA_FROMAT,
    NULL_OR_BLANK,
    SUCCESS,
    SUCCESS_PRELOAD_CACHE,
    FAILURE
}

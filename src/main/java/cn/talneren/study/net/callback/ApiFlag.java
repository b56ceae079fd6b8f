/*
 * Tag that a Result can carry through setFlag; LOGIN is its only value.
 */
package cn.talneren.study.net.callback;

public enum ApiFlag {
    LOGIN
}

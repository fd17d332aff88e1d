package com.mitavan.zxjg.h5task.widget;

/**
 * What the task web view tells its screen: the page asked for files or a file choice, a page
 * finished loading, and the page's SDK start-up ended (an empty message when it succeeded). A screen
 * overrides only what it needs.
 */
public interface WebViewCallBack {
    default void onFileRequest() {
    }

    /** A single-file choice of the page is answered with the files the screen holds for it. */
    default void onChooseFiles() {
        onFileRequest();
    }

    default void onPageFinished(String url) {
    }

    default void onInitCompleted(String message) {
    }
}

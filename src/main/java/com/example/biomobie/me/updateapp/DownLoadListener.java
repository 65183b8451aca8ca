/*
 * Callbacks a download reports through: progress percent, success, failure.
 */
package com.example.biomobie.me.updateapp;

public interface DownLoadListener {
    void onProgress(int progress);

    void onSusccess();

    void onFailed();
}

/*
 * Stand-in for firebase-storage (com.google.firebase.storage), which no registry serves: hears an
 * upload's progress on the main looper (see UploadTask).
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {

    void onProgress(ProgressT snapshot);
}

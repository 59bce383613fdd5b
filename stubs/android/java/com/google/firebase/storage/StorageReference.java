/*
 * Stand-in for firebase-storage (com.google.firebase.storage), which no registry serves: a path in
 * the on-disk bucket (see FirebaseStorage). putFile copies the Uri's content there off the main
 * thread, reading it through the default FirebaseApp's ContentResolver as the real client does;
 * getBytes reads it back (FirebaseImageLoader uses it).
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Each reference names a file under the process-wide bucket folder, putFile copies the Uri's
 * content into that file on a single background thread, and getBytes reads it back.
 */
public class StorageReference {

    private static final Executor UPLOADS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "storage-upload");
        thread.setDaemon(true);
        return thread;
    });

    private final FirebaseStorage storage;
    /** Path inside the bucket, without leading or trailing "/". */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putFile(Uri uri) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        UploadTask task = new UploadTask();
        UPLOADS.execute(() -> {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new FileNotFoundException("No content for " + uri);
                }
                File file = file();
                makeFolders(file.getParentFile());
                file.deleteOnExit();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                task.finish(null);
            } catch (IOException | RuntimeException e) {
                task.finish(e);
            }
        });
        return task;
    }

    /**
     * This stub reads the file on the calling thread and returns a Task that is already complete,
     * whereas Firebase downloads in the background and completes the Task later.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + getPath()));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object at " + getPath() + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(storage.bucket, path);
    }

    /** Makes the folders down to dir, each removed when the process ends (after the files in it). */
    private void makeFolders(File dir) {
        if (!dir.isDirectory()) {
            makeFolders(dir.getParentFile());
            dir.mkdir();
            dir.deleteOnExit();
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).storage == storage
                && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}

/*
 * Stand-in for firebase-storage (com.google.firebase.storage), which no registry serves. The
 * bucket is a folder on disk made once for this process (under java.io.tmpdir, removed when the
 * process ends), so what one reference uploads another reads back.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                File bucket = Files.createTempDirectory("firebase-storage").toFile();
                bucket.deleteOnExit();
                instance = new FirebaseStorage(bucket);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}

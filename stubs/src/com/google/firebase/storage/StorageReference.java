// Stand-in for Firebase Cloud Storage references: a file under the local storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StorageReference {

    /** Each upload gets a new download token, so a replaced file gets a new download URL. */
    private static final Map<File, String> TOKENS = new ConcurrentHashMap<>();
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies a file: Uri into storage. */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        try {
            // The copy is finished before the task is returned. Firebase uploads in the background
            // and completes the task later.
            file.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            TOKENS.put(file, UUID.randomUUID().toString());
            source.setResult(new UploadTask.TaskSnapshot(this));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        if (file.isFile()) {
            String token = TOKENS.get(file);
            Uri uri = Uri.fromFile(file);
            // This gives a file: Uri with the token as a query parameter, not the https download
            // URL Firebase serves.
            source.setResult(token == null ? uri : uri.buildUpon().appendQueryParameter("token", token).build());
        } else {
            source.setException(new FileNotFoundException("Object does not exist at location: " + file));
        }
        return source.getTask();
    }
}

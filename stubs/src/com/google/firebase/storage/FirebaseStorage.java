// Stand-in for Firebase Cloud Storage (a server, not had here): files are kept in a local folder,
// the system property fitiset.storage.dir, by default fitiset-storage under java.io.tmpdir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("fitiset.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "fitiset-storage").getPath())));
    }
}

/*
 * Stand-in for Firebase Storage (no registry here serves Firebase): files kept as bytes in memory.
 * Only the members the app calls.
 */
package com.google.firebase.storage;

import java.util.TreeMap;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** Every stored file of the process by its path ("Boletos/uid/name.pdf"); guarded by itself. */
    final TreeMap<String, byte[]> files = new TreeMap<>();

    private FirebaseStorage() {}

    /**
     * Unlike Firebase, this never throws when no FirebaseApp is initialized.
     */
    public static FirebaseStorage getInstance() { return INSTANCE; }

    public StorageReference getReference() { return new StorageReference(this, ""); }
}

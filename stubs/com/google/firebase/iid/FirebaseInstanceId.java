// Stand-in for Firebase Instance ID: one random id for this install, answered at once.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import java.util.UUID;

public class FirebaseInstanceId {
    public static final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() { return new FirebaseInstanceId(); }
    public Task<InstanceIdResult> getInstanceId() { return new Task<>(() -> token); }
}

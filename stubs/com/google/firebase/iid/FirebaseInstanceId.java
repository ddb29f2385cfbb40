// Stand-in for Firebase Instance ID: answers a fixed token at once.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {
    public static String token = "test-token";

    public static FirebaseInstanceId getInstance() { return new FirebaseInstanceId(); }
    public Task<InstanceIdResult> getInstanceId() { return new Task<>(() -> token); }
}

// Stand-in for Play services' Task: already complete, so a listener runs at once.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) { this.result = result; }
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) { l.onSuccess(result); return this; }
}

// Stand-in for Google Play services tasks (com.google.android.gms.tasks.OnSuccessListener)
// in this project, not the real SDK: told the result of a successful Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}

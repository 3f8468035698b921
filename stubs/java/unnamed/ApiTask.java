// Stand-in for the core SDK's task: a result or a failure that comes once, handed to the listeners on the thread that completes it.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ApiTask<T> {
    boolean complete;

    T result;

    Exception exception;

    List<OnSuccessListener<T>> successListeners = new ArrayList<OnSuccessListener<T>>();

    List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();

    /**
     * Runs at once, on this thread, when the task has already succeeded.
     */
    public void addOnSuccessListener(OnSuccessListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return;
            }
        }
        if (exception == null) {
            listener.onSuccess(result);
        }
    }

    /**
     * Runs at once, on this thread, when the task has already failed.
     */
    public void addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return;
            }
        }
        if (exception != null) {
            listener.onFailure(exception);
        }
    }

    public void setResult(T result) {
        synchronized (this) {
            this.result = result;
            complete = true;
            notifyAll();
        }
        for (OnSuccessListener<T> listener : successListeners) {
            listener.onSuccess(result);
        }
    }

    public void setException(Exception exception) {
        synchronized (this) {
            this.exception = exception;
            complete = true;
            notifyAll();
        }
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
    }
}

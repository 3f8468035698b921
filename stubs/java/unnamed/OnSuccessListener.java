// Stand-in for the core SDK's task success listener.
package unnamed;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

// Stand-in for the core SDK's task failure listener.
package unnamed;

public interface OnFailureListener {
    void onFailure(Exception e);
}

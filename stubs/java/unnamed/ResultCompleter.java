// Stand-in for the core SDK's task completion source: the side of a task that completes it.
package unnamed;

public class ResultCompleter<T> {
    public final ApiTask<T> result = new ApiTask<T>();
}

// Stand-in for OkHttp's Callback of an enqueued call; no caller enqueues, so it declares no events.
package unnamed;

public interface gi {
}

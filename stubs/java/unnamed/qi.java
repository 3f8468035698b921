// Stand-in for OkHttp's EventListener: hears the stages of a call; a Factory gives one per call (or null for none).
package unnamed;

public interface qi {
    void callStart(fi call);

    void responseBodyStart(fi call);

    interface Factory {
        qi create(fi call);
    }
}

// Stand-in for OkHttp's WebSocketListener: the events of one web socket (ij).
package unnamed;

public abstract class jj {
    public abstract void onOpen(ij webSocket, dj response);

    public abstract void onMessage(ij webSocket, String text);

    public abstract void onMessage(ij webSocket, wl bytes);

    public abstract void onClosing(ij webSocket, int code, String reason);

    public abstract void onClosed(ij webSocket, int code, String reason);

    public abstract void onFailure(ij webSocket, Throwable throwable, dj response);
}

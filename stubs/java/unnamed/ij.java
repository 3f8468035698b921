// Stand-in for OkHttp's WebSocket: the connection a web socket listener (jj) hears from.
package unnamed;

public interface ij {
}

// Stand-in for OkHttp's Protocol: the HTTP versions a connection may speak.
package unnamed;

public enum zi {
    HTTP_1_1,
    HTTP_2
}

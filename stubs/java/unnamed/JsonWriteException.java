// Stand-in for the JSON library's write error: Gson's JsonIOException under the library's name.
package unnamed;

public class JsonWriteException extends RuntimeException {
    public JsonWriteException(Throwable cause) {
        super(cause);
    }
}

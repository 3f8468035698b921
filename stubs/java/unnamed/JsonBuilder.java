// Stand-in for the JSON library's builder: configures Gson and writes objects with it.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.lang.reflect.Type;

public class JsonBuilder {
    /**
     * When false, characters such as < > & = ' are written as they are, not as unicode escapes.
     */
    public boolean escapeHtml = true;

    public Writer create() {
        GsonBuilder builder = new GsonBuilder();
        if (!escapeHtml) {
            builder.disableHtmlEscaping();
        }
        return new Writer(builder.create());
    }

    public static class Writer {
        public final Gson gson;

        public Writer(Gson gson) {
            this.gson = gson;
        }

        public String toJson(Object src, Type type) {
            try {
                return gson.toJson(src, type);
            } catch (JsonIOException e) {
                throw new JsonWriteException(e);
            }
        }
    }
}

// Stand-in for Firebase's JSON object encoder context, which writes an encoded object to a writer.
package encoding;

import android.util.JsonWriter;

import com.google.firebase.encoders.ObjectEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class JsonEncoderContext {
    public final JsonWriter jsonWriter;

    public JsonEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
    }

    public JsonEncoderContext add(Object value) throws IOException {
        return this;
    }

    public void close() throws IOException {
    }
}

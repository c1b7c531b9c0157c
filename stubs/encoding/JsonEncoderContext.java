// Stand-in for Firebase's JSON object encoder context; the served JsonDataEncoderBuilder does the encoding.
package encoding;

import android.util.JsonWriter;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    private final Writer writer;
    private final DataEncoder encoder;

    public JsonEncoderContext(Writer writer, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder().registerFallbackEncoder(fallbackEncoder).ignoreNullValues(ignoreNullValues);
        objectEncoders.forEach((type, encoder) -> builder.registerEncoder((Class) type, (ObjectEncoder) encoder));
        valueEncoders.forEach((type, encoder) -> builder.registerEncoder((Class) type, (ValueEncoder) encoder));
        this.encoder = builder.build();
        this.writer = writer;
        this.jsonWriter = new JsonWriter(writer);
    }

    /**
     * Unlike the library context, which writes through its JsonWriter, this stub encodes the value
     * with its own DataEncoder straight to the Writer.
     */
    public JsonEncoderContext add(Object value) throws IOException {
        this.encoder.encode(value, this.writer);
        return this;
    }

    public void close() throws IOException {
        this.jsonWriter.flush();
    }
}

// Stand-in for Firebase's JSON data encoder settings: the registered encoders and the null rule.
package encoding;

import com.google.firebase.encoders.ObjectEncoder;

import java.util.Map;

public class EncoderConfig {
    public Map objectEncoders;
    public Map valueEncoders;
    public ObjectEncoder fallbackEncoder;
    public boolean ignoreNullValues;
}

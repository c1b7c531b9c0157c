// Stand-in for the edit engine's variable scope.
package work.store;

import com.google.android.gms.internal.measurement.n_2;

import java.util.HashMap;
import java.util.Map;

public class VariableScope {
    public final Map values = new HashMap();
    public final Map assignedKeys = new HashMap();

    public VariableScope copy() {
        VariableScope copy = new VariableScope();
        copy.values.putAll(this.values);
        copy.assignedKeys.putAll(this.assignedKeys);
        return copy;
    }

    public void assign(String key, n_2 value) {
        this.values.put(key, value);
    }
}

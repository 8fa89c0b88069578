package unnamed;

import java.io.Serializable;

/**
 * An entry with one key and value; its value cannot be changed.
 */
public final class SimpleEntry extends BaseEntry implements Serializable {
    public final Object key;
    public final Object value;

    public SimpleEntry(Object key, Object value) {
        super(0);
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public final Object setValue(Object value) {
        // Always throws; key and value are fixed at construction.
        throw new UnsupportedOperationException();
    }
}

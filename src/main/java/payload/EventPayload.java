/*
 * Turns a byte array into a value type: equality, hash and string all go by content, not by array
 * identity.
 */
package payload;

import java.util.Arrays;

/** An event's encoded bytes. */
public final class EventPayload {
    public final byte[] bytes;

    public EventPayload(byte[] bytes) {
        // The array is stored as given, without a copy, so changing it afterwards changes this
        // payload's equality and hash.
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventPayload && Arrays.equals(this.bytes, ((EventPayload) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public String toString() {
        return "EventPayload{bytes=" + Arrays.toString(this.bytes) + "}";
    }
}

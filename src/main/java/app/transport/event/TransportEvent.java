package app.transport.event;

import payload.EventPayload;

public final class TransportEvent {
    public final EventPayload payload;
    public final ProductInfo productData;

    public TransportEvent(EventPayload payload, ProductInfo productData) {
        this.payload = payload;
        this.productData = productData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TransportEvent) {
            TransportEvent transportEvent = (TransportEvent) obj;
            // Priority is always DEFAULT on both sides, so equality depends only on payload and
            // productData.
            if (this.payload.equals(transportEvent.payload) && this.productData.equals(transportEvent.productData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Priority adds the same constant for every instance, so the hash stays consistent with
        // equals.
        int i = ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003 ^ EventPriority.DEFAULT.hashCode()) * 1000003;
        return this.productData.hashCode() ^ i;
    }

    @Override
    public final String toString() {
        // The code is always printed as null.
        return "Event{code=null, payload=" + this.payload + ", priority=" + EventPriority.DEFAULT + ", productData=" + this.productData + "}";
    }
}

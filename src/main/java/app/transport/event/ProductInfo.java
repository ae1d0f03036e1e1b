/*
 * Wraps a nullable product id as a value type, so two instances are equal, hash alike and print
 * alike exactly when their ids match.
 */
package app.transport.event;

import java.util.Objects;

public final class ProductInfo {
    public final Integer productId;

    public ProductInfo(Integer productId) {
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two null ids count as equal instead of throwing.
        return o instanceof ProductInfo && Objects.equals(this.productId, ((ProductInfo) o).productId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.productId);
    }

    @Override
    public String toString() {
        return "ProductInfo{productId=" + this.productId + "}";
    }
}

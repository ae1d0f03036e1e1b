/*
 * Serializes a package name followed by its sorted signature digests, all as modified-UTF strings,
 * so two tokens for the same package and digests are equal byte for byte. create builds the bytes
 * and sets the name. A token rebuilt from stored bytes gets its name only after load parses them.
 * Equality and hash use the serialized bytes, never the name.
 */
package trust;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A package name with its signature digests, in the serialized form a caller stores. */
public final class PackageToken {
    public final byte[] serialized;
    /**
     * On a token built from bytes, this stays null until load succeeds.
     */
    public String packageName;

    public PackageToken(byte[] serialized) {
        this.serialized = serialized;
    }

    public static PackageToken create(String packageName, List<byte[]> digests) throws IOException {
        // The digests are written sorted, so their order does not change the token.
        ArrayList<String> encoded = new ArrayList<>();
        for (byte[] digest : digests) {
            // NO_WRAP keeps each digest a single-line string, and sorting those strings gives one
            // fixed order for any input order.
            encoded.add(Base64.encodeToString(digest, Base64.NO_WRAP));
        }
        Collections.sort(encoded);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // writeUTF puts a two-byte length in front of each string, and load relies on it to find
        // where each string ends. The name "ab" is written as bytes 0, 2, 'a', 'b'.
        out.writeUTF(packageName);
        for (String digest : encoded) {
            out.writeUTF(digest);
        }
        PackageToken token = new PackageToken(bytes.toByteArray());
        token.packageName = packageName;
        return token;
    }

    // Reads the name and checks that the digests after it parse; bad bytes throw IOException.
    public void load() throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.serialized));
        String name = in.readUTF();
        // Reads until no bytes are left. A length prefix longer than the bytes that remain throws
        // EOFException, which is an IOException: bytes 0, 9, 1 declare a 9-byte name but hold only
        // 1 byte.
        while (in.available() > 0) {
            in.readUTF();
        }
        this.packageName = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PackageToken && Arrays.equals(this.serialized, ((PackageToken) o).serialized);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.serialized);
    }
}

/*
 * Hashes a package signature's bytes with SHA-256, which gives a 32-byte digest.
 */
package support;

import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureHasher {
    // SHA-256 of the signature, or null when no SHA-256 digest is available.
    public static byte[] digest(Signature signature) {
        try {
            // Each call gets its own MessageDigest, so concurrent calls share no digest state.
            return MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

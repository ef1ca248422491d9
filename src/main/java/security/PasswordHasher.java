/*
 * Turns a password into a fixed-length hex string through one static call. The class holds no
 * state and cannot be instantiated.
 */
package security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes the financial and employee passwords before they are stored; the stored value is compared
 * with the hash of what the user types.
 */
public final class PasswordHasher {

    private PasswordHasher() {
    }

    /** SHA-256 of the UTF-8 bytes, as lower-case hex. */
    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // With %02x each byte, negative ones included, becomes exactly two hex digits, so
                // the 32-byte digest always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}

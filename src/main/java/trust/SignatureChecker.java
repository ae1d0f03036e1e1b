/*
 * Reads a package's signature digests and checks a stored PackageToken against the installed
 * package. getSignatures throws NameNotFoundException for a package that is not installed.
 */
package trust;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;

public interface SignatureChecker {
    ArrayList getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException;

    boolean isSignatureValid(String packageName, PackageManager packageManager, PackageToken token) throws PackageManager.NameNotFoundException, IOException;
}

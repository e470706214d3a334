package stubhost;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Part of the host: the device's APK parser. Robolectric reads an archive's manifest but can't
 * verify its signature here, so this reads the package as Robolectric does and takes the
 * signatures from the archive's verified JAR signature: every entry must be signed, by the same
 * certificates, and a tampered entry makes the archive unparseable (null).
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowApkParser extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            try {
                info.signatures = signatures(archiveFilePath);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return info;
    }

    private static Signature[] signatures(String path) throws IOException {
        Set<Certificate> signers = null;
        byte[] buffer = new byte[8192];
        try (JarFile jar = new JarFile(path, true)) {
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading the whole entry verifies it
                    }
                }
                Certificate[] certificates = entry.getCertificates();
                Set<Certificate> entrySigners = certificates == null ? Set.of() : new LinkedHashSet<>(Arrays.asList(certificates));
                if (entrySigners.isEmpty() || (signers != null && !signers.equals(entrySigners))) {
                    return null;
                }
                signers = entrySigners;
            }
        }
        if (signers == null) {
            return null;
        }
        Signature[] signatures = new Signature[signers.size()];
        int i = 0;
        for (Certificate certificate : signers) {
            try {
                signatures[i++] = new Signature(certificate.getEncoded());
            } catch (CertificateEncodingException e) {
                throw new IOException(e);
            }
        }
        return signatures;
    }
}

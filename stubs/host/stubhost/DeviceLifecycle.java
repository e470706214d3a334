package stubhost;

import android.app.Application;
import android.content.pm.Signature;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part of the host: the app is installed on the device as signed with the developer key, the
 * key the build signs the update APK with (target/dev.p12).
 */
public class DeviceLifecycle extends DefaultTestLifecycle {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream in = new FileInputStream("target/dev.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(keys.getCertificate("dev").getEncoded())};
        } catch (Exception e) {
            throw new IllegalStateException("target/dev.p12 is made by the build", e);
        }
    }
}

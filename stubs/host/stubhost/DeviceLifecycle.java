package stubhost;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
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
 * key the build signs the update APK with (target/dev.p12). The device has a browser, a dialer,
 * a map app and the package installer, and starting an activity that nothing declares fails as it
 * does on a phone.
 */
public class DeviceLifecycle extends DefaultTestLifecycle {

    /** The device's map app, which takes geo: pages. */
    public static final String MAPS = "com.example.maps";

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
        shadowOf(app).checkActivities(true);
        install("com.example.browser", new IntentFilter(Intent.ACTION_VIEW), "http", "https");
        install("com.example.dialer", new IntentFilter(Intent.ACTION_CALL), "tel");
        install(MAPS, new IntentFilter(Intent.ACTION_VIEW), "geo");
        try {
            install("com.example.installer", new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"), "file");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs an app on the device whose one activity takes what the filter and schemes name. */
    public static void install(String packageName, IntentFilter filter, String... schemes) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package arengine;

import android.content.Context;

/**
 * STAND-IN for the AR recognition engine (camera, tracker and renderer), which is a device
 * and can't run here. It keeps the running engine and hands each target that the camera's
 * stand-in "sees" (recognise) to the listener, with the page URL the target carries.
 */
public class ArEngine {

    public interface TargetListener {
        void onTargetFound(String target, String pageUrl);
    }

    private static ArEngine running;
    private TargetListener listener;

    public ArEngine(Context context) {
    }

    public void setTargetListener(TargetListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = this;
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
    }

    /**
     * The camera's stand-in: a target comes into view. False when no engine is running.
     */
    public static boolean recognise(String target, String pageUrl) {
        ArEngine engine = running;
        if (engine == null || engine.listener == null) {
            return false;
        }
        engine.listener.onTargetFound(target, pageUrl);
        return true;
    }
}

package stubhost;

/**
 * Part of the host: where the app's System.exit lands. Android would end the app's process; here
 * the host notes it (the JVM runs on), and the start command stops.
 */
public final class ProcessEnd {

    private static volatile Integer status;

    private ProcessEnd() {
    }

    public static void exit(int code) {
        status = code;
        System.out.println("[host] the app ended its process: System.exit(" + code + ")");
    }

    /** The exit status, or null while the process runs. */
    public static Integer status() {
        return status;
    }

    public static void reset() {
        status = null;
    }
}

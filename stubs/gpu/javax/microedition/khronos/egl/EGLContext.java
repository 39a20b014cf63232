package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for EGLContext (no GPU here), taking the place of Android's class on the test
 * classpath: its EGL is gpu.StandInGL's, not the native one.
 */
public abstract class EGLContext {
    /**
     * A proxy here; Android's class uses its native EGL.
     */
    private static final EGL EGL_INSTANCE = gpu.StandInGL.egl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}

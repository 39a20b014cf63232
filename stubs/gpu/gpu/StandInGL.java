package gpu;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU's GL and EGL (no device here): answers what libGDX's Android backend asks
 * at start-up, and 0, false or null to everything else.
 */
public final class StandInGL {
    static final int GL_VENDOR = 0x1F00;
    static final int GL_RENDERER = 0x1F01;
    static final int GL_VERSION = 0x1F02;

    private StandInGL() {
    }

    static String getString(int name) {
        switch (name) {
            case GL_VERSION:
                return "OpenGL ES 2.0 stand-in";
            case GL_VENDOR:
            case GL_RENDERER:
                return "stand-in";
            default:
                return "";
        }
    }

    /** An EGL10 that reports one config to eglChooseConfig. */
    public static EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> {
                    // Sets only num_config to 1 and leaves configs unfilled, where a real EGL also
                    // writes the chosen configs.
                    if (method.getName().equals("eglChooseConfig")) {
                        ((int[]) args[4])[0] = 1;
                        return true;
                    }
                    return none(method.getReturnType());
                });
    }

    /** The GL10 handed to the renderer: it answers glGetString. */
    static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString")
                        ? getString((Integer) args[0]) : none(method.getReturnType()));
    }

    private static Object none(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        return null;
    }
}

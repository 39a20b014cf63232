package gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

/**
 * Stand-in for the GPU behind GLES20 (no device here): Robolectric's shadow hands out ids; this
 * adds the strings and the compile and link status libGDX reads. Every other call does nothing.
 */
@Implements(GLES20.class)
public class StandInGLES20 extends ShadowGLES20 {

    @Implementation
    protected static String glGetString(int name) {
        return StandInGL.getString(name);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        // Always compiles; other pnames give 0, unlike a real GPU.
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? 1 : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? 1 : 0);
    }
}

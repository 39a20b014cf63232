package gpu;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for GLSurfaceView's GL thread (no GPU here): a plain thread calls the renderer as the
 * real one does: onSurfaceCreated, onSurfaceChanged with the view's size once it is laid out and
 * after each resume, then onDrawFrame about every 16 ms unless paused. Queued events run between
 * frames under the frames' lock. The thread ends when the view leaves its window.
 */
@Implements(GLSurfaceView.class)
public class StandInGLSurfaceView extends ShadowGLSurfaceView {
    private static volatile Throwable failure;

    @RealObject
    private GLSurfaceView view;
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();
    private volatile boolean paused;
    private volatile boolean sizeChanged = true;
    private volatile boolean exited;

    /** Rethrows what the GL thread threw, if anything. */
    public static void rethrow() {
        Throwable t = failure;
        failure = null;
        if (t != null) {
            throw new AssertionError("GL thread failed", t);
        }
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        Thread thread = new Thread(() -> run(renderer), "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(GLSurfaceView.Renderer renderer) {
        GL10 gl = StandInGL.gl10();
        boolean created = false;
        try {
            while (!exited) {
                synchronized (this) {
                    for (Runnable event; (event = events.poll()) != null; ) {
                        event.run();
                    }
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (!paused && width > 0 && height > 0) {
                        if (!created) {
                            // The config is null here; GLSurfaceView passes its chosen EGLConfig.
                            renderer.onSurfaceCreated(gl, null);
                            created = true;
                        }
                        if (sizeChanged) {
                            sizeChanged = false;
                            renderer.onSurfaceChanged(gl, width, height);
                        }
                        renderer.onDrawFrame(gl);
                    }
                }
                Thread.sleep(16);
            }
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Implementation
    @Override
    protected void onPause() {
        paused = true;
    }

    @Implementation
    @Override
    protected void onResume() {
        sizeChanged = true;
        paused = false;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        exited = true;
    }

    /**
     * Ignored, so frames run continuously even in RENDERMODE_WHEN_DIRTY, unlike GLSurfaceView.
     */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }
}

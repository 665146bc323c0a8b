/*
 * Builds and resumes MainActivity through Robolectric, then drives libGDX's AndroidGraphics by
 * hand. The constructor creates and sizes the surface, and each frame is one onDrawFrame call on
 * the test's own thread against a GL10 proxy that does nothing. Touch helpers dispatch
 * MotionEvents to the game view with frames drawn between steps, so the game polls each one. The
 * page and lipstick helpers build on these.
 */
package com.cydeno.princessmakeup;

import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Plays the device for the tests: starts MainActivity the way Android does, then acts as its GL
 * surface at 480x800, drawing frames with real time between them, and as the finger on its view.
 */
class Device {
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
    /**
     * Any String query gets the GLES 2.0 version text and any int query gets 0; everything else
     * gets null, so void GL calls simply return.
     */
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? 0 : null);
    /**
     * Set on each ACTION_DOWN and reused by the moves and the up that follow, since every event of
     * a gesture carries its down time.
     */
    private long downTime;

    Device() {
        // Created comes before changed, as Android calls them. The 480x800 size is what all test
        // coordinates assume, and the EGLConfig passed is null.
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, 480, 800);
    }

    Game game() {
        return (Game) activity.getApplicationListener();
    }

    /** Draws n frames, 40 ms apart (the game's longest step). */
    void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Sleeping before drawing means even the first frame sees at least 40 ms elapsed.
            Thread.sleep(40);
            graphics.onDrawFrame(gl);
        }
    }

    /** Draws frames until the loading screen gives way to the salon. */
    Game salon() throws InterruptedException {
        // At most 500 frames of at least 40 ms each, so about 20 s pass before the assertion
        // reports it is still loading.
        for (int i = 0; i < 500 && game().state != Game.STATE_RUNNING; i++) frames(1);
        assertTrue("still loading", game().state == Game.STATE_RUNNING);
        return game();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.gameView.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One frame with the finger down lets the game see the press before it ends, and the two
        // frames after let it handle the release.
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * Moves the finger from one point to another in steps, a frame each, and lifts it: at once (a
     * fling), or after holding still long enough that no fling follows.
     */
    void drag(float x1, float y1, float x2, float y2, int steps, boolean fling) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int i = 1; i <= steps; i++) {
            // Step i lies i/steps of the way. For example, going from 460 to 20 in 11 steps puts
            // step 1 at x 420.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        if (!fling) frames(6);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    /** Drags the bottom strip one page on, n times. */
    void nextPage(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) drag(460, 620, 20, 620, 11, false);
    }

    /** Picks lipstick 3 (lip layer 2) on page 2 of the strip and strokes over the lips. */
    void paintLips() throws InterruptedException {
        nextPage(2);
        tap(130, 620);
        drag(220, 455, 260, 455, 4, false);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The GPU's driver: shaders compile and programs link; strings are empty. */
    @Implements(GLES20.class)
    public static class Gles extends ShadowGLES20 {
        @Implementation
        protected static void glGetShaderiv(int shader, int name, IntBuffer params) {
            // Writes 1 for GL_COMPILE_STATUS and 0 for every other query, so an info log length
            // reads 0.
            params.put(0, name == GLES20.GL_COMPILE_STATUS ? 1 : 0);
        }

        @Implementation
        protected static void glGetProgramiv(int program, int name, IntBuffer params) {
            params.put(0, name == GLES20.GL_LINK_STATUS ? 1 : 0);
        }

        @Implementation
        protected static String glGetString(int name) {
            return "";
        }
    }
}

// Stand-in for the reader's OpenGL render layer (not rebuilt): a main-looper Handler that handles
// each message while holding the render root's lock, so handlers never run in the middle of a draw.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GLRootHandler extends Handler {
    private final GLRoot root;

    public GLRootHandler(GLRoot root) {
        super(Looper.getMainLooper());
        this.root = root;
    }

    @Override
    public void dispatchMessage(Message message) {
        root.lockRenderThread();
        try {
            super.dispatchMessage(message);
        } finally {
            root.unlockRenderThread();
        }
    }
}

// Stand-in for the reader's OpenGL render layer (not rebuilt): the queue of textures waiting to be
// uploaded to the GPU. A Canvas renderer uploads nothing, so every entry is ready at once.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DecodeQueue {
    public boolean isReady() {
        return true;
    }

    public static void prepareResources() {
    }

    public static void freeResources() {
    }

    public static class DecodeQueueBuilder {
        private final List<DecodeQueue> pending = new ArrayList<DecodeQueue>();

        public DecodeQueueBuilder(GLRoot root) {
        }

        public void add(DecodeQueue queue) {
            pending.add(queue);
        }

        public void clear() {
            pending.clear();
        }
    }
}

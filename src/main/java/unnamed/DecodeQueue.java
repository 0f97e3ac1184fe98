// Stand-in for the reader's OpenGL render layer (not rebuilt): the queue of textures waiting to be
// uploaded to the GPU. A Canvas renderer uploads nothing, so every entry is ready at once.
package unnamed;

public class DecodeQueue {
    public boolean isReady() {
        return true;
    }

    public static void prepareResources() {
    }

    public static void freeResources() {
    }

    public static class DecodeQueueBuilder {
        public DecodeQueueBuilder(GLRoot root) {
        }

        public void add(DecodeQueue queue) {
        }

        public void clear() {
        }
    }
}

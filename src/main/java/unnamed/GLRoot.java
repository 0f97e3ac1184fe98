// Stand-in for the reader's OpenGL render layer (not rebuilt): the render root as the viewer sees
// it. Implemented by com.zalsavel.mangarock.viewer.ui.GLRootView, which draws with a Canvas.
package unnamed;

public interface GLRoot {
    void setContentPane(GLView content);

    void requestRender();

    void requestLayoutContentPane();

    void lockRenderThread();

    void unlockRenderThread();

    void freeze();

    void unfreeze();

    void setLightsOutMode(boolean enabled);

    void setOrientationSource(RotationSource source);
}

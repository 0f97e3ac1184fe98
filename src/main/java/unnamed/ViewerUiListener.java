/*
 * Callback contract for the viewer UI: show or hide the controls, and reset.
 */
package unnamed;

public interface ViewerUiListener {
    public void setControlsVisible(boolean visible);

    public void reset();
}

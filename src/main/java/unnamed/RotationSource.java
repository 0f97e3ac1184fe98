package unnamed;

/**
 * Tells the reader's render root how the display is rotated.
 */
public interface RotationSource {
    int getRotationDegrees();

    int getRotationOffset();
}

package unnamed;

/**
 * Kind of a timed page image: a normal encoded image or a raw one still being written.
 */
public enum ImageType {
    NORMAL,
    RAW
}

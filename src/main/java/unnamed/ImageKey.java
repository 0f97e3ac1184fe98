package unnamed;

/**
 * Identifies one page image of the reader. For a downloaded page the key is its local file path;
 * other pages (ads, discovery) use a made-up path. toString() returns the path.
 */
public final class ImageKey {
    private final String path;

    private ImageKey(String path) {
        this.path = path;
    }

    public static ImageKey fromPath(String path) {
        return new ImageKey(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageKey)) return false;
        ImageKey other = (ImageKey) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}

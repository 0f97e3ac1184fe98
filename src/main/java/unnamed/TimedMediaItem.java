package unnamed;

/**
 * A page whose image is produced at a given time (its timestamp) and may still be empty. The
 * adapter shows a placeholder instead of decoding such a page while it is raw and empty.
 */
public abstract class TimedMediaItem extends ViewItem {
    public TimedMediaItem(ImageKey key, long version) {
        super(key, version);
    }

    public abstract ImageType getImageType();

    public abstract long getFileSize();

    public abstract long getTimestamp();
}

package unnamed;

/**
 * The manga's source is not available at present (API code 111).
 */
public class SourceNotAvailableException extends Exception {
    public SourceNotAvailableException() {
    }
}

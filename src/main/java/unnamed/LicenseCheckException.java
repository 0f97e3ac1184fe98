package unnamed;

/**
 * The manga is licensed and may not be shown in this country (API code 104).
 */
public class LicenseCheckException extends Exception {
    public LicenseCheckException() {
    }
}

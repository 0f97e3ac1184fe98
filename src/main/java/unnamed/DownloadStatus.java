package unnamed;

/**
 * Checks on download status codes. The codes follow the platform download provider: 1xx still to
 * run (189 reload, 190 pending, 192 running, 193 paused, 194 waiting to retry, 195 waiting for a
 * network, 196 waiting for Wi-Fi, 198 no space, 199 no storage), 2xx success (201 success with
 * some pages failed), 4xx/5xx errors (488 file exists, 490 cancelled, 491 unknown, 492 file
 * error, 493-497 HTTP errors, 498 no space), 600 a page that did not decode.
 */
public final class DownloadStatus {
    private DownloadStatus() {
    }

    public static String describe(int status) {
        switch (status) {
            case 1: return "NEW";
            case 189: return "RELOAD";
            case 190: return "PENDING";
            case 192: return "RUNNING";
            case 193: return "PAUSED";
            case 194: return "WAITING_TO_RETRY";
            case 195: return "WAITING_FOR_NETWORK";
            case 196: return "QUEUED_FOR_WIFI";
            case 198: return "INSUFFICIENT_SPACE";
            case 199: return "DEVICE_NOT_FOUND";
            case 200: return "SUCCESS";
            case 201: return "SUCCESS_PARTIAL";
            case 490: return "CANCELED";
            case 491: return "UNKNOWN_ERROR";
            case 492: return "FILE_ERROR";
            case 600: return "DECODE_ERROR";
            default: return Integer.toString(status);
        }
    }

    public static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isSuccessful(int status) {
        return isSuccess(status);
    }

    /**
     * Completed means downloaded: the pages are there.
     */
    public static boolean isCompleted(int status) {
        return isSuccess(status);
    }

    public static boolean isError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isFailed(int status) {
        return status >= 400;
    }

    /**
     * Statuses that stop the whole task rather than one page.
     */
    public static boolean isAbortError(int status) {
        return status == 490 || status == 193 || status == 195 || status == 196
                || status == 198 || status == 199 || status == 498;
    }

    public static boolean isFileError(int status) {
        return status == 492 || status == 488;
    }

    public static boolean isIncomplete(int status) {
        return status < 200;
    }

    public static boolean isQueued(int status) {
        return status < 200;
    }

    /**
     * Finished either way: success or failure.
     */
    public static boolean isFinished(int status) {
        return status >= 200;
    }

    public static boolean isFinal(int status) {
        return isFinished(status);
    }

    /**
     * Still running or downloaded, not failed.
     */
    public static boolean isActive(int status) {
        return status < 400;
    }

    /**
     * A task the user still controls: neither cancelled (control 2) nor deleted.
     */
    public static boolean isManualControl(int control, boolean deleted) {
        return control != 2 && !deleted;
    }
}

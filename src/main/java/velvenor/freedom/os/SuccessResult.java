package velvenor.freedom.os;

/**
 * Returned by a LoadDataAction loader to report success.
 */
public class SuccessResult extends Exception {
}

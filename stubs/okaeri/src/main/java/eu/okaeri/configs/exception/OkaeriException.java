// Stand-in for the okaeri config library (not served here): unchecked error for config failures.
package eu.okaeri.configs.exception;

public class OkaeriException extends RuntimeException {

    public OkaeriException(String message) {
        super(message);
    }

    public OkaeriException(String message, Throwable cause) {
        super(message, cause);
    }
}

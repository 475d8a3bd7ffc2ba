package kd.bos.logging;

/**
 * Stand-in for the platform's log.
 */
public interface Log {

    void error(String message, Throwable throwable);
}

package kd.sit.sitbp.business.coderule;

/**
 * Stand-in for the shared code-rule helper: finds a code-rule failure in an exception's cause chain.
 */
public class CodeRuleHelper {

    public static String getCodeRuleExceptionInfo(Throwable throwable) {
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof CodeRuleException) {
                return cause.getMessage();
            }
        }
        return null;
    }

    /**
     * A code rule that could give no number.
     */
    public static class CodeRuleException extends RuntimeException {

        public CodeRuleException(String message) {
            super(message);
        }
    }
}

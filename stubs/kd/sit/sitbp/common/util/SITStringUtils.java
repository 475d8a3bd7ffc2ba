package kd.sit.sitbp.common.util;

import java.util.Objects;

/**
 * Stand-in for the shared string utilities.
 */
public class SITStringUtils {

    public static boolean equals(String one, String other) {
        return Objects.equals(one, other);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

package kd.sit.sitbp.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shared collection utilities.
 */
public class SITCollectionUtils {

    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        for (int from = 0; from < list.size(); from += size) {
            parts.add(list.subList(from, Math.min(from + size, list.size())));
        }
        return parts;
    }
}

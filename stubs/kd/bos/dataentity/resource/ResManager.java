package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's multi-language resources: the text itself is returned.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}

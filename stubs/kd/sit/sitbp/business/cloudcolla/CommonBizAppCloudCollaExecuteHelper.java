package kd.sit.sitbp.business.cloudcolla;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the shared cloud-collaboration executor: it runs no task and answers one
 * result per task id in paramMap's "taskIds".
 */
public class CommonBizAppCloudCollaExecuteHelper {

    private static final CommonBizAppCloudCollaExecuteHelper instance = new CommonBizAppCloudCollaExecuteHelper();

    public static CommonBizAppCloudCollaExecuteHelper getInstance() {
        return instance;
    }

    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        Map<Long, Map<String, Object>> results = new LinkedHashMap<>();
        for (Object taskId : (Collection<?>) paramMap.get("taskIds")) {
            results.put(((Number) taskId).longValue(), Map.of("success", Boolean.TRUE, "taskId", taskId));
        }
        return results;
    }
}

package kd.bos.entity.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's API result: success flag, message, data and error code.
 */
public class ApiResult {

    private boolean success;
    private String message;
    private Object data;
    private String errorCode;

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.success = true;
        result.data = data;
        return result;
    }

    public static ApiResult fail(String message) {
        ApiResult result = new ApiResult();
        result.message = message;
        return result;
    }

    public static ApiResult ex(Exception e) {
        return fail(e.toString());
    }

    public static Map<String, Object> toMap(ApiResult result) {
        Map<String, Object> map = new HashMap<>(8);
        map.put("success", result.success);
        map.put("message", result.message);
        map.put("data", result.data);
        map.put("errorCode", result.errorCode);
        return map;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}

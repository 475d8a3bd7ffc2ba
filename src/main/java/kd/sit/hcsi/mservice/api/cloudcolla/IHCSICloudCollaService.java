/*
 * Single-method endpoint contract; HCSIServiceFactory maps its simple name to
 * HCSICloudCollaServiceImpl.
 */
package kd.sit.hcsi.mservice.api.cloudcolla;

import java.util.Map;

/**
 * <p>云协作当前应用对应的端点接口</p>
 */
public interface IHCSICloudCollaService {

    Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap);
}

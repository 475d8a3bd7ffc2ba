/*
 * Endpoint for this application's cloud-collaboration tasks: the single method hands the whole
 * parameter map to the shared singleton executor and returns its result maps, keyed by Long,
 * unchanged.
 */
package kd.sit.hcsi.mservice.cloudcolla;

import java.util.Map;

import kd.sit.hcsi.mservice.api.cloudcolla.IHCSICloudCollaService;
import kd.sit.sitbp.business.cloudcolla.CommonBizAppCloudCollaExecuteHelper;

/**
 * <p>云协作当前应用对应的端点接口</p>
 *
 */
public class HCSICloudCollaServiceImpl implements IHCSICloudCollaService {
    /**
     * <p>执行云协作任务</p>
     *
     * @param paramMap 参数
     * @return Map<Long, Map < String, Object>>
     * @see kd.sit.hcsi.mservice.api.cloudcolla.IHCSICloudCollaService#executeCloudCollaTask(java.util.Map)
     */
    @Override
    public Map<Long, Map<String, Object>> executeCloudCollaTask(Map<String, Object> paramMap) {
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCloudCollaTask(paramMap);
    }

}

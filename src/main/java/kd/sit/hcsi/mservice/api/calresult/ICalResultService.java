/*
 * Calculation result service contract. HCSIServiceFactory registers CalResultService under this
 * interface's simple name, and most methods take or return loose maps.
 */
package kd.sit.hcsi.mservice.api.calresult;

import java.util.List;
import java.util.Map;

/**
 * 社保计算结果mservice接口
 */
public interface ICalResultService {

    List<Map<String, Object>> getCalPersonByIds(List<Long> ids);

    void updateLog(String type, List<Long> list, Map<Long, String> map, Long logId);

    Map<String, Object> getSocInsurancePersons(Map<String, Object> params);

    Map<String, Object> auditOrUnauditSinsurTask(Map<String, Object> params);

    Map<String, Object> updateSocInsurancePersonAndCal(Map<String, Object> params);

    Map<String, Object> pushSocInsuranceToSalary(Map<String, Object> params);
}

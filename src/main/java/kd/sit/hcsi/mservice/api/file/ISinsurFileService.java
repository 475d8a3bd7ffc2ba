/*
 * Social insurance file service contract, found through HCSIServiceFactory by its simple name.
 * Most methods match the names and parameters of static helpers in the file packages. The sync
 * methods take raw maps where ExtFileApiService takes SinFilePersonVo objects.
 */
package kd.sit.hcsi.mservice.api.file;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 档案相关mservice接口
 */
public interface ISinsurFileService {

    Map<Long, DynamicObject> getSinsurPersonByFileIds(List<Long> fileIds);

    List<Map<String, Object>> getSinsurPersonByFileVIds(List<Map<String, Object>> params);

    void calPersonCertByIndexId(List<Long> personIndexIds, List<Long> personIds);

    Map<String, Object> synchroInfo(DynamicObject data, Map<String, Object> commonDataMap, Map<String, Object> taskDataMap);

    Map<String, Object> saveSinSurFileStdAndBases(List<Map<String, Object>> params);

    Map<String, Object> hisChangeSinSurFileStdAndBases(List<Map<String, Object>> params);

    Map<String, Object> hisChangeSinSurFileStds(List<Map<String, Object>> params);

    Map<String, Object> hisChangeSinSurBases(List<Map<String, Object>> params);

    Map<String, Object> hisChangeSinSurFileBases(List<Map<String, Object>> params);

    /**
     * The plain and ByEmployeeId variants differ only in name here, which matches the person or
     * employee matching choice in ExtFileApiService.
     */
    Map<String, Object> syncFileAndPersonInfo(List<Map<String, Object>> datas);

    Map<String, Object> syncFileAndPersonInfoByEmployeeId(List<Map<String, Object>> datas);

    Map<String, Object> querySinsurFileBoByEmp(Map<String, Object> param);
}

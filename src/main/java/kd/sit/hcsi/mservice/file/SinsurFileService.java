/*
 * Serves insurance-file requests by handing each call's arguments to a static helper or to
 * ExtFileApiService and returning the result unchanged. The two sync methods first turn every
 * incoming map into a SinFilePersonVo through fastjson, keeping input order. They then call
 * syncFileAndPersonInfo on a freshly created ExtFileApiService. The only difference is that the
 * employee-id variant switches on the new-interface flag before the call. No state is kept between
 * calls.
 */
package kd.sit.hcsi.mservice.file;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.hcsi.business.file.ExtFileApiService;
import kd.sit.hcsi.business.file.SinSurPersonCertCommonHelper;
import kd.sit.hcsi.business.file.SinsurFileQueryServiceHelper;
import kd.sit.hcsi.business.file.SinsurPersonServiceHelper;
import kd.sit.hcsi.business.file.SyncPersonServiceHelper;
import kd.sit.hcsi.business.file.attach.SinSurFileBaseHelper;
import kd.sit.hcsi.common.vo.SinFilePersonVo;
import kd.sit.hcsi.mservice.api.file.ISinsurFileService;

/**
 * 档案相关mservice接口实现
 *
 */
public class SinsurFileService implements ISinsurFileService {

    @Override
    public Map<Long, DynamicObject> getSinsurPersonByFileIds(List<Long> fileIds) {
        return SinsurPersonServiceHelper.getSinsurPersonByFileIds(fileIds);
    }

    @Override
    public List<Map<String, Object>> getSinsurPersonByFileVIds(List<Map<String, Object>> params) {
        return SinsurPersonServiceHelper.getSinsurPersonByFileVIds(params);
    }

    @Override
    public void calPersonCertByIndexId(List<Long> personIndexIds, List<Long> personIds) {
        SinSurPersonCertCommonHelper.calPersonCertByIndexId(personIndexIds, personIds);
    }

    @Override
    public Map<String, Object> synchroInfo(DynamicObject data, Map<String, Object> commonDataMap, Map<String, Object> taskDataMap) {
        return SyncPersonServiceHelper.synchroInfo(data, commonDataMap, taskDataMap);
    }

    @Override
    public Map<String, Object> saveSinSurFileStdAndBases(List<Map<String, Object>> params) {
        return SinSurFileBaseHelper.saveSinSurFileStdAndBases(params);
    }

    @Override
    public Map<String, Object> hisChangeSinSurFileStdAndBases(List<Map<String, Object>> params) {
        return SinSurFileBaseHelper.hisChangeSinSurFileStdAndBases(params);
    }

    @Override
    public Map<String, Object> hisChangeSinSurFileStds(List<Map<String, Object>> params) {
        return SinSurFileBaseHelper.hisChangeSinSurFileStds(params);
    }

    @Override
    public Map<String, Object> hisChangeSinSurBases(List<Map<String, Object>> params) {
        return SinSurFileBaseHelper.hisChangeSinSurBases(params);
    }

    @Override
    public Map<String, Object> hisChangeSinSurFileBases(List<Map<String, Object>> params) {
        return SinSurFileBaseHelper.hisChangeSinSurFileBases(params);
    }

    @Override
    public Map<String, Object> syncFileAndPersonInfo(List<Map<String, Object>> datas) {
        // Each map is bound to SinFilePersonVo by matching its keys to the object's properties
        // through fastjson. A null datas list throws NullPointerException before any conversion,
        // and nothing here catches it.
        List<SinFilePersonVo> vos = new ArrayList<>(datas.size());
        for (Map<String, Object> data : datas) {
            vos.add(new JSONObject(data).toJavaObject(SinFilePersonVo.class));
        }
        return new ExtFileApiService().syncFileAndPersonInfo(vos);
    }


    @Override
    public Map<String, Object> syncFileAndPersonInfoByEmployeeId(List<Map<String, Object>> datas) {
        List<SinFilePersonVo> vos = new ArrayList<>(datas.size());
        for (Map<String, Object> data : datas) {
            vos.add(new JSONObject(data).toJavaObject(SinFilePersonVo.class));
        }
        ExtFileApiService service = new ExtFileApiService();
        // The flag lives on this fresh instance, so it must be set before syncFileAndPersonInfo
        // runs. The conversion and the call are otherwise identical to the plain sync method
        // above.
        service.setNewInterface(true);
        return service.syncFileAndPersonInfo(vos);
    }

    @Override
    public Map<String, Object> querySinsurFileBoByEmp(Map<String, Object> param) {
        return SinsurFileQueryServiceHelper.querySinsurFileBoByEmp(param);
    }
}

/*
 * Looks up social insurance files by employee and returns an ApiResult map. The map groups each
 * employee's file boids under the employee ID.
 */
package kd.sit.hcsi.business.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.util.CollectionUtils;
import kd.sit.hcsi.business.util.HCSIDbHelper;

/**
 * 社保档案查询
 */
public class SinsurFileQueryServiceHelper {

    /**
     * 按员工查询社保档案：data为员工ID对应其档案的boid
     */
    public static Map<String, Object> querySinsurFileBoByEmp(Map<String, Object> param) {
        Collection<Long> employeeIds = (Collection<Long>) param.get("employeeIds");
        // A missing or empty employeeIds entry returns a failure without querying.
        if (CollectionUtils.isEmpty(employeeIds)) {
            return ApiResult.toMap(ApiResult.fail(ResManager.loadKDString("员工不能为空", "SinsurFileQueryServiceHelper_0", "sit-hcsi-business")));
        }
        Map<Long, List<Long>> boIdMap = new HashMap<>(employeeIds.size());
        for (DynamicObject file : HCSIDbHelper.query("select femployeeid, fboid from t_hcsi_sinsurfile where femployeeid in "
                + HCSIDbHelper.in(employeeIds), employeeIds.toArray())) {
            // An employee with several files gets several boids, in row order. Employees with no
            // file are absent from the data rather than mapped to an empty list.
            boIdMap.computeIfAbsent(file.getLong("femployeeid"), key -> new ArrayList<>(4)).add(file.getLong("fboid"));
        }
        return ApiResult.toMap(ApiResult.success(boIdMap));
    }
}

/*
 * Copies a changed person's name onto all of that person's social insurance files and reports how
 * many files were updated.
 */
package kd.sit.hcsi.business.file;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 人员变更同步到社保档案
 */
public class SyncPersonServiceHelper {

    /**
     * data为变更的人员(id、name)，其社保档案取新姓名；data为更新的档案数
     */
    public static Map<String, Object> synchroInfo(DynamicObject data, Map<String, Object> commonDataMap, Map<String, Object> taskDataMap) {
        // Only data is read, through its name and id values. A person without files gives success
        // with a count of 0.
        int count = SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurfile set fname = ? where fpersonid = ?",
                new Object[]{data.getString("name"), data.getLong("id")});
        return ApiResult.toMap(ApiResult.success(count));
    }
}

/*
 * Syncs person details from an external system into social insurance files. For each incoming
 * person it looks up files by person ID or employee ID, depending on the newInterface flag. It
 * updates the files it finds or inserts a new one, then returns an ApiResult map of key to file
 * ID. The flag must be set before syncing.
 */
package kd.sit.hcsi.business.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.hcsi.common.vo.SinFilePersonVo;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 外部系统同步人员信息到社保档案
 */
public class ExtFileApiService {

    /**
     * 新接口按员工(employeeId)匹配档案，旧接口按人员(personId)
     */
    private boolean newInterface;

    /**
     * Set this before calling syncFileAndPersonInfo, because it picks both the ID read from each
     * VO and the column matched in SQL.
     */
    public void setNewInterface(boolean newInterface) {
        this.newInterface = newInterface;
    }

    /**
     * 更新匹配档案的姓名与参保单位，没有匹配的档案时新建；data为人员或员工ID对应的档案ID
     */
    public Map<String, Object> syncFileAndPersonInfo(List<SinFilePersonVo> vos) {
        // The column name comes only from these two literals, so it is safe to concatenate into
        // the SQL.
        String column = newInterface ? "femployeeid" : "fpersonid";
        Map<Long, Long> fileIdMap = new HashMap<>(vos.size());
        List<String> errors = new ArrayList<>(4);
        for (SinFilePersonVo vo : vos) {
            Long key = newInterface ? vo.getEmployeeId() : vo.getPersonId();
            // An item without the chosen ID adds an error naming the person and is left out of the
            // data map.
            if (key == null) {
                errors.add(ResManager.loadKDString("缺少人员或员工ID：", "ExtFileApiService_0", "sit-hcsi-business") + vo.getName());
                continue;
            }
            // Ordering by fid makes the lowest fid the one reported when several files share the
            // key.
            List<DynamicObject> files = HCSIDbHelper.query("select fid from t_hcsi_sinsurfile where " + column + " = ? order by fid", key);
            if (files.isEmpty()) {
                // A new file uses the same generated ID for fid and fboid. Both person and
                // employee IDs are stored whichever one matched. A repeated key later in the list
                // finds this row and takes the update branch.
                long fileId = DB.genLongIds("t_hcsi_sinsurfile", 1)[0];
                SITDbUtil.execute(SITConstants.SIT_ROUTE, "insert into t_hcsi_sinsurfile(fid, fboid, fpersonid, femployeeid, finsuredcompanyid, fname)"
                        + " values(?,?,?,?,?,?)", new Object[]{fileId, fileId, vo.getPersonId(), vo.getEmployeeId(), vo.getInsuredCompanyId(), vo.getName()});
                fileIdMap.put(key, fileId);
            } else {
                // The update changes every file with this key, not only the reported one.
                SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurfile set fname = ?, finsuredcompanyid = ? where " + column + " = ?",
                        new Object[]{vo.getName(), vo.getInsuredCompanyId(), key});
                fileIdMap.put(key, files.get(0).getLong("fid"));
            }
        }
        ApiResult result = errors.isEmpty() ? ApiResult.success(fileIdMap) : ApiResult.fail(String.join("；", errors));
        // Data is set again so that a failed result still carries the IDs of the items that were
        // synced.
        result.setData(fileIdMap);
        return ApiResult.toMap(result);
    }
}

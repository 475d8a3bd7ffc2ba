/*
 * Maintains the time-sliced standard and base rows of social insurance files. Five public entry
 * points differ only in four flags passed to change. The flags choose history or in-place edit,
 * whether the standard and base are replaced, and lookup by employee or by file. Change gathers
 * the target files and their current slices, validates history dates, then ends and reinserts or
 * overwrites each slice, counting rows written.
 */
package kd.sit.hcsi.business.file.attach;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 社保档案的社保标准与基数。每个福利类型按时间分段，结束日期为空的为当前段；
 * 参数项含sinsurFileId、welfareTypeId、sinsurStdId、base、bsed(yyyy-MM-dd)，data为写入的段数
 */
public class SinSurFileBaseHelper {

    /**
     * 直接修改档案该福利类型的当前段，没有时新增
     */
    public static Map<String, Object> saveSinSurFileStdAndBases(List<Map<String, Object>> params) {
        // The flags are his=false, std and base replaced, lookup by file. Because both std and
        // base are set, only the param's welfare type is touched.
        return change(params, false, true, true, false);
    }

    /**
     * 该福利类型的当前段于bsed前一天结束，自bsed起新段取参数的标准和基数
     */
    public static Map<String, Object> hisChangeSinSurFileStdAndBases(List<Map<String, Object>> params) {
        return change(params, true, true, true, false);
    }

    /**
     * 档案各当前段同样历史变更，只换标准
     */
    public static Map<String, Object> hisChangeSinSurFileStds(List<Map<String, Object>> params) {
        // With base false, each slice keeps its own fbase while the standard is replaced for every
        // current slice of the file.
        return change(params, true, true, false, false);
    }

    /**
     * 参数项为employeeId、base、bsed：员工的每个档案历史变更基数
     */
    public static Map<String, Object> hisChangeSinSurBases(List<Map<String, Object>> params) {
        // Lookup is by employee, so every file of the employee gets the same base and date.
        return change(params, true, false, true, true);
    }

    /**
     * 档案各当前段同样历史变更，只换基数
     */
    public static Map<String, Object> hisChangeSinSurFileBases(List<Map<String, Object>> params) {
        return change(params, true, false, true, false);
    }

    /**
     * 标准和基数同时变更时只处理参数的福利类型，否则处理档案的所有当前段。没有档案的参数项，
     * 或历史变更的bsed不晚于当前段开始日期的，不写入并报告
     */
    private static Map<String, Object> change(List<Map<String, Object>> params, boolean his, boolean std, boolean base, boolean byEmployee) {
        List<String> errors = new ArrayList<>(4);
        int count = 0;
        for (Map<String, Object> param : params) {
            // bsed must be an ISO yyyy-MM-dd string.
            LocalDate bsed = LocalDate.parse((String) param.get("bsed"));
            List<DynamicObject> files = byEmployee
                    ? HCSIDbHelper.query("select fid from t_hcsi_sinsurfile where femployeeid = ?", param.get("employeeId"))
                    : HCSIDbHelper.query("select fid from t_hcsi_sinsurfile where fid = ?", param.get("sinsurFileId"));
            // The error is recorded but the loop goes on; an empty file list simply writes nothing
            // for this param.
            if (files.isEmpty()) {
                errors.add(ResManager.loadKDString("社保档案不存在：", "SinSurFileBaseHelper_0", "sit-hcsi-business")
                        + param.get(byEmployee ? "employeeId" : "sinsurFileId"));
            }
            for (DynamicObject file : files) {
                Long fileId = file.getLong("fid");
                // The welfare type filter applies only when both std and base change, so
                // single-field changes cover all current slices.
                Object welfareTypeId = std && base ? param.get("welfareTypeId") : null;
                List<DynamicObject> slices = welfareTypeId == null
                        ? HCSIDbHelper.query("select * from t_hcsi_sinsurfilebase where fsinsurfileid = ? and fbsled is null", fileId)
                        : HCSIDbHelper.query("select * from t_hcsi_sinsurfilebase where fsinsurfileid = ? and fbsled is null"
                        + " and fwelfaretypeid = ?", fileId, welfareTypeId);
                // A slice starting on day D rejects bsed D. With bsed D+1 the old slice ends on D.
                // One failing slice skips the whole file, so nothing is written for it.
                if (his && slices.stream().anyMatch(slice -> !bsed.isAfter(((Date) slice.get("fbsed")).toLocalDate()))) {
                    errors.add(ResManager.loadKDString("生效日期须晚于当前段开始日期：", "SinSurFileBaseHelper_1", "sit-hcsi-business") + fileId);
                    continue;
                }
                // With no current slice for the welfare type, a new one is added in both history
                // and direct modes.
                if (slices.isEmpty() && welfareTypeId != null) {
                    insert(fileId, welfareTypeId, param.get("sinsurStdId"), param.get("base"), bsed);
                    count++;
                }
                for (DynamicObject slice : slices) {
                    // A field not being changed is carried over from the old slice, so the new
                    // slice differs only in what was requested.
                    Object stdId = std ? param.get("sinsurStdId") : slice.get("fsinsurstdid");
                    Object baseValue = base ? param.get("base") : slice.get("fbase");
                    if (his) {
                        // Ending the old slice the day before bsed keeps slices adjacent and
                        // non-overlapping. The reinsert below becomes the only slice with a null
                        // end.
                        SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurfilebase set fbsled = ? where fid = ?",
                                new Object[]{bsed.minusDays(1), slice.getLong("fid")});
                        insert(fileId, slice.get("fwelfaretypeid"), stdId, baseValue, bsed);
                    } else {
                        // A direct edit overwrites the current slice in place, including its start
                        // date, and leaves no history.
                        SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurfilebase set fsinsurstdid = ?, fbase = ?, fbsed = ?"
                                + " where fid = ?", new Object[]{stdId, baseValue, bsed, slice.getLong("fid")});
                    }
                    count++;
                }
            }
        }
        // Rows already written stay written when other params fail. Data reports the count either
        // way.
        ApiResult result = errors.isEmpty() ? ApiResult.success(count) : ApiResult.fail(String.join("；", errors));
        result.setData(count);
        return ApiResult.toMap(result);
    }

    /**
     * The end date is not set, so the inserted slice is read as a current slice.
     */
    private static void insert(Long fileId, Object welfareTypeId, Object stdId, Object base, LocalDate bsed) {
        SITDbUtil.execute(SITConstants.SIT_ROUTE, "insert into t_hcsi_sinsurfilebase(fid, fsinsurfileid, fwelfaretypeid, fsinsurstdid, fbase, fbsed)"
                + " values(?,?,?,?,?,?)", new Object[]{DB.genLongIds("t_hcsi_sinsurfilebase", 1)[0], fileId, welfareTypeId, stdId, base, bsed});
    }
}

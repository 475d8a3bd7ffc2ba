/*
 * Serves the calculation-person SDK. It queries persons by period, fills and computes tasks for a
 * period, and marks persons as pushed to payroll. Computing runs one SQL that sums base times rate
 * over each person's current slices. Pushing updates person rows first, then recounts and restates
 * each task's push totals, and the second task update relies on the first.
 */
package kd.sit.hcsi.business.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;
import kd.sit.sitbp.common.util.SITStringUtils;

/**
 * 社保计算人员的查询、核算与推送薪资
 */
public class KDSocInsuranceSdkHelper {

    /**
     * 每个计算人员的金额为其档案当前各福利类型基数乘以社保标准中该福利类型的比例之和
     */
    private static final String CAL_SQL = "update t_hcsi_calperson p set famount = coalesce((select sum(b.fbase * e.frate)"
            + " from t_hcsi_sinsurfilebase b join t_hcsi_sinsurstdentry e on e.fid = b.fsinsurstdid and e.fwelfaretypeid = b.fwelfaretypeid"
            + " where b.fsinsurfileid = p.fsinsurfileid and b.fbsled is null), 0) where p.fsinsurtaskid in ";

    /**
     * Filters persons by task period, optionally by file. An empty or null file ID collection
     * means no file filter.
     */
    public static ApiResult getSocInsurancePersons(Collection<Long> periodIds, Collection<Long> sinsurFileIds, String selectFields) {
        if (CollectionUtils.isEmpty(periodIds)) {
            return ApiResult.fail(ResManager.loadKDString("期间不能为空", "KDSocInsuranceSdkHelper_0", "sit-hcsi-business"));
        }
        // Only comma-separated word identifiers are accepted, which keeps the text safe to splice
        // into the SQL. For example, "fid, famount" passes, while "fid; x" or "count(*)" fail.
        if (!SITStringUtils.isEmpty(selectFields) && !selectFields.matches("\\s*\\w+\\s*(,\\s*\\w+\\s*)*")) {
            return ApiResult.fail(ResManager.loadKDString("查询字段格式错误", "KDSocInsuranceSdkHelper_1", "sit-hcsi-business"));
        }
        String sql = "select " + (SITStringUtils.isEmpty(selectFields) ? "*" : selectFields) + " from t_hcsi_calperson"
                + " where fsinsurtaskid in (select fid from t_hcsi_sinsurtask where fperiodid in " + HCSIDbHelper.in(periodIds) + ")";
        // Period IDs come first, then file IDs, matching the order of the placeholders.
        List<Object> params = new ArrayList<>(periodIds);
        if (!CollectionUtils.isEmpty(sinsurFileIds)) {
            sql += " and fsinsurfileid in " + HCSIDbHelper.in(sinsurFileIds);
            params.addAll(sinsurFileIds);
        }
        return ApiResult.success(HCSIDbHelper.query(sql, params.toArray()));
    }

    /**
     * 核算期间内暂存的社保计算任务：calType不为"0"时先为参保单位下尚无计算人员的档案补充人员，再计算金额
     */
    public static ApiResult updateSocInsurancePersonAndCal(Long periodId, Collection<Long> insuredCompanyIds, String calType,
            Map<String, Object> extendParams) {
        if (periodId == null) {
            return ApiResult.fail(ResManager.loadKDString("期间不能为空", "KDSocInsuranceSdkHelper_0", "sit-hcsi-business"));
        }
        List<Object> params = new ArrayList<>(insuredCompanyIds);
        // The period is prepended because its placeholder comes before the company IN list.
        params.add(0, periodId);
        List<DynamicObject> tasks = HCSIDbHelper.query("select fid, finsuredcompanyid from t_hcsi_sinsurtask"
                + " where fperiodid = ? and fbillstatus = 'A' and finsuredcompanyid in " + HCSIDbHelper.in(insuredCompanyIds), params.toArray());
        List<Long> taskIds = new ArrayList<>(tasks.size());
        for (DynamicObject task : tasks) {
            taskIds.add(task.getLong("fid"));
            // A null calType counts as not "0" and still adds persons.
            if (!"0".equals(calType)) {
                addCalPersons(task.getLong("fid"), task.getLong("finsuredcompanyid"));
            }
        }
        // The data is the number of person rows whose amount was recomputed.
        return ApiResult.success(SITDbUtil.execute(SITConstants.SIT_ROUTE, CAL_SQL + HCSIDbHelper.in(taskIds), taskIds.toArray()));
    }

    /**
     * Adds a notpush person for each file of the company that has none in this task, so a rerun
     * creates no duplicates.
     */
    private static void addCalPersons(Long taskId, Long insuredCompanyId) {
        List<DynamicObject> files = HCSIDbHelper.query("select f.fid from t_hcsi_sinsurfile f where f.finsuredcompanyid = ?"
                + " and not exists (select 1 from t_hcsi_calperson p where p.fsinsurtaskid = ? and p.fsinsurfileid = f.fid)",
                insuredCompanyId, taskId);
        long[] ids = DB.genLongIds("t_hcsi_calperson", files.size());
        List<Object[]> paramsList = new ArrayList<>(files.size());
        for (DynamicObject file : files) {
            // Using the list size as the index gives each file the next generated ID.
            paramsList.add(new Object[]{ids[paramsList.size()], taskId, file.getLong("fid")});
        }
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE,
                "insert into t_hcsi_calperson(fid, fsinsurtaskid, fsinsurfileid, fpushstatus) values(?,?,?,'notpush')", paramsList);
    }

    /**
     * 标记计算人员已推送，再按已推送人数更新任务的推送数量与推送状态：无"0"，全部"2"，部分"1"
     */
    public static void pushSocInsuranceToSalary(List<Long> taskIds, DynamicObject[] persons, String pushType, String entityNumber,
            String withholdtype, String withholddate) {
        List<Object[]> paramsList = new ArrayList<>(persons.length);
        for (DynamicObject person : persons) {
            paramsList.add(new Object[]{pushType, entityNumber, withholdtype, withholddate, person.getLong("fid")});
        }
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE, "update t_hcsi_calperson set fpushstatus = 'pushed', fpushtype = ?,"
                + " fpushentity = ?, fwithholdtype = ?, fwithholddate = ? where fid = ?", paramsList);
        // The set removes repeated task IDs and keeps their order for the placeholders.
        Collection<Long> distinctTaskIds = new LinkedHashSet<>(taskIds);
        // The count covers every pushed person in the task, not only this batch.
        SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurtask t set fpushcount = (select count(*) from t_hcsi_calperson p"
                + " where p.fsinsurtaskid = t.fid and p.fpushstatus = 'pushed') where t.fid in " + HCSIDbHelper.in(distinctTaskIds),
                distinctTaskIds.toArray());
        // This must run after the recount because it reads fpushcount. For example, with 5
        // persons, 2 pushed gives "1" and 5 gives "2". A task with no persons gives "0", because
        // the zero test comes first.
        SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurtask t set fpushstatus = case when fpushcount = 0 then '0'"
                + " when fpushcount = (select count(*) from t_hcsi_calperson p where p.fsinsurtaskid = t.fid) then '2' else '1' end"
                + " where t.fid in " + HCSIDbHelper.in(distinctTaskIds), distinctTaskIds.toArray());
    }
}

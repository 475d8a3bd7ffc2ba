/*
 * Supports pushing calculation results to payroll. It reads calculation persons, records the
 * payroll side's reply in the push log, and screens persons before a push. The screening joins
 * each person to its task status and fills the caller's list with pushable rows.
 */
package kd.sit.hcsi.business.push;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.api.ApiResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.sitbp.common.constants.SITConstants;

/**
 * 社保计算结果推送薪资
 */
public class CalResultPushHelper {

    /**
     * The left join keeps a person whose task is missing, with a null status that then fails the
     * audit check.
     */
    private static final String CAL_PERSON_SQL = "select p.*, t.fbillstatus from t_hcsi_calperson p"
            + " left join t_hcsi_sinsurtask t on t.fid = p.fsinsurtaskid where p.fid in ";

    /**
     * Rows come back unfiltered, in database order.
     */
    public static List<Map<String, Object>> getCalPersonByIds(List<Long> ids) {
        return new ArrayList<>(HCSIDbHelper.query("select * from t_hcsi_calperson where fid in " + HCSIDbHelper.in(ids),
                ids.toArray()));
    }

    /**
     * 记录薪资端对推送日志logId的回复：list中为成功的计算人员，map中为失败的计算人员及原因
     */
    public static void updateLog(String type, List<Long> list, Map<Long, String> map, Long logId) {
        // IDs are generated for successes plus failures. Using the current list size as the index
        // gives successes the first IDs and failures the rest.
        long[] pkIds = DB.genLongIds("t_hcsi_pushlog", list.size() + map.size());
        String insertSql = "insert into t_hcsi_pushlog(fpkid, fid, fcalpersonid, ftype, fsuccess, fmessage) values(?,?,?,?,?,?)";
        List<Object[]> paramsList = new ArrayList<>(pkIds.length);
        for (Long calPersonId : list) {
            // logId goes into fid, so every row of one reply shares it. The fsuccess value is "1"
            // for success and "0" for failure.
            paramsList.add(new Object[]{pkIds[paramsList.size()], logId, calPersonId, type, "1", null});
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            paramsList.add(new Object[]{pkIds[paramsList.size()], logId, entry.getKey(), type, "0", entry.getValue()});
        }
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE, insertSql, paramsList);
    }

    /**
     * 校验可推送的计算人员：存在、所属任务已审核且未推送。可推送的放入couldPushPersonDys，
     * 返回的data为不可推送的人员ID及原因；没有可推送的人员时返回失败
     */
    public static ApiResult checkPushedCalPersonDys(Collection<Long> ids, String pushType,
            List<DynamicObject> couldPushPersonDys, String entityNumber) {
        Map<Long, DynamicObject> personMap = new HashMap<>(ids.size());
        // IDs with no row are simply absent from the map, which the loop below turns into a
        // not-found error.
        for (DynamicObject person : HCSIDbHelper.query(CAL_PERSON_SQL + HCSIDbHelper.in(ids), ids.toArray())) {
            personMap.put(person.getLong("fid"), person);
        }
        Map<Long, String> failMap = new HashMap<>(16);
        // Checks run in the caller's ID order: existence, then task status C, then fpushstatus
        // notpush. Each person gets only the first failing reason.
        for (Long id : ids) {
            DynamicObject person = personMap.get(id);
            if (person == null) {
                failMap.put(id, ResManager.loadKDString("社保计算人员不存在", "CalResultPushHelper_0", "sit-hcsi-business"));
            } else if (!"C".equals(person.getString("fbillstatus"))) {
                failMap.put(id, ResManager.loadKDString("社保计算任务未审核", "CalResultPushHelper_1", "sit-hcsi-business"));
            } else if (!"notpush".equals(person.getString("fpushstatus"))) {
                failMap.put(id, ResManager.loadKDString("社保计算人员已推送", "CalResultPushHelper_2", "sit-hcsi-business"));
            } else {
                // The task ID is copied under sinsurtask.id for code that reads that key from the
                // pushable rows.
                person.set("sinsurtask.id", person.getLong("fsinsurtaskid"));
                couldPushPersonDys.add(person);
            }
        }
        if (couldPushPersonDys.isEmpty()) {
            ApiResult result = ApiResult.fail(ResManager.loadKDString("没有可推送的社保计算人员", "CalResultPushHelper_3", "sit-hcsi-business"));
            // Failure still returns failMap as data, so callers see why each person was rejected.
            result.setData(failMap);
            return result;
        }
        // Success can still carry rejected persons in its data.
        return ApiResult.success(failMap);
    }
}

/*
 * Audits or unaudits social insurance calculation tasks one at a time, using a guarded status
 * update. It sorts each task ID by whether its row changed, then wraps the two ID lists in a
 * success, message and data map.
 */
package kd.sit.hcsi.business.cal.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.sit.hcsi.common.enums.SocialOperationEnum;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 社保计算任务服务
 */
public class SocialInsuranceCalService {

    /**
     * 审核将暂存(A)的任务改为已审核(C)，反审核反之；其余任务失败
     */
    public Map<String, Object> auditOrUnauditInSinsurTask(List<Long> sinSurTaskIds, SocialOperationEnum operation) {
        // Any operation other than OP_AUDIT runs as unaudit.
        boolean audit = operation == SocialOperationEnum.OP_AUDIT;
        Map<String, Object> data = new HashMap<>(2);
        List<Long> successIds = new ArrayList<>(sinSurTaskIds.size());
        List<Long> failIds = new ArrayList<>(16);
        for (Long taskId : sinSurTaskIds) {
            // The extra fbillstatus condition makes the update touch 0 rows when the task is
            // missing or in the wrong status. For example, auditing a task already at C matches
            // nothing and lands in failIds.
            int count = SITDbUtil.execute(SITConstants.SIT_ROUTE, "update t_hcsi_sinsurtask set fbillstatus = ? where fid = ? and fbillstatus = ?",
                    new Object[]{audit ? "C" : "A", taskId, audit ? "A" : "C"});
            (count > 0 ? successIds : failIds).add(taskId);
        }
        data.put("successIds", successIds);
        data.put("failIds", failIds);
        Map<String, Object> result = new HashMap<>(16);
        // An empty input list gives success true with two empty lists.
        result.put("success", failIds.isEmpty());
        result.put("message", failIds.isEmpty() ? null : ResManager.loadKDString("部分社保计算任务状态不允许此操作", "SocialInsuranceCalService_19", "sit-hcsi-business"));
        result.put("data", data);
        return result;
    }
}

/*
 * Fills in push status and pushed count for rows of t_hcsi_sinsurtask whose push status is blank,
 * and adds one theory-payer and one actual-payer row for each such task. afterExecuteSqlWithResult
 * opens a new transaction and calls getUpdateDataList, then updateSinsurTask. getUpdateDataList
 * loads each blank-status task as a map. updateSinsurTask adds the push statuses of that task's
 * calperson rows to the same map objects, derives the task status and count from them, updates the
 * task rows in a batch and finally inserts the payer rows. The string keys "id", "welfarePayerId",
 * "pushStatusSet" and "pushCount" are the state shared between these steps.
 */
package kd.sit.hcsi.mservice.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.sitbp.common.constants.SITBaseConstants;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITCollectionUtils;

public class NewSinsurTaskUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(NewSinsurTaskUpdateService.class);

    /**
     * 数据处理
     * @param ver            线上版本号
     * @param iteration      版本迭代号
     * @param dbKey          db name
     * @param sqlFileName    sql文件
     */
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The whole step runs in its own transaction. Any exception marks it for rollback, is
        // logged and is reported through a failed result, and null is returned on success.
        TXHandle txHandle = TX.requiresNew();
        try {
            List<Map<String, Object>> updateDataList = getUpdateDataList();
            updateSinsurTask(updateDataList);
        } catch (Exception exception) {
            logger.error("社保计算任务数据更新失败", exception);
            txHandle.markRollback();
            UpgradeResult result = new UpgradeResult();
            result.setSuccess(false);
            result.setErrorInfo(exception.getMessage());
            return result;
        } finally {
            txHandle.close();
        }
        return null;
    }

    /**
     * Returns one map per task whose push status is null, empty or a single space, each holding
     * only "id" and "welfarePayerId" at first. Later steps add their own keys to these same maps,
     * so the maps carry all per-task state.
     */
    private List<Map<String, Object>> getUpdateDataList() {
        // 获取需要更新推送状态的社保计算任务的ID集合
        List<Map<String, Object>> sinsurTaskParamList = new ArrayList<>(10);
        // 查找推送状态为空字符或自动义为空字符的社保计算任务数据
        String selectSql = "select fid,fwelfarepayerid from t_hcsi_sinsurtask where fpushstatus is null or fpushstatus = '' or fpushstatus = ' '";
        try(DataSet dataSet = HRDBUtil.queryDataSet("queryUpdateSinsurTaskDataService",
                SITBaseConstants.DB_ROUTE_SIT, selectSql, new Object[0])) {
            while (dataSet.hasNext()) {
                Map<String, Object> param = new HashMap<>(2);
                Row row = dataSet.next();
                param.put("id", row.getLong("fid"));
                param.put("welfarePayerId", row.getLong("fwelfarepayerid"));
                sinsurTaskParamList.add(param);
            }
        }
        return sinsurTaskParamList;
    }

    /**
     * Returns at once on an empty list, so nothing is updated or inserted. Otherwise it makes
     * three passes: it gathers calperson statuses per task in chunks, writes each task's derived
     * status and pushed count, then inserts the payer rows.
     */
    private void updateSinsurTask(List<Map<String, Object>> updateDataList) {
        if (CollectionUtils.isEmpty(updateDataList)) {
            return;
        }
        // Indexes the same map objects by task id, so values added through this map are visible
        // when updateDataList is walked again later. Collectors.toMap throws IllegalStateException
        // if two entries share an id.
        Map<Long, Map<String, Object>> updateDataMap = updateDataList.stream().collect(Collectors.toMap(
                updateData -> (Long) updateData.get("id"),
                updateData -> updateData));

        // 查找所有待更新宗社保核算任务下的所有计薪人员维度数据
        StringBuilder taskIdCondition = new StringBuilder();
        taskIdCondition.append("select fsinsurtaskid,fpushstatus from t_hcsi_calperson where ");
        // One placeholder per task of each part of at most 500 tasks, bound from partList in the same order.
        taskIdCondition.append("fsinsurtaskid in ");
        List<Long> idList = updateDataList.stream().map(updateData -> (Long) updateData.get("id")).collect(Collectors.toList());
        for (List<Long> partList : SITCollectionUtils.splitList(idList, 500)) {
            try(DataSet dataSet = HRDBUtil.queryDataSet("queryCalPersonDataService",SITBaseConstants.DB_ROUTE_SIT,
                    taskIdCondition + getPlaceHolderConditionSql(partList.size()), partList.toArray())) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    // 获取当前计薪人员维度数据的社保计算任务的ID
                    Long taskid = row.getLong("fsinsurtaskid");
                    // 获取当前待更新的社保计算任务数据
                    Map<String, Object> param = updateDataMap.get(taskid);

                    // Created on the first calperson row of a task, the set records each distinct
                    // status among that task's rows. A null status is kept too, since HashSet
                    // accepts null.
                    Set<String> pushStatusSet = (Set<String>) param.computeIfAbsent("pushStatusSet", key -> new HashSet<>(4));
                    String pushStatus = row.getString("fpushstatus");
                    pushStatusSet.add(pushStatus);
                    if ("pushed".equals(pushStatus)) {
                        // 已推送的计薪人员数量
                        param.put("pushCount", (int) param.getOrDefault("pushCount", 0) + 1);
                    }
                }
            }
        }

        // 更新社保计算任务数据
        String updateTaskSql = "update t_hcsi_sinsurtask set fpushstatus = ?, fpushcount = ? where fid = ?";
        List<Object[]> updateParamsList = new ArrayList<>(updateDataList.size());
        for (Map<String, Object> param : updateDataList) {
            Object[] updateParams = new Object[3];
            Set<String> pushStatusSet = (Set<String>) param.getOrDefault("pushStatusSet", new HashSet<>(0));
            // No rows, or only "notpush", gives "0". Only "pushed" gives "2". Anything else gives
            // "1". For example, {"pushed","notpush"} gives "1", and {null} from rows with a null
            // status also gives "1".
            if (pushStatusSet.size() == 0 || (pushStatusSet.size() == 1 && pushStatusSet.contains("notpush"))) {
                updateParams[0] = "0";
            } else if (pushStatusSet.size() == 1 && pushStatusSet.contains("pushed")) {
                updateParams[0] = "2";
            } else {
                updateParams[0] = "1";
            }
            // A task without any "pushed" row gets a count of 0.
            updateParams[1] = param.getOrDefault("pushCount", 0);
            updateParams[2] = param.get("id");
            updateParamsList.add(updateParams);
        }
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE, updateTaskSql, updateParamsList);

        // 批量生成所需的PKID
        long[] theoryIds = DB.genLongIds("T_HCSI_TASKTHEORYPAYER", updateDataList.size());
        long[] actualIds = DB.genLongIds("T_HCSI_TASKACTUALPAYER", updateDataList.size());
        String theoryInsertSql = "insert into T_HCSI_TASKTHEORYPAYER(FPKID,FID,FBASEDATAID) VALUES(?,?,?)";
        String actualInsertSql = "insert into T_HCSI_TASKACTUALPAYER(FPKID,FID,FBASEDATAID) VALUES(?,?,?)";
        List<Object[]> theoryInsertParamsList = new ArrayList<>(updateDataList.size());
        List<Object[]> actualInsertParamsList = new ArrayList<>(updateDataList.size());
        int idIndex = 0;
        for (Map<String, Object> param : updateDataList) {
            Object[] theoryInsertParams = new Object[3];
            Object[] actualInsertParams = new Object[3];
            theoryInsertParams[0] = theoryIds[idIndex];
            actualInsertParams[0] = actualIds[idIndex];
            Long taskId = (Long) param.get("id");
            theoryInsertParams[1] = taskId;
            actualInsertParams[1] = taskId;
            Long welfarePayerId = (Long) param.get("welfarePayerId");
            theoryInsertParams[2] = welfarePayerId;
            actualInsertParams[2] = welfarePayerId;
            theoryInsertParamsList.add(theoryInsertParams);
            actualInsertParamsList.add(actualInsertParams);
            idIndex ++;
        }
        // Both payer tables get the same FID and FBASEDATAID for each task and differ only in
        // FPKID.
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE, theoryInsertSql, theoryInsertParamsList);
        HRDBUtil.executeBatch(SITConstants.SIT_ROUTE, actualInsertSql, actualInsertParamsList);
    }

    /**
     * Builds a parenthesised list of count placeholders: 3 gives "(?,?,?)" and 0 gives "()".
     */
    private String getPlaceHolderConditionSql(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('(');
        for (int index = 0; index < count; index++) {
            if (index > 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append('?');
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

}

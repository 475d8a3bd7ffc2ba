/*
 * Adds welfare-type entry rows to every calculation task that has none. It finds the tasks absent
 * from t_hcsi_taskwelfaretype, fetches the welfare types passing a fixed country, status and
 * enable filter, and inserts the cross product of the two lists in one batch. If either list is
 * empty the step ends without inserting. Ids for all new rows are generated up front, so each
 * inserted row gets its own FPKID from that block.
 */
package kd.sit.hcsi.mservice.update;

import java.util.ArrayList;
import java.util.List;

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

public class SinsurTaskUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(SinsurTaskUpdateService.class);

    /**
     * 数据处理
     * @param ver            线上版本号
     * @param iteration      版本迭代号
     * @param dbKey          db name
     * @param sqlFileName    sql文件
     */
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // Runs in a new transaction. The early returns inside try still close it through finally,
        // failures are logged, rolled back and reported through a failed result, and null is
        // returned on every other path.
        TXHandle txHandle = TX.requiresNew();
        try {
            // 补充社保计算任务的福利类型分录数据
            // 需要更新的社保计算任务ID集合
            List<Long> sinsurTaskIdList = getUpdateData();
            if (CollectionUtils.isEmpty(sinsurTaskIdList)) {
                return null;
            }
            // 所有的中国地区福利类型ID集合
            List<Long> welfareTypeIdList = getAllChineseWelfareTypeIdList();
            if (CollectionUtils.isEmpty(welfareTypeIdList)) {
                // Returns null just as on success, leaving the found tasks without entries.
                return null;
            }
            // Example: 3 tasks and 4 welfare types give 12 rows and 12 generated ids, grouped task
            // by task.
            int insertCount = sinsurTaskIdList.size() * welfareTypeIdList.size();
            long[] pkIds = DB.genLongIds("t_hcsi_taskwelfaretype", insertCount);
            String insertSql = "insert into t_hcsi_taskwelfaretype(fpkid, fid, fbasedataid) values(?,?,?)";
            List<Object[]> insertParamsList = new ArrayList<>(insertCount);
            int idIndex = 0;
            for (Long sinsurTaskId : sinsurTaskIdList) {
                for (Long welfareTypeId : welfareTypeIdList) {
                    Object[] insertParam = new Object[3];
                    // Post-increment takes the ids in order. idIndex reaches exactly insertCount
                    // after the last row, so it stays inside pkIds.
                    insertParam[0] = pkIds[idIndex++];
                    insertParam[1] = sinsurTaskId;
                    insertParam[2] = welfareTypeId;
                    insertParamsList.add(insertParam);
                }
            }
            HRDBUtil.executeBatch(SITBaseConstants.DB_ROUTE_SIT, insertSql, insertParamsList);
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
     * Only tasks with no row at all in t_hcsi_taskwelfaretype are returned. A task that already
     * has any welfare type entry is left out, even if other types are missing.
     */
    private List<Long> getUpdateData() {
        List<Long> sinsurTaskIdList = new ArrayList<>(10);
        // 查找没有对应分录的社保计算任务数据
        String selectSql = "select sst.fid" +
                " from t_hcsi_sinsurtask sst" +
                " where sst.fid not in (select twt.fid from t_hcsi_taskwelfaretype twt)";
        try(DataSet dataSet = HRDBUtil.queryDataSet("queryUpdateSinsurTaskDataService",
                SITBaseConstants.DB_ROUTE_SIT, selectSql, new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                sinsurTaskIdList.add(row.getLong("fid"));
            }
        }
        return sinsurTaskIdList;
    }

    /**
     * 获取所有的中国地区的福利类型ID集合
     */
    private List<Long> getAllChineseWelfareTypeIdList() {
        List<Long> welfareTypeIdList = new ArrayList<>(10);
        // All three conditions must hold. The literals are fixed here, so a different country or
        // status needs a change to this string.
        String selectSql = "select fid from t_sitbs_welfaretype where fcountryid = 1000001 and fstatus = 'C' and fenable = '1'";
        try(DataSet dataSet = HRDBUtil.queryDataSet("queryUpdateSinsurTaskDataService",
                SITBaseConstants.DB_ROUTE_SIT, selectSql, new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                welfareTypeIdList.add(row.getLong("fid"));
            }
        }
        return welfareTypeIdList;
    }

}

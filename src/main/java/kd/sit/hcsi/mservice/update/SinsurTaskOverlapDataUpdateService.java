/*
 * Removes repeated (FID, FBASEDATAID) pairs from four entry tables, handled one after another in a
 * fixed order. For each pair the first row met is kept and the rest are deleted by FPKID. The
 * first failure skips the tables not yet handled, is logged, and becomes a failed result whose
 * error info and log both carry the exception message. Otherwise an empty result is returned.
 */
package kd.sit.hcsi.mservice.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.sitbp.common.constants.SITBaseConstants;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITCollectionUtils;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 对社保计算任务分录中的重叠数据进行删除
 */
public class SinsurTaskOverlapDataUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(SinsurTaskOverlapDataUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        try {
            deleteOverlapData("T_HCSI_TASKSINSURSTDCFG");
            deleteOverlapData("T_HCSI_SINSURTASKSTD");
            deleteOverlapData("T_HCSI_TASKTHEORYPAYER");
            deleteOverlapData("T_HCSI_TASKACTUALPAYER");
        } catch (Exception exception) {
            logger.error("社保计算任务重叠数据更新失败", exception);
            result.setSuccess(false);
            result.setErrorInfo(exception.getMessage());
            result.setLog(exception.getMessage());
        }
        return result;
    }

    /**
     * Reads the whole table in one pass, keeping for each FID the set of base data ids already
     * seen. Duplicates are therefore found only within the same FID.
     */
    private void deleteOverlapData(String tableName) {
        // 获取当前表中的所有数据
        String selectSql = "SELECT FPKID,FID,FBASEDATAID FROM " + tableName;
        Map<Long, Set<Long>> idToBaseDataIdMap = new HashMap<>(16);
        // 需要删除的PKID集合
        Set<Long> deletePkIdSet = new HashSet<>(16);
        // 过滤每组中重复的数据，收集其PKID到deletePkIdSet
        try(DataSet dataSet = HRDBUtil.queryDataSet("queryMultiDataService",SITBaseConstants.DB_ROUTE_SIT, selectSql,
                new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long pkId = row.getLong("FPKID");
                Long id = row.getLong("FID");
                Long baseDataId = row.getLong("FBASEDATAID");
                Set<Long> baseDataIdSet = idToBaseDataIdMap.computeIfAbsent(id, key -> new HashSet<>(16));
                // Example: rows (FPKID 1, FID 10, base 5), (2, 10, 5) and (3, 11, 5) delete only
                // FPKID 2; row 3 stays because its FID differs. The query has no ORDER BY, so
                // which row of a pair counts as first depends on the order the database returns
                // them.
                if (baseDataIdSet.contains(baseDataId)) {
                    deletePkIdSet.add(pkId);
                } else {
                    baseDataIdSet.add(baseDataId);
                }
            }
        }

        // 对重叠数据进行分批删除
        if (CollectionUtils.isEmpty(deletePkIdSet)) {
            return;
        }
        List<Long> deletePkIdList = new ArrayList<>(deletePkIdSet);
        // Chunks of at most 500 keys keep each IN list bounded, with one delete statement per
        // chunk.
        List<List<Long>> partLists = SITCollectionUtils.splitList(deletePkIdList, 500);
        String deleteSql = "DELETE FROM %s where FPKID in ";
        // The table name goes into the statement text because identifiers cannot be bound as
        // parameters. Locale.ROOT keeps the formatting independent of the default locale.
        deleteSql = String.format(Locale.ROOT, deleteSql, tableName);
        for (List<Long> partList : partLists) {
            SITDbUtil.execute(SITConstants.SIT_ROUTE, deleteSql + getPlaceHolderConditionSql(partList.size()),
                    partList.toArray());
        }
    }

    /**
     * Same builder as the other update services: a count of 2 gives "(?,?)".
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

/*
 * Runs three steps in order. It reads each file id with its person id where the name is a single
 * space or null. It looks up those persons' names on the "hr" route in chunks. It then writes the
 * names back in one batch inside a transaction. A plain UpgradeResult is returned both when
 * nothing needs filling and after the update. An update failure is rolled back and rethrown, while
 * a failure in either query propagates directly.
 */
package kd.sit.hcsi.mservice.update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.sitbp.common.constants.SITBaseConstants;
import kd.sit.sitbp.common.util.SITCollectionUtils;
import kd.sit.sitbp.common.util.SITStringUtils;

/**
 * @Description 为t_hcsi_sinsurFile表中的name字段为空的历史数据设置为对应社保档案关联人员的姓名
**/
public class SinSurFileNameUpdateService implements IUpgradeService {
    private static final String fileSql = "select t1.fid,t1.fpersonid from t_hcsi_sinsurfile t1 where t1.fname = ' ' or t1.fname is null";
    private static final String personSql = "select t1.fid,t1.fname from t_hrpi_person t1 where t1.fid in (";
    private static final String updateSql = "update t_hcsi_sinsurfile set fname = ? where fid = ?";

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // 查询t_hcsi_sinsurfile表中的name字段为空的历史数据
        Map<Long, Long> filePersonMap = HRDBUtil.query(SITBaseConstants.DB_ROUTE_SIT,
                fileSql, new Object[]{}, (resultSet) -> {
            Map<Long, Long> result = new HashMap<Long, Long>(16);
            while (resultSet.next()) {
                result.put(resultSet.getLong("fid"), resultSet.getLong("fpersonid"));
            }
            return result;
        });

        if (CollectionUtils.isEmpty(filePersonMap)) {
            return new UpgradeResult();
        }

        // 查询t_hrpi_person表中的姓名并封装
        Collection<Long> personIds = filePersonMap.values();
        Map<Long, String> personNameMap = new HashMap<>(16);
        // At most 500 persons per query keeps each IN list bounded.
        for (List<Long> partIds : SITCollectionUtils.splitList(new ArrayList<>(personIds), 500)) {
            StringBuilder query = new StringBuilder(personSql);
            for (Long ignored : partIds) {
                query.append("?,");
            }
            // Drops the trailing comma. At least one "?," exists because no part is empty.
            query.deleteCharAt(query.length() - 1);
            query.append(')');
            // Person names are read through the "hr" route, not the route used for the file table.
            personNameMap.putAll(HRDBUtil.query(new DBRoute("hr"), query.toString(), partIds.toArray(), (resultSet) -> {
                Map<Long, String> result = new HashMap<>(16);
                while (resultSet.next()) {
                    result.put(resultSet.getLong("fid"), resultSet.getString("fname"));
                }
                return result;
            }));
        }

        // 封装更新参数
        List<Object[]> params = new ArrayList<>(filePersonMap.size());
        for (Map.Entry<Long,Long> entry : filePersonMap.entrySet()) {
            Long fileId = entry.getKey();
            Long personId = entry.getValue();
            String name = personNameMap.get(personId);
            // A person with no row, or with an empty name, gets a single space. That value still
            // matches fileSql, so such files are selected again on a later run.
            if (SITStringUtils.isEmpty(name)) {
                name = " ";
            }
            params.add(new Object[]{name, fileId});
        }
        // 批量更新t_hcsi_sinsurfile的name字段为姓名
        TXHandle tx = TX.required();
        try {
            HRDBUtil.executeBatch(SITBaseConstants.DB_ROUTE_SIT, updateSql, params);
        } catch (Exception e) {
            tx.markRollback();
            throw e;
        } finally {
            tx.close();
        }

        return new UpgradeResult();
    }
}

/*
 * Shared query helpers for the social insurance database. Query loads every row into a list, and
 * in builds the placeholder list that callers splice into SQL while passing the values as
 * parameters in the same order.
 */
package kd.sit.hcsi.business.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.sit.sitbp.common.constants.SITBaseConstants;

/**
 * 社保业务查询公共方法
 */
public class HCSIDbHelper {

    /**
     * 查询社保库，每行一个DynamicObject，列名不区分大小写
     */
    public static List<DynamicObject> query(String sql, Object... params) {
        List<DynamicObject> rows = new ArrayList<>(16);
        // Try-with-resources closes the DataSet even if reading fails.
        try (DataSet dataSet = HRDBUtil.queryDataSet("queryHCSIData", SITBaseConstants.DB_ROUTE_SIT, sql, params)) {
            while (dataSet.hasNext()) {
                rows.add(dataSet.next());
            }
        }
        return rows;
    }

    /**
     * 生成in条件的占位符，如"(?,?,?)"；无值时为"(null)"，不匹配任何行
     */
    public static String in(Collection<?> values) {
        int count = values == null ? 0 : values.size();
        // For example, three values give "(?,?,?)", and the caller must pass exactly those three
        // values in that order.
        return count == 0 ? "(null)" : "(" + String.join(",", Collections.nCopies(count, "?")) + ")";
    }
}

package kd.hr.hbp.common.util;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;

/**
 * Stand-in for the shared HR database utilities, over the platform's DB.
 */
public class HRDBUtil {

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return DB.query(route, sql, params, DataSet::new);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return DB.query(route, sql, params, handler);
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        DB.executeBatch(route, sql, paramsList);
    }
}

package kd.sit.sitbp.common.util;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Stand-in for the shared salary and insurance database utilities, over the platform's DB.
 */
public class SITDbUtil {

    /**
     * Returns the count of rows the statement changed.
     */
    public static int execute(DBRoute route, String sql, Object[] params) {
        return DB.execute(route, sql, params);
    }
}

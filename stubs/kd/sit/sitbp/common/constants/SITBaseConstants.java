package kd.sit.sitbp.common.constants;

import kd.bos.db.DBRoute;

/**
 * Stand-in for the shared salary and insurance base constants.
 */
public class SITBaseConstants {

    public static final DBRoute DB_ROUTE_SIT = new DBRoute("sit");
}

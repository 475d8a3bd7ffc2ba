package kd.sit.sitbp.common.constants;

import kd.bos.db.DBRoute;

/**
 * Stand-in for the shared salary and insurance constants.
 */
public class SITConstants {

    public static final DBRoute SIT_ROUTE = SITBaseConstants.DB_ROUTE_SIT;
}

/*
 * Refreshes the certificate number on social insurance files from the person's major certificate,
 * selecting files by person index ID, by person ID, or both.
 */
package kd.sit.hcsi.business.file;

import java.util.List;

import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * 社保档案人员证件
 */
public class SinSurPersonCertCommonHelper {

    /**
     * The SQL ends at "f." so callers append the column and the IN list. MAX picks one number when
     * a person has several major certificates. No major certificate sets the number to null.
     */
    private static final String CERT_SQL = "update t_hcsi_sinsurfile f set fcertnumber = (select max(c.fnumber) from t_hrpi_percre c"
            + " where c.fpersonid = f.fpersonid and c.fismajor = '1') where f.";

    /**
     * 人员档案或人员的社保档案取其人员的主证件号码
     */
    public static void calPersonCertByIndexId(List<Long> personIndexIds, List<Long> personIds) {
        // A null list skips that update. An empty list becomes "(null)" and updates nothing.
        if (personIndexIds != null) {
            SITDbUtil.execute(SITConstants.SIT_ROUTE, CERT_SQL + "fpersonindexid in " + HCSIDbHelper.in(personIndexIds), personIndexIds.toArray());
        }
        if (personIds != null) {
            SITDbUtil.execute(SITConstants.SIT_ROUTE, CERT_SQL + "fpersonid in " + HCSIDbHelper.in(personIds), personIds.toArray());
        }
    }
}

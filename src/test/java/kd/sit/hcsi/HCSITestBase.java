package kd.sit.hcsi;

import org.junit.jupiter.api.BeforeEach;

import kd.sit.hcsi.business.util.HCSIDbHelper;
import kd.sit.hcsi.example.HCSIExample;
import kd.sit.hcsi.mservice.HCSIServiceFactory;
import kd.sit.sitbp.common.constants.SITConstants;
import kd.sit.sitbp.common.util.SITDbUtil;

/**
 * Each test starts on hcsi.sql and the example's rows, in the in-memory database the build sets.
 */
public abstract class HCSITestBase {

    @BeforeEach
    void loadRows() {
        execute("drop all objects");
        HCSIExample.runSql("classpath:/hcsi.sql");
        HCSIExample.runSql("example/rows.sql");
    }

    protected static <T> T service(Class<T> type) {
        return type.cast(HCSIServiceFactory.getService(type.getSimpleName()));
    }

    protected static void execute(String sql) {
        SITDbUtil.execute(SITConstants.SIT_ROUTE, sql, new Object[0]);
    }

    /**
     * The rows as text, such as "[{fid=801, fpushstatus=0}]".
     */
    protected static String rows(String sql) {
        return HCSIDbHelper.query(sql).toString();
    }
}

/*
 * Runs the upgrade steps for insurance tasks and files directly against the example rows through
 * afterExecuteSqlWithResult. Each test checks the rows a step leaves behind. Some tests drop a
 * table the step needs, to check that the step reports the failure in its result instead of
 * throwing, and how much of its work is kept. The last test checks that the cloud-collaboration
 * service returns one result per task id.
 */
package kd.sit.hcsi.mservice.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.sit.hcsi.HCSITestBase;
import kd.sit.hcsi.mservice.api.cloudcolla.IHCSICloudCollaService;

class UpgradeServiceTest extends HCSITestBase {

    /**
     * The step is taken as Object and cast, so anything passed in must implement IUpgradeService.
     * Version, iteration and database key are fixed, and no SQL file name is given.
     */
    private static UpgradeResult run(Object step) {
        return ((IUpgradeService) step).afterExecuteSqlWithResult("1.0", "1", "sit", null);
    }

    @Test
    void newSinsurTaskUpdateSetsPushStatusAndAddsPayers() {
        run(new NewSinsurTaskUpdateService());
        // Each task gets a push status and a push count: 801 gets 0 and 0, 802 gets 1 and 1, and
        // 803 gets 2 and 1.
        assertEquals("[{fid=801, fpushstatus=0, fpushcount=0}, {fid=802, fpushstatus=1, fpushcount=1}, {fid=803, fpushstatus=2, fpushcount=1}]",
                rows("select fid, fpushstatus, fpushcount from t_hcsi_sinsurtask order by fid"));
        // Theory payers are added for 801 and 802 only. Together with the count below, actual
        // payers also come to one row each.
        assertEquals("[{fid=801, fbasedataid=1001}, {fid=802, fbasedataid=1002}]",
                rows("select fid, fbasedataid from t_hcsi_tasktheorypayer order by fid"));
        assertEquals("[{c=2}]", rows("select count(*) c from t_hcsi_taskactualpayer where fid in (801, 802)"));
    }

    @Test
    void newSinsurTaskUpdateRollsBackWhenAStatementFails() {
        // Without the actual payer table, the step's last write fails.
        execute("drop table t_hcsi_taskactualpayer");
        assertFalse(run(new NewSinsurTaskUpdateService()).isSuccess());
        // The earlier status update and payer inserts are undone too, so the step writes all of
        // its changes or none.
        assertEquals("[{fpushstatus=null}]", rows("select fpushstatus from t_hcsi_sinsurtask where fid = 801"));
        assertEquals("[{c=0}]", rows("select count(*) c from t_hcsi_tasktheorypayer"));
    }

    @Test
    void sinSurFileNameUpdateTakesPersonNamesAndASpaceForMissingPersons() {
        // Person 99 has no row, which gives the step a file whose person is missing.
        execute("insert into t_hcsi_sinsurfile(fid, fpersonid) values (204, 99)");
        run(new SinSurFileNameUpdateService());
        // A file whose person is missing gets a single space as its name, not null.
        assertEquals("[{fname=张三}, {fname=李四}, {fname=王五}, {fname= }]", rows("select fname from t_hcsi_sinsurfile order by fid"));
    }

    @Test
    void overlapDataUpdateKeepsOneRowPerPair() {
        assertTrue(run(new SinsurTaskOverlapDataUpdateService()).isSuccess());
        // Row 1202 is removed from the actual payers, and one config row, 1301, remains.
        assertEquals("[{fpkid=1201}, {fpkid=1203}]", rows("select fpkid from t_hcsi_taskactualpayer order by fpkid"));
        assertEquals("[{fpkid=1301}]", rows("select fpkid from t_hcsi_tasksinsurstdcfg"));
    }

    @Test
    void overlapDataUpdateReportsAFailureAndKeepsTheTablesAlreadyCleaned() {
        execute("drop table t_hcsi_sinsurtaskstd");
        UpgradeResult result = run(new SinsurTaskOverlapDataUpdateService());
        assertFalse(result.isSuccess());
        // The error text names the missing table.
        assertTrue(result.getErrorInfo().contains("T_HCSI_SINSURTASKSTD"));
        // The config table was cleaned before the failure and stays cleaned. The actual payers
        // keep all 3 rows, so cleanup is not undone as a whole.
        assertEquals("[{fpkid=1301}]", rows("select fpkid from t_hcsi_tasksinsurstdcfg"));
        assertEquals("[{c=3}]", rows("select count(*) c from t_hcsi_taskactualpayer"));
    }

    @Test
    void sinsurTaskUpdateAddsChineseWelfareTypesOnce() {
        run(new SinsurTaskUpdateService());
        // The second run must add nothing. The assert below would show any duplicate pair.
        run(new SinsurTaskUpdateService());
        // 801 and 802 get welfare types 101 and 102, while 803 gets only 101.
        assertEquals("[{fid=801, fbasedataid=101}, {fid=801, fbasedataid=102}, {fid=802, fbasedataid=101}, {fid=802, fbasedataid=102}, {fid=803, fbasedataid=101}]",
                rows("select fid, fbasedataid from t_hcsi_taskwelfaretype order by fid, fbasedataid"));
    }

    @Test
    void sinsurTaskUpdateReportsAFailure() {
        execute("drop table t_sitbs_welfaretype");
        // A missing welfare type table is reported through the result instead of as an exception.
        assertFalse(run(new SinsurTaskUpdateService()).isSuccess());
    }

    @Test
    void cloudCollaAnswersEachTask() {
        Map<Long, Map<String, Object>> results = service(IHCSICloudCollaService.class).executeCloudCollaTask(Map.of("taskIds", List.of(1L, 2L)));
        // List.copyOf keeps the key set's iteration order, so the results are also expected in
        // task id order.
        assertEquals(List.of(1L, 2L), List.copyOf(results.keySet()));
        assertEquals(Boolean.TRUE, results.get(2L).get("success"));
    }
}

/*
 * Drives ICalResultService through its calculation-person lookups, push log, person update and
 * calculation, task audit and push calls, and checks both the returned maps and the table rows
 * left behind. Every test starts from freshly reloaded example rows, so writes in one test never
 * reach another. Results are read by key: success, data, message or errorCode. The push helper
 * fixes pushType and entityNumber, so each test varies only the ids, the withhold type and the
 * withhold date.
 */
package kd.sit.hcsi.mservice.calresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

import kd.sit.hcsi.HCSITestBase;
import kd.sit.hcsi.mservice.api.calresult.ICalResultService;

class CalResultServiceTest extends HCSITestBase {

    /**
     * Looked up once per test instance through the base class, which finds the service by the
     * interface's simple name.
     */
    private final ICalResultService service = service(ICalResultService.class);

    /**
     * The ids are typed Object so that a later test can pass a String in place of a list. The map
     * is copied into a HashMap because Map.of rejects null values, and one test passes a null
     * withhold date.
     */
    private static Map<String, Object> push(Object ids, String withholdtype, String withholddate) {
        Map<String, Object> params = new HashMap<>(Map.of("socInsurancePersonIds", ids, "pushType", "1", "entityNumber", "hsas_calperson"));
        params.put("withholdtype", withholdtype);
        params.put("withholddate", withholddate);
        // A static method cannot reach the instance field, so it looks the service up again.
        return service(ICalResultService.class).pushSocInsuranceToSalary(params);
    }

    @Test
    void getCalPersonByIdsAndUpdateLog() {
        // Only 1101 and 1103 come back, in that order. Id 9 matches no row and is dropped without
        // an error.
        assertEquals(List.of(1101L, 1103L), service.getCalPersonByIds(List.of(1101L, 1103L, 9L)).stream().map(row -> row.get("fid")).collect(Collectors.toList()));
        // The success list and the failure map are both written under log id 5001. A success row
        // gets fsuccess 1 and a null message. A failure row gets fsuccess 0 and the message taken
        // from the map.
        service.updateLog("push", List.of(1101L), Map.of(1102L, "工资未开"), 5001L);
        assertEquals("[{fid=5001, fcalpersonid=1101, fsuccess=1, fmessage=null}, {fid=5001, fcalpersonid=1102, fsuccess=0, fmessage=工资未开}]",
                rows("select fid, fcalpersonid, fsuccess, fmessage from t_hcsi_pushlog order by fcalpersonid"));
    }

    @Test
    void getSocInsurancePersonsOfPeriodsAndFiles() {
        // selectFields is placed into the select list, so the returned rows carry exactly fid and
        // fpushstatus. Period 901 together with file 203 yields persons 1102 and 1103.
        Map<String, Object> result = service.getSocInsurancePersons(Map.of("periodIds", List.of(901L), "sinsurFileIds", List.of(203L), "selectFields", "fid, fpushstatus"));
        assertEquals("[{fid=1102, fpushstatus=notpush}, {fid=1103, fpushstatus=pushed}]", result.get("data").toString());
        // A selectFields value that carries its own from clause and a comment marker must be
        // refused with success false, not run.
        assertEquals(false, service.getSocInsurancePersons(Map.of("periodIds", List.of(901L), "selectFields", "fid from t_hrpi_person --")).get("success"));
        // An empty period list is refused rather than matching every row.
        assertEquals(false, service.getSocInsurancePersons(Map.of("periodIds", List.of())).get("success"));
    }

    @Test
    void updateSocInsurancePersonAndCalAddsPersonsAndCalculates() {
        // calType 1 adds the persons of insured company 501 to the period's task. data is the
        // count of calculated persons: here 2, for files 201 and 202 in task 801.
        Map<String, Object> result = service.updateSocInsurancePersonAndCal(Map.of("periodId", 901L, "insuredCompanyIds", List.of(501L), "calType", "1"));
        assertEquals(2, result.get("data"));
        assertEquals("[{fsinsurfileid=201, famount=1000.00, fpushstatus=notpush}, {fsinsurfileid=202, famount=720.00, fpushstatus=notpush}]",
                rows("select fsinsurfileid, famount, fpushstatus from t_hcsi_calperson where fsinsurtaskid = 801 order by fsinsurfileid"));
    }

    @Test
    void calTypeZeroCalculatesWithoutAddingPersons() {
        // calType 0 only calculates: task 801 still has a single person afterwards, yet that
        // person's amount is set.
        service.updateSocInsurancePersonAndCal(Map.of("periodId", 901L, "insuredCompanyIds", List.of(501L), "calType", "0"));
        assertEquals("[{famount=1000.00}]", rows("select famount from t_hcsi_calperson where fsinsurtaskid = 801"));
    }

    @Test
    void auditMovesSavedTasksOnly() {
        // 801 is audited and 802 is not. A single failure makes success false, while data still
        // splits the ids into successIds and failIds.
        Map<String, Object> result = service.auditOrUnauditSinsurTask(Map.of("sinSurTaskIds", List.of(801L, 802L), "operationKey", "OP_AUDIT"));
        assertEquals(false, result.get("success"));
        assertEquals(Map.of("successIds", List.of(801L), "failIds", List.of(802L)), result.get("data"));
        // Unaudit reports success for both tasks, and both end in status A, so 801's audit has
        // been undone.
        assertEquals(true, service.auditOrUnauditSinsurTask(Map.of("sinSurTaskIds", List.of(801L, 802L), "operationKey", "OP_UNAUDIT")).get("success"));
        assertEquals("[{fbillstatus=A}, {fbillstatus=A}]", rows("select fbillstatus from t_hcsi_sinsurtask where fid in (801, 802)"));
        // Operation keys other than audit and unaudit are refused.
        assertEquals(false, service.auditOrUnauditSinsurTask(Map.of("sinSurTaskIds", List.of(801L), "operationKey", "OP_SUBMIT")).get("success"));
    }

    @Test
    void pushMarksPersonsAndSetsTaskStatus() {
        // The ids arrive out of order and contain 1102 twice. The duplicate must not disturb the
        // result, and data is keyed by 1101 and 1103 only.
        Map<String, Object> result = push(List.of(1102L, 1103L, 1101L, 1102L), "0", "2026-12");
        assertEquals(true, result.get("success"));
        assertEquals(Set.of(1101L, 1103L), ((Map<?, ?>) result.get("data")).keySet());
        assertEquals("[{fpushstatus=pushed, fpushtype=1, fpushentity=hsas_calperson, fwithholdtype=0, fwithholddate=2026-12}]",
                rows("select fpushstatus, fpushtype, fpushentity, fwithholdtype, fwithholddate from t_hcsi_calperson where fid = 1102"));
        // Pushing 1102 also updates its task, 802, setting push status 2 and push count 2.
        assertEquals("[{fpushstatus=2, fpushcount=2}]", rows("select fpushstatus, fpushcount from t_hcsi_sinsurtask where fid = 802"));
        // 1102 is now pushed, so a second push that includes it fails.
        assertEquals(false, push(List.of(1101L, 1102L), "0", "2026-12").get("success"));
    }

    @Test
    void pushChecksItsParams() {
        // The ids run from 1 to 10001, one more than the limit the next two asserts pin down.
        List<Long> ids = LongStream.rangeClosed(1, 10001).boxed().collect(Collectors.toList());
        assertEquals("1001", push(ids, "0", "2026-12").get("errorCode"));
        // Exactly 10000 ids pass the size check even though most of them match no row: the limit
        // is inclusive.
        assertNull(push(ids.subList(0, 10000), "0", "2026-12").get("errorCode"));
        assertEquals("1002", push(List.of(1102L), "0", null).get("errorCode"));
        // A month of 13 is rejected with the same code, 1002, as a missing date.
        assertEquals("1002", push(List.of(1102L), "0", "2026-13").get("errorCode"));
        assertEquals("1003", push(List.of(1102L), "3", "2026-12").get("errorCode"));
        // A String in place of an id list does not trip a parameter check. It fails inside the
        // service and comes back as the catch-all code 500, as a null parameter map also does.
        assertEquals("500", push("1102", "0", "2026-12").get("errorCode"));
        assertEquals("500", service.getSocInsurancePersons(null).get("errorCode"));
    }
}

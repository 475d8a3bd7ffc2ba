/*
 * Exercises ISinsurFileService over the example files: finding persons by file id or file version
 * id, pushing person changes into files, writing insurance standard and base slices, reporting
 * refused items while writing the rest, syncing files from person data, and finding file ids by
 * employee. Slice asserts read t_hcsi_sinsurfilebase through SLICES. A slice with a null fbsled is
 * the current one. A save edits the current slice in place, while a history change closes it on
 * the day before the new start and appends a new slice.
 */
package kd.sit.hcsi.mservice.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.hcsi.HCSITestBase;
import kd.sit.hcsi.mservice.api.file.ISinsurFileService;

class SinsurFileServiceTest extends HCSITestBase {

    /**
     * Ends just after the file id condition, so callers append the id and, where needed, an order
     * clause.
     */
    private static final String SLICES = "select fwelfaretypeid, fsinsurstdid, fbase, fbsed, fbsled from t_hcsi_sinsurfilebase where fsinsurfileid = ";

    private final ISinsurFileService service = service(ISinsurFileService.class);

    @Test
    void personsOfFiles() {
        // Keyed by file id, with each person's id and name. File 9 has no row and is left out of
        // the map.
        assertEquals("{201={id=1, name=张三}, 203={id=3, name=王五}}", service.getSinsurPersonByFileIds(List.of(201L, 203L, 9L)).toString());
        // The version lookup returns each given version id unchanged, adding the person's id and
        // name.
        assertEquals(List.of(Map.of("sinsurFileVId", 202L, "personId", 2L, "personName", "李四")),
                service.getSinsurPersonByFileVIds(List.of(Map.of("sinsurFileVId", 202L))));
    }

    @Test
    void personChangesReachTheirFiles() {
        // Person 2 owns file 202, the second row below, which afterwards carries a cert number.
        service.calPersonCertByIndexId(List.of(301L), List.of(2L));
        DynamicObject person = new DynamicObject();
        person.set("id", 3L);
        person.set("name", "王五五");
        // data 1 means one file, 203 of person 3, took the new name. The two null arguments are
        // not needed for a name change.
        assertEquals(1, service.synchroInfo(person, null, null).get("data"));
        assertEquals("[{fcertnumber=110101199001011234, fname= }, {fcertnumber=110101199202022345, fname=null}, {fcertnumber=null, fname=王五五}]",
                rows("select fcertnumber, fname from t_hcsi_sinsurfile order by fid"));
    }

    @Test
    void saveSetsTheCurrentSliceOrAddsOne() {
        // File 201 already has a current slice for welfare type 101, while file 203 has none. So
        // the first item is written over the existing slice, and the second item adds a new one.
        Map<String, Object> result = service.saveSinSurFileStdAndBases(List.of(
                Map.of("sinsurFileId", 201L, "welfareTypeId", 101L, "sinsurStdId", 602L, "base", 12000L, "bsed", "2026-02-01"),
                Map.of("sinsurFileId", 203L, "welfareTypeId", 101L, "sinsurStdId", 601L, "base", 5000L, "bsed", "2026-01-01")));
        assertEquals(2, result.get("data"));
        // The 101 slice of file 201 has its standard, base and start replaced, and it stays open.
        // The 102 slice is left as it was.
        assertEquals("[{fwelfaretypeid=101, fsinsurstdid=602, fbase=12000.00, fbsed=2026-02-01, fbsled=null}, {fwelfaretypeid=102, fsinsurstdid=601, fbase=10000.00, fbsed=2026-01-01, fbsled=null}]",
                rows(SLICES + "201 order by fid"));
        assertEquals("[{fwelfaretypeid=101, fsinsurstdid=601, fbase=5000.00, fbsed=2026-01-01, fbsled=null}]", rows(SLICES + "203"));
    }

    @Test
    void hisChangeEndsTheSliceAndStartsANewOne() {
        // The new start is the first of a month, so the old 101 slice is closed on the last day of
        // the previous month. The new slice is appended after the untouched 102 slice.
        service.hisChangeSinSurFileStdAndBases(List.of(Map.of("sinsurFileId", 201L, "welfareTypeId", 101L, "sinsurStdId", 602L, "base", 12000L, "bsed", "2026-07-01")));
        assertEquals("[{fwelfaretypeid=101, fsinsurstdid=601, fbase=10000.00, fbsed=2026-01-01, fbsled=2026-06-30}, {fwelfaretypeid=102, fsinsurstdid=601, fbase=10000.00, fbsed=2026-01-01, fbsled=null}, {fwelfaretypeid=101, fsinsurstdid=602, fbase=12000.00, fbsed=2026-07-01, fbsled=null}]",
                rows(SLICES + "201 order by fid"));
    }

    @Test
    void hisChangeOfStdsOrBasesChangesEveryCurrentSlice() {
        // Neither call names a welfare type, so each one changes every current slice of file 201.
        // That is 2 slices each time.
        assertEquals(2, service.hisChangeSinSurFileStds(List.of(Map.of("sinsurFileId", 201L, "sinsurStdId", 602L, "bsed", "2026-07-01"))).get("data"));
        assertEquals(2, service.hisChangeSinSurFileBases(List.of(Map.of("sinsurFileId", 201L, "base", 15000L, "bsed", "2026-08-01"))).get("data"));
        assertEquals("[{fsinsurstdid=602, fbase=15000.00}, {fsinsurstdid=602, fbase=15000.00}]",
                rows("select fsinsurstdid, fbase from t_hcsi_sinsurfilebase where fsinsurfileid = 201 and fbsled is null"));
        // Employee 402 resolves to file 202, which has a single current slice, so data is 1.
        assertEquals(1, service.hisChangeSinSurBases(List.of(Map.of("employeeId", 402L, "base", 9500L, "bsed", "2026-07-01"))).get("data"));
        assertEquals("[{fsinsurstdid=601, fbase=9500.00}]", rows("select fsinsurstdid, fbase from t_hcsi_sinsurfilebase where fsinsurfileid = 202 and fbsled is null"));
    }

    @Test
    void refusedItemsAreReportedAndTheRestWritten() {
        // Items are checked one by one. File 9 does not exist, and 202's start is not later than
        // the start of its current slice. File 201's start is one day after its current start and
        // is accepted.
        Map<String, Object> result = service.hisChangeSinSurFileBases(List.of(Map.of("sinsurFileId", 9L, "base", 1L, "bsed", "2026-07-01"),
                Map.of("sinsurFileId", 202L, "base", 1L, "bsed", "2026-01-01"), Map.of("sinsurFileId", 201L, "base", 1L, "bsed", "2026-01-02")));
        assertEquals(false, result.get("success"));
        // The message joins one reason per refused item, each followed by its file id, in input
        // order.
        assertEquals("社保档案不存在：9；生效日期须晚于当前段开始日期：202", result.get("message"));
        // data counts written slices, not items. Only file 201 is written, and its 2 current
        // slices give 2.
        assertEquals(2, result.get("data"));
    }

    @Test
    void syncFileAndPersonInfoUpdatesOrCreatesFiles() {
        // Person 1 already has file 201. Person 9 has no file, so one is created. The third item
        // has neither a person id nor an employee id, so it is refused and named in the message.
        Map<String, Object> result = service.syncFileAndPersonInfo(List.of(Map.of("personId", 1L, "name", "张三丰", "insuredCompanyId", 502L),
                Map.of("personId", 9L, "employeeId", 409L, "name", "新人"), Map.of("name", "无键")));
        assertEquals("缺少人员或员工ID：无键", result.get("message"));
        // data maps each synced person id to its file id.
        Map<Long, Long> fileIds = (Map<Long, Long>) result.get("data");
        assertEquals(201L, fileIds.get(1L));
        // The created file's fboid equals the id returned for person 9.
        assertEquals("[{fboid=" + fileIds.get(9L) + ", fname=新人}]", rows("select fboid, fname from t_hcsi_sinsurfile where fpersonid = 9"));
        assertEquals(true, service.syncFileAndPersonInfoByEmployeeId(List.of(new HashMap<>(Map.of("employeeId", 402L, "name", "李四", "insuredCompanyId", 502L)))).get("success"));
        // Both runs wrote to the existing files: 201 was found by person id and 202 by employee
        // id.
        assertEquals("[{fname=张三丰, finsuredcompanyid=502}, {fname=李四, finsuredcompanyid=502}]",
                rows("select fname, finsuredcompanyid from t_hcsi_sinsurfile where fid in (201, 202) order by fid"));
    }

    @Test
    void querySinsurFileBoByEmp() {
        // Each employee maps to the list of its files' bo ids.
        assertEquals(Map.of(401L, List.of(2010L), 403L, List.of(2030L)), service.querySinsurFileBoByEmp(Map.of("employeeIds", List.of(401L, 403L))).get("data"));
        // An empty employee list is refused with success false.
        assertEquals(false, service.querySinsurFileBoByEmp(Map.of("employeeIds", List.of())).get("success"));
    }
}

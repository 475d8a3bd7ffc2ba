/*
 * Resolves social insurance file IDs to their persons through one shared join query. The rows are
 * reshaped either as a map of DynamicObjects keyed by file ID or as a list of plain maps.
 */
package kd.sit.hcsi.business.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.hcsi.business.util.HCSIDbHelper;

/**
 * 社保档案对应的人员
 */
public class SinsurPersonServiceHelper {

    /**
     * The inner join drops files whose person row is missing, so those IDs are absent from the
     * map. Each value holds only id and name.
     */
    public static Map<Long, DynamicObject> getSinsurPersonByFileIds(List<Long> fileIds) {
        Map<Long, DynamicObject> personMap = new HashMap<>(fileIds.size());
        for (DynamicObject row : queryFilePersons(fileIds)) {
            DynamicObject person = new DynamicObject();
            person.set("id", row.getLong("fpersonid"));
            person.set("name", row.getString("fname"));
            personMap.put(row.getLong("ffileid"), person);
        }
        return personMap;
    }

    /**
     * Each param must hold a Long under sinsurFileVId. The output follows query row order, not
     * param order, and a file ID repeated in the params yields one entry.
     */
    public static List<Map<String, Object>> getSinsurPersonByFileVIds(List<Map<String, Object>> params) {
        List<Long> fileIds = params.stream().map(param -> (Long) param.get("sinsurFileVId")).collect(Collectors.toList());
        List<Map<String, Object>> persons = new ArrayList<>(fileIds.size());
        for (DynamicObject row : queryFilePersons(fileIds)) {
            Map<String, Object> person = new HashMap<>(4);
            person.put("sinsurFileVId", row.getLong("ffileid"));
            person.put("personId", row.getLong("fpersonid"));
            person.put("personName", row.getString("fname"));
            persons.add(person);
        }
        return persons;
    }

    /**
     * The aliases ffileid and fpersonid are the column names both callers read back.
     */
    private static List<DynamicObject> queryFilePersons(Collection<Long> fileIds) {
        return HCSIDbHelper.query("select f.fid ffileid, p.fid fpersonid, p.fname from t_hcsi_sinsurfile f"
                + " join t_hrpi_person p on p.fid = f.fpersonid where f.fid in " + HCSIDbHelper.in(fileIds), fileIds.toArray());
    }
}

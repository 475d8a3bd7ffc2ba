/*
 * Carries one person's details into ExtFileApiService's file sync. Which of the two IDs is matched
 * depends on that service's newInterface flag. Both IDs, the name and the insured company are
 * written when a new file is inserted.
 */
package kd.sit.hcsi.common.vo;

/**
 * 社保档案人员信息
 */
public class SinFilePersonVo {

    private Long personId;
    private Long employeeId;
    private String name;
    private Long insuredCompanyId;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getInsuredCompanyId() {
        return insuredCompanyId;
    }

    public void setInsuredCompanyId(Long insuredCompanyId) {
        this.insuredCompanyId = insuredCompanyId;
    }
}

/*
 * Error codes and messages for the social insurance calculation interface. Each constant pairs a
 * numeric code string with its message, and both are read through the getters.
 */
package kd.sit.hcsi.business.cal.errInfo;

/**
 * 社保计算接口错误码及错误信息
 */
public enum CalApiResultErrInfoEnum {
    SYSTEM_ERROR("500", "系统异常"),
    /**
     * The message states a limit of 10000 persons. This enum holds only the text and does not
     * enforce the limit.
     */
    PUSH_ID_OF_CAL_PERSON_MORE_THAN_10000("1001", "推送的社保计算人员不能超过10000个"),
    WITHHOLDDATE_DATA_ERR("1002", "代扣年月格式错误，应为yyyy-MM"),
    WITHHOLDTYPE_DATA_ERR("1003", "代扣类型错误，应为0、1或2"),
    CODE_RULE_GEN_ERROR("1004", "编码规则生成编码失败");

    private final String errCode;
    private final String errInfo;

    CalApiResultErrInfoEnum(String errCode, String errInfo) {
        this.errCode = errCode;
        this.errInfo = errInfo;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }
}

/*
 * Exposes calculation-result operations as a service whose methods take loosely typed parameter
 * maps, cast the expected keys, and hand the work to push, SDK and calculation helpers. Three
 * methods wrap their helper calls in an ApiResult and turn any exception into a failure map
 * carrying an error code. The others either pass straight through, or answer rejected input with a
 * plain success/message/data map. The class keeps no per-call state; its static fields are a
 * logger and the compiled withhold-month pattern used only by the push method.
 */
package kd.sit.hcsi.mservice.calresult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sit.hcsi.business.cal.errInfo.CalApiResultErrInfoEnum;
import kd.sit.hcsi.business.cal.service.SocialInsuranceCalService;
import kd.sit.hcsi.business.push.CalResultPushHelper;
import kd.sit.hcsi.business.sdk.KDSocInsuranceSdkHelper;
import kd.sit.hcsi.common.enums.SocialOperationEnum;
import kd.sit.hcsi.mservice.api.calresult.ICalResultService;
import kd.sit.sitbp.business.coderule.CodeRuleHelper;
import kd.sit.sitbp.common.util.SITStringUtils;

public class CalResultService implements ICalResultService {

    private static final Log log = LogFactory.getLog(CalResultService.class);
    /**
     * Accepts only a four-digit year, a hyphen and a two-digit month from 01 to 12. A value ending
     * in -00 or -13, or with a one-digit month such as -3, fails to match.
     */
    private static Pattern pattern = Pattern.compile("^\\d{4}-(0[1-9]|1[0-2])$");

    @Override
    public List<Map<String, Object>> getCalPersonByIds(List<Long> ids) {
        return CalResultPushHelper.getCalPersonByIds(ids);
    }

    @Override
    public void updateLog(String type, List<Long> list, Map<Long, String> map, Long logId) {
        CalResultPushHelper.updateLog(type, list, map, logId);
    }

    @Override
    public Map<String, Object> getSocInsurancePersons(Map<String, Object> params) {
        try {
            // The generic casts are unchecked at element level: a value that is not a Collection
            // or String throws ClassCastException, and a null params map throws
            // NullPointerException. Both land in the catch below and come back as a SYSTEM_ERROR
            // map.
            Collection<Long> periodIds = (Collection<Long>) params.get("periodIds");
            Collection<Long> sinsurFileIds = (Collection<Long>) params.get("sinsurFileIds");
            String selectFields = (String) params.get("selectFields");
            ApiResult apiResult = KDSocInsuranceSdkHelper.getSocInsurancePersons(periodIds, sinsurFileIds, selectFields);
            return ApiResult.toMap(apiResult);
        } catch (Exception e) {
            log.error("CalResultService.getSocInsurancePersons, error info is :", e);
            // The wrapped exception keeps its message, but its code is overridden with
            // SYSTEM_ERROR, so every unexpected failure reaches the caller under that one code.
            ApiResult result = ApiResult.ex(e);
            result.setErrorCode(CalApiResultErrInfoEnum.SYSTEM_ERROR.getErrCode());
            return ApiResult.toMap(result);
        }
    }

    /**
     * 审核或反审核社保任务
     *
     * @param params 参数
     */
    @Override
    public Map<String, Object> auditOrUnauditSinsurTask(Map<String, Object> params) {
        // A null map is answered in the same success/message/data shape as the other rejections
        // below, not as an ApiResult, so no exception reaches the caller.
        if (params == null) {
            Map<String, Object> result = new HashMap<>(16);
            result.put("success", Boolean.FALSE);
            result.put("message", "params is null");
            result.put("data", null);
            return result;
        }
        List<Long> sinSurTaskIds = (List<Long>) params.get("sinSurTaskIds");
        String operationKey = (String) params.get("operationKey");
        SocialOperationEnum socialOperationEnum;
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when operationKey is absent; both produce the same mismatch message.
        try {
            socialOperationEnum = SocialOperationEnum.valueOf(operationKey);
        } catch (Exception e) {
            Map<String, Object> result = new HashMap<>(16);
            result.put("success", Boolean.FALSE);
            result.put("message", ResManager.loadKDString("操作类型不匹配，请调整为OP_AUDIT或OP_UNAUDIT", "SocialInsuranceCalService_18", "sit-hcsi-business"));
            result.put("data", null);
            return result;
        }
        // A name that valueOf accepts but that is neither OP_AUDIT nor OP_UNAUDIT is rejected here
        // with the same message as an unknown name.
        if (SocialOperationEnum.OP_AUDIT != socialOperationEnum && SocialOperationEnum.OP_UNAUDIT != socialOperationEnum) {
            Map<String, Object> result = new HashMap<>(16);
            result.put("success", Boolean.FALSE);
            result.put("message", ResManager.loadKDString("操作类型不匹配，请调整为OP_AUDIT或OP_UNAUDIT", "SocialInsuranceCalService_18", "sit-hcsi-business"));
            result.put("data", null);
            return result;
        }
        // sinSurTaskIds goes on without any check here, so a null or empty list and the shape of
        // the response are left to the calculation service.
        return new SocialInsuranceCalService().auditOrUnauditInSinsurTask(sinSurTaskIds, socialOperationEnum);
    }


    @Override
    public Map<String, Object> updateSocInsurancePersonAndCal(Map<String, Object> params) {
        try {
            // periodId must already be a Long; an Integer or String value throws
            // ClassCastException, which is caught and reported as SYSTEM_ERROR like any helper
            // failure.
            Long periodId = (Long) params.get("periodId");
            Collection<Long> insuredCompanyIds = (Collection<Long>) params.get("insuredCompanyIds");
            String calType = (String) params.get("calType");
            Map<String, Object> extendParams = (Map<String, Object>) params.get("extendParams");
            ApiResult apiResult = KDSocInsuranceSdkHelper.updateSocInsurancePersonAndCal(periodId,
                    insuredCompanyIds, calType, extendParams);
            return ApiResult.toMap(apiResult);
        } catch (Exception e) {
            log.error("CalResultService.updateSocInsurancePersonAndCal, error info is :", e);
            ApiResult result = ApiResult.ex(e);
            result.setErrorCode(CalApiResultErrInfoEnum.SYSTEM_ERROR.getErrCode());
            return ApiResult.toMap(result);
        }
    }

    @Override
    public Map<String, Object> pushSocInsuranceToSalary(Map<String, Object> params) {
        ApiResult apiResult;
        try {
            Collection<Long> socInsurancePersonIds = (Collection<Long>) params.get("socInsurancePersonIds");
            String pushType = (String) params.get("pushType");
            String entityNumber = (String) params.get("entityNumber");
            String withholdtype = (String) params.get("withholdtype");
            String withholddate = (String) params.get("withholddate");
            //去重
            socInsurancePersonIds = socInsurancePersonIds == null ? Collections.emptyList() : socInsurancePersonIds.stream().filter(Objects::nonNull).collect(Collectors.toCollection(LinkedHashSet::new));
            // The limit is applied after nulls are dropped and duplicates collapsed, with the
            // first occurrence kept and order preserved. So 10,001 ids with one repeat pass as
            // 10,000, and a missing list becomes empty and still reaches the check helper.
            if (socInsurancePersonIds.size() > 10000) {
                apiResult = ApiResult.fail(CalApiResultErrInfoEnum.PUSH_ID_OF_CAL_PERSON_MORE_THAN_10000.getErrInfo());
                apiResult.setErrorCode(CalApiResultErrInfoEnum.PUSH_ID_OF_CAL_PERSON_MORE_THAN_10000.getErrCode());
                return ApiResult.toMap(apiResult);
            }
            // Only push type "1" validates the withholding fields; for other types withholddate
            // and withholdtype are forwarded unchecked.
            if (SITStringUtils.equals("1", pushType)) {
                if (SITStringUtils.isEmpty(withholddate)) {
                    apiResult = ApiResult.fail(CalApiResultErrInfoEnum.WITHHOLDDATE_DATA_ERR.getErrInfo());
                    apiResult.setErrorCode(CalApiResultErrInfoEnum.WITHHOLDDATE_DATA_ERR.getErrCode());
                    return ApiResult.toMap(apiResult);
                }
                // A null or empty value was already rejected just above, so the matcher only ever
                // sees a non-empty string.
                if (!pattern.matcher(withholddate).matches()) {
                    apiResult = ApiResult.fail(CalApiResultErrInfoEnum.WITHHOLDDATE_DATA_ERR.getErrInfo());
                    apiResult.setErrorCode(CalApiResultErrInfoEnum.WITHHOLDDATE_DATA_ERR.getErrCode());
                    return ApiResult.toMap(apiResult);
                }
                // Only the codes "0", "1" and "2" pass; any other withholdtype stops the push with
                // WITHHOLDTYPE_DATA_ERR.
                if (!SITStringUtils.equals(withholdtype, "0") && !SITStringUtils.equals(withholdtype, "1") && !SITStringUtils.equals(withholdtype, "2")) {
                    apiResult = ApiResult.fail(CalApiResultErrInfoEnum.WITHHOLDTYPE_DATA_ERR.getErrInfo());
                    apiResult.setErrorCode(CalApiResultErrInfoEnum.WITHHOLDTYPE_DATA_ERR.getErrCode());
                    return ApiResult.toMap(apiResult);
                }
            }
            // 参数校验
            List<DynamicObject> couldPushPersonDys = new ArrayList<>(socInsurancePersonIds.size());
            // The helper fills couldPushPersonDys with the records that may be pushed and returns
            // the ApiResult that becomes this method's response. The push below changes the
            // response only if it throws.
            apiResult = CalResultPushHelper.checkPushedCalPersonDys(socInsurancePersonIds, pushType, couldPushPersonDys, entityNumber);
            if (couldPushPersonDys.size() > 0) {
                // One task id is taken per pushable record, in the same order as the record array
                // passed beside it. The list can therefore repeat a task id when several persons
                // belong to the same task.
                List<Long> socInsuranceTaskIds = couldPushPersonDys.stream().map(couldPushPersonDy -> couldPushPersonDy.getLong("sinsurtask.id")).collect(Collectors.toList());
                KDSocInsuranceSdkHelper.pushSocInsuranceToSalary(socInsuranceTaskIds, couldPushPersonDys.toArray(new DynamicObject[0]), pushType, entityNumber, withholdtype, withholddate);
            }
        } catch (Exception e) {
            log.error("CalResultService.pushSocInsuranceToSalary, error info is :", e);
            // A code-rule generation failure is reported with its own message and
            // CODE_RULE_GEN_ERROR; any other exception becomes a SYSTEM_ERROR result, replacing
            // whatever the check step returned.
            String codeRuleInfo = CodeRuleHelper.getCodeRuleExceptionInfo(e);
            if (codeRuleInfo != null) {
                apiResult = ApiResult.fail(codeRuleInfo);
                apiResult.setErrorCode(CalApiResultErrInfoEnum.CODE_RULE_GEN_ERROR.getErrCode());
            } else {
                apiResult = ApiResult.ex(e);
                apiResult.setErrorCode(CalApiResultErrInfoEnum.SYSTEM_ERROR.getErrCode());
            }
        }

        return ApiResult.toMap(apiResult);
    }

}

/*
 * Task operations; SocialInsuranceCalService treats anything except OP_AUDIT as unaudit.
 */
package kd.sit.hcsi.common.enums;

/**
 * 社保计算任务操作
 */
public enum SocialOperationEnum {
    OP_AUDIT,
    OP_UNAUDIT
}

package kd.bos.service.upgrade;

/**
 * Stand-in for the platform's upgrade step: run after an upgrade's SQL file.
 */
public interface IUpgradeService {

    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}

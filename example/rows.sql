-- Sample rows for the example and the tests.
insert into t_hrpi_person values (1, '张三'), (2, '李四'), (3, '王五');
insert into t_hrpi_percre values (11, 1, '110101199001011234', '1'), (12, 1, 'E1234567', '0'), (13, 2, '110101199202022345', '1');
insert into t_sitbs_welfaretype values (101, 1000001, 'C', '1'), (102, 1000001, 'C', '1'), (103, 1000002, 'C', '1'), (104, 1000001, 'A', '1');
insert into t_hcsi_sinsurfile values (201, 2010, 1, 301, 401, 501, ' ', null), (202, 2020, 2, 302, 402, 501, null, null),
    (203, 2030, 3, 303, 403, 502, '王五', null);
insert into t_hcsi_sinsurstdentry values (701, 601, 101, 0.08), (702, 601, 102, 0.02), (703, 602, 101, 0.1);
insert into t_hcsi_sinsurfilebase values (211, 201, 101, 601, 10000, '2026-01-01', null), (212, 201, 102, 601, 10000, '2026-01-01', null),
    (213, 202, 101, 601, 8000, '2025-01-01', '2025-12-31'), (214, 202, 101, 601, 9000, '2026-01-01', null);
insert into t_hcsi_sinsurtask values (801, 901, 501, 1001, 'A', null, null), (802, 901, 502, 1002, 'C', ' ', null), (803, 902, 501, 1001, 'C', '2', 1);
insert into t_hcsi_calperson(fid, fsinsurtaskid, fsinsurfileid, famount, fpushstatus) values (1101, 801, 201, 0, 'notpush'),
    (1102, 802, 203, 0, 'notpush'), (1103, 802, 203, 0, 'pushed'), (1104, 803, 201, 1000, 'pushed');
insert into t_hcsi_taskwelfaretype values (1401, 803, 101);
insert into t_hcsi_tasksinsurstdcfg values (1301, 803, 601), (1302, 803, 601);
insert into t_hcsi_taskactualpayer values (1201, 803, 1001), (1202, 803, 1001), (1203, 803, 1003);

create table if not exists t_hrpi_person(fid bigint primary key, fname varchar(100));
create table if not exists t_hrpi_percre(fid bigint primary key, fpersonid bigint, fnumber varchar(50), fismajor varchar(1));
create table if not exists t_sitbs_welfaretype(fid bigint primary key, fcountryid bigint, fstatus varchar(1), fenable varchar(1));
create table if not exists t_hcsi_sinsurfile(fid bigint primary key, fboid bigint, fpersonid bigint, fpersonindexid bigint,
    femployeeid bigint, finsuredcompanyid bigint, fname varchar(100), fcertnumber varchar(50));
create table if not exists t_hcsi_sinsurfilebase(fid bigint primary key, fsinsurfileid bigint, fwelfaretypeid bigint,
    fsinsurstdid bigint, fbase decimal(19, 2), fbsed date, fbsled date);
create table if not exists t_hcsi_sinsurstdentry(fpkid bigint primary key, fid bigint, fwelfaretypeid bigint, frate decimal(10, 4));
create table if not exists t_hcsi_sinsurtask(fid bigint primary key, fperiodid bigint, finsuredcompanyid bigint,
    fwelfarepayerid bigint, fbillstatus varchar(1), fpushstatus varchar(10), fpushcount int);
create table if not exists t_hcsi_calperson(fid bigint primary key, fsinsurtaskid bigint, fsinsurfileid bigint, famount decimal(19, 2),
    fpushstatus varchar(10), fpushtype varchar(10), fpushentity varchar(100), fwithholdtype varchar(1), fwithholddate varchar(7));
create table if not exists t_hcsi_pushlog(fpkid bigint primary key, fid bigint, fcalpersonid bigint, ftype varchar(20),
    fsuccess varchar(1), fmessage varchar(500));
create table if not exists t_hcsi_taskwelfaretype(fpkid bigint primary key, fid bigint, fbasedataid bigint);
create table if not exists t_hcsi_tasksinsurstdcfg(fpkid bigint primary key, fid bigint, fbasedataid bigint);
create table if not exists t_hcsi_sinsurtaskstd(fpkid bigint primary key, fid bigint, fbasedataid bigint);
create table if not exists t_hcsi_tasktheorypayer(fpkid bigint primary key, fid bigint, fbasedataid bigint);
create table if not exists t_hcsi_taskactualpayer(fpkid bigint primary key, fid bigint, fbasedataid bigint);

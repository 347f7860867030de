-- Core tables that most jobs share (schema banknet): banks and their backend status, the open
-- online transactions, system codes, customers, logins and passwords, customer details,
-- customer products (accounts) and services, product/service rules, security questions,
-- back-office logins, and the offline copy of the AS400 accounts (offlinedbpkg, temppkg).
-- Names and columns follow what the stored procedures read and write; later groups add theirs.
set search_path = banknet, public;

create sequence customerid_seq start 5000;
create sequence acrefid_seq start 5000;
create sequence trxid_seq start 1;

-- A bank and its AS400 backend status: the second character 1 (L1, E1) means online, anything
-- else (00, L0, E0, XX) offline; opentrx counts the transactions open_online_trx has opened.
create table banks (
  bank          varchar(10) primary key,
  bankname      varchar(60) not null,
  country       varchar(30),
  basecurrency  varchar(3) default 'AED',
  backendstatus varchar(2) not null default '00',
  opentrx       integer not null default 0,
  status        integer not null default 1,
  moddate       timestamp default now()
);

-- The transactions opened by offlinedbpkg.open_online_trx and closed by closeonlinetrx.
create table online_trx (
  trxid         numeric primary key default nextval('trxid_seq'),
  bank          varchar(10) not null references banks,
  status        varchar(1) not null default 'O',     -- O open, C closed
  opened        timestamp not null default now(),
  closed        timestamp
);

-- System codes of one bank (e.g. syscode 5, sys_paramid '<bank>-DEF-ACC-LIMIT').
create table sys_codes (
  bank            varchar(10) not null,
  sys_code        integer not null,
  sys_paramid     varchar(40) not null,
  sys_datavalue1  varchar(200),
  sys_datavalue2  varchar(200),
  sys_description varchar(200),
  sys_status      integer not null default 1,
  moduid          varchar(20),
  moddate         timestamp default now(),
  primary key (bank, sys_code, sys_paramid)
);

-- System codes shared by every bank.
create table gen_sys_codes (
  sys_code        integer not null,
  sys_paramid     varchar(40) not null,
  sys_datavalue1  varchar(200),
  sys_datavalue2  varchar(200),
  sys_description varchar(200),
  sys_status      integer not null default 1,
  moduid          varchar(20),
  moddate         timestamp default now(),
  primary key (sys_code, sys_paramid)
);

-- A customer of a bank; userid is its master user. usertype 1 individual, 2 corporate,
-- 3 joint; cbstatus 1 active (0 waiting for approval, -1 registered by the back office).
create table customer_base (
  bank          varchar(10) not null references banks,
  customerid    numeric not null default nextval('customerid_seq'),
  userid        varchar(20) not null,
  customername  varchar(100),
  usertype      integer not null default 1,
  userlevel     integer not null default 1,
  cbstatus      integer not null default 1,
  acl           integer default 0,
  flag          integer default 1,
  country       varchar(30),
  createdate    timestamp default now(),
  approvedate   timestamp,
  moddate       timestamp,
  primary key (bank, customerid)
);

-- The password of a login (one acrefid per uid, shared by the uid's rows in user_login).
-- cpstatus 1 active, 10 locked, 11 expired, 2 locked after five wrong passwords (ACLCheckLogin);
-- lastloginok Y/N is the outcome of the last try.
create table customer_password (
  acrefid        numeric primary key default nextval('acrefid_seq'),
  userid         varchar(20) not null,
  passcode       varchar(100),
  cpstatus       integer not null default 1,
  failedattempts integer not null default 0,
  lastloginok    varchar(1),
  lastlogindate  timestamp,
  passworddate   timestamp default now(),
  pkrefid        numeric
);

-- A login (uid) of a customer at a bank; one uid may be a user of several banks/customers.
-- ulstatus 1 active, 2 disabled, 10 blocked; userlevel 1/2 master, 3 sub-user.
create table user_login (
  bank               varchar(10) not null references banks,
  userid             varchar(20) not null,
  customerid         numeric not null,
  acrefid            numeric not null references customer_password,
  usertype           integer not null default 1,
  userlevel          integer not null default 1,
  ulstatus           integer not null default 1,
  acl                integer default 0,
  flag               integer default 1,
  regcode            integer,
  sec_failedattempts integer not null default 0,
  secqstatus         integer default 1,
  lastvalidlogin     timestamp,
  lastinvalidlogin   timestamp,
  createdate         timestamp default now(),
  primary key (bank, userid, customerid),
  foreign key (bank, customerid) references customer_base
);

-- Personal data of a customer's user by detail code (PFNAME, PLNAME, PEMAIL, PMOBILENO, ...).
create table customer_details (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20) not null,
  detailcode  varchar(30) not null,
  datavalue   varchar(400),
  cdstatus    integer default 1,
  type        varchar(2) default 'N',
  primary key (bank, customerid, userid, detailcode)
);

-- The products (accounts, cards) of a customer's user. prodrefid of an account is 13 characters:
-- branch(4) basic(6) suffix(3); prodcode 'BP' + AS400 account type (BPCA, BPSB, BPCCD cards).
-- cprstatus 1 active, 2 inactive (no longer open at the host), 0 waiting for approval.
create table customer_products (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  customerid  numeric not null,
  prodrefid   varchar(30) not null,
  prodcode    varchar(10),
  cprstatus   integer not null default 1,
  ccflag      varchar(1) default 'N',
  flag        integer default 1,
  createdate  timestamp default now(),
  primary key (bank, userid, customerid, prodrefid)
);

-- Details of a customer's product by detail code (ACCSHORTNAME, ACCTYPE, ACCCURRENCY, ACCBALANCE,
-- ACCLASTSTMTDATE, ACCOPENINGDATE, ACCCLOSED, ACCDRLIMIT, FULLNAME, EXPIRYDATE, CCSTATUS).
create table customer_product_details (
  bank        varchar(10) not null,
  customerid  numeric not null,
  prodrefid   varchar(30) not null,
  detailcode  varchar(30) not null,
  datavalue   varchar(400),
  status      integer default 1,
  primary key (bank, customerid, prodrefid, detailcode)
);

-- The services a bank offers (menu functions); servicecode e.g. TRF, PAY, STM.
create table bank_services (
  bank         varchar(10) not null,
  servicecode  varchar(20) not null,
  description  varchar(100),
  servicegroup varchar(20),
  status       integer not null default 1,
  primary key (bank, servicecode)
);

-- The services granted to a customer's user (the code calls it cust_service_acl);
-- csstatus 1 active, 2 inactive.
create table customer_services (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  customerid  numeric not null,
  servicecode varchar(20) not null,
  csstatus    integer not null default 1,
  createdate  timestamp default now(),
  primary key (bank, userid, customerid, servicecode)
);

-- Rules per product and service of a customer's user: limits and rights (userflag e.g. 'RDWXCA').
create table prod_serv_rules (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  servicecode varchar(20) not null,
  ruletype    varchar(10),
  crlimit     numeric(18,3),
  dblimit     numeric(18,3),
  userflag    varchar(10),
  cpsrstatus  integer not null default 1,
  flag        integer default 1,
  primary key (bank, customerid, userid, prodrefid, servicecode)
);

-- Security questions and a user's answers.
create table sec_questions (
  questioncode integer primary key,
  questiontext varchar(200) not null,
  status       integer not null default 1
);

create table sec_quest_answers (
  userid       varchar(20) not null,
  questioncode integer not null references sec_questions,
  answertext   varchar(200),
  status       integer not null default 1,
  createdate   timestamp default now(),
  primary key (userid, questioncode)
);

-- Back-office users; their password is in customer_password under acrefid.
create table bankadmin_login (
  bank        varchar(10) not null references banks,
  userid      varchar(20) not null,
  customerid  numeric,               -- the back-office group
  usertype    integer default 1,
  userlevel   integer not null default 1,
  acrefid     numeric not null references customer_password,
  status      integer not null default 1,
  createdate  timestamp default now(),
  primary key (bank, userid)
);

-- The offline copy of the AS400 accounts, read when a bank's backend is offline
-- (offlinedbpkg.acctsummary, accountstatus, temppkg.acctbaseq, availbalance, acctdetails).
-- Dates are AS400 dates CYYMMDD (1240131 = 31.01.2024); amounts in the account's currency
-- (currency 'DH' would mean hundredths, the seed uses AED). accstatus O open, C closed;
-- the flags are Y/N.
create table off_accounts (
  bank           varchar(10) not null,
  prodrefid      varchar(13) not null,
  branch         varchar(4) not null,
  basic          varchar(6) not null,
  suffix         varchar(3) not null,
  currency       varchar(3) not null,
  acctype        varchar(3) not null,
  acctypedesc    varchar(60),
  shortname      varchar(35),
  fullname       varchar(100),
  opendate       varchar(7),
  laststmntdate  varchar(7),
  stmntfreq      varchar(2) default 'M',
  interesttype   varchar(10),
  interestrate   numeric(9,4) default 0,
  accrued        numeric(18,3) default 0,
  ratecode       varchar(2) default '  ',
  accstatus      varchar(1) not null default 'O',
  closed         varchar(1) not null default 'N',
  blocked        varchar(1) not null default 'N',
  inactive       varchar(1) not null default 'N',
  deceased       varchar(1) not null default 'N',
  balance        numeric(18,3) not null default 0,
  shadowcredit   numeric(18,3) not null default 0,
  shadowdebit    numeric(18,3) not null default 0,
  overdraftlimit numeric(18,3) not null default 0,
  asofdate       date default current_date,
  primary key (bank, prodrefid)
);

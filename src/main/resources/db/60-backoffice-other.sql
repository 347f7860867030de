-- Back office and admin tool, the packages other than backoffice2pkg (BSLBackOffice,
-- BSLAdminTool): reports and statistics, customer summaries and pending changes, product,
-- service-rule and limit approval, privilege keys of bank operators, transaction control and the
-- rollback journal, error texts, the system log, pending AS400 account openings. IN parameters
-- come in the order of the acl class's literal args, OUT parameters in the order of its :name
-- args; cursors are refcursor OUT parameters. '-99', '%', 'null' or an empty value in a filter
-- means any; a back-office user's own uid in a report's uid filter means any customer user too.
-- Dates arrive as 'yyyyMMdd' (a blank date is no bound). Errors are reported through result
-- 'OK'/'NOTOK' and desc, never raised; where the acl class returns desc itself as its error,
-- desc is the return code.
--
-- Seed data of this file (bank MEB unless noted; passwords stored as Digest.digest({UID, password})):
--   back office user G4BOP1 / g4bpass1 (acrefid 2801, userlevel 1)
--   G4BCUST / secret8  customerid 1801, acrefid 2811, master user, approved
--       0001180001001 CA AED  12000.00 BPCA   services ACS, TRF, TPT with rules (limit 20000)
--       0001180001002 SB AED   3000.00 BPSB
--       transactions 980001 (TRF 500.00, 15.01.2024), 980002 (TPT 1200.00 to bank NBD,
--       16.01.2024), 980003 (PAY 75.00, 02.02.2024); sys_log rows of G4BCUST, January 2024
--   G4BSUB / secret8   customerid 1801, acrefid 2812, sub-user (status changes)
--   G4BNEW / secret8   customerid 1802, acrefid 2813, registered, waiting for approval
--       (cbstatus 0, ulstatus 0), product 0001180002001 waiting (0), privilege key 2892
--   G4BLAZY / secret8  customerid 1803, acrefid 2814, last login 01.01.2023 (inactive)
--   G4BEXI / secret8   bank NBD (online), customerid 1804, acrefid 2815, waiting for approval as
--       an existing customer of the host (approveExisUser on 0002200001001), privilege key 2893
--   error texts -59801, -59802 of MEB; scrap subscription of 1801; a pending change of
--   G4BCUST's details; a password-change request; a pending AS400 account opening of G4BNEW;
--   a privilege key 2891 of G4BOP1 (status 0); customer summaries (cust_base_status) of 1801
set search_path = banknet, public;

---------------------------------------------------------------------------------------------
-- Tables of this group
---------------------------------------------------------------------------------------------

-- Requested status changes of a customer's users by service (insertbopkg.bocustsummary),
-- applied by updatebo2pkg.updatecustbasestatus (applied set) or dropped by delcustbasestatus.
create table cust_base_status (
  id          serial primary key,
  customerid  numeric,
  userid      varchar(20),
  serviceid   varchar(20),
  description varchar(200),
  family      varchar(40),
  status      integer,
  createdate  timestamp not null default now(),
  applied     timestamp
);

-- Changes of a customer's details entered by the back office, waiting for approval:
-- status 0 waiting, 1 approved (then copied to customer_details as detail BODETAIL), 2 rejected.
create table bo_cust_details (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20) not null,
  datavalue   varchar(400),
  status      integer not null default 0,
  createdate  timestamp not null default now(),
  approvedate timestamp
);

-- Subscriptions a customer gave up (scrapped), kept for the back office.
create table scrap_subscriptions (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20),
  serviceid   varchar(20),
  scrapdate   timestamp not null default now(),
  reason      varchar(200)
);

-- Requests for a new password (applied for at the branch).
create table pwd_change_requests (
  customerid  numeric not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30),
  name        varchar(100),
  applydate   date not null default current_date,
  status      integer not null default 0
);

-- Account openings at the AS400 recorded by a clerk (status 0 waiting, else done).
create table open_acct_as400 (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  acctype     varchar(10),
  currency    varchar(3),
  status      integer not null default 0,
  reqdate     timestamp not null default now(),
  primary key (bank, customerid, userid, prodrefid)
);

-- The rollback journal: a transaction's begin (status B), what it created (U: customer/user,
-- product, detail, service or privilege key; '-99', ' ' or -99 = none) and its rollback (R).
create table tran_rollback_log (
  id          serial primary key,
  tranid      varchar(40) not null,
  bank        varchar(10) not null,
  customerid  numeric,
  userid      varchar(20),
  prodrefid   varchar(30),
  detailcode  varchar(30),
  servicecode varchar(20),
  pkrefid     numeric,
  status      varchar(1) not null,
  created     timestamp not null default now()
);

---------------------------------------------------------------------------------------------
-- Seed
---------------------------------------------------------------------------------------------

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts, lastloginok) values
  (2801, 'G4BOP1', '0dhYHida9dL9ogGSIGW740', 1, 0, 'Y'),
  (2811, 'G4BCUST', 'kl?<3HMTF8T[\c[BDl>fIP', 1, 2, 'N'),
  (2812, 'G4BSUB', '^=ISFaV;l?IP7:JCo3HQ[P', 1, 0, 'Y'),
  (2813, 'G4BNEW', 'B\=i<5nDl1n7:LnB\]cXD0', 1, 0, null),
  (2814, 'G4BLAZY', 'C>AMoYEO7Eo]>RiZhYgim0', 1, 0, 'Y'),
  (2815, 'G4BEXI', 'V9<1cRMk941Ze9hih3NSXP', 1, 0, null);

insert into bankadmin_login (bank, userid, customerid, usertype, userlevel, acrefid) values
  ('MEB', 'G4BOP1', 1, 1, 1, 2801);

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, createdate, approvedate) values
  ('MEB', 1801, 'G4BCUST', 'Rashid Admin Test', 2, 1, 1, 'UAE', '2024-01-05', '2024-01-06'),
  ('MEB', 1802, 'G4BNEW', 'Noura New Customer', 1, 1, 0, 'UAE', '2024-02-10', null),
  ('MEB', 1803, 'G4BLAZY', 'Salem Inactive', 1, 1, 1, 'UAE', '2022-12-01', '2022-12-02'),
  ('NBD', 1804, 'G4BEXI', 'Omar Existing Customer', 1, 1, 0, 'UAE', '2024-02-12', null);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus, createdate, lastvalidlogin) values
  ('MEB', 'G4BCUST', 1801, 2811, 2, 1, 1, '2024-01-05', '2024-01-20'),
  ('MEB', 'G4BSUB', 1801, 2812, 2, 3, 1, '2024-01-08', '2024-01-21'),
  ('MEB', 'G4BNEW', 1802, 2813, 1, 1, 0, '2024-02-10', null),
  ('MEB', 'G4BLAZY', 1803, 2814, 1, 1, 1, '2022-12-01', '2023-01-01'),
  ('NBD', 'G4BEXI', 1804, 2815, 1, 1, 0, '2024-02-12', null);

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1801, 'G4BCUST', 'PFNAME', 'Rashid'),
  ('MEB', 1801, 'G4BCUST', 'PLNAME', 'Admin Test'),
  ('MEB', 1801, 'G4BCUST', 'PEMAIL', 'g4bcust@example.com'),
  ('MEB', 1802, 'G4BNEW', 'PFNAME', 'Noura'),
  ('MEB', 1802, 'G4BNEW', 'PEMAIL', 'g4bnew@example.com');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('MEB', '0001180001001', '0001', '180001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'RASHID ADMIN TEST', 'RASHID ADMIN TEST', '1240105', '1240131', 'FIXED', 'O', 'N', 12000.00),
  ('MEB', '0001180001002', '0001', '180001', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'RASHID ADMIN TEST', 'RASHID ADMIN TEST', '1240105', '1240131', 'FIXED', 'O', 'N', 3000.00),
  ('MEB', '0001180002001', '0001', '180002', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'NOURA NEW CUSTOMER', 'NOURA NEW CUSTOMER', '1240210', '1240229', 'FIXED', 'O', 'N', 500.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'G4BCUST', 1801, '0001180001001', 'BPCA', 1),
  ('MEB', 'G4BCUST', 1801, '0001180001002', 'BPSB', 1),
  ('MEB', 'G4BNEW', 1802, '0001180002001', 'BPCA', 0);

insert into customer_services (bank, userid, customerid, servicecode) values
  ('MEB', 'G4BCUST', 1801, 'ACS'), ('MEB', 'G4BCUST', 1801, 'TRF'), ('MEB', 'G4BCUST', 1801, 'TPT'),
  ('MEB', 'G4BNEW', 1802, 'ACS'), ('MEB', 'G4BNEW', 1802, 'TRF'),
  ('NBD', 'G4BEXI', 1804, 'ACS');

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select s.bank, s.customerid, s.userid, '0001180001001', s.servicecode, 'A', 20000, 20000, 'RDWXCA'
    from customer_services s where s.customerid = 1801;

insert into daily_limits (bank, customerid, limittype, refid, dailylimit, userid, status) values
  ('MEB', 1801, 1, '0001180001001', 15000, 'G4BCUST', 1);

insert into user_limits (bank, userid, prodrefid, subuid, crlimit, dblimit) values
  ('MEB', 'G4BCUST', '0001180001001', 'G4BSUB', 1000, 2500);

insert into bank_transactions (bank, transeqno, tranid, serviceid, customerid, userid, status, prodrefid, amount, currency, trandate) values
  ('MEB', 1, 980001, 'TRF', 1801, 'G4BCUST', 45, '0001180001001', 500.00, 'AED', '2024-01-15 10:00'),
  ('MEB', 1, 980002, 'TPT', 1801, 'G4BCUST', 41, '0001180001001', 1200.00, 'AED', '2024-01-16 11:00'),
  ('MEB', 1, 980003, 'PAY', 1801, 'G4BSUB', 45, '0001180001002', 75.00, 'AED', '2024-02-02 09:30');
insert into bank_transaction_details (bank, transeqno, tranid, detailcode, datavalue) values
  ('MEB', 1, 980001, 'prodrefid', '0001180001001'), ('MEB', 1, 980001, 'prodrefidto', '0001180001002'),
  ('MEB', 1, 980001, 'amount', '500.00'),
  ('MEB', 1, 980002, 'prodrefid', '0001180001001'), ('MEB', 1, 980002, 'prodrefidto', '0002200000001'),
  ('MEB', 1, 980002, 'bankto', 'NBD'), ('MEB', 1, 980002, 'amount', '1200.00'),
  ('MEB', 1, 980003, 'prodrefid', '0001180001002'), ('MEB', 1, 980003, 'amount', '75.00');

insert into sys_log (bank, userid, funcname, rectype, ipaddress, logtype, logdata, logdate) values
  ('MEB', 'G4BCUST', 'checkLogin', 1, '127.0.0.1', 'info', 'login', '2024-01-15 09:55'),
  ('MEB', 'G4BCUST', 'doTransferSameBank', 1, '127.0.0.1', 'info', 'transfer 980001', '2024-01-15 10:00'),
  ('MEB', 'G4BSUB', 'checkLogin', 1, '127.0.0.2', 'error', 'wrong password', '2024-01-21 08:00');

insert into error_messages (bank, ercode, ertext) values
  ('MEB', -59801, 'Admin test: the account is blocked'),
  ('MEB', -59802, 'Admin test: the limit is exceeded');

insert into scrap_subscriptions (bank, customerid, userid, serviceid, scrapdate, reason) values
  ('MEB', 1801, 'G4BCUST', 'SMS', '2024-01-25', 'no longer needed');

insert into bo_cust_details (bank, customerid, userid, datavalue, status) values
  ('MEB', 1801, 'G4BCUST', 'new address: Al Wasl Road 1, Dubai', 0);

insert into pwd_change_requests (customerid, userid, prodrefid, name, applydate, status) values
  (1801, 'G4BCUST', '0001180001001', 'Rashid Admin Test', '2024-01-22', 0);

insert into open_acct_as400 (bank, customerid, userid, prodrefid, acctype, currency, status, reqdate) values
  ('MEB', 1802, 'G4BNEW', '0001180002002', 'SB', 'AED', 0, '2024-02-11');

insert into customer_priv_keys (pkrefid, customerid, owneruid, receuid, rececomemail, pk, pkdesc, pkstatus) values
  (2891, -99, 'G4BOP1', 'G4BOP1', 'g4bop1@example.com', 'BOC-KEY-G4BOP1', 'BOC', 0),
  (2892, 1802, 'G4BNEW', 'G4BNEW', 'g4bnew@example.com', 'G4BNEW', '1', 9),
  (2893, 1804, 'G4BEXI', 'G4BEXI', null, 'G4BEXI', '1', 9);

insert into cust_base_status (customerid, userid, serviceid, description, family, status, createdate) values
  (1801, 'G4BSUB', 'DIS', 'disable the sub-user', 'USER', 2, '2024-01-30'),
  (1801, 'G4BCUST', 'ACT', 'activate the master user', 'USER', 1, '2024-01-31');

---------------------------------------------------------------------------------------------
-- Helpers: filters and dates
---------------------------------------------------------------------------------------------

-- True when a filter value means "any".
create or replace function banknet.bo_isany(p_value text) returns boolean
language sql immutable as $$
  select p_value is null or trim(p_value) in ('', '-99', '%', 'null')
$$;

-- A report's uid filter: any, or the uid of a back-office user (the operator asking), or the user.
create or replace function banknet.bo_uidmatch(p_filter text, p_uid text) returns boolean
language sql stable as $$
  select banknet.bo_isany(p_filter) or p_uid = p_filter
      or exists (select 1 from banknet.bankadmin_login a where a.userid = p_filter)
$$;

-- A date 'yyyyMMdd'; null (no bound) when blank or not a date.
create or replace function banknet.bo_todate(p_value text) returns date
language plpgsql immutable as $$
begin
  if banknet.bo_isany(p_value) or trim(p_value) !~ '^[0-9]{8}$' then
    return null;
  end if;
  return to_date(trim(p_value), 'YYYYMMDD');
end $$;

---------------------------------------------------------------------------------------------
-- Reports and statistics (backofficepkg, cursorpkg.getsysloginfo, scrap subscriptions)
---------------------------------------------------------------------------------------------

-- The transactions a report reads: bank (null = any), user, customer and date range.
create or replace function banknet.bo_reporttrans(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text) returns setof banknet.bank_transactions
language sql stable as $$
  select t.* from banknet.bank_transactions t
   where (p_bank is null or t.bank = p_bank)
     and banknet.bo_uidmatch(p_uid, t.userid)
     and (banknet.bo_isany(p_customerid) or t.customerid::text = trim(p_customerid))
     and (banknet.bo_todate(p_fromdate) is null or t.trandate >= banknet.bo_todate(p_fromdate))
     and (banknet.bo_todate(p_todate) is null or t.trandate < banknet.bo_todate(p_todate) + 1)
$$;

-- ACLBOCustUtilisation: 'bank' 'uid' customerid 'fromdate' 'todate' -> cursor per service:
-- servicecode, description, nooftrans, totalamount.
create or replace function backofficepkg.custutilization(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.serviceid as servicecode, min(s.description) as description, count(*) as nooftrans,
           sum(coalesce(t.amount, 0)) as totalamount
      from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate) t
      left join banknet.bank_services s on s.bank = t.bank and s.servicecode = t.serviceid
     group by t.serviceid
     order by t.serviceid;
end $$;

-- ACLBOTransactionsPerDay: 'bank' 'uid' customerid 'fromdate' 'todate' -> :totnotrx :result :desc.
create or replace function backofficepkg.totnooftransperday(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, out o_totnotrx integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select count(*) into o_totnotrx
    from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate);
  o_result := 'OK'; o_desc := 'Transactions counted';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50012';
end $$;

-- ACLBOTransactionsPerFunction: same inputs -> cursor per day and service: trandate, servicecode,
-- description, nooftrans.
create or replace function backofficepkg.totnooftransperdayperfunc(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select to_char(t.trandate, 'DD.MM.YYYY') as trandate, t.serviceid as servicecode,
           min(s.description) as description, count(*) as nooftrans
      from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate) t
      left join banknet.bank_services s on s.bank = t.bank and s.servicecode = t.serviceid
     group by t.trandate::date, to_char(t.trandate, 'DD.MM.YYYY'), t.serviceid
     order by t.trandate::date, t.serviceid;
end $$;

-- The transactions of one service (ACLBOGenTransPayment, ACLBOTransfTransactions): 'bank' 'uid'
-- customerid 'fromdate' 'todate' 'serviceid' flag (0 any status, else that status) -> cursor.
create or replace function banknet.bo_servicetrans(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, p_serviceid text, p_flag text) returns refcursor
language plpgsql as $$
declare
  c refcursor;
begin
  open c for
    select t.tranid, t.transeqno, to_char(t.trandate, 'DD.MM.YYYY HH24:MI') as trandate, t.userid as uid,
           t.customerid, t.serviceid as servicecode, t.prodrefid,
           (select d.datavalue from banknet.bank_transaction_details d
             where d.bank = t.bank and d.transeqno = t.transeqno and d.tranid = t.tranid
               and lower(d.detailcode) = 'prodrefidto') as toprodrefid,
           t.amount, t.currency, t.status
      from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate) t
     where (banknet.bo_isany(p_serviceid) or t.serviceid = p_serviceid)
       and (coalesce(trim(p_flag), '0') in ('', '0') or t.status::text = trim(p_flag))
     order by t.trandate, t.tranid;
  return c;
end $$;

-- ACLBOGenTransPayment: 'bank' 'uid' customerid 'fromdate' 'todate' 'serviceid' flag -> cursor.
create or replace function backofficepkg.gentranspaymt(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, p_serviceid text, p_flag text, out o_cursor refcursor)
language plpgsql as $$
begin
  o_cursor := banknet.bo_servicetrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate, p_serviceid, p_flag);
end $$;

-- ACLBOTransfTransactions: as gentranspaymt.
create or replace function backofficepkg.transftransactions(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, p_serviceid text, p_flag text, out o_cursor refcursor)
language plpgsql as $$
begin
  o_cursor := banknet.bo_servicetrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate, p_serviceid, p_flag);
end $$;

-- ACLBOTransferAccounts: 'bank' 'uid' customerid 'fromdate' 'todate' 'servicecode' -> cursor per
-- debit account: prodrefid, nooftrans, totalamount, currency.
create or replace function backofficepkg.transferaccounts(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, p_servicecode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.prodrefid, count(*) as nooftrans, sum(coalesce(t.amount, 0)) as totalamount, min(t.currency) as currency
      from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate) t
     where banknet.bo_isany(p_servicecode) or t.serviceid = p_servicecode
     group by t.prodrefid
     order by t.prodrefid;
end $$;

-- ACLBOTransferSuffix: 'bank' 'uid' customerid 'fromdate' 'todate' 'prodrefid' -> cursor per
-- account with the same branch and basic number (first 10 characters) as prodrefid.
create or replace function backofficepkg.transfersuffix(p_bank text, p_uid text, p_customerid text,
  p_fromdate text, p_todate text, p_prodrefid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.prodrefid, count(*) as nooftrans, sum(coalesce(t.amount, 0)) as totalamount, min(t.currency) as currency
      from banknet.bo_reporttrans(p_bank, p_uid, p_customerid, p_fromdate, p_todate) t
     where banknet.bo_isany(p_prodrefid) or left(t.prodrefid, 10) = left(p_prodrefid, 10)
     group by t.prodrefid
     order by t.prodrefid;
end $$;

-- ACLBOTransferBank: 'uid' customerid 'fromdate' 'todate' 'requesttype' (the service; 'null' when
-- none is given: any) -> cursor per beneficiary bank (detail bankto): tobank, nooftrans, totalamount.
create or replace function backofficepkg.transferbank(p_uid text, p_customerid text, p_fromdate text,
  p_todate text, p_requesttype text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select d.datavalue as tobank, count(*) as nooftrans, sum(coalesce(t.amount, 0)) as totalamount
      from banknet.bo_reporttrans(null, p_uid, p_customerid, p_fromdate, p_todate) t
      join banknet.bank_transaction_details d
        on d.bank = t.bank and d.transeqno = t.transeqno and d.tranid = t.tranid and lower(d.detailcode) = 'bankto'
     where banknet.bo_isany(p_requesttype) or t.serviceid = p_requesttype
     group by d.datavalue
     order by d.datavalue;
end $$;

-- ACLBOCustAmountLimit: 'bank' 'uid' customerid amountlimit -> cursor of the customer's product
-- and service rules whose debit limit is at least amountlimit.
create or replace function backofficepkg.custamountlimit(p_bank text, p_uid text, p_customerid text,
  p_amountlimit text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select r.customerid, r.userid as uid, r.prodrefid, r.servicecode, r.dblimit as limitamount, r.crlimit, r.dblimit
      from banknet.prod_serv_rules r
     where r.bank = p_bank
       and banknet.bo_uidmatch(p_uid, r.userid)
       and (banknet.bo_isany(p_customerid) or r.customerid::text = trim(p_customerid))
       and r.dblimit >= coalesce(nullif(trim(p_amountlimit), '')::numeric, 0)
     order by r.userid, r.prodrefid, r.servicecode;
exception when invalid_text_representation then
  open o_cursor for select null where false;
end $$;

-- ACLBOFailedLogin: 'bank' 'uid' -> cursor of the bank's users whose last login failed or who
-- have wrong passwords counted: uid, customerid, logindate, failedattempts, cpstatus.
create or replace function backofficepkg.failedlogin(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.userid as uid, u.customerid, to_char(u.lastinvalidlogin, 'DD.MM.YYYY HH24:MI') as logindate,
           p.failedattempts, p.cpstatus
      from banknet.user_login u join banknet.customer_password p on p.acrefid = u.acrefid
     where u.bank = p_bank
       and banknet.bo_uidmatch(p_uid, u.userid)
       and (p.failedattempts > 0 or p.lastloginok = 'N')
     order by u.userid;
end $$;

-- ACLBOReadBanknetUserStat: 'bank' customerid 'uid' 'fromdate' 'todate' status -> cursor of the
-- users registered in the range: bank, customerid, uid, usertype, userlevel, ulstatus,
-- createdate, lastlogindate.
create or replace function backofficepkg.banknetuserstatus(p_bank text, p_customerid text, p_uid text,
  p_fromdate text, p_todate text, p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.bank, u.customerid, u.userid as uid, u.usertype, u.userlevel, u.ulstatus,
           to_char(u.createdate, 'DD.MM.YYYY') as createdate, to_char(u.lastvalidlogin, 'DD.MM.YYYY') as lastlogindate
      from banknet.user_login u
     where u.bank = p_bank
       and (banknet.bo_isany(p_customerid) or u.customerid::text = trim(p_customerid))
       and banknet.bo_uidmatch(p_uid, u.userid)
       and (banknet.bo_isany(p_status) or u.ulstatus::text = trim(p_status))
       and (banknet.bo_todate(p_fromdate) is null or u.createdate >= banknet.bo_todate(p_fromdate))
       and (banknet.bo_todate(p_todate) is null or u.createdate < banknet.bo_todate(p_todate) + 1)
     order by u.createdate, u.userid;
end $$;

-- ACLBOReadInactCustDetail: 'bank' 'uid' 'days' -> cursor of the users with no login for more
-- than days days: customerid, uid, name, lastlogindate, ulstatus.
create or replace function backofficepkg.readinactivecustomer(p_bank text, p_uid text, p_days text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, c.customername as name,
           to_char(u.lastvalidlogin, 'DD.MM.YYYY') as lastlogindate, u.ulstatus
      from banknet.user_login u join banknet.customer_base c on c.bank = u.bank and c.customerid = u.customerid
     where u.bank = p_bank
       and banknet.bo_uidmatch(p_uid, u.userid)
       and coalesce(u.lastvalidlogin, u.createdate) < now() - make_interval(days => coalesce(nullif(trim(p_days), '')::integer, 0))
     order by u.userid;
exception when invalid_text_representation then
  open o_cursor for select null where false;
end $$;

-- ACLBOReadNewCustDetail: 'bank' 'customerid' 'uid' 'status' 'prodrefid' 'name' 'wiseflag'
-- 'fromdate' 'todate' -> cursor of the customers registered in the range with the given
-- customer, master user, status (cbstatus), account (LIKE) and name (part): customerid, uid,
-- name, prodrefid, cbstatus, createdate. wiseflag only names the form's choice.
create or replace function backofficepkg.readnewcustomer(p_bank text, p_customerid text, p_uid text,
  p_status text, p_prodrefid text, p_name text, p_wiseflag text, p_fromdate text, p_todate text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select c.customerid, c.userid as uid, c.customername as name,
           (select min(p.prodrefid) from banknet.customer_products p
             where p.bank = c.bank and p.customerid = c.customerid) as prodrefid,
           c.cbstatus, to_char(c.createdate, 'DD.MM.YYYY') as createdate
      from banknet.customer_base c
     where c.bank = p_bank
       and (banknet.bo_isany(p_customerid) or c.customerid::text = trim(p_customerid))
       and banknet.bo_uidmatch(p_uid, c.userid)
       and (banknet.bo_isany(p_status) or c.cbstatus::text = trim(p_status))
       and (banknet.bo_isany(p_prodrefid) or exists (select 1 from banknet.customer_products p
             where p.bank = c.bank and p.customerid = c.customerid and p.prodrefid like p_prodrefid))
       and (banknet.bo_isany(p_name) or upper(c.customername) like '%' || upper(trim(p_name)) || '%')
       and (banknet.bo_todate(p_fromdate) is null or c.createdate >= banknet.bo_todate(p_fromdate))
       and (banknet.bo_todate(p_todate) is null or c.createdate < banknet.bo_todate(p_todate) + 1)
     order by c.createdate, c.customerid;
end $$;

-- ACLBOReadChangePassword: customerid 'prodrefid' 'name' applydate (a date) 'wiseflag' -> cursor
-- of the password-change requests with the given customer, account, name (part) and apply date
-- (wiseflag only names the form's choice): customerid, uid, prodrefid, name, applydate, status.
create or replace function backofficepkg.readchangepassword(p_customerid text, p_prodrefid text, p_name text,
  p_applydate date, p_wiseflag text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select r.customerid, r.userid as uid, r.prodrefid, r.name, to_char(r.applydate, 'DD.MM.YYYY') as applydate, r.status
      from banknet.pwd_change_requests r
     where (banknet.bo_isany(p_customerid) or r.customerid::text = trim(p_customerid))
       and (banknet.bo_isany(p_prodrefid) or r.prodrefid = p_prodrefid)
       and (banknet.bo_isany(p_name) or upper(r.name) like '%' || upper(trim(p_name)) || '%')
       and (p_applydate is null or r.applydate = p_applydate)
     order by r.applydate, r.customerid;
end $$;

-- ACLReadSyslogInfo: 'bank' 'uid' 'fromdate' 'todate' 'ipaddress' 'logtype' ('-99' any) ->
-- cursor of the system log: logid, bank, uid, funcname, rectype, ipaddress, logtype, logdata, logdate.
create or replace function cursorpkg.getsysloginfo(p_bank text, p_uid text, p_fromdate text, p_todate text,
  p_ipaddress text, p_logtype text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select l.logid, l.bank, l.userid as uid, l.funcname, l.rectype, l.ipaddress, l.logtype, l.logdata,
           to_char(l.logdate, 'DD.MM.YYYY HH24:MI:SS') as logdate
      from banknet.sys_log l
     where (banknet.bo_isany(p_bank) or l.bank = p_bank)
       and (banknet.bo_isany(p_uid) or l.userid = p_uid)
       and (banknet.bo_todate(p_fromdate) is null or l.logdate >= banknet.bo_todate(p_fromdate))
       and (banknet.bo_todate(p_todate) is null or l.logdate < banknet.bo_todate(p_todate) + 1)
       and (banknet.bo_isany(p_ipaddress) or l.ipaddress = p_ipaddress)
       and (banknet.bo_isany(p_logtype) or l.logtype = p_logtype)
     order by l.logdate, l.logid;
end $$;

-- ACLInsertLog: 'bank' 'uid' 'funcname' rectype 'ipaddress' 'logtype' 'logdata' -> :result.
create or replace function insertpkg.insertsyslog(p_bank text, p_uid text, p_funcname text, p_rectype text,
  p_ipaddress text, p_logtype text, p_logdata text, out o_result text)
language plpgsql as $$
begin
  insert into banknet.sys_log (bank, userid, funcname, rectype, ipaddress, logtype, logdata)
  values (p_bank, p_uid, p_funcname, nullif(trim(p_rectype), '')::integer, nullif(p_ipaddress, 'null'), p_logtype, p_logdata);
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLBOReadScrapSubs: 'bank' -> cursor of the scrapped subscriptions: customerid, uid, serviceid,
-- scrapdate, reason.
create or replace function cursorbopkg.readscrapsubs(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.customerid, s.userid as uid, s.serviceid, to_char(s.scrapdate, 'DD.MM.YYYY') as scrapdate, s.reason
      from banknet.scrap_subscriptions s
     where s.bank = p_bank
     order by s.scrapdate, s.customerid;
end $$;

-- ACLBORemoveAllScrapSubs: 'bank' customerid 'uid' (-99 any) -> :result :desc. NOTOK when none.
create or replace function deletebopkg.removeallscrapsubs(p_bank text, p_customerid text, p_uid text,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  delete from banknet.scrap_subscriptions s
   where s.bank = p_bank
     and (banknet.bo_isany(p_customerid) or s.customerid::text = trim(p_customerid))
     and (banknet.bo_isany(p_uid) or s.userid = p_uid);
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := n || ' scrapped subscription(s) removed';
  else
    o_result := 'NOTOK'; o_desc := 'No scrapped subscriptions';
  end if;
end $$;

---------------------------------------------------------------------------------------------
-- Customer inquiry: summaries, details, approved customer, limits
---------------------------------------------------------------------------------------------

-- ACLBOInsertCustSummary: customerid 'uid' 'serviceid' 'description' 'family' status ->
-- :result :desc. Records a requested status change of a user.
create or replace function insertbopkg.bocustsummary(p_customerid text, p_uid text, p_serviceid text,
  p_description text, p_family text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if banknet.bo_isany(p_customerid) or banknet.bo_isany(p_uid) then
    o_result := 'NOTOK'; o_desc := 'customerid and uid are needed';
    return;
  end if;
  insert into banknet.cust_base_status (customerid, userid, serviceid, description, family, status)
  values (trim(p_customerid)::numeric, p_uid, nullif(p_serviceid, 'null'), nullif(p_description, 'null'),
          nullif(p_family, 'null'), nullif(trim(p_status), '')::integer);
  o_result := 'OK'; o_desc := 'Customer summary recorded';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOFetchCustSummary: customerid 'uid' 'serviceid' (-99 any) -> cursor of the recorded status
-- changes: customerid, uid, serviceid, description, family, status, createdate, applied.
create or replace function cursorbopkg.fetchcustsummary(p_customerid text, p_uid text, p_serviceid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.customerid, s.userid as uid, s.serviceid, s.description, s.family, s.status,
           to_char(s.createdate, 'DD.MM.YYYY') as createdate, to_char(s.applied, 'DD.MM.YYYY') as applied
      from banknet.cust_base_status s
     where (banknet.bo_isany(p_customerid) or s.customerid::text = trim(p_customerid))
       and (banknet.bo_isany(p_uid) or s.userid = p_uid)
       and (banknet.bo_isany(p_serviceid) or s.serviceid = p_serviceid)
     order by s.createdate, s.id;
end $$;

-- ACLBODelCustSummary: customerid 'uid' 'serviceid' -> :result :desc. Deletes the matching
-- recorded changes ('null' or -99 any, but a customer is needed); NOTOK when none.
create or replace function deletebopkg.delcustbasestatus(p_customerid text, p_uid text, p_serviceid text,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  if banknet.bo_isany(p_customerid) then
    o_result := 'NOTOK'; o_desc := 'customerid is needed';
    return;
  end if;
  delete from banknet.cust_base_status s
   where s.customerid::text = trim(p_customerid)
     and (banknet.bo_isany(p_uid) or s.userid = p_uid)
     and (banknet.bo_isany(p_serviceid) or s.serviceid = p_serviceid);
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := n || ' customer summary row(s) deleted';
  else
    o_result := 'NOTOK'; o_desc := 'No customer summary';
  end if;
end $$;

-- ACLBOUpdCustBaseStatus: 'bank' customerid 'uid' 'serviceid' -> :result :desc. Applies the
-- user's latest recorded, not yet applied change of that service: its status becomes the user's
-- login status (and the customer's status when the user is the master user).
create or replace function updatebo2pkg.updatecustbasestatus(p_bank text, p_customerid text, p_uid text,
  p_serviceid text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  r record;
begin
  select * into r from banknet.cust_base_status s
   where s.customerid::text = trim(p_customerid) and s.userid = p_uid and s.serviceid = p_serviceid
     and s.applied is null and s.status is not null
   order by s.createdate desc, s.id desc limit 1;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No pending customer summary';
    return;
  end if;
  update banknet.user_login set ulstatus = r.status
   where bank = p_bank and customerid = r.customerid and userid = p_uid;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No such user';
    return;
  end if;
  update banknet.customer_base set cbstatus = r.status, moddate = now()
   where bank = p_bank and customerid = r.customerid and userid = p_uid;
  update banknet.cust_base_status set applied = now() where id = r.id;
  o_result := 'OK'; o_desc := 'Status of ' || p_uid || ' set to ' || r.status;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOSubUserStatusChange: 'bank' customerid 'uid' 'serviceid' 'description' 'family' status ->
-- :result :desc. Sets the (sub-)user's login status and records the change as applied.
create or replace function updatebo2pkg.subuserstatuschange(p_bank text, p_customerid text, p_uid text,
  p_serviceid text, p_description text, p_family text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.user_login set ulstatus = trim(p_status)::integer
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No such user';
    return;
  end if;
  insert into banknet.cust_base_status (customerid, userid, serviceid, description, family, status, applied)
  values (trim(p_customerid)::numeric, p_uid, p_serviceid, nullif(p_description, 'null'), nullif(p_family, 'null'),
          trim(p_status)::integer, now());
  o_result := 'OK'; o_desc := 'Status of ' || p_uid || ' set to ' || trim(p_status);
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOFetchCustDetails: 'bank' 'customerid' 'uid' -> cursor of the user's details and the
-- back office's changes of them (detailcode BODETAIL): detailcode, datavalue, cdstatus.
create or replace function cursorbopkg.fetchcustdetails(p_bank text, p_customerid text, p_uid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select d.detailcode, d.datavalue, d.cdstatus
      from banknet.customer_details d
     where d.bank = p_bank and d.customerid::text = trim(p_customerid) and d.userid = p_uid
    union all
    select 'BODETAIL', b.datavalue, b.status
      from banknet.bo_cust_details b
     where b.bank = p_bank and b.customerid::text = trim(p_customerid) and b.userid = p_uid and b.status = 0
     order by 1;
end $$;

-- ACLBOAddCustDetails: 'bank' customerid 'uid' 'datavalue' -> :result :desc. A change of the
-- user's details, waiting for approval; NOTOK when the user is no user of the customer.
create or replace function insertbopkg.addbocustdetails(p_bank text, p_customerid text, p_uid text,
  p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login
                  where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'No such user';
    return;
  end if;
  insert into banknet.bo_cust_details (bank, customerid, userid, datavalue)
  values (p_bank, trim(p_customerid)::numeric, p_uid, p_datavalue);
  o_result := 'OK'; o_desc := 'Detail change recorded, waiting for approval';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOApproveCustDetails: 'bank' customerid 'uid' flag -> :result :desc. flag 1 approves the
-- user's waiting changes (the latest becomes detail BODETAIL), anything else rejects them.
create or replace function insertbopkg.approvebocustdetails(p_bank text, p_customerid text, p_uid text,
  p_flag text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v text;
begin
  select datavalue into v from banknet.bo_cust_details
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid and status = 0
   order by createdate desc limit 1;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No detail change waiting';
    return;
  end if;
  if trim(p_flag) = '1' then
    insert into banknet.customer_details (bank, customerid, userid, detailcode, datavalue)
    values (p_bank, trim(p_customerid)::numeric, p_uid, 'BODETAIL', v)
    on conflict (bank, customerid, userid, detailcode) do update set datavalue = excluded.datavalue;
  end if;
  update banknet.bo_cust_details set status = case when trim(p_flag) = '1' then 1 else 2 end, approvedate = now()
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid and status = 0;
  o_result := 'OK';
  o_desc := case when trim(p_flag) = '1' then 'Detail change approved' else 'Detail change rejected' end;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOCheckApprovedCust: 'bank' customerid -> :uid :usertype :result :desc of the customer's
-- master user when the customer is approved (cbstatus 1); NOTOK otherwise.
create or replace function selectbopkg.checkapprovedcust(p_bank text, p_customerid text,
  out o_uid text, out o_usertype text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select c.userid, c.usertype::text into o_uid, o_usertype
    from banknet.customer_base c
   where c.bank = p_bank and c.customerid::text = trim(p_customerid) and c.cbstatus = 1;
  if found then
    o_result := 'OK'; o_desc := 'Customer approved';
  else
    o_result := 'NOTOK'; o_desc := 'Customer not approved or unknown';
  end if;
end $$;

-- ACLShowBOGlobalLimits: 'bank' customerid (-99 all) -> cursor of the daily limits with the
-- bank's default account limit (system code 5): customerid, uid, limittype, refid, dailylimit,
-- status, defaultlimit.
create or replace function cursorbopkg.showbogloballimits(p_bank text, p_customerid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select l.customerid, l.userid as uid, l.limittype, l.refid, l.dailylimit, l.status,
           (select s.sys_datavalue1 from banknet.sys_codes s
             where s.bank = l.bank and s.sys_code = 5 and s.sys_paramid = l.bank || '-DEF-ACC-LIMIT') as defaultlimit
      from banknet.daily_limits l
     where l.bank = p_bank
       and (banknet.bo_isany(p_customerid) or l.customerid::text = trim(p_customerid))
     order by l.customerid, l.limittype, l.refid;
end $$;

-- ACLBOReadUserLimit: 'bank' 'limit' customerid (-99 all) -> cursor of the sub-user limits set
-- by the bank's customers whose debit or credit limit is at least limit: customerid, uid,
-- prodrefid, subuid, crlimit, dblimit, status.
create or replace function backoffice3pkg.readuserlimits(p_bank text, p_limit text, p_customerid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, l.userid as uid, l.prodrefid, l.subuid, l.crlimit, l.dblimit, l.status
      from banknet.user_limits l
      join banknet.user_login u on u.bank = l.bank and u.userid = l.userid
     where l.bank = p_bank
       and (banknet.bo_isany(p_customerid) or u.customerid::text = trim(p_customerid))
       and (banknet.bo_isany(p_limit) or greatest(l.crlimit, l.dblimit) >= trim(p_limit)::numeric)
     order by u.customerid, l.userid, l.prodrefid, l.subuid;
exception when invalid_text_representation then
  open o_cursor for select null where false;
end $$;

---------------------------------------------------------------------------------------------
-- Registration and approval of customers, products, service rules and limits
---------------------------------------------------------------------------------------------

-- ACLApproveUser, ACLBOApproveUser: 'bank' customerid -> :result :desc. Approves a registered
-- customer: the customer, its waiting users (ulstatus 0 or 4) and waiting products (cprstatus 0
-- or 4) become active.
create or replace function updatepkg.approveuser(p_bank text, p_customerid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_base set cbstatus = 1, approvedate = now(), moddate = now()
   where bank = p_bank and customerid::text = trim(p_customerid);
  if not found then
    o_result := 'NOTOK'; o_desc := 'No such customer';
    return;
  end if;
  update banknet.user_login set ulstatus = 1
   where bank = p_bank and customerid::text = trim(p_customerid) and ulstatus in (0, 4);
  update banknet.customer_products set cprstatus = 1
   where bank = p_bank and customerid::text = trim(p_customerid) and cprstatus in (0, 4);
  o_result := 'OK'; o_desc := 'Customer ' || trim(p_customerid) || ' approved';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

create or replace function updatebo2pkg.approveuser(p_bank text, p_customerid text, out o_result text, out o_desc text)
language sql as $$
  select * from updatepkg.approveuser(p_bank, p_customerid)
$$;

-- ACLBOAddCustProduct: 'bank' customerid 'uid' 'prodrefid' status flag -> :result :desc. Adds
-- an account to the user with cprstatus status (the product code from the offline account type).
create or replace function insertbopkg.addcustproduct(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_status text, p_flag text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login
                  where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'No such user';
    return;
  end if;
  insert into banknet.customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus, flag)
  values (p_bank, p_uid, trim(p_customerid)::numeric, p_prodrefid,
          coalesce((select 'BP' || a.acctype from banknet.off_accounts a where a.bank = p_bank and a.prodrefid = p_prodrefid), 'BPCA'),
          trim(p_status)::integer, nullif(trim(p_flag), '')::integer);
  o_result := 'OK'; o_desc := 'Product ' || p_prodrefid || ' added';
exception when unique_violation then
  o_result := 'NOTOK'; o_desc := 'Product ' || p_prodrefid || ' already added';
when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOApproveCustProduct: 'bank' customerid 'uid' 'prodrefid' status flag -> :result :desc.
-- Sets the product's cprstatus to status.
create or replace function updatebo2pkg.approvecustproduct(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_status text, p_flag text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_products set cprstatus = trim(p_status)::integer,
         flag = coalesce(nullif(trim(p_flag), '')::integer, flag)
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'Status of ' || p_prodrefid || ' set to ' || trim(p_status);
  else
    o_result := 'NOTOK'; o_desc := 'No such product';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLDeleteCustProduct: 'bank' 'uid' 'customerid' 'prodrefid' 'prodcode' -> :result :desc.
-- Deletes the user's product with its rules (and its details when no user has it any more).
create or replace function deletepkg.deletecustproducts(p_bank text, p_uid text, p_customerid text,
  p_prodrefid text, p_prodcode text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.customer_products
   where bank = p_bank and userid = p_uid and customerid::text = trim(p_customerid)
     and prodrefid = p_prodrefid and (banknet.bo_isany(p_prodcode) or prodcode = p_prodcode);
  if not found then
    o_result := 'NOTOK'; o_desc := 'No such product';
    return;
  end if;
  delete from banknet.prod_serv_rules
   where bank = p_bank and userid = p_uid and customerid::text = trim(p_customerid) and prodrefid = p_prodrefid;
  delete from banknet.customer_product_details d
   where d.bank = p_bank and d.customerid::text = trim(p_customerid) and d.prodrefid = p_prodrefid
     and not exists (select 1 from banknet.customer_products p
                      where p.bank = d.bank and p.customerid = d.customerid and p.prodrefid = d.prodrefid);
  o_result := 'OK'; o_desc := 'Product ' || p_prodrefid || ' deleted';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOUpdCustProdServRule: 'bank' customerid 'uid' 'prodrefid' 'strnumber' 'family' limit ->
-- :result :desc. Sets the debit and credit limit of the user's rule of service family on the
-- product (a new rule is added), waiting for approval (cpsrstatus 0); strnumber, unless -99,
-- becomes the rule's rights (userflag).
create or replace function updatebo2pkg.updcustprodservrules(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_strnumber text, p_family text, p_limit text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit,
                                       userflag, cpsrstatus)
  values (p_bank, trim(p_customerid)::numeric, p_uid, p_prodrefid, p_family, 'A', trim(p_limit)::numeric,
          trim(p_limit)::numeric, case when banknet.bo_isany(p_strnumber) then 'RDWXCA' else p_strnumber end, 0)
  on conflict (bank, customerid, userid, prodrefid, servicecode) do update
     set crlimit = excluded.crlimit, dblimit = excluded.dblimit, cpsrstatus = 0,
         userflag = case when banknet.bo_isany(p_strnumber) then prod_serv_rules.userflag else p_strnumber end;
  o_result := 'OK'; o_desc := 'Rule ' || p_family || ' of ' || p_prodrefid || ' waiting for approval';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOApproveServRule: 'bank' customerid 'uid' 'prodrefid' status flag 'family' -> :result
-- :desc. Sets the status of the user's rule(s) on the product (family -99: all its rules).
create or replace function updatebo2pkg.approvecustservrule(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_status text, p_flag text, p_family text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.prod_serv_rules set cpsrstatus = trim(p_status)::integer,
         flag = coalesce(nullif(trim(p_flag), '')::integer, flag)
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid and prodrefid = p_prodrefid
     and (banknet.bo_isany(p_family) or servicecode = p_family);
  if found then
    o_result := 'OK'; o_desc := 'Rule status set to ' || trim(p_status);
  else
    o_result := 'NOTOK'; o_desc := 'No such rule';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOInsertDailyLimit: 'bank' customerid type 'refid' 'uid' -> :result :desc. A daily limit
-- of the bank's default amount (system code 5), waiting for approval (status 0).
create or replace function insertbopkg.insertdailylimit(p_bank text, p_customerid text, p_type text,
  p_refid text, p_uid text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  amount numeric;
begin
  select s.sys_datavalue1::numeric into amount from banknet.sys_codes s
   where s.bank = p_bank and s.sys_code = 5 and s.sys_paramid = p_bank || '-DEF-ACC-LIMIT';
  if amount is null then
    o_result := 'NOTOK'; o_desc := 'No default limit of bank ' || coalesce(p_bank, '');
    return;
  end if;
  insert into banknet.daily_limits (bank, customerid, limittype, refid, dailylimit, userid, status)
  values (p_bank, trim(p_customerid)::numeric, trim(p_type)::integer, p_refid, amount, p_uid, 0)
  on conflict (bank, customerid, limittype, refid) do update set dailylimit = excluded.dailylimit,
     userid = excluded.userid, status = 0;
  o_result := 'OK'; o_desc := 'Daily limit ' || amount || ' of ' || p_refid || ' waiting for approval';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOApproveDailyLimit: 'bank' customerid flag -> :result :desc. flag 1 approves the
-- customer's waiting daily limits (status 1), anything else deletes them.
create or replace function insertbopkg.approvedailylimit(p_bank text, p_customerid text, p_flag text,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  if trim(p_flag) = '1' then
    update banknet.daily_limits set status = 1
     where bank = p_bank and customerid::text = trim(p_customerid) and status = 0;
  else
    delete from banknet.daily_limits
     where bank = p_bank and customerid::text = trim(p_customerid) and status = 0;
  end if;
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK';
    o_desc := n || case when trim(p_flag) = '1' then ' daily limit(s) approved' else ' daily limit(s) rejected' end;
  else
    o_result := 'NOTOK'; o_desc := 'No daily limit waiting';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLInsertProdServRuleForApp: 'bank' 'uid' customerid 'prodrefid' 'proddesc' crlimit dblimit
-- svflag cpsrstatus 'userflag' flag -> :result :desc. A rule on the account for every service
-- of the user (existing rules stay).
create or replace function insertpkg.insertprodservruleforacc(p_bank text, p_uid text, p_customerid text,
  p_prodrefid text, p_proddesc text, p_crlimit text, p_dblimit text, p_svflag text, p_cpsrstatus text,
  p_userflag text, p_flag text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  insert into banknet.prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit,
                                       userflag, cpsrstatus, flag)
  select s.bank, s.customerid, s.userid, p_prodrefid, s.servicecode, trim(p_svflag), trim(p_crlimit)::numeric,
         trim(p_dblimit)::numeric, p_userflag, trim(p_cpsrstatus)::integer, nullif(trim(p_flag), '')::integer
    from banknet.customer_services s
   where s.bank = p_bank and s.userid = p_uid and s.customerid::text = trim(p_customerid)
  on conflict do nothing;
  get diagnostics n = row_count;
  o_result := 'OK'; o_desc := n || ' rule(s) added on ' || p_prodrefid;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLInsertServiceFromSysCode: 'bank' 'uid' customerid -> :result :desc. Grants the user every
-- active service of the bank.
create or replace function insertpkg.insertcustservfromsyscodes(p_bank text, p_uid text, p_customerid text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.customer_services (bank, userid, customerid, servicecode)
  select b.bank, p_uid, trim(p_customerid)::numeric, b.servicecode
    from banknet.bank_services b
   where b.bank = p_bank and b.status = 1
  on conflict do nothing;
  o_result := 'OK'; o_desc := 'Services granted';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateCustomerDetail: 'bank' customerid 'uid', fifteen 'detailcode' 'detailvalue' pairs
-- ('null' = none), 'cpstatus' 'status' -> :result :desc. Sets the user's details, password
-- status and login status.
create or replace function temppkg.updatecustomerdetail2(p_bank text, p_customerid text, p_uid text,
  c1 text, v1 text, c2 text, v2 text, c3 text, v3 text, c4 text, v4 text, c5 text, v5 text,
  c6 text, v6 text, c7 text, v7 text, c8 text, v8 text, c9 text, v9 text, c10 text, v10 text,
  c11 text, v11 text, c12 text, v12 text, c13 text, v13 text, c14 text, v14 text, c15 text, v15 text,
  p_cpstatus text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  codes text[] := array[c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15];
  vals text[] := array[v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14, v15];
  n integer := 0;
begin
  if not exists (select 1 from banknet.user_login
                  where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'No such user';
    return;
  end if;
  for i in 1 .. 15 loop
    if not banknet.bo_isany(codes[i]) and vals[i] is not null and vals[i] <> 'null' then
      insert into banknet.customer_details (bank, customerid, userid, detailcode, datavalue)
      values (p_bank, trim(p_customerid)::numeric, p_uid, upper(codes[i]), vals[i])
      on conflict (bank, customerid, userid, detailcode) do update set datavalue = excluded.datavalue;
      n := n + 1;
    end if;
  end loop;
  if not banknet.bo_isany(p_cpstatus) then
    update banknet.customer_password set cpstatus = trim(p_cpstatus)::integer
     where acrefid = (select acrefid from banknet.user_login
                       where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid);
  end if;
  if not banknet.bo_isany(p_status) then
    update banknet.user_login set ulstatus = trim(p_status)::integer
     where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid;
  end if;
  o_result := 'OK'; o_desc := n || ' detail(s) updated';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOCheckLogin: 'uid' -> :acrefid :ulstatus :cpstatus :failedattempts :password :result of a
-- back-office user (ulstatus = its status); NOTOK when the uid is no back-office user.
create or replace function selectpkg.checkloginbo(p_uid text,
  out o_acrefid numeric, out o_ulstatus integer, out o_cpstatus integer,
  out o_failedattempts integer, out o_password text, out o_result text)
language plpgsql as $$
begin
  select p.acrefid, a.status, p.cpstatus, p.failedattempts, p.passcode
    into o_acrefid, o_ulstatus, o_cpstatus, o_failedattempts, o_password
    from banknet.bankadmin_login a join banknet.customer_password p on p.acrefid = a.acrefid
   where a.userid = p_uid
   order by (a.status = 1) desc, a.bank
   limit 1;
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

---------------------------------------------------------------------------------------------
-- Account openings at the AS400 recorded by a clerk (BSLAdminTool)
---------------------------------------------------------------------------------------------

-- ACLAddOpenAcctAS400: 'bank' customerid 'uid' 'prodrefid' 'acctype' 'currency' -> :result :desc.
create or replace function insertpkg.addopenacctas400(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_acctype text, p_currency text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.open_acct_as400 (bank, customerid, userid, prodrefid, acctype, currency)
  values (p_bank, trim(p_customerid)::numeric, p_uid, p_prodrefid, p_acctype, p_currency);
  o_result := 'OK'; o_desc := 'Account opening of ' || p_prodrefid || ' recorded';
exception when unique_violation then
  o_result := 'NOTOK'; o_desc := 'Account opening of ' || p_prodrefid || ' already recorded';
when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLGetOpenAcctAS400: 'bank' 'customerid' 'uid' -> :prodrefid :ACCTYPE :currency :result :desc
-- of the user's oldest waiting account opening; NOTOK when none waits.
create or replace function selectpkg.getopenacctas400(p_bank text, p_customerid text, p_uid text,
  out o_prodrefid text, out o_acctype text, out o_currency text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select o.prodrefid, o.acctype, o.currency into o_prodrefid, o_acctype, o_currency
    from banknet.open_acct_as400 o
   where o.bank = p_bank and o.customerid::text = trim(p_customerid) and o.userid = p_uid and o.status = 0
   order by o.reqdate, o.prodrefid limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Account opening waiting';
  else
    o_result := 'NOTOK'; o_desc := 'No account opening waiting';
  end if;
end $$;

-- ACLUpdateOpenAcctAS400: 'bank' customerid 'uid' 'prodrefid' status -> :result :desc.
create or replace function updatepkg.updateopenacctas400(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.open_acct_as400 set status = trim(p_status)::integer
   where bank = p_bank and customerid::text = trim(p_customerid) and userid = p_uid and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'Account opening of ' || p_prodrefid || ' set to ' || trim(p_status);
  else
    o_result := 'NOTOK'; o_desc := 'No such account opening';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Privilege keys of bank operators (BOC) and the user's key reference
---------------------------------------------------------------------------------------------

-- ACLInsertPrivByBOC: customerid 'uid' 'pk' status -> :result :pkrefid :rececomemail. The key
-- goes to uid; its e-mail address is the user's detail PEMAIL, else that of uid's last key.
create or replace function insertpkg.insertprivbyboc(p_customerid text, p_uid text, p_pk text, p_status text,
  out o_result text, out o_pkrefid numeric, out o_rececomemail text)
language plpgsql as $$
begin
  o_rececomemail := coalesce((select d.datavalue from banknet.customer_details d
                                where d.userid = p_uid and d.detailcode = 'PEMAIL' limit 1),
                               (select k.rececomemail from banknet.customer_priv_keys k
                                 where k.receuid = p_uid and k.rececomemail is not null
                                 order by k.pkrefid desc limit 1));
  insert into banknet.customer_priv_keys (customerid, owneruid, receuid, rececomemail, pk, pkdesc, pkstatus)
  values (coalesce(nullif(trim(p_customerid), '')::numeric, -99), p_uid, p_uid, o_rececomemail, p_pk, 'BOC',
          trim(p_status)::integer)
  returning pkrefid into o_pkrefid;
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLReadPKForBOC: 'uid' (LIKE) 'status' 'bank' -> cursor of the bank operators' keys with that
-- status: pkrefid, uid, pk, pkstatus, rececomemail, createdate.
create or replace function cursorpkg.readpkrefidforboc(p_uid text, p_status text, p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select k.pkrefid, k.receuid as uid, k.pk, k.pkstatus, k.rececomemail, to_char(k.createdate, 'DD.MM.YYYY') as createdate
      from banknet.customer_priv_keys k
     where k.pkdesc = 'BOC'
       and k.receuid like coalesce(p_uid, '%')
       and (banknet.bo_isany(p_status) or k.pkstatus::text = trim(p_status))
       and (exists (select 1 from banknet.bankadmin_login a where a.bank = p_bank and a.userid = k.receuid)
            or exists (select 1 from banknet.user_login u where u.bank = p_bank and u.userid = k.receuid))
     order by k.pkrefid;
end $$;

-- ACLUpdatePKStatusForBOC: 'uid' pkrefid status -> :result.
create or replace function updatepkg.updatepkstatusforboc(p_uid text, p_pkrefid text, p_status text, out o_result text)
language plpgsql as $$
begin
  update banknet.customer_priv_keys set pkstatus = trim(p_status)::integer
   where pkrefid::text = trim(p_pkrefid) and receuid = p_uid;
  o_result := case when found then 'OK' else 'NOTOK' end;
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLReadPrivReference: 'uid' -> :pkrefid :result of the user's latest key.
create or replace function selectpkg.readpkrefid(p_uid text, out o_pkrefid numeric, out o_result text)
language plpgsql as $$
begin
  select k.pkrefid into o_pkrefid from banknet.customer_priv_keys k
   where k.receuid = p_uid or k.owneruid = p_uid
   order by k.createdate desc, k.pkrefid desc limit 1;
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

---------------------------------------------------------------------------------------------
-- Transaction control and the rollback journal
---------------------------------------------------------------------------------------------

-- ACLBOUpdBankTrans: 'bank' tranid status 'prodrefid' (-99 any) -> :result :desc. Sets the
-- status of the transaction (all its sequence numbers).
create or replace function updatebo2pkg.updatebanktrans(p_bank text, p_tranid text, p_status text,
  p_prodrefid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_transactions set status = trim(p_status)::integer, moddate = now()
   where bank = p_bank and tranid::text = trim(p_tranid)
     and (banknet.bo_isany(p_prodrefid) or prodrefid = p_prodrefid);
  if found then
    o_result := 'OK'; o_desc := 'Transaction ' || trim(p_tranid) || ' set to ' || trim(p_status);
  else
    o_result := 'NOTOK'; o_desc := 'No such transaction';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLDisplayTransactionDetail: 'bank' transeqno tranid -> cursor of the transaction's details
-- (detailcode, datavalue) :result :desc.
create or replace function cursorpkg.displaytransactiondetail(p_bank text, p_transeqno text, p_tranid text,
  out o_cursor refcursor, out o_result text, out o_desc text)
language plpgsql as $$
begin
  open o_cursor for
    select d.tranid, d.transeqno, d.detailcode, d.datavalue
      from banknet.bank_transaction_details d
     where d.bank = p_bank and d.transeqno::text = trim(p_transeqno) and d.tranid::text = trim(p_tranid)
     order by d.detailcode;
  o_result := 'OK'; o_desc := 'Cursor opened';
end $$;

-- ACLBeginTransaction: 'tranid' 'bank' customerid 'uid' 'prodrefid' 'detailcode' 'servicecode'
-- pkrefid -> :result :desc. Opens the transaction's journal; the desc of NOTOK is the code.
create or replace function rollbackpkg.begintransaction(p_tranid text, p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_detailcode text, p_servicecode text, p_pkrefid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if exists (select 1 from banknet.tran_rollback_log where tranid = p_tranid and bank = p_bank) then
    o_result := 'NOTOK'; o_desc := '-50010';
    return;
  end if;
  insert into banknet.tran_rollback_log (tranid, bank, customerid, userid, prodrefid, detailcode, servicecode, pkrefid, status)
  values (p_tranid, p_bank, nullif(trim(p_customerid), '')::numeric, p_uid, p_prodrefid, p_detailcode, p_servicecode,
          nullif(trim(p_pkrefid), '')::numeric, 'B');
  o_result := 'OK'; o_desc := 'Transaction ' || p_tranid || ' begun';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- ACLUpdateRollbackFlag: same arguments -> :result :desc. Journals what the open transaction
-- created: a product (prodrefid), a detail (detailcode), a service (servicecode), a key
-- (pkrefid), or, when none of these is given, the user uid of customer customerid.
create or replace function rollbackpkg.updatetransaction(p_tranid text, p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_detailcode text, p_servicecode text, p_pkrefid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.tran_rollback_log where tranid = p_tranid and bank = p_bank and status = 'B') then
    o_result := 'NOTOK'; o_desc := '-50013';
    return;
  end if;
  insert into banknet.tran_rollback_log (tranid, bank, customerid, userid, prodrefid, detailcode, servicecode, pkrefid, status)
  values (p_tranid, p_bank, nullif(trim(p_customerid), '')::numeric, p_uid, p_prodrefid, p_detailcode, p_servicecode,
          nullif(trim(p_pkrefid), '')::numeric, 'U');
  o_result := 'OK'; o_desc := 'Journalled in transaction ' || p_tranid;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLRollbackTransaction: same arguments -> :result :desc. Undoes what the open transaction
-- journalled, newest first, and closes it (status R); NOTOK (-50011) when it is not open.
create or replace function rollbackpkg.rollbacktransaction(p_tranid text, p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_detailcode text, p_servicecode text, p_pkrefid text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  r record;
  n integer := 0;
begin
  if not exists (select 1 from banknet.tran_rollback_log where tranid = p_tranid and bank = p_bank and status = 'B') then
    o_result := 'NOTOK'; o_desc := '-50011';
    return;
  end if;
  for r in select * from banknet.tran_rollback_log
            where tranid = p_tranid and bank = p_bank and status = 'U' order by id desc loop
    if coalesce(r.pkrefid, -99) <> -99 then
      delete from banknet.customer_priv_keys where pkrefid = r.pkrefid;
    elsif not banknet.bo_isany(r.prodrefid) then
      delete from banknet.prod_serv_rules
       where bank = r.bank and customerid = r.customerid and userid = r.userid and prodrefid = r.prodrefid;
      delete from banknet.customer_products
       where bank = r.bank and customerid = r.customerid and userid = r.userid and prodrefid = r.prodrefid;
    elsif not banknet.bo_isany(r.detailcode) then
      delete from banknet.customer_details
       where bank = r.bank and customerid = r.customerid and userid = r.userid and detailcode = r.detailcode;
    elsif not banknet.bo_isany(r.servicecode) then
      delete from banknet.customer_services
       where bank = r.bank and customerid = r.customerid and userid = r.userid and servicecode = r.servicecode;
    elsif coalesce(r.customerid, -99) <> -99 then
      delete from banknet.user_login where bank = r.bank and customerid = r.customerid and userid = r.userid;
      delete from banknet.customer_base c
       where c.bank = r.bank and c.customerid = r.customerid
         and not exists (select 1 from banknet.user_login u where u.bank = c.bank and u.customerid = c.customerid);
    end if;
    n := n + 1;
  end loop;
  update banknet.tran_rollback_log set status = 'R' where tranid = p_tranid and bank = p_bank;
  o_result := 'OK'; o_desc := 'Transaction ' || p_tranid || ' rolled back (' || n || ' step(s))';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50011';
end $$;

---------------------------------------------------------------------------------------------
-- Error texts of a bank (BSLAdminTool)
---------------------------------------------------------------------------------------------

-- ACLInsertError: 'bank' ercode 'ertext' -> :result :desc. NOTOK when the code has a text.
create or replace function insertpkg.insert_error_message(p_bank text, p_ercode text, p_ertext text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.error_messages (bank, ercode, ertext) values (p_bank, trim(p_ercode)::integer, p_ertext);
  o_result := 'OK'; o_desc := 'Error text ' || trim(p_ercode) || ' added';
exception when unique_violation then
  o_result := 'NOTOK'; o_desc := 'Error text ' || trim(p_ercode) || ' exists';
when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateError: 'bank' ercode 'ertext' -> :result :desc.
create or replace function updatepkg.update_error_message(p_bank text, p_ercode text, p_ertext text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.error_messages set ertext = p_ertext, moddate = now()
   where bank = p_bank and ercode::text = trim(p_ercode);
  if found then
    o_result := 'OK'; o_desc := 'Error text ' || trim(p_ercode) || ' updated';
  else
    o_result := 'NOTOK'; o_desc := 'No error text ' || trim(p_ercode);
  end if;
end $$;

-- ACLDeleteError: 'bank' 'ercode' -> :result :desc.
create or replace function deletepkg.delete_error_message(p_bank text, p_ercode text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.error_messages where bank = p_bank and ercode::text = trim(p_ercode);
  if found then
    o_result := 'OK'; o_desc := 'Error text ' || trim(p_ercode) || ' deleted';
  else
    o_result := 'NOTOK'; o_desc := 'No error text ' || trim(p_ercode);
  end if;
end $$;

-- ACLSelectError: 'bank' ercode (0 all) -> cursor: ercode, ertext.
create or replace function cursorpkg.select_error_message(p_bank text, p_ercode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select e.ercode, e.ertext
      from banknet.error_messages e
     where e.bank = p_bank and (coalesce(trim(p_ercode), '0') in ('', '0', '-99') or e.ercode::text = trim(p_ercode))
     order by e.ercode desc;
end $$;

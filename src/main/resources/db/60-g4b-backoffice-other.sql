-- Back office and admin tool, the packages other than backoffice2pkg (group G4b: BSLBackOffice,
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
--   bank ADM "Admin Test Bank", backend status 00, account 0009180001001 in the offline copy
--       (AdminBackendTest switches it online and back)
--   back office user G4BOP1 / g4bpass1 (acrefid 2801, userlevel 1)
--   G4BCUST / secret8  customerid 1801, acrefid 2811, master user, approved
--       0001180001001 CA AED  12000.00 BPCA   services ACS, TRF, TPT with rules (limit 20000)
--       0001180001002 SA AED   3000.00 BPSA
--       transactions 980001 (TRF 500.00, 15.01.2024), 980002 (TPT 1200.00 to bank NBD,
--       16.01.2024), 980003 (PAY 75.00, 02.02.2024); sys_log rows of G4BCUST, January 2024
--   G4BSUB / secret8   customerid 1801, acrefid 2812, sub-user (status changes)
--   G4BNEW / secret8   customerid 1802, acrefid 2813, registered, waiting for approval
--       (cbstatus 0, ulstatus 0), product 0001180002001 waiting (0), daily limit pending
--   G4BLAZY / secret8  customerid 1803, acrefid 2814, last login 01.01.2023 (inactive)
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

insert into banks (bank, bankname, country, basecurrency, backendstatus) values
  ('ADM', 'Admin Test Bank', 'UAE', 'AED', '00');
insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('ADM', '0009180001001', '0009', '180001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'ADMIN TEST', 'ADMIN TEST', '1200101', '1240131', 'FIXED', 'O', 'N', 700.00);

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts, lastloginok) values
  (2801, 'G4BOP1', '0dhYHida9dL9ogGSIGW740', 1, 0, 'Y'),
  (2811, 'G4BCUST', 'kl?<3HMTF8T[\c[BDl>fIP', 1, 2, 'N'),
  (2812, 'G4BSUB', '^=ISFaV;l?IP7:JCo3HQ[P', 1, 0, 'Y'),
  (2813, 'G4BNEW', 'B\=i<5nDl1n7:LnB\]cXD0', 1, 0, null),
  (2814, 'G4BLAZY', 'C>AMoYEO7Eo]>RiZhYgim0', 1, 0, 'Y');

insert into bankadmin_login (bank, userid, customerid, usertype, userlevel, acrefid) values
  ('MEB', 'G4BOP1', 1, 1, 1, 2801);

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, createdate, approvedate) values
  ('MEB', 1801, 'G4BCUST', 'Rashid Admin Test', 2, 1, 1, 'UAE', '2024-01-05', '2024-01-06'),
  ('MEB', 1802, 'G4BNEW', 'Noura New Customer', 1, 1, 0, 'UAE', '2024-02-10', null),
  ('MEB', 1803, 'G4BLAZY', 'Salem Inactive', 1, 1, 1, 'UAE', '2022-12-01', '2022-12-02');

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus, createdate, lastvalidlogin) values
  ('MEB', 'G4BCUST', 1801, 2811, 2, 1, 1, '2024-01-05', '2024-01-20'),
  ('MEB', 'G4BSUB', 1801, 2812, 2, 3, 1, '2024-01-08', '2024-01-21'),
  ('MEB', 'G4BNEW', 1802, 2813, 1, 1, 0, '2024-02-10', null),
  ('MEB', 'G4BLAZY', 1803, 2814, 1, 1, 1, '2022-12-01', '2023-01-01');

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1801, 'G4BCUST', 'PFNAME', 'Rashid'),
  ('MEB', 1801, 'G4BCUST', 'PLNAME', 'Admin Test'),
  ('MEB', 1801, 'G4BCUST', 'PEMAIL', 'g4bcust@example.com'),
  ('MEB', 1802, 'G4BNEW', 'PFNAME', 'Noura'),
  ('MEB', 1802, 'G4BNEW', 'PEMAIL', 'g4bnew@example.com');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('MEB', '0001180001001', '0001', '180001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'RASHID ADMIN TEST', 'RASHID ADMIN TEST', '1240105', '1240131', 'FIXED', 'O', 'N', 12000.00),
  ('MEB', '0001180001002', '0001', '180001', '002', 'AED', 'SA', 'SAVINGS ACCOUNT', 'RASHID ADMIN TEST', 'RASHID ADMIN TEST', '1240105', '1240131', 'FIXED', 'O', 'N', 3000.00),
  ('MEB', '0001180002001', '0001', '180002', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'NOURA NEW CUSTOMER', 'NOURA NEW CUSTOMER', '1240210', '1240229', 'FIXED', 'O', 'N', 500.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'G4BCUST', 1801, '0001180001001', 'BPCA', 1),
  ('MEB', 'G4BCUST', 1801, '0001180001002', 'BPSA', 1),
  ('MEB', 'G4BNEW', 1802, '0001180002001', 'BPCA', 0);

insert into customer_services (bank, userid, customerid, servicecode) values
  ('MEB', 'G4BCUST', 1801, 'ACS'), ('MEB', 'G4BCUST', 1801, 'TRF'), ('MEB', 'G4BCUST', 1801, 'TPT'),
  ('MEB', 'G4BNEW', 1802, 'ACS'), ('MEB', 'G4BNEW', 1802, 'TRF');

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select s.bank, s.customerid, s.userid, '0001180001001', s.servicecode, 'A', 20000, 20000, 'RDWXCA'
    from customer_services s where s.customerid = 1801;

insert into daily_limits (bank, customerid, limittype, refid, dailylimit, userid, status) values
  ('MEB', 1801, 1, '0001180001001', 15000, 'G4BCUST', 1),
  ('MEB', 1802, 1, '0001180002001', 50000, 'G4BNEW', 0);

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
  ('MEB', 1802, 'G4BNEW', '0001180002002', 'SA', 'AED', 0, '2024-02-11');

insert into customer_priv_keys (pkrefid, customerid, owneruid, receuid, rececomemail, pk, pkdesc, pkstatus) values
  (2891, -99, 'G4BOP1', 'G4BOP1', 'g4bop1@example.com', 'BOC-KEY-G4BOP1', 'BOC', 0);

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

-- ACLBOTransferBank: 'uid' customerid 'fromdate' 'todate' 'requesttype' (the acl class always
-- sends 'null': any) -> cursor per beneficiary bank (detail bankto): tobank, nooftrans, totalamount.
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

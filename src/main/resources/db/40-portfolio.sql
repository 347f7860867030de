-- Portfolio, products, applications and sub-users: the tables only these jobs use,
-- their seed rows and their procedures (BSLProductManagement, BSLPortfolioManagement,
-- BSLApplicationProcessing, BSLManageSubuser, BSLBOManageSubUser, BSLPreRegisteringEDT,
-- BSLApplyingBankGSM). IN parameters in the order of the acl class's literal args, OUT
-- parameters in the order of its :name args; errors come back as result 'NOTOK' and desc.
--
-- Seed additions (bank MEB; passwords stored as Digest.digest({UID, password})):
--   PORT1 / port1pw   customerid 1301, corporate master (usertype 2, userlevel 1), acrefid 2301
--       0001130001001  CA AED 40000.00  BPCA      0001130001002  CA USD 2000.00  BPCA
--       0001130001003  SB AED   500.00  BPSB (removed and added again in tests)
--       4111111111111111  credit card BPCCD (limit 10000, balance 1250.50), an NIC rule
--       beneficiaries 9001 (BOB SMITH), 9002 (ETISALAT 0501234567); daily limit 5000 on 001
--   SUBU1 / subu1pw   sub-user (userlevel 3) of 1301, acrefid 2302, given 001 and the card (subuser_products)
--   SUBU2 / subu2pw   sub-user (userlevel 3) of 1301, acrefid 2303 (status changes in tests), its own
--                     product 002 with a TRF rule
--   0001130002001 CA AED, 0001130002002 SB AED: host accounts of no user yet (applications)
--   0001130003001 SB AED: a host account that stays without a user (subscription checks)
--   internet-banking transactions 90001-90003 of PORT1 (January/February 2024)
--   statement lines (off_account_trans) of 0001100001001 and 0001130001001, January 2024
--   system codes 12 MEB-MAX-DEBIT-LIMIT / MEB-MAX-CREDIT-LIMIT (defaults of a new service rule),
--   14 MEB-NICC-ACS / -PAY (services of a user registered with an NI credit card),
--   15 MEB-COUNTRY-UAE / -OMN (country codes of the SMS banking subscription)
--   card statement lines (off_card_trans) of 4111111111111111, January 2024
--   AUDM1 customerid 1351, individual master with sub-users AUDS1, AUDS2 (no passwords), acrefids
--       2351-2353; host accounts 0001135001001 (held by all three), 002 open, 003 closed
set search_path = banknet, public;

-- Beneficiaries and bill payees of a user (type e.g. BEN, ETI, DWA, CM/CV/CD/CE cards).
create sequence benefid_seq start 9100;
create table beneficiaries (
  benefid       numeric primary key default nextval('benefid_seq'),
  bank          varchar(10) not null,
  userid        varchar(20) not null,
  beneficiary   varchar(100),
  recepientbank varchar(100),
  bankaddress   varchar(200),
  consumercode  varchar(40),
  telephone     varchar(30),
  fax           varchar(30),
  email         varchar(100),
  type          varchar(10),
  currencycode  varchar(3),
  mailaddress   varchar(200),
  benfullname   varchar(100),
  createdate    timestamp default now()
);

-- The products a master user gives a sub-user, and the sub-user's rules per product and service.
create table subuser_products (
  bank       varchar(10) not null,
  userid     varchar(20) not null,
  subuid     varchar(20) not null,
  prodrefid  varchar(30) not null,
  prodcode   varchar(10),
  status     integer not null default 1,
  createdate timestamp default now(),
  primary key (bank, userid, subuid, prodrefid)
);

create table subuser_prod_serv_rules (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  subuid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  servicecode varchar(20) not null,
  crlimit     numeric(18,3) default 0,
  dblimit     numeric(18,3) default 0,
  status      integer not null default 1,
  primary key (bank, userid, subuid, prodrefid, servicecode)
);

---------------------------------------------------------------------------------------------
-- Seed
---------------------------------------------------------------------------------------------

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1301, 'PORT1', 'Portfolio Trading LLC', 2, 1, 1, 'UAE', now());

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2301, 'PORT1', 'H]hP8og7m0]D[H<CFH8OP0', 1, 0),
  (2302, 'SUBU1', '[Rc\Z^h;262@H8fCjh;B80', 1, 0),
  (2303, 'SUBU2', '=7SicN_T:5@o^PB8lj5HG`', 1, 0);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus) values
  ('MEB', 'PORT1', 1301, 2301, 2, 1, 1),
  ('MEB', 'SUBU1', 1301, 2302, 2, 3, 1),
  ('MEB', 'SUBU2', 1301, 2303, 2, 3, 1);

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1301, 'PORT1', 'PFNAME', 'Khalid'),
  ('MEB', 1301, 'PORT1', 'PLNAME', 'Trader'),
  ('MEB', 1301, 'PORT1', 'PEMAIL', 'port1@example.com'),
  ('MEB', 1301, 'PORT1', 'PMOBILENO', '971500001301'),
  ('MEB', 1301, 'PORT1', 'PCOUNTRY', 'UAE');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, stmntfreq, interesttype, interestrate, accrued, accstatus, closed, balance) values
  ('MEB', '0001130001001', '0001', '130001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'PORTFOLIO TRADING', 'PORTFOLIO TRADING LLC', '1190201', '1240131', 'V1', 'FIXED', 1.25, 12.5, 'O', 'N', 40000.00),
  ('MEB', '0001130001002', '0001', '130001', '002', 'USD', 'CA', 'CURRENT ACCOUNT', 'PORTFOLIO TRADING', 'PORTFOLIO TRADING LLC', '1190201', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 2000.00),
  ('MEB', '0001130001003', '0001', '130001', '003', 'AED', 'SB', 'SAVINGS ACCOUNT', 'PORTFOLIO TRADING', 'PORTFOLIO TRADING LLC', '1200301', '1240131', 'V1', 'FIXED', 2.5, 0, 'O', 'N', 500.00),
  ('MEB', '0001130002001', '0001', '130002', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'YOUSUF APPLICANT', 'YOUSUF APPLICANT', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 900.00),
  ('MEB', '0001130002002', '0001', '130002', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'YOUSUF APPLICANT', 'YOUSUF APPLICANT', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 100.00),
  ('MEB', '0001130003001', '0001', '130003', '001', 'AED', 'SB', 'SAVINGS ACCOUNT', 'HAMAD PROSPECT', 'HAMAD PROSPECT', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 50.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus, ccflag) values
  ('MEB', 'PORT1', 1301, '0001130001001', 'BPCA', 1, 'N'),
  ('MEB', 'PORT1', 1301, '0001130001002', 'BPCA', 1, 'N'),
  ('MEB', 'PORT1', 1301, '0001130001003', 'BPSB', 1, 'N'),
  ('MEB', 'PORT1', 1301, '4111111111111111', 'BPCCD', 1, 'Y');

insert into customer_product_details (bank, customerid, prodrefid, detailcode, datavalue) values
  ('MEB', 1301, '0001130001001', 'ACCSHORTNAME', 'PORTFOLIO TRADING'),
  ('MEB', 1301, '0001130001001', 'ACCTYPE', 'CA'),
  ('MEB', 1301, '0001130001001', 'ACCCURRENCY', 'AED'),
  ('MEB', 1301, '0001130001001', 'FULLNAME', 'PORTFOLIO TRADING LLC'),
  ('MEB', 1301, '0001130001002', 'ACCSHORTNAME', 'PORTFOLIO TRADING'),
  ('MEB', 1301, '0001130001002', 'ACCTYPE', 'CA'),
  ('MEB', 1301, '0001130001002', 'ACCCURRENCY', 'USD'),
  ('MEB', 1301, '4111111111111111', 'ACCSHORTNAME', 'KHALID TRADER'),
  ('MEB', 1301, '4111111111111111', 'ACCBALANCE', '1250.50'),
  ('MEB', 1301, '4111111111111111', 'ACCCRLIMIT', '10000'),
  ('MEB', 1301, '4111111111111111', 'EXPIRYDATE', '12/28'),
  ('MEB', 1301, '4111111111111111', 'CCSTATUS', 'ACTIVE');

insert into customer_services (bank, userid, customerid, servicecode)
  select 'MEB', 'PORT1', 1301, servicecode from bank_services where bank = 'MEB';

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select 'MEB', 1301, 'PORT1', p.prodrefid, s.servicecode, 'A', 50000, 50000, 'RDWXCA'
    from customer_products p cross join bank_services s
   where p.userid = 'PORT1' and p.ccflag = 'N' and s.bank = 'MEB';

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus, ccflag) values
  ('MEB', 'SUBU2', 1301, '0001130001002', 'BPCA', 1, 'N');

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag) values
  ('MEB', 1301, 'SUBU2', '0001130001002', 'TRF', 'A', 0, 1000, 'RDWXCA'),
  ('MEB', 1301, 'PORT1', '4111111111111111', 'NIC', 'A', 10000, 10000, 'RDWXCA');

insert into subuser_products (bank, userid, subuid, prodrefid, prodcode) values
  ('MEB', 'PORT1', 'SUBU1', '0001130001001', 'BPCA'),
  ('MEB', 'PORT1', 'SUBU1', '4111111111111111', 'BPCCD');

insert into subuser_prod_serv_rules (bank, userid, subuid, prodrefid, servicecode, crlimit, dblimit) values
  ('MEB', 'PORT1', 'SUBU1', '0001130001001', 'TRF', 0, 1000);

insert into beneficiaries (benefid, bank, userid, beneficiary, recepientbank, bankaddress, consumercode, telephone, fax, email, type, currencycode) values
  (9001, 'MEB', 'PORT1', 'BOB SMITH', 'NATIONAL BANK DUBAI', 'DUBAI', '0002200001001', '97141234567', '97141234568', 'bob@example.com', 'BEN', 'AED'),
  (9002, 'MEB', 'PORT1', 'ETISALAT', 'ETISALAT', 'ABU DHABI', '0501234567', ' ', ' ', ' ', 'ETI', 'AED');

insert into off_account_trans (bank, prodrefid, seqno, trandate, description, detail, nar1, nar2, nar3, amount) values
  ('MEB', '0001100001001', 1, date '2024-01-05', 'SALARY', 'PAYROLL JAN', 'EMPLOYER LLC', '', '', 12000.00),
  ('MEB', '0001100001001', 2, date '2024-01-10', 'ATM WITHDRAWAL', 'ATM 0042', 'DUBAI MALL', '', '', -500.00),
  ('MEB', '0001100001001', 3, date '2024-01-20', 'TRANSFER', 'TO 0001100001002', 'OWN ACCOUNT', '', '', -1500.00),
  ('MEB', '0001130001001', 1, date '2024-01-03', 'CHEQUE DEPOSIT', 'CHQ 100231', 'CLIENT A', '', '', 8000.00),
  ('MEB', '0001130001001', 2, date '2024-01-15', 'SUPPLIER PAYMENT', 'INV 5531', 'SUPPLIER B', '', '', -3000.00);

insert into bank_transactions (bank, transeqno, tranid, serviceid, customerid, userid, status, prodrefid, amount, currency, trandate) values
  ('MEB', 901, 90001, 'TRF', 1301, 'PORT1', 45, '0001130001001', 1200, 'AED', timestamp '2024-01-08 10:00'),
  ('MEB', 902, 90002, 'PAY', 1301, 'PORT1', 45, '0001130001001', 350, 'AED', timestamp '2024-01-12 11:30'),
  ('MEB', 903, 90003, 'TRF', 1301, 'PORT1', 41, '0001130001002', 75, 'USD', timestamp '2024-02-02 09:15');

insert into off_card_trans (cardno, seqno, trandate, refid, description, amount, cc) values
  ('4111111111111111', 1, '2024-01-09', 'R240109001', 'OFFICE SUPPLIES DUBAI', 830.50, 'DR'),
  ('4111111111111111', 2, '2024-01-21', 'R240121002', 'HOTEL ABU DHABI', 420.00, 'DR');

insert into daily_limits (bank, customerid, limittype, refid, dailylimit, userid) values
  ('MEB', 1301, 1, '0001130001001', 5000, 'PORT1');

insert into sys_codes (bank, sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description) values
  ('MEB', 12, 'MEB-MAX-DEBIT-LIMIT', 'MAX-DEBIT-LIMIT', '50000', 'debit limit of a new service rule'),
  ('MEB', 12, 'MEB-MAX-CREDIT-LIMIT', 'MAX-CREDIT-LIMIT', '50000', 'credit limit of a new service rule'),
  ('MEB', 14, 'MEB-NICC-ACS', 'MEB-ACS', 'ACS', 'service of a user registered with an NI credit card'),
  ('MEB', 14, 'MEB-NICC-PAY', 'MEB-PAY', 'PAY', 'service of a user registered with an NI credit card'),
  ('MEB', 15, 'MEB-COUNTRY-UAE', 'UAE', '971', 'country code of the SMS banking host'),
  ('MEB', 15, 'MEB-COUNTRY-OMN', 'OMAN', '968', 'country code of the SMS banking host');

-- AUDM1, an individual customer (usertype 1) whose sub-users AUDS1 and AUDS2 are deleted and
-- have their products set by the master; host accounts 0001135001001 (held), 002 (open, not
-- held yet) and 003 (closed).
insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1351, 'AUDM1', 'Audit Individual', 1, 1, 1, 'UAE', now());

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2351, 'AUDM1', 'none', 1, 0),
  (2352, 'AUDS1', 'none', 1, 0),
  (2353, 'AUDS2', 'none', 1, 0);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus) values
  ('MEB', 'AUDM1', 1351, 2351, 1, 1, 1),
  ('MEB', 'AUDS1', 1351, 2352, 1, 3, 1),
  ('MEB', 'AUDS2', 1351, 2353, 1, 3, 1);

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, stmntfreq, interesttype, interestrate, accrued, accstatus, closed, balance) values
  ('MEB', '0001135001001', '0001', '135001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'AUDIT INDIVIDUAL', 'AUDIT INDIVIDUAL', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 700.00),
  ('MEB', '0001135001002', '0001', '135001', '002', 'USD', 'SB', 'SAVINGS ACCOUNT', 'AUDIT INDIVIDUAL', 'AUDIT INDIVIDUAL', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'O', 'N', 300.00),
  ('MEB', '0001135001003', '0001', '135001', '003', 'AED', 'SB', 'SAVINGS ACCOUNT', 'AUDIT INDIVIDUAL', 'AUDIT INDIVIDUAL', '1230101', '1240131', 'V1', 'FIXED', 0, 0, 'C', 'Y', 0.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus, ccflag) values
  ('MEB', 'AUDM1', 1351, '0001135001001', 'BPCA', 1, 'N'),
  ('MEB', 'AUDS1', 1351, '0001135001001', 'BPCA', 1, 'N'),
  ('MEB', 'AUDS2', 1351, '0001135001001', 'BPCA', 1, 'N');

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag) values
  ('MEB', 1351, 'AUDS1', '0001135001001', 'TRF', 'A', 0, 500, 'RDWXCA'),
  ('MEB', 1351, 'AUDS2', '0001135001001', 'TRF', 'A', 0, 500, 'RDWXCA');

---------------------------------------------------------------------------------------------
-- Account information (BSLProductManagement, offline route) and the product lists
---------------------------------------------------------------------------------------------

-- offline ACLAccountDetails: 'bank' 'prodrefid' -> :accopendate :currency :ACCTYPE :stmntfreq
-- :laststmntdate :interesttype :interestrate :accrued :result :desc (dates CYYMMDD).
create or replace function offlinedbpkg.acctdetails(p_bank text, p_prodrefid text,
  out o_opendate text, out o_currency text, out o_acctype text, out o_stmntfreq text,
  out o_laststmntdate text, out o_interesttype text, out o_interestrate text, out o_accrued text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  select opendate, currency, acctype, stmntfreq, laststmntdate, interesttype,
         to_char(interestrate, 'FM99990.0000'), to_char(accrued, 'FM999999999999990.00')
    into o_opendate, o_currency, o_acctype, o_stmntfreq, o_laststmntdate, o_interesttype,
         o_interestrate, o_accrued
    from banknet.off_accounts where bank = p_bank and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'Account found';
  else
    o_result := 'NOTOK'; o_desc := 'Account not found';
  end if;
end $$;

-- offline ACLAccountStatement, ACLVilayath: 'bank' 'prodrefid' 'today' -> :balance, the
-- account's balance; one space when the account is unknown.
create or replace function offlinedbpkg.openbalance(p_bank text, p_prodrefid text, p_today text,
  out o_balance text)
language plpgsql as $$
begin
  select to_char(balance, 'FM999999999999990.00') into o_balance
    from banknet.off_accounts where bank = p_bank and prodrefid = p_prodrefid;
  if not found then
    o_balance := ' ';
  end if;
end $$;

-- offline ACLAccountStatement, ACLVilayath: 'bank' 'prodrefid' 'fromdate' 'todate' (dd.MM.yyyy)
-- -> cursor of the statement lines: date, description, detail, nar1-3, amountdb, amountcr,
-- runningbalance (the balance after the line).
create or replace function offlinedbpkg.acctstate(p_bank text, p_prodrefid text, p_fromdate text,
  p_todate text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select to_char(l.trandate, 'DD.MM.YYYY') as date, l.description, l.detail, l.nar1, l.nar2, l.nar3,
           case when l.amount < 0 then to_char(-l.amount, 'FM999999999999990.00') else '' end as amountdb,
           case when l.amount >= 0 then to_char(l.amount, 'FM999999999999990.00') else '' end as amountcr,
           to_char(a.balance - coalesce((select sum(n.amount) from banknet.off_account_trans n
                                          where n.bank = l.bank and n.prodrefid = l.prodrefid
                                            and n.seqno > l.seqno), 0), 'FM999999999999990.00') as runningbalance
      from banknet.off_account_trans l
      join banknet.off_accounts a on a.bank = l.bank and a.prodrefid = l.prodrefid
     where l.bank = p_bank and l.prodrefid = p_prodrefid
       and l.trandate between to_date(p_fromdate, 'DD.MM.YYYY') and to_date(p_todate, 'DD.MM.YYYY')
     order by l.seqno;
end $$;

-- ACLReadACDesc (online ACLAccountDetails): 'ACCTYPE' -> :result :desc (the type's description,
-- general system code 2).
create or replace function selectpkg.readacdesc(p_acctype text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select sys_datavalue1 into o_desc from banknet.gen_sys_codes
   where sys_code = 2 and sys_paramid = trim(p_acctype);
  if found then
    o_result := 'OK';
  else
    o_result := 'NOTOK'; o_desc := 'Account type ' || coalesce(p_acctype, '') || ' not found';
  end if;
end $$;

-- ACLReadCustProducts: 'bank' 'uid' 'prodrefid%' cprstatus customerid (0 any) 'ccflag' (1 cards,
-- 2 accounts, anything else both) -> cursor, one row per product detail: prodrefid, prodcode,
-- customerid, acctype, bank, detail, proddesc (the detail's value).
create or replace function cursorpkg.readcustproducts(p_bank text, p_uid text, p_prodrefid text,
  p_status integer, p_customerid numeric, p_ccflag text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select p.prodrefid, p.prodcode, p.customerid,
           coalesce((select t.datavalue from banknet.customer_product_details t
                      where t.bank = p.bank and t.customerid = p.customerid and t.prodrefid = p.prodrefid
                        and t.detailcode = 'ACCTYPE'), substr(p.prodcode, 3)) as acctype,
           p.bank, coalesce(d.detailcode, '') as detail, coalesce(d.datavalue, '') as proddesc
      from banknet.customer_products p
      left join banknet.customer_product_details d
        on d.bank = p.bank and d.customerid = p.customerid and d.prodrefid = p.prodrefid
     where p.bank like p_bank and p.userid = p_uid and p.prodrefid like p_prodrefid
       and p.cprstatus = p_status and (p_customerid = 0 or p.customerid = p_customerid)
       and (p_ccflag not in ('1', '2') or coalesce(p.ccflag, 'N') = case p_ccflag when '1' then 'Y' else 'N' end)
     order by p.bank, p.prodrefid, d.detailcode;
end $$;

-- ACLReadCreditCardProducts: as readcustproducts for the cards (ccflag 1).
create or replace function cursorpkg.readcreditcardprod(p_bank text, p_uid text, p_prodrefid text,
  p_status integer, p_customerid numeric, out o_cursor refcursor)
language plpgsql as $$
begin
  o_cursor := cursorpkg.readcustproducts(p_bank, p_uid, p_prodrefid, p_status, p_customerid, '1');
end $$;

-- ACLReadProdServRulePerService: 'bank' 'uid' customerid (0 any) 'servicecode' (LIKE) cpsrstatus
-- -> cursor of the user's products that have a rule of the service, one per basic number (the
-- caller reads the accounts of a basic number together): prodrefid, servicecode, customerid,
-- crlimit, dblimit, userflag.
create or replace function cursorpkg.readprodservruleperservice(p_bank text, p_uid text,
  p_customerid numeric, p_servicecode text, p_status integer, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct on (case when length(r.prodrefid) = 13 then substr(r.prodrefid, 1, 10) else r.prodrefid end)
           r.prodrefid, r.servicecode, r.customerid, r.crlimit, r.dblimit, r.userflag
      from banknet.prod_serv_rules r
      join banknet.customer_products p on p.bank = r.bank and p.userid = r.userid
                                      and p.customerid = r.customerid and p.prodrefid = r.prodrefid
     where r.bank = p_bank and r.userid = p_uid and (p_customerid = 0 or r.customerid = p_customerid)
       and r.servicecode like p_servicecode and r.cpsrstatus = p_status and p.cprstatus = 1
     order by case when length(r.prodrefid) = 13 then substr(r.prodrefid, 1, 10) else r.prodrefid end, r.prodrefid;
end $$;

-- ACLGetAllMasters: 'bank' 'uid' -> cursor of the master users (userlevel 1/2) of every customer
-- the uid belongs to at the bank: USERID, customerid.
create or replace function cursorpkg.getuniquecustomer(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct m.userid as "USERID", m.customerid
      from banknet.user_login u
      join banknet.user_login m on m.bank = u.bank and m.customerid = u.customerid and m.userlevel in (1, 2)
     where u.bank = p_bank and u.userid = p_uid
     order by m.customerid, m.userid;
end $$;

-- ACLReadMasterProducts: 'bank' 'uid' 'prodrefid%' 'status' (null) -> cursor of the products of
-- the master users of uid's customers: USERID, customerid, prodrefid, prodcode, bank, cprstatus.
create or replace function cursorpkg.getuniquecustomer(p_bank text, p_uid text, p_prodrefid text,
  p_status text, p_newbin text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct p.userid as "USERID", p.customerid, p.prodrefid, p.prodcode, p.bank, p.cprstatus
      from banknet.user_login u
      join banknet.user_login m on m.bank = u.bank and m.customerid = u.customerid and m.userlevel in (1, 2)
      join banknet.customer_products p on p.bank = m.bank and p.userid = m.userid and p.customerid = m.customerid
     where u.bank like p_bank and u.userid = p_uid and p.prodrefid like p_prodrefid
       and p.cprstatus::text = p_status
     order by p.customerid, p.prodrefid;
end $$;

-- ACLGeneralTransaction: 'bank' 'uid' subuid 'prodrefid' 'fromdate' 'todate' (yyyyMMdd) 'tranid'
-- ('-99' or empty: any uid, account, transaction) -> cursor of the internet-banking transactions:
-- tranid, transeqno, trandate (dd.MM.yyyy), serviceid, prodrefid, amount, currency, status, userid.
create or replace function cursorpkg.gentransaction(p_bank text, p_uid text, p_subuid text, p_prodrefid text,
  p_fromdate text, p_todate text, p_tranid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select tranid, transeqno, to_char(trandate, 'DD.MM.YYYY') as trandate, serviceid, prodrefid,
           to_char(amount, 'FM999999999999990.00') as amount, currency, status, userid
      from banknet.bank_transactions t
     where bank = p_bank and (p_uid = '-99' or userid = p_uid)
       and (p_prodrefid = '-99' or prodrefid = p_prodrefid)
       and trandate >= to_date(p_fromdate, 'YYYYMMDD') and trandate < to_date(p_todate, 'YYYYMMDD') + 1
       and (coalesce(p_tranid, '') in ('', '-99') or tranid::text = p_tranid)
     order by t.trandate desc, t.tranid desc;
end $$;

-- ACLLastTenTransaction: 'bank' 'uid' 'prodrefid' ('-99' any) -> cursor of the latest ten
-- transactions, with the columns of gentransaction.
create or replace function cursorpkg.gententransaction(p_bank text, p_uid text, p_prodrefid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select tranid, transeqno, to_char(trandate, 'DD.MM.YYYY') as trandate, serviceid, prodrefid,
           to_char(amount, 'FM999999999999990.00') as amount, currency, status, userid
      from banknet.bank_transactions t
     where bank = p_bank and (p_uid = '-99' or userid = p_uid)
       and (p_prodrefid = '-99' or prodrefid = p_prodrefid)
     order by t.trandate desc, t.tranid desc
     limit 10;
end $$;

---------------------------------------------------------------------------------------------
-- Beneficiaries and payees (BSLPortfolioManagement)
---------------------------------------------------------------------------------------------

-- ACLInsertBeneficiary: 'bank' 'uid' 'beneficiary' 'recepientbank' 'bankaddress' 'consumercode'
-- 'telephone' 'fax' 'email' 'type' 'currencycode' 'mailaddress' 'benfullname'
-- -> :benefid :result :desc. NOTOK when the user has a payee of that type and number already.
create or replace function insertpkg.insertbeneficiary(p_bank text, p_uid text, p_beneficiary text,
  p_recepientbank text, p_bankaddress text, p_consumercode text, p_telephone text, p_fax text,
  p_email text, p_type text, p_currencycode text, p_mailaddress text, p_benfullname text,
  out o_benefid numeric, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if exists (select 1 from banknet.beneficiaries where bank = p_bank and userid = p_uid
                and consumercode = p_consumercode and coalesce(type, ' ') = coalesce(p_type, ' ')) then
    o_benefid := 0; o_result := 'NOTOK'; o_desc := 'Beneficiary already exists';
    return;
  end if;
  insert into banknet.beneficiaries (bank, userid, beneficiary, recepientbank, bankaddress, consumercode,
                                     telephone, fax, email, type, currencycode, mailaddress, benfullname)
  values (p_bank, p_uid, p_beneficiary, p_recepientbank, p_bankaddress, p_consumercode, p_telephone, p_fax,
          p_email, p_type, nullif(trim(p_currencycode), ''), p_mailaddress, p_benfullname)
  returning benefid into o_benefid;
  o_result := 'OK'; o_desc := 'Beneficiary added';
exception when others then
  o_benefid := 0; o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateBeneficiary: benefid 'bank' 'uid' 'beneficiary' 'recepientbank' 'bankaddress'
-- 'prodrefid' (the payee's number) 'telephone' 'fax' 'email' 'currencycode' 'mailaddress'
-- 'benfullname' -> :result :desc.
create or replace function updatepkg.updatebeneficiary(p_benefid numeric, p_bank text, p_uid text,
  p_beneficiary text, p_recepientbank text, p_bankaddress text, p_prodrefid text, p_telephone text,
  p_fax text, p_email text, p_currencycode text, p_mailaddress text, p_benfullname text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.beneficiaries
     set beneficiary = p_beneficiary, recepientbank = p_recepientbank, bankaddress = p_bankaddress,
         consumercode = p_prodrefid, telephone = p_telephone, fax = p_fax, email = p_email,
         currencycode = nullif(trim(p_currencycode), ''), mailaddress = p_mailaddress, benfullname = p_benfullname
   where benefid = p_benefid and bank = p_bank and userid = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'Beneficiary updated';
  else
    o_result := 'NOTOK'; o_desc := 'Beneficiary not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLRemoveBeneficiary: benefid 'bank' 'uid' -> :result :desc.
create or replace function deletepkg.deletebeneficiary(p_benefid numeric, p_bank text, p_uid text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.beneficiaries where benefid = p_benefid and bank = p_bank and userid = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'Beneficiary removed';
  else
    o_result := 'NOTOK'; o_desc := 'Beneficiary not found';
  end if;
end $$;

-- ACLReadBeneficiary: benefid (0 all) 'bank' 'uid' 'type' (LIKE) -> cursor: benifid (sic, the
-- name the caller counts by), beneficiary, recepientbank, bankaddress, consumercode, telephone,
-- fax, email, type, currencycode, mailaddress, benfullname.
create or replace function cursorpkg.readbeneficiary(p_benefid numeric, p_bank text, p_uid text,
  p_type text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select benefid as benifid, beneficiary, recepientbank, bankaddress, consumercode, telephone, fax,
           email, type, currencycode, mailaddress, benfullname
      from banknet.beneficiaries
     where bank = p_bank and userid = p_uid and (p_benefid = 0 or benefid = p_benefid)
       and coalesce(type, ' ') like p_type
     order by benefid;
end $$;

---------------------------------------------------------------------------------------------
-- Services and service rules (BSLPortfolioManagement, BSLApplicationProcessing)
---------------------------------------------------------------------------------------------

-- ACLReadCustomerServices: 'bank' 'uid' 'customerid' -> cursor: servicecode (first: the caller
-- matches on the first column), description, csstatus, customerid.
create or replace function cursorpkg.readcustomerservices(p_bank text, p_uid text, p_customerid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select c.servicecode, s.description, c.csstatus, c.customerid
      from banknet.customer_services c
      left join banknet.bank_services s on s.bank = c.bank and s.servicecode = c.servicecode
     where c.bank = p_bank and c.userid = p_uid and c.customerid::text = p_customerid
     order by c.servicecode;
end $$;

-- ACLInsertCustService, ACLApplicationProcessing: 'bank' 'uid' customerid csstatus 'servicecode';
-- ACLManageUserFunction (type A): 'bank' 'uid' customerid 'servicecode' status -> :result :desc.
-- The two callers swap the 4th and 5th argument: the numeric one is the status.
create or replace function insertpkg.manageuserfunction(p_bank text, p_uid text, p_customerid numeric,
  p_arg4 text, p_arg5 text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_status integer;
  v_service text;
begin
  if p_arg4 ~ '^\s*-?\d+\s*$' and p_arg5 !~ '^\s*-?\d+\s*$' then
    v_status := p_arg4::integer; v_service := p_arg5;
  else
    v_status := p_arg5::integer; v_service := p_arg4;
  end if;
  insert into banknet.customer_services (bank, userid, customerid, servicecode, csstatus)
  values (p_bank, p_uid, p_customerid, v_service, v_status)
  on conflict (bank, userid, customerid, servicecode) do update set csstatus = excluded.csstatus;
  o_result := 'OK'; o_desc := 'Service ' || v_service || ' granted';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLManageUserFunction (type D): 'bank' 'uid' customerid 'servicecode' status -> :result :desc.
create or replace function deletepkg.manageuserfunction(p_bank text, p_uid text, p_customerid numeric,
  p_servicecode text, p_status integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.customer_services
   where bank = p_bank and userid = p_uid and customerid = p_customerid and servicecode = p_servicecode;
  if found then
    o_result := 'OK'; o_desc := 'Service ' || p_servicecode || ' removed';
  else
    o_result := 'NOTOK'; o_desc := 'Service not found';
  end if;
end $$;

-- ACLDeleteCustService: 'bank' 'uid' 'customerid' 'servicecode' -> :result :desc.
create or replace function deletepkg.deletecustservices(p_bank text, p_uid text, p_customerid text,
  p_servicecode text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.customer_services
   where bank = p_bank and userid = p_uid and customerid::text = p_customerid and servicecode = p_servicecode;
  if found then
    o_result := 'OK'; o_desc := 'Service ' || p_servicecode || ' removed';
  else
    o_result := 'NOTOK'; o_desc := 'Service not found';
  end if;
end $$;

-- ACLReadProdServRules: 'bank' 'uid' customerid 'prodrefid' -> cursor: servicecode (first: the
-- caller matches on the first column), prodrefid, crlimit, dblimit, userflag, cpsrstatus.
create or replace function cursorpkg.readproductservicerules(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select servicecode, prodrefid, crlimit, dblimit, userflag, cpsrstatus
      from banknet.prod_serv_rules
     where bank = p_bank and userid = p_uid and customerid = p_customerid and prodrefid = p_prodrefid
     order by servicecode;
end $$;

-- ACLInsertProdServRule: 'bank' 'uid' customerid 'servicecode' 'prodrefid' 'proddesc' crlimit
-- dblimit svflag cpsrstatus 'userflag' -> :result :desc (an existing rule is replaced).
create or replace function insertpkg.insertprodservrule(p_bank text, p_uid text, p_customerid numeric,
  p_servicecode text, p_prodrefid text, p_proddesc text, p_crlimit numeric, p_dblimit numeric,
  p_svflag integer, p_cpsrstatus integer, p_userflag text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit,
                                       dblimit, userflag, cpsrstatus, flag)
  values (p_bank, p_customerid, p_uid, p_prodrefid, p_servicecode, 'A', p_crlimit, p_dblimit, p_userflag,
          p_cpsrstatus, p_svflag)
  on conflict (bank, customerid, userid, prodrefid, servicecode)
  do update set crlimit = excluded.crlimit, dblimit = excluded.dblimit, userflag = excluded.userflag,
                cpsrstatus = excluded.cpsrstatus, flag = excluded.flag;
  o_result := 'OK'; o_desc := 'Rule of ' || p_servicecode || ' on ' || p_prodrefid || ' inserted';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Limits: daily, per sub-user, dual signature
---------------------------------------------------------------------------------------------

-- ACLGetDailyLimit: 'bank' customerid type 'refid' (LIKE) -> cursor: refid, dailylimit, type,
-- status.
create or replace function cursorpkg.getdailylimit(p_bank text, p_customerid numeric, p_type integer,
  p_refid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select refid, to_char(dailylimit, 'FM999999999999990.00') as dailylimit, limittype as type, status
      from banknet.daily_limits
     where bank = p_bank and customerid = p_customerid and limittype = p_type and refid like p_refid
     order by refid;
end $$;

-- ACLGetUserLimit: 'bank' 'uid' 'prodrefid' -> cursor of the sub-user limits: subuid, crlimit,
-- dblimit.
create or replace function cursorpkg.getuserlimit(p_bank text, p_uid text, p_prodrefid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select subuid, to_char(crlimit, 'FM999999999999990.00') as crlimit,
           to_char(dblimit, 'FM999999999999990.00') as dblimit
      from banknet.user_limits
     where bank = p_bank and userid = p_uid and prodrefid = p_prodrefid and status = 1
     order by subuid;
end $$;

-- ACLInsertUserLimit: 'bank' 'uid' 'prodrefid' crlimit 'subuid' dblimit -> :result.
create or replace function insertpkg.insertuserlimit(p_bank text, p_uid text, p_prodrefid text,
  p_crlimit numeric, p_subuid text, p_dblimit numeric, out o_result text)
language plpgsql as $$
begin
  insert into banknet.user_limits (bank, userid, prodrefid, subuid, crlimit, dblimit)
  values (p_bank, p_uid, p_prodrefid, p_subuid, p_crlimit, p_dblimit)
  on conflict (bank, userid, prodrefid, subuid)
  do update set crlimit = excluded.crlimit, dblimit = excluded.dblimit, status = 1;
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLGetDualSig (first cursor): 'bank' 'uid' 'prodrefid' -> cursor of the signatories: uid1, uid2.
create or replace function cursorpkg.getdualsigusers(p_bank text, p_uid text, p_prodrefid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select uid1, uid2 from banknet.dual_signatures
     where bank = p_bank and userid = p_uid and prodrefid = p_prodrefid and status = 1;
end $$;

-- ACLGetDualSig (second cursor): 'bank' 'uid' 'prodrefid' -> cursor of the rule: prodrefid, siglimit.
create or replace function cursorpkg.getdualsig(p_bank text, p_uid text, p_prodrefid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select prodrefid, to_char(siglimit, 'FM999999999999990.00') as siglimit from banknet.dual_signatures
     where bank = p_bank and userid = p_uid and prodrefid = p_prodrefid and status = 1;
end $$;

-- ACLInsertDualSig: 'bank' 'uid' 'prodrefid' 'uid1' 'uid2' 'limit' -> :result :desc.
create or replace function insertpkg.insertdualsig(p_bank text, p_uid text, p_prodrefid text,
  p_uid1 text, p_uid2 text, p_limit text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.dual_signatures (bank, userid, prodrefid, uid1, uid2, siglimit)
  values (p_bank, p_uid, p_prodrefid, p_uid1, p_uid2, p_limit::numeric)
  on conflict (bank, userid, prodrefid)
  do update set uid1 = excluded.uid1, uid2 = excluded.uid2, siglimit = excluded.siglimit, status = 1;
  o_result := 'OK'; o_desc := 'Dual signature of ' || p_prodrefid || ' set';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Sub-users' products and rules (BSLPortfolioManagement)
---------------------------------------------------------------------------------------------

-- ACLInsertSubUserProduct: 'bank' 'uid' 'subuid' 'prodrefid' 'prodcode' -> :result. The product
-- must be one of the master's.
create or replace function insertpkg.insertsubuserproducts(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, p_prodcode text, out o_result text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.customer_products
                  where bank = p_bank and userid = p_uid and prodrefid = p_prodrefid) then
    o_result := 'NOTOK';
    return;
  end if;
  insert into banknet.subuser_products (bank, userid, subuid, prodrefid, prodcode)
  values (p_bank, p_uid, p_subuid, p_prodrefid, p_prodcode)
  on conflict (bank, userid, subuid, prodrefid) do update set prodcode = excluded.prodcode, status = 1;
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLDeleteSubUserProduct: 'bank' 'uid' 'subuid' 'prodrefid' -> :result (with its rules).
create or replace function updatepkg.deletesubuserproducts(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, out o_result text)
language plpgsql as $$
begin
  delete from banknet.subuser_prod_serv_rules
   where bank = p_bank and userid = p_uid and subuid = p_subuid and prodrefid = p_prodrefid;
  delete from banknet.subuser_products
   where bank = p_bank and userid = p_uid and subuid = p_subuid and prodrefid = p_prodrefid;
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

-- ACLInsertSubUserProdServRule: 'bank' 'uid' 'subuid' 'prodrefid' crlimit dblimit 'servicecode'
-- -> :result.
create or replace function insertpkg.insertsubuserprodservrule1(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, p_crlimit numeric, p_dblimit numeric, p_servicecode text, out o_result text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.subuser_products
                  where bank = p_bank and userid = p_uid and subuid = p_subuid and prodrefid = p_prodrefid) then
    o_result := 'NOTOK';
    return;
  end if;
  insert into banknet.subuser_prod_serv_rules (bank, userid, subuid, prodrefid, servicecode, crlimit, dblimit)
  values (p_bank, p_uid, p_subuid, p_prodrefid, p_servicecode, p_crlimit, p_dblimit)
  on conflict (bank, userid, subuid, prodrefid, servicecode)
  do update set crlimit = excluded.crlimit, dblimit = excluded.dblimit, status = 1;
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLUpdateSubUserProdServRule (flag A): the same as insertsubuserprodservrule1.
create or replace function insertpkg.insertsubuserprodservrule(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, p_crlimit numeric, p_dblimit numeric, p_servicecode text, out o_result text)
language plpgsql as $$
begin
  o_result := insertpkg.insertsubuserprodservrule1(p_bank, p_uid, p_subuid, p_prodrefid, p_crlimit,
                                                   p_dblimit, p_servicecode);
end $$;

-- ACLDeleteSubUserProdServRule: 'bank' 'uid' 'subuid' 'prodrefid' 'servicecode' -> :result.
create or replace function updatepkg.deletesubuserservicerule(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, p_servicecode text, out o_result text)
language plpgsql as $$
begin
  delete from banknet.subuser_prod_serv_rules
   where bank = p_bank and userid = p_uid and subuid = p_subuid and prodrefid = p_prodrefid
     and servicecode = p_servicecode;
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

-- ACLUpdateSubUserProdServRule (flag D): the same as deletesubuserservicerule.
create or replace function updatepkg.deletesubuserprodservrule(p_bank text, p_uid text, p_subuid text,
  p_prodrefid text, p_servicecode text, out o_result text)
language plpgsql as $$
begin
  o_result := updatepkg.deletesubuserservicerule(p_bank, p_uid, p_subuid, p_prodrefid, p_servicecode);
end $$;

-- ACLReadSubuserProducts: 'bank' 'uid' (the sub-user) 'owneruid' 'prodrefid%' -> cursor of the
-- sub-user's products that are accounts: prodrefid, prodcode, owneruid, subuid, bank, status.
create or replace function cursorpkg.getsubuserproducts(p_bank text, p_uid text, p_owneruid text,
  p_prodrefid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.prodrefid, s.prodcode, s.userid as owneruid, s.subuid, s.bank, s.status
      from banknet.subuser_products s
      left join banknet.customer_products p on p.bank = s.bank and p.userid = s.userid and p.prodrefid = s.prodrefid
     where s.bank like p_bank and s.subuid = p_uid and s.userid = p_owneruid and s.prodrefid like p_prodrefid
       and coalesce(p.ccflag, 'N') <> 'Y'
     order by s.prodrefid;
end $$;

-- ACLReadSubuserCreditCard: as getsubuserproducts for the cards.
create or replace function cursorpkg.getsubusercreditcard(p_bank text, p_uid text, p_owneruid text,
  p_prodrefid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.prodrefid, s.prodcode, s.userid as owneruid, s.subuid, s.bank, s.status
      from banknet.subuser_products s
      join banknet.customer_products p on p.bank = s.bank and p.userid = s.userid and p.prodrefid = s.prodrefid
     where s.bank like p_bank and s.subuid = p_uid and s.userid = p_owneruid and s.prodrefid like p_prodrefid
       and p.ccflag = 'Y'
     order by s.prodrefid;
end $$;

---------------------------------------------------------------------------------------------
-- Online application and registration (BSLApplicationProcessing, also ACLBORegisterCustomer)
---------------------------------------------------------------------------------------------

-- ACLRegisterCustomer, ACLBORegisterCustomer, ACLApplicationProcessing: 'bank' 'uid' customerid
-- (0 or unknown: a new customer) usertype userlevel cbstatus ulstatus flag acl
-- -> :customerid :result :desc. Creates the customer when new, then the login with its password
-- row (no password yet: the first one is set by the temporary login or a password change).
create or replace function insertpkg.registercustomer(p_bank text, p_uid text, p_customerid numeric,
  p_usertype integer, p_userlevel integer, p_cbstatus integer, p_ulstatus integer, p_flag integer,
  p_acl integer, out o_customerid numeric, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_acrefid numeric;
begin
  if exists (select 1 from banknet.user_login where bank = p_bank and userid = upper(p_uid)) then
    o_customerid := p_customerid; o_result := 'NOTOK'; o_desc := 'User id ' || p_uid || ' already exists';
    return;
  end if;
  select customerid into o_customerid from banknet.customer_base
   where bank = p_bank and customerid = p_customerid;
  if not found then
    insert into banknet.customer_base (bank, userid, usertype, userlevel, cbstatus, acl, flag)
    values (p_bank, upper(p_uid), p_usertype, p_userlevel, p_cbstatus, p_acl, p_flag)
    returning customerid into o_customerid;
  end if;
  select acrefid into v_acrefid from banknet.customer_password where userid = upper(p_uid) limit 1;
  if v_acrefid is null then
    insert into banknet.customer_password (userid, cpstatus) values (upper(p_uid), 1)
    returning acrefid into v_acrefid;
  end if;
  insert into banknet.user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus, acl, flag)
  values (p_bank, upper(p_uid), o_customerid, v_acrefid, p_usertype, p_userlevel, p_ulstatus, p_acl, p_flag);
  o_result := 'OK'; o_desc := 'Customer registered';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLRegisterCustomer, ACLInsertCustomerDetails, ACLBORegisterCustomer: flag 'bank' 'uid'
-- customerid cdstatus 'detailcode' 'datavalue' -> :result :desc (an existing detail is replaced).
create or replace function insertpkg.registcustomerdetail(p_flag integer, p_bank text, p_uid text,
  p_customerid numeric, p_cdstatus integer, p_detailcode text, p_datavalue text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.customer_details (bank, customerid, userid, detailcode, datavalue, cdstatus)
  values (p_bank, p_customerid, upper(p_uid), p_detailcode, p_datavalue, p_cdstatus)
  on conflict (bank, customerid, userid, detailcode)
  do update set datavalue = excluded.datavalue, cdstatus = excluded.cdstatus;
  o_result := 'OK'; o_desc := 'Detail ' || p_detailcode || ' registered';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateCustomerDetail1: 'bank' 'customerid' 'uid' 'detailcode' 'datavalue' -> :result :desc
-- (inserted when missing).
create or replace function updatepkg.updatecustomerdetail(p_bank text, p_customerid numeric, p_uid text,
  p_detailcode text, p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select r.o_result, r.o_desc into o_result, o_desc
    from insertpkg.registcustomerdetail(1, p_bank, p_uid, p_customerid, 1, p_detailcode, p_datavalue) r;
  if o_result = 'OK' then
    o_desc := 'Detail ' || p_detailcode || ' updated';
  end if;
end $$;

-- ACLInsertCustPrivKey, ACLApplicationProcessing: customerid 'owneruid' 'receuid' 'rececomemail'
-- 'pk' 'pkdesc' 'prodrefids' 'servicecodes' pkstatus -> :result :desc :pkrefid.
create or replace function insertpkg.insertcustprivkey(p_customerid numeric, p_owneruid text, p_receuid text,
  p_rececomemail text, p_pk text, p_pkdesc text, p_prodrefids text, p_servicecodes text, p_pkstatus integer,
  out o_result text, out o_desc text, out o_pkrefid numeric)
language plpgsql as $$
begin
  insert into banknet.customer_priv_keys (customerid, owneruid, receuid, rececomemail, pk, pkdesc,
                                          prodrefids, servicecodes, pkstatus)
  values (p_customerid, upper(p_owneruid), upper(p_receuid), p_rececomemail, p_pk, p_pkdesc,
          p_prodrefids, p_servicecodes, p_pkstatus)
  returning pkrefid into o_pkrefid;
  o_result := 'OK'; o_desc := 'Privilege key registered';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLReadCustPrivKey: pkrefid -> :owneruid :receuid :rececomemail :customerid :pkdesc :pkstatus
-- :result :desc.
create or replace function selectpkg.readprivkey(p_pkrefid numeric, out o_owneruid text, out o_receuid text,
  out o_rececomemail text, out o_customerid numeric, out o_pkdesc text, out o_pkstatus integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  select owneruid, receuid, rececomemail, customerid, pkdesc, pkstatus
    into o_owneruid, o_receuid, o_rececomemail, o_customerid, o_pkdesc, o_pkstatus
    from banknet.customer_priv_keys where pkrefid = p_pkrefid;
  if found then
    o_result := 'OK'; o_desc := 'Privilege key found';
  else
    o_result := 'NOTOK'; o_desc := 'Privilege key not found';
  end if;
end $$;

-- ACLCheckCustPrivKey: 'pkrefid' 'uid' 'pk' -> :customerid :uid :result :desc. OK when the key
-- of that reference is active, given to uid and equal to pk.
create or replace function selectpkg.checkpk(p_pkrefid text, p_uid text, p_pk text,
  out o_customerid numeric, out o_uid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select customerid, receuid into o_customerid, o_uid
    from banknet.customer_priv_keys
   where pkrefid::text = p_pkrefid and receuid = upper(p_uid) and pk = p_pk and pkstatus = 1;
  if found then
    o_result := 'OK'; o_desc := 'Privilege key is valid';
  else
    o_uid := p_uid; o_result := 'NOTOK'; o_desc := 'Privilege key is not valid';
  end if;
end $$;

-- ACLUpdatePKStatus: 'uid' (LIKE, % all) customerid status -> :result.
create or replace function updatepkg.updatepkstatus(p_uid text, p_customerid numeric, p_status integer,
  out o_result text)
language plpgsql as $$
begin
  update banknet.customer_priv_keys set pkstatus = p_status
   where customerid = p_customerid and coalesce(receuid, '') like upper(p_uid);
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

-- ACLUpdateSecQuestionStatus: 'uid' status -> :result (the login's security-question status and
-- the status of its answers).
create or replace function updatepkg.updatesecqueststatus(p_uid text, p_status integer, out o_result text)
language plpgsql as $$
begin
  update banknet.sec_quest_answers set status = p_status where userid = upper(p_uid);
  update banknet.user_login set secqstatus = p_status where userid = upper(p_uid);
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

-- ACLIdUnique: 'uid' -> :uid1 :uid2 :uid3 :result :desc. OK when no login has the uid; else
-- NOTOK with three free uids built from it.
create or replace function genuniqueuser.getuniqueuser(p_uid text, out o_uid1 text, out o_uid2 text,
  out o_uid3 text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_base text := upper(p_uid);
  v_free text[] := '{}';
  n integer := 1;
begin
  if not exists (select 1 from banknet.user_login where userid = v_base) then
    o_result := 'OK'; o_desc := 'Userid is unique';
    return;
  end if;
  while coalesce(array_length(v_free, 1), 0) < 3 loop
    if not exists (select 1 from banknet.user_login where userid = v_base || n) then
      v_free := v_free || (v_base || n);
    end if;
    n := n + 1;
  end loop;
  o_uid1 := v_free[1]; o_uid2 := v_free[2]; o_uid3 := v_free[3];
  o_result := 'NOTOK'; o_desc := 'Userid ' || v_base || ' is taken';
end $$;

-- ACLIdExists: 'uid' -> :result :desc :PFNAME :PMNAME :PLNAME :PADDRESS.
create or replace function selectpkg.idexist(p_uid text, out o_result text, out o_desc text,
  out o_pfname text, out o_pmname text, out o_plname text, out o_paddress text)
language plpgsql as $$
declare
  v_bank text;
  v_customerid numeric;
begin
  select bank, customerid into v_bank, v_customerid from banknet.user_login
   where userid = upper(p_uid) order by userlevel, bank limit 1;
  if not found then
    o_result := 'NOTOK'; o_desc := 'User id ' || coalesce(p_uid, '') || ' does not exist';
    return;
  end if;
  select max(datavalue) filter (where detailcode = 'PFNAME'), max(datavalue) filter (where detailcode = 'PMNAME'),
         max(datavalue) filter (where detailcode = 'PLNAME'), max(datavalue) filter (where detailcode = 'PADDRESS')
    into o_pfname, o_pmname, o_plname, o_paddress
    from banknet.customer_details where bank = v_bank and customerid = v_customerid and userid = upper(p_uid);
  o_result := 'OK'; o_desc := 'User id exists';
end $$;

-- ACLIdExists1: 'uid' 'customerid' -> :result (OK when uid is a login of the customer).
create or replace function selectpkg.idexist1(p_uid text, p_customerid text, out o_result text)
language plpgsql as $$
begin
  o_result := case when exists (select 1 from banknet.user_login
                                 where userid = upper(p_uid) and customerid::text = p_customerid)
                   then 'OK' else 'NOTOK' end;
end $$;

-- ACLReadMasterCustomerId: 'bank' 'uid' 'userlevel' -> :result :desc :customerid (the customer
-- of which uid is a user of that level).
create or replace function selectpkg.readmastercustomerid(p_bank text, p_uid text, p_userlevel text,
  out o_result text, out o_desc text, out o_customerid numeric)
language plpgsql as $$
begin
  select customerid into o_customerid from banknet.user_login
   where bank = p_bank and userid = upper(p_uid) and userlevel::text = p_userlevel
   order by customerid limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Customer found';
  else
    o_result := 'NOTOK'; o_desc := 'No customer of ' || coalesce(p_uid, '') || ' at level ' || coalesce(p_userlevel, '');
  end if;
end $$;

-- ACLCheckProductExist: 'bank' 'prodrefid' -> :result, OK when no user has the product yet.
create or replace function selectpkg.checkprodexists(p_bank text, p_prodrefid text, out o_result text)
language plpgsql as $$
begin
  o_result := case when exists (select 1 from banknet.customer_products
                                 where bank = p_bank and prodrefid = p_prodrefid and cprstatus <> 6)
                   then 'NOTOK' else 'OK' end;
end $$;

-- ACLGetMaxSuffix: 'bank' 'uid' 'prodrefid' (branch and basic number) 'prodcode' 'currency'
-- -> :prodrefid (the next free 3-digit suffix of the basic number) :result :desc.
create or replace function selectpkg.getmaxsuffix(p_bank text, p_uid text, p_prodrefid text, p_prodcode text,
  p_currency text, out o_prodrefid text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_max integer;
begin
  select max(substr(prodrefid, 11, 3)::integer) into v_max
    from (select prodrefid from banknet.off_accounts where bank = p_bank
          union all
          select prodrefid from banknet.customer_products where bank = p_bank) a
   where length(prodrefid) = 13 and substr(prodrefid, 1, 10) = substr(p_prodrefid, 1, 10)
     and substr(prodrefid, 11, 3) ~ '^\d{3}$';
  if v_max is null then
    v_max := 0;  -- a base number without accounts yet (a new customer) starts at suffix 001
  end if;
  o_prodrefid := lpad((v_max + 1)::text, 3, '0');
  o_result := 'OK'; o_desc := 'Next suffix ' || o_prodrefid;
end $$;

---------------------------------------------------------------------------------------------
-- Sub-users (BSLBOManageSubUser: repository name ACLBOActivSubUser = ACLActivateSecondaryUser)
---------------------------------------------------------------------------------------------

-- ACLActivateSecondaryUser: 'bank' 'uid' (the sub-user) customerid status -> :result :desc. Sets
-- the status of the sub-user's login, products and rules within the customer.
create or replace function updatepkg.activatesecondaryuser(p_bank text, p_uid text, p_customerid numeric,
  p_status integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.user_login set ulstatus = p_status
   where bank = p_bank and userid = upper(p_uid) and customerid = p_customerid and userlevel = 3;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No sub-user ' || coalesce(p_uid, '') || ' of customer ' || coalesce(p_customerid::text, '');
    return;
  end if;
  update banknet.customer_products set cprstatus = p_status
   where bank = p_bank and userid = upper(p_uid) and customerid = p_customerid;
  update banknet.prod_serv_rules set cpsrstatus = p_status
   where bank = p_bank and userid = upper(p_uid) and customerid = p_customerid;
  o_result := 'OK'; o_desc := 'Sub-user ' || upper(p_uid) || ' set to status ' || p_status;
end $$;

-- The plainest seed data of the core tables: two banks (MEB offline, NBD online), system codes,
-- customers with logins and accounts (the same accounts in the offline copy off_accounts, which
-- the AS400 host stand-in mirrors), security questions, a back-office user.
--
-- Seed ids (passwords are stored as Digest.digest({UID, password}), the uid upper-cased):
--   bank MEB  "Middle East Bank"   backend status 00 (offline: the oracle/offline classes)
--   bank NBD  "National Bank Dubai" backend status L1 (online: the AS400 host stand-in)
--   CUST1 / secret1   bank MEB, customerid 1001, acrefid 2001, individual
--       0001100001001  CA AED  25000.00  BPCA
--       0001100001002  SB AED  10000.00  BPSB
--       0001100001003  CA USD   1500.00  BPCA
--   CUST2 / secret2   bank MEB, customerid 1002, acrefid 2002, individual (e.g. a payee)
--       0001100002001  CA AED   5000.00  BPCA
--       0001100002002  SB AED      0.00  BPSB
--   LOCK1 / secret9   bank MEB, customerid 1003, acrefid 2003 (StartTest: wrong passwords, lock)
--       0001100003001  CA AED    100.00  BPCA
--   SYNC1 / secret3   bank MEB, customerid 1004, acrefid 2004 (StartTest: account synchronisation)
--       offline: 0001100004001 CA open, 0001100004002 SA open, 0001100004003 CA closed,
--                0001100004004 CA USD open
--       products before login: 001 active, 002 inactive (2), 003 active; 004 missing
--   back office: BOADMIN / admin123  bank MEB, acrefid 2101, userlevel 1
set search_path = banknet, public;

insert into banks (bank, bankname, country, basecurrency, backendstatus) values
  ('MEB', 'Middle East Bank', 'UAE', 'AED', '00'),
  ('NBD', 'National Bank Dubai', 'UAE', 'AED', 'L1');

insert into sys_codes (bank, sys_code, sys_paramid, sys_datavalue1, sys_description) values
  ('MEB', 5, 'MEB-DEF-ACC-LIMIT', '50000', 'default daily limit of an account'),
  ('NBD', 5, 'NBD-DEF-ACC-LIMIT', '50000', 'default daily limit of an account'),
  ('MEB', 12, 'MEB-MAX-LOGIN-TRIES', '5', 'wrong passwords before the login is locked'),
  ('NBD', 12, 'NBD-MAX-LOGIN-TRIES', '5', 'wrong passwords before the login is locked');

insert into gen_sys_codes (sys_code, sys_paramid, sys_datavalue1, sys_description) values
  (1, 'AED', 'UAE Dirham', 'currency'),
  (1, 'USD', 'US Dollar', 'currency'),
  (2, 'CA', 'CURRENT ACCOUNT', 'account type'),
  (2, 'SB', 'SAVINGS ACCOUNT', 'account type');

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1001, 'CUST1', 'Ahmed Al Mansoori', 1, 1, 1, 'UAE', now()),
  ('MEB', 1002, 'CUST2', 'Fatima Al Hashemi', 1, 1, 1, 'UAE', now()),
  ('MEB', 1003, 'LOCK1', 'Omar Lock Test', 1, 1, 1, 'UAE', now()),
  ('MEB', 1004, 'SYNC1', 'Sara Sync Test', 1, 1, 1, 'UAE', now());

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2001, 'CUST1', 'bC_@kNGQ;HjTZB\m[5FJTP', 1, 0),
  (2002, 'CUST2', 'S<XcH3\Wm:_:IjLl3HjDF@', 1, 0),
  (2003, 'LOCK1', '_\NHem_aRQEdR`ef[JPg]P', 1, 0),
  (2004, 'SYNC1', 'RNX<77SEgIKGP40gP8WCkP', 1, 0),
  (2101, 'BOADMIN', 'kIlYWWXj9o]iFaZ50:^BAP', 1, 0);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus) values
  ('MEB', 'CUST1', 1001, 2001, 1, 1, 1),
  ('MEB', 'CUST2', 1002, 2002, 1, 1, 1),
  ('MEB', 'LOCK1', 1003, 2003, 1, 1, 1),
  ('MEB', 'SYNC1', 1004, 2004, 1, 1, 1);

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1001, 'CUST1', 'PFNAME', 'Ahmed'),
  ('MEB', 1001, 'CUST1', 'PLNAME', 'Al Mansoori'),
  ('MEB', 1001, 'CUST1', 'PEMAIL', 'cust1@example.com'),
  ('MEB', 1001, 'CUST1', 'PMOBILENO', '971500000001'),
  ('MEB', 1001, 'CUST1', 'PCOUNTRY', 'UAE'),
  ('MEB', 1002, 'CUST2', 'PFNAME', 'Fatima'),
  ('MEB', 1002, 'CUST2', 'PLNAME', 'Al Hashemi'),
  ('MEB', 1002, 'CUST2', 'PEMAIL', 'cust2@example.com'),
  ('MEB', 1002, 'CUST2', 'PMOBILENO', '971500000002'),
  ('MEB', 1002, 'CUST2', 'PCOUNTRY', 'UAE');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('MEB', '0001100001001', '0001', '100001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'AHMED AL MANSOORI', 'AHMED AL MANSOORI', '1150301', '1240131', 'FIXED', 'O', 'N', 25000.00),
  ('MEB', '0001100001002', '0001', '100001', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'AHMED AL MANSOORI', 'AHMED AL MANSOORI', '1150301', '1240131', 'FIXED', 'O', 'N', 10000.00),
  ('MEB', '0001100001003', '0001', '100001', '003', 'USD', 'CA', 'CURRENT ACCOUNT', 'AHMED AL MANSOORI', 'AHMED AL MANSOORI', '1180615', '1240131', 'FIXED', 'O', 'N', 1500.00),
  ('MEB', '0001100002001', '0001', '100002', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'FATIMA AL HASHEMI', 'FATIMA AL HASHEMI', '1160110', '1240131', 'FIXED', 'O', 'N', 5000.00),
  ('MEB', '0001100002002', '0001', '100002', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'FATIMA AL HASHEMI', 'FATIMA AL HASHEMI', '1160110', '1240131', 'FIXED', 'O', 'N', 0.00),
  ('MEB', '0001100003001', '0001', '100003', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'OMAR LOCK TEST', 'OMAR LOCK TEST', '1200101', '1240131', 'FIXED', 'O', 'N', 100.00),
  ('MEB', '0001100004001', '0001', '100004', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'SARA SYNC TEST', 'SARA SYNC TEST', '1200101', '1240131', 'FIXED', 'O', 'N', 700.00),
  ('MEB', '0001100004002', '0001', '100004', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'SARA SYNC TEST', 'SARA SYNC TEST', '1200101', '1240131', 'FIXED', 'O', 'N', 300.00),
  ('MEB', '0001100004003', '0001', '100004', '003', 'AED', 'CA', 'CURRENT ACCOUNT', 'SARA SYNC TEST', 'SARA SYNC TEST', '1200101', '1231231', 'FIXED', 'C', 'Y', 0.00),
  ('MEB', '0001100004004', '0001', '100004', '004', 'USD', 'CA', 'CURRENT ACCOUNT', 'SARA SYNC TEST', 'SARA SYNC TEST', '1230601', '1240131', 'FIXED', 'O', 'N', 250.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'CUST1', 1001, '0001100001001', 'BPCA', 1),
  ('MEB', 'CUST1', 1001, '0001100001002', 'BPSB', 1),
  ('MEB', 'CUST1', 1001, '0001100001003', 'BPCA', 1),
  ('MEB', 'CUST2', 1002, '0001100002001', 'BPCA', 1),
  ('MEB', 'CUST2', 1002, '0001100002002', 'BPSB', 1),
  ('MEB', 'LOCK1', 1003, '0001100003001', 'BPCA', 1),
  ('MEB', 'SYNC1', 1004, '0001100004001', 'BPCA', 1),
  ('MEB', 'SYNC1', 1004, '0001100004002', 'BPSB', 2),
  ('MEB', 'SYNC1', 1004, '0001100004003', 'BPCA', 1);

insert into customer_product_details (bank, customerid, prodrefid, detailcode, datavalue)
  select p.bank, p.customerid, p.prodrefid, d.code,
         case d.code when 'ACCSHORTNAME' then a.shortname when 'ACCTYPE' then a.acctype
                     when 'ACCCURRENCY' then a.currency when 'FULLNAME' then a.fullname end
    from customer_products p
    join off_accounts a on a.bank = p.bank and a.prodrefid = p.prodrefid
    cross join (values ('ACCSHORTNAME'), ('ACCTYPE'), ('ACCCURRENCY'), ('FULLNAME')) d(code)
   where p.userid in ('CUST1', 'CUST2');

insert into bank_services (bank, servicecode, description, servicegroup)
  select b.bank, s.code, s.descr, s.grp
    from banks b cross join (values ('ACS', 'Account summary', 'ENQ'), ('STM', 'Account statement', 'ENQ'),
                                    ('TRF', 'Own account transfer', 'TRX'), ('TPT', 'Third party transfer', 'TRX'),
                                    ('PAY', 'Bill payment', 'TRX'), ('CHQ', 'Cheque book request', 'REQ')) s(code, descr, grp);

insert into customer_services (bank, userid, customerid, servicecode)
  select c.bank, c.userid, c.customerid, s.servicecode
    from customer_base c join bank_services s on s.bank = c.bank
   where c.userid in ('CUST1', 'CUST2');

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select p.bank, p.customerid, p.userid, p.prodrefid, s.servicecode, 'A', 50000, 50000, 'RDWXCA'
    from customer_products p join customer_services s
      on s.bank = p.bank and s.userid = p.userid and s.customerid = p.customerid
   where p.userid in ('CUST1', 'CUST2');

insert into sec_questions (questioncode, questiontext) values
  (1, 'What is your mother''s maiden name?'),
  (2, 'What is your date of birth?'),
  (3, 'What is your preferred city?');

insert into sec_quest_answers (userid, questioncode, answertext) values
  ('CUST1', 1, 'FATIMA'), ('CUST1', 2, '01011980'), ('CUST1', 3, 'DUBAI');

insert into bankadmin_login (bank, userid, customerid, usertype, userlevel, acrefid) values
  ('MEB', 'BOADMIN', 1, 1, 1, 2101);

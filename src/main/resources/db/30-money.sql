-- Money jobs: transfers, SWIFT/draft/deposit requests, bill and card payments, the
-- second signature, the push batch and the exchange rates (BSLTransferProcessing,
-- BSLPaymentProcessing, BSLTelegraphicTransfer, BSLTransactionApproval, BSLPushTransaction,
-- BSLBOExchangeRate) with their limit checks (acl/ACLCheckTransfer1Limit, 2, ACLCheckPayment1Limit)
-- and the offline route of the AS400 acl classes they use. Transactions live in bank_transactions
-- and bank_transaction_details (15-shared-tables.sql): a registered transaction has transeqno 1
-- and a tranid from tranid_seq; status 41 registered, 42 awaiting a second signature, 40/52
-- requests the bank handles by hand, 22 under approval, 5 signed, 45 processed, 44 failed;
-- servicemode 1 online, 2 queued offline for the push batch. IN parameters come in the order of
-- the acl class's literal args, OUT parameters in the order of its :name args; cursors are
-- refcursor OUT parameters. Errors are reported through result 'OK'/'NOTOK' and desc, never raised.
--
-- Seed additions (bank MEB; passwords stored as Digest.digest({UID, password})):
--   MON1 / money1   customerid 1201, acrefid 2201, individual, no e-mail or mobile
--       0001120001001  CA AED 30000.00  (daily limit 20000)
--       0001120001002  SB AED  5000.00
--       0001120001003  CA USD  2000.00
--   MONA / monya1   customerid 1202 (corporate), acrefid 2202, e-mail and mobile  \ both users of
--   MONB / monyb1   customerid 1202 (corporate), acrefid 2203                     / the accounts:
--       0001120002001  CA AED 80000.00  dual signature: above 5000 MONA and MONB sign
--       0001120002002  SB AED  1000.00
--       MONB's signing limit (prod_serv_rules TOA/TOC/TOB/ETI) 100000, MONA's 5000
--       MONB's own debit limit (user_limits, set by MONA) 50000
--   MONJ1 / monyj1  \ customerid 1203, joint account (usertype 3): a transfer of one holder
--   MONJ2 / monyj2  / waits for the other; acrefid 2204, 2205
--       0001120003001  CA AED 10000.00, 0001120003002 SB AED 0.00
--   offline copy of bank NBD's account 0002200001001 (credit account of transfers to NBD)
--   transaction 920001 at bank NBD (online: 0002200001001 -> internal 0002999999001, 10.00, TOA)
--   queued offline for the push batch; offline statement lines of CUST1's card
--   4000110000100001 (February 2024). Tables of this group: tran_signatures, deposit_rates
--   (insertpkg.dxrateoracle), off_card_trans.
set search_path = banknet, public;

---------------------------------------------------------------------------------------------
-- Tables of this group
---------------------------------------------------------------------------------------------

-- Who signed which transaction (insertpkg.updatesignatory); status 5 signed, 22 under approval.
create table tran_signatures (
  bank        varchar(10) not null,
  transeqno   numeric not null,
  tranid      numeric not null,
  userid      varchar(20) not null,
  status      integer not null,
  signdate    timestamp not null default now(),
  primary key (bank, transeqno, tranid, userid)
);

-- Deposit rates uploaded from the AS400 (insertpkg.dxrateoracle): ratekey = fxtype-currency.
create table deposit_rates (
  bank        varchar(10) not null,
  ratekey     varchar(20) not null,
  call1w      varchar(20),
  call2m      varchar(20),
  call3m      varchar(20),
  call6m      varchar(20),
  call1y      varchar(20),
  callyy      varchar(20),
  callzz      varchar(20),
  moddate     timestamp default now(),
  primary key (bank, ratekey)
);

-- Statement lines of the offline copy of the cards (offlinedbpkg.creditcardstatement): amount
-- in the card's currency, cc CR (payment) or DR (purchase).
create table off_card_trans (
  cardno      varchar(20) not null,
  seqno       integer not null,
  trandate    date not null,
  refid       varchar(20),
  description varchar(60),
  amount      numeric(18,3) not null,
  cc          varchar(2) not null default 'DR',
  primary key (cardno, seqno)
);

---------------------------------------------------------------------------------------------
-- Seed
---------------------------------------------------------------------------------------------

insert into off_card_trans (cardno, seqno, trandate, refid, description, amount, cc) values
  ('4000110000100001', 1, '2024-02-03', 'R240203001', 'CITY CENTRE DUBAI', 420.00, 'DR'),
  ('4000110000100001', 2, '2024-02-11', 'R240211002', 'EMIRATES AIRLINE', 2150.00, 'DR'),
  ('4000110000100001', 3, '2024-02-25', 'R240225003', 'PAYMENT THANK YOU', 1000.00, 'CR');

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1201, 'MON1', 'Khalid Money Test', 1, 1, 1, 'UAE', now()),
  ('MEB', 1202, 'MONA', 'Gulf Money Trading', 2, 1, 1, 'UAE', now()),
  ('MEB', 1203, 'MONJ1', 'Joint Money Test', 3, 1, 1, 'UAE', now());

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2201, 'MON1', 'jJ`MMo1^kgmK[dG2H@kAQ`', 1, 0),
  (2202, 'MONA', 'Yb=3HFQcHl[4lGLe6L72TP', 1, 0),
  (2203, 'MONB', '[=G][QTT@I]@jk^iU3R\F0', 1, 0),
  (2204, 'MONJ1', 'VWA`AbS?LcJ58`J8Uo]P7`', 1, 0),
  (2205, 'MONJ2', ';=N6UkgfRN7M`iWnROZ6S0', 1, 0);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus) values
  ('MEB', 'MON1', 1201, 2201, 1, 1, 1),
  ('MEB', 'MONA', 1202, 2202, 2, 1, 1),
  ('MEB', 'MONB', 1202, 2203, 2, 1, 1),
  ('MEB', 'MONJ1', 1203, 2204, 3, 1, 1),
  ('MEB', 'MONJ2', 1203, 2205, 3, 1, 1);

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1202, 'MONA', 'PEMAIL', 'mona@example.com'),
  ('MEB', 1202, 'MONA', 'PMOBILENO', '971500000202');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('MEB', '0001120001001', '0001', '120001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'KHALID MONEY TEST', 'KHALID MONEY TEST', '1190301', '1240131', 'FIXED', 'O', 'N', 30000.00),
  ('MEB', '0001120001002', '0001', '120001', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'KHALID MONEY TEST', 'KHALID MONEY TEST', '1190301', '1240131', 'FIXED', 'O', 'N', 5000.00),
  ('MEB', '0001120001003', '0001', '120001', '003', 'USD', 'CA', 'CURRENT ACCOUNT', 'KHALID MONEY TEST', 'KHALID MONEY TEST', '1190301', '1240131', 'FIXED', 'O', 'N', 2000.00),
  ('MEB', '0001120002001', '0001', '120002', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'GULF MONEY TRADING', 'GULF MONEY TRADING', '1200101', '1240131', 'FIXED', 'O', 'N', 80000.00),
  ('MEB', '0001120002002', '0001', '120002', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'GULF MONEY TRADING', 'GULF MONEY TRADING', '1200101', '1240131', 'FIXED', 'O', 'N', 1000.00),
  ('MEB', '0001120003001', '0001', '120003', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'JOINT MONEY TEST', 'JOINT MONEY TEST', '1210101', '1240131', 'FIXED', 'O', 'N', 10000.00),
  ('MEB', '0001120003002', '0001', '120003', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'JOINT MONEY TEST', 'JOINT MONEY TEST', '1210101', '1240131', 'FIXED', 'O', 'N', 0.00),
  ('NBD', '0002200001001', '0002', '200001', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'NBD CUSTOMER', 'NBD CUSTOMER', '1200101', '1240131', 'FIXED', 'O', 'N', 0.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'MON1', 1201, '0001120001001', 'BPCA', 1),
  ('MEB', 'MON1', 1201, '0001120001002', 'BPSB', 1),
  ('MEB', 'MON1', 1201, '0001120001003', 'BPCA', 1),
  ('MEB', 'MONA', 1202, '0001120002001', 'BPCA', 1),
  ('MEB', 'MONA', 1202, '0001120002002', 'BPSB', 1),
  ('MEB', 'MONB', 1202, '0001120002001', 'BPCA', 1),
  ('MEB', 'MONB', 1202, '0001120002002', 'BPSB', 1),
  ('MEB', 'MONJ1', 1203, '0001120003001', 'BPCA', 1),
  ('MEB', 'MONJ1', 1203, '0001120003002', 'BPSB', 1),
  ('MEB', 'MONJ2', 1203, '0001120003001', 'BPCA', 1),
  ('MEB', 'MONJ2', 1203, '0001120003002', 'BPSB', 1);

insert into customer_product_details (bank, customerid, prodrefid, detailcode, datavalue)
  select distinct p.bank, p.customerid, p.prodrefid, d.code,
         case d.code when 'ACCSHORTNAME' then a.shortname when 'ACCTYPE' then a.acctype
                     when 'ACCCURRENCY' then a.currency when 'FULLNAME' then a.fullname
                     when 'ACCBALANCE' then a.balance::text end
    from customer_products p
    join off_accounts a on a.bank = p.bank and a.prodrefid = p.prodrefid
    cross join (values ('ACCSHORTNAME'), ('ACCTYPE'), ('ACCCURRENCY'), ('FULLNAME'), ('ACCBALANCE')) d(code)
   where p.customerid in (1201, 1202, 1203);

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select p.bank, p.customerid, p.userid, p.prodrefid, s.code, 'A', 100000,
         case p.userid when 'MONA' then 5000 else 100000 end, 'RDWXCA'
    from customer_products p cross join (values ('TOA'), ('TOC'), ('TOB'), ('ETI')) s(code)
   where p.customerid in (1201, 1202);

insert into daily_limits (bank, customerid, limittype, refid, dailylimit, userid) values
  ('MEB', 1201, 1, '0001120001001', 20000, 'MON1');

insert into dual_signatures (bank, userid, prodrefid, uid1, uid2, siglimit) values
  ('MEB', 'MONA', '0001120002001', 'MONA', 'MONB', 5000);

-- MONB's own debit limit on that account, set by MONA: MONB passes the limit check up to 50000,
-- so the dual signature alone asks MONA to sign (checkOtherCCPayment always asks for it).
insert into user_limits (bank, userid, prodrefid, subuid, crlimit, dblimit) values
  ('MEB', 'MONA', '0001120002001', 'MONB', 0, 50000);

insert into bank_transactions (bank, transeqno, tranid, serviceid, customerid, userid, status, servicemode, prodrefid, amount, currency) values
  ('NBD', 1, 920001, 'TOA', 1201, 'MON1', 41, 2, '0002200001001', 10.00, 'AED');
insert into bank_transaction_details (bank, transeqno, tranid, detailcode, datavalue) values
  ('NBD', 1, 920001, 'prodrefid', '0002200001001'), ('NBD', 1, 920001, 'prodrefidto', '0002999999001'),
  ('NBD', 1, 920001, 'amount', '10.00'), ('NBD', 1, 920001, 'localamount', '10.00');

---------------------------------------------------------------------------------------------
-- Who is the customer, limits, signatures, charges, check digits
---------------------------------------------------------------------------------------------

-- ACLGetCustomerId: 'bank' 'uid' 'prodrefid' -> :customerid :usertype :userlevel :result :desc.
-- The customer whose product the user uses; NOTOK when the user has no such active product.
create function selectpkg.getcustomerid(p_bank text, p_uid text, p_prodrefid text,
  out o_customerid numeric, out o_usertype integer, out o_userlevel integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select u.customerid, u.usertype, u.userlevel into o_customerid, o_usertype, o_userlevel
    from banknet.customer_products p
    join banknet.user_login u on u.bank = p.bank and u.userid = p.userid and u.customerid = p.customerid
   where p.bank = p_bank and p.userid = p_uid and p.prodrefid = p_prodrefid and p.cprstatus = 1
   limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Customer found';
  else
    o_result := 'NOTOK'; o_desc := 'Product ' || coalesce(p_prodrefid, '') || ' of ' || coalesce(p_uid, '') || ' not found';
  end if;
end $$;

-- Today's total of an account's transactions (local amount, else amount), failed ones aside.
create function selectpkg.daytotal(p_bank text, p_prodrefid text) returns numeric
language sql stable as $$
  select coalesce(sum(coalesce(
           (select case when l.datavalue ~ '^[-+]?[0-9]*\.?[0-9]+([eE][-+]?[0-9]+)?$' then l.datavalue::numeric end
              from banknet.bank_transaction_details l
             where l.bank = t.bank and l.transeqno = t.transeqno and l.tranid = t.tranid and l.detailcode = 'localamount'),
           t.amount)), 0)
    from banknet.bank_transactions t
   where t.bank = p_bank and t.prodrefid = p_prodrefid and t.status <> 44
     and t.trandate >= current_date
$$;

-- ACLCheckTransfer1Limit, 2, ACLCheckPayment1Limit: 'bank' customerid 'prodrefid' 'serviceid'
-- -> :accountlimit :daytotal. The account's daily limit (daily_limits type 1, else the bank's
-- <bank>-DEF-ACC-LIMIT) and today's total of its transactions.
create function selectpkg.checkcrosscurrencylimit(p_bank text, p_customerid numeric, p_prodrefid text, p_serviceid text,
  out o_accountlimit numeric, out o_daytotal numeric)
language plpgsql as $$
begin
  select dailylimit into o_accountlimit from banknet.daily_limits
   where bank = p_bank and customerid = p_customerid and limittype = 1 and refid = p_prodrefid and status = 1;
  if o_accountlimit is null then
    select sys_datavalue1::numeric into o_accountlimit from banknet.sys_codes
     where bank = p_bank and sys_code = 5 and sys_paramid = p_bank || '-DEF-ACC-LIMIT';
  end if;
  o_accountlimit := coalesce(o_accountlimit, 0);
  o_daytotal := selectpkg.daytotal(p_bank, p_prodrefid);
end $$;

-- ACLCheckTransfer1Limit, 2, ACLCheckPayment1Limit: 'bank' customerid 'uid' 'prodrefid'
-- -> :accountlimit. What the user may debit alone: a sub-user's limit set by the master user,
-- else the account's dual-signature limit; null (no limit) otherwise.
create function selectpkg.checkaccountlimit(p_bank text, p_customerid numeric, p_uid text, p_prodrefid text,
  out o_accountlimit numeric)
language plpgsql as $$
begin
  select min(dblimit) into o_accountlimit from banknet.user_limits
   where bank = p_bank and subuid = p_uid and prodrefid = p_prodrefid and status = 1;
  if o_accountlimit is null then
    select min(siglimit) into o_accountlimit from banknet.dual_signatures
     where bank = p_bank and prodrefid = p_prodrefid and status = 1 and p_uid in (userid, uid1, uid2);
  end if;
end $$;

-- ACLCheckMoreOneSig: 'bank' 'uid' customerid 'prodrefid' (first 10 characters + ***) 'serviceid'
-- amount -> :signatory :result :desc. The second signatory of the account when the amount is
-- above its dual-signature limit; NOTOK when there is none.
create function selectpkg.checkdualsig(p_bank text, p_uid text, p_customerid numeric, p_prodrefid text,
  p_serviceid text, p_amount numeric, out o_signatory text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select case when d.uid1 = p_uid then d.uid2 else d.uid1 end into o_signatory
    from banknet.dual_signatures d
   where d.bank = p_bank and left(d.prodrefid, 10) = left(p_prodrefid, 10) and d.status = 1
     and p_uid in (d.userid, d.uid1, d.uid2) and p_amount > d.siglimit
     and exists (select 1 from banknet.user_login u
                  where u.bank = d.bank and u.customerid = p_customerid
                    and u.userid = case when d.uid1 = p_uid then d.uid2 else d.uid1 end and u.ulstatus = 1)
   limit 1;
  if o_signatory is not null then
    o_result := 'OK'; o_desc := 'Second signature of ' || o_signatory || ' needed';
  else
    o_result := 'NOTOK'; o_desc := 'No second signatory for this amount';
  end if;
end $$;

-- ACLCheckCharges: 'bank' 'serviceid' -> :charge (0 when the service has none).
create function selectpkg.checkcharges(p_bank text, p_serviceid text, out o_charge numeric)
language plpgsql as $$
begin
  select charge into o_charge from banknet.bank_charges
   where bank = p_bank and serviceid = p_serviceid and status = 1;
  o_charge := coalesce(o_charge, 0);
end $$;

-- ACLCheckDigit: 'payeecode' 'consumercode' (zero-padded to 19) -> :result. OK when the
-- consumer number is all digits and its last digit is the Luhn check digit of the others.
create function banktranscards.checkdigit(p_payeecode text, p_consumercode text, out o_result text)
language plpgsql as $$
declare
  v_sum integer := 0;
  v_digit integer;
  v_pos integer := 0;
begin
  if p_payeecode is null or p_consumercode is null or p_consumercode !~ '^[0-9]+$' or ltrim(p_consumercode, '0') = '' then
    o_result := 'NOTOK';
    return;
  end if;
  for i in reverse length(p_consumercode)..1 loop
    v_digit := substr(p_consumercode, i, 1)::integer;
    if v_pos % 2 = 1 then
      v_digit := v_digit * 2;
      if v_digit > 9 then v_digit := v_digit - 9; end if;
    end if;
    v_sum := v_sum + v_digit;
    v_pos := v_pos + 1;
  end loop;
  o_result := case when v_sum % 10 = 0 then 'OK' else 'NOTOK' end;
end $$;

-- ACLCheckLimit: 'bank' 'uid' customerid 'fromaccount' 'toaccount' 'ruletype' -> :limit :dayamount.
-- The user's debit limit on the account for the service (ruletype = service code, else the
-- smallest of the account's) and today's total of the account.
create function selectpkg.checklimit(p_bank text, p_uid text, p_customerid numeric, p_fromaccount text,
  p_toaccount text, p_ruletype text, out o_limit numeric, out o_dayamount numeric)
language plpgsql as $$
begin
  select coalesce(min(dblimit) filter (where servicecode = p_ruletype), min(dblimit)) into o_limit
    from banknet.prod_serv_rules
   where bank = p_bank and customerid = p_customerid and userid = p_uid and prodrefid = p_fromaccount and cpsrstatus = 1;
  o_limit := coalesce(o_limit, 0);
  o_dayamount := selectpkg.daytotal(p_bank, p_fromaccount);
end $$;

---------------------------------------------------------------------------------------------
-- Registering and processing transactions
---------------------------------------------------------------------------------------------

-- ACLRegisterTransaction (also ACLCreditCardApplication, offline ACLChequeBookRequest):
-- 'bank' 'BL' 'serviceid' customerid 'uid' status -> :transeqno :tranid.
create function insertpkg.registertransaction(p_bank text, p_channel text, p_serviceid text, p_customerid numeric,
  p_uid text, p_status integer, out o_transeqno numeric, out o_tranid numeric)
language plpgsql as $$
begin
  insert into banknet.bank_transactions (bank, transeqno, channel, serviceid, customerid, userid, status, servicemode)
  values (p_bank, 1, p_channel, p_serviceid, p_customerid, p_uid, coalesce(p_status, 41), 1)
  returning transeqno, tranid into o_transeqno, o_tranid;
end $$;

-- ACLRegisterTransaction: 'bank' transeqno tranid 'detailcode' 'datavalue' (no outputs). The
-- account, amount and currency also go to the transaction's header.
create function insertpkg.registertransactiondetail(p_bank text, p_transeqno numeric, p_tranid numeric,
  p_detailcode text, p_datavalue text) returns void
language plpgsql as $$
begin
  insert into banknet.bank_transaction_details (bank, transeqno, tranid, detailcode, datavalue)
  values (p_bank, p_transeqno, p_tranid, p_detailcode, p_datavalue)
  on conflict (bank, transeqno, tranid, detailcode) do update set datavalue = excluded.datavalue;
  if p_detailcode = 'prodrefid' then
    update banknet.bank_transactions set prodrefid = p_datavalue
     where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid;
  elsif p_detailcode = 'amount' and p_datavalue ~ '^[-+]?[0-9]*\.?[0-9]+([eE][-+]?[0-9]+)?$' then
    update banknet.bank_transactions set amount = p_datavalue::numeric
     where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid;
  elsif p_detailcode in ('fromccy', 'currency') then
    update banknet.bank_transactions set currency = coalesce(currency, left(p_datavalue, 3))
     where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid;
  end if;
end $$;

-- Offline ACLTransferSameBank, ACLTransferDifferentBank, ACLProcessPayment: 'bank' transeqno
-- tranid -> :result :desc. Queues the registered (or just approved: 42 -> 41) transaction for the
-- push batch (servicemode 2) and books its amount as a shadow debit of the offline account.
create function updatepkg.processpayment(p_bank text, p_transeqno numeric, p_tranid numeric,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_prodrefid text;
  v_amount numeric;
begin
  update banknet.bank_transactions set servicemode = 2, status = case status when 42 then 41 else status end, moddate = now()
   where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid and status in (41, 42, 5)
  returning prodrefid, amount into v_prodrefid, v_amount;
  if not found then
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found or not open';
    return;
  end if;
  update banknet.off_accounts set shadowdebit = shadowdebit + coalesce(v_amount, 0)
   where bank = p_bank and prodrefid = v_prodrefid;
  o_result := 'OK'; o_desc := 'Transaction ' || p_tranid || ' scheduled for the host';
end $$;

-- ACLUpdateTransactionStatus: 'bank' transeqno tranid transtatus -> :result :desc.
create function updatepkg.processedtransaction(p_bank text, p_transeqno numeric, p_tranid numeric, p_transtatus integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_transactions set status = p_transtatus, moddate = now()
   where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid;
  if found then
    o_result := 'OK'; o_desc := 'Transaction status set to ' || p_transtatus;
  else
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found';
  end if;
end $$;

-- ACLUpdateTranServMode (also offline ACLChequeBookRequest): 'bank' transeqno tranid servicemode
-- -> :result :desc.
create function updatepkg.updatebanktranservmode(p_bank text, p_transeqno numeric, p_tranid numeric, p_servicemode integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_transactions set servicemode = p_servicemode, moddate = now()
   where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid;
  if found then
    o_result := 'OK'; o_desc := 'Service mode set to ' || p_servicemode;
  else
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found';
  end if;
end $$;

-- ACLUpdateCustProdDataValue: flag 'bank' customerid 'prodrefid' ('%' = all) 'detailcode'
-- 'datavalue' -> :result :desc. ACCBALANCE with flag 1 is lowered by the value (debit), with
-- flag 2 raised (credit); any other detail takes the value, with flag 1 added when missing.
create function updatepkg.updatecustproddatavalue(p_flag integer, p_bank text, p_customerid numeric, p_prodrefid text,
  p_detailcode text, p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if p_detailcode = 'ACCBALANCE' and p_flag in (1, 2) and p_datavalue ~ '^[-+]?[0-9]*\.?[0-9]+$' then
    update banknet.customer_product_details
       set datavalue = (case when datavalue ~ '^[-+]?[0-9]*\.?[0-9]+$' then datavalue::numeric else 0 end
                        + case p_flag when 1 then -1 else 1 end * p_datavalue::numeric)::text
     where bank = p_bank and customerid = p_customerid and prodrefid like p_prodrefid and detailcode = p_detailcode;
  else
    update banknet.customer_product_details set datavalue = p_datavalue
     where bank = p_bank and customerid = p_customerid and prodrefid like p_prodrefid and detailcode = p_detailcode;
    if not found and p_flag = 1 then
      insert into banknet.customer_product_details (bank, customerid, prodrefid, detailcode, datavalue)
      select distinct bank, customerid, prodrefid, p_detailcode, p_datavalue from banknet.customer_products
       where bank = p_bank and customerid = p_customerid and prodrefid like p_prodrefid;
    end if;
  end if;
  if found then
    o_result := 'OK'; o_desc := p_detailcode || ' updated';
  else
    o_result := 'NOTOK'; o_desc := p_detailcode || ' of ' || coalesce(p_prodrefid, '') || ' not found';
  end if;
end $$;

---------------------------------------------------------------------------------------------
-- Second signature
---------------------------------------------------------------------------------------------

-- ACLReadRequestTransaction: 'bank' customerid 'uid' tranid status -> cursor serviceid,
-- detailcode, datavalue: the details of the user's transaction in that status (tranid and
-- status may be % = any), headed by its transeqno.
create function cursorpkg.gettransactionprop(p_bank text, p_customerid numeric, p_uid text, p_tranid text, p_status text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.serviceid, x.detailcode, x.datavalue
      from banknet.bank_transactions t
      cross join lateral (
        select 'transeqno'::varchar as detailcode, t.transeqno::varchar as datavalue, 0 as ord
        union all
        select d.detailcode, d.datavalue, 1 from banknet.bank_transaction_details d
         where d.bank = t.bank and d.transeqno = t.transeqno and d.tranid = t.tranid) x
     where t.bank = p_bank and t.customerid = p_customerid and t.userid = p_uid
       and t.tranid::text like coalesce(p_tranid, '%') and t.status::text like coalesce(p_status, '%')
     order by t.tranid, x.ord, x.detailcode;
end $$;

-- ACLSelectTrxToSign: 'bank' 'uid' customerid -> cursor of the customer's transactions waiting
-- for a signature (42, 22) that another user started and uid has not signed yet.
create function cursorpkg.selecttrxtosign(p_bank text, p_uid text, p_customerid numeric, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.tranid, t.transeqno, t.serviceid, t.userid as initiator, t.status, t.prodrefid, t.amount,
           t.currency, to_char(t.trandate, 'DD.MM.YYYY HH24:MI') as trandate
      from banknet.bank_transactions t
     where t.bank = p_bank and t.customerid = p_customerid and t.status in (42, 22) and t.userid <> p_uid
       and exists (select 1 from banknet.user_login u
                    where u.bank = t.bank and u.customerid = t.customerid and u.userid = p_uid and u.ulstatus = 1)
       and not exists (select 1 from banknet.tran_signatures s
                        where s.bank = t.bank and s.transeqno = t.transeqno and s.tranid = t.tranid and s.userid = p_uid)
     order by t.tranid;
end $$;

-- ACLUpdateSignatory: 'bank' 'uid' 'customerid' 'serviceid' 'prodrefid' -> :limit, the
-- signatory's own debit limit on the account for the service (0 when none).
create function selectpkg.updatesignatory(p_bank text, p_uid text, p_customerid numeric, p_serviceid text, p_prodrefid text,
  out o_limit numeric)
language plpgsql as $$
begin
  select min(dblimit) into o_limit from banknet.prod_serv_rules
   where bank = p_bank and customerid = p_customerid and userid = p_uid and prodrefid = p_prodrefid
     and servicecode = p_serviceid and cpsrstatus = 1;
  o_limit := coalesce(o_limit, 0);
end $$;

-- ACLUpdateSignatory: 'bank' 'uid' trxregno (transeqno) trxid (tranid) status (5 signed, 22 under
-- approval) -> :result :desc. Records the signature and sets the transaction's status.
create function insertpkg.updatesignatory(p_bank text, p_uid text, p_transeqno numeric, p_tranid numeric, p_status integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_transactions set status = p_status, moddate = now()
   where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid and status in (42, 22);
  if not found then
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' is not waiting for a signature';
    return;
  end if;
  insert into banknet.tran_signatures (bank, transeqno, tranid, userid, status)
  values (p_bank, p_transeqno, p_tranid, p_uid, p_status)
  on conflict (bank, transeqno, tranid, userid) do update set status = excluded.status, signdate = now();
  o_result := 'OK';
  o_desc := case p_status when 5 then 'Transaction signed' else 'Transaction under approval' end;
end $$;

-- ACLReadSignatories: 'bank' customerid 'uid' (always 'null') 'servicecode' amount -> cursor uid:
-- the customer's users whose limit for the service covers the amount.
create function cursorpkg.readsignatories(p_bank text, p_customerid numeric, p_uid text, p_servicecode text, p_amount numeric,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct r.userid as uid
      from banknet.prod_serv_rules r
     where r.bank = p_bank and r.customerid = p_customerid and r.servicecode = p_servicecode
       and r.cpsrstatus = 1 and r.dblimit >= coalesce(p_amount, 0)
     order by 1;
end $$;

-- ACLReadUsers: 'bank' 'customerid' -> cursor USERID, userlevel, usertype, ulstatus.
create function cursorpkg.readusers(p_bank text, p_customerid numeric, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select userid as "USERID", userlevel, usertype, ulstatus
      from banknet.user_login where bank = p_bank and customerid = p_customerid order by userid;
end $$;

-- ACLReadUsers1: 'bank' 'customerid' -> cursor uid, userid, usertype, userlevel.
create function cursorpkg.readusers1(p_bank text, p_customerid numeric, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select userid as uid, userid, usertype, userlevel
      from banknet.user_login where bank = p_bank and customerid = p_customerid order by userid;
end $$;

---------------------------------------------------------------------------------------------
-- The push batch and transaction reads
---------------------------------------------------------------------------------------------

-- ACLReadOfflineTransaction: 'bank' -> cursor serviceid, bank, tranid, transeqno, customerid,
-- uid of the transactions queued while the host was offline.
create function cursorpkg.readofflinetrx(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select serviceid, bank, tranid, transeqno, customerid, userid as uid
      from banknet.bank_transactions
     where bank = p_bank and servicemode = 2 and status in (41, 5)
     order by tranid;
end $$;

-- A detail value of a transaction.
create function selectpkg.trandetail(p_bank text, p_transeqno numeric, p_tranid numeric, p_detailcode text) returns text
language sql stable as $$
  select datavalue from banknet.bank_transaction_details
   where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid and detailcode = p_detailcode
$$;

-- ACLReadTransferTransaction: 'bank' 'transeqno' 'tranid' -> :prodrefid :prodrefidto :amount
-- :bankto :remark :result :desc.
create function selectpkg.readtransfertran(p_bank text, p_transeqno numeric, p_tranid numeric,
  out o_prodrefid text, out o_prodrefidto text, out o_amount text, out o_bankto text, out o_remark text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.bank_transactions where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid) then
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found';
    return;
  end if;
  o_prodrefid := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'prodrefid');
  o_prodrefidto := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'prodrefidto');
  o_amount := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'amount');
  o_bankto := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'bankto'), p_bank);
  o_remark := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'remark'), ' ');
  o_result := 'OK'; o_desc := 'Transfer read';
end $$;

-- ACLReadPaymentTransaction: 'bank' 'transeqno' 'tranid' -> :prodrefid :payeecode :consumercode
-- :amount :result :desc.
create function selectpkg.readpaytran(p_bank text, p_transeqno numeric, p_tranid numeric,
  out o_prodrefid text, out o_payeecode text, out o_consumercode text, out o_amount text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.bank_transactions where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid) then
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found';
    return;
  end if;
  o_prodrefid := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'prodrefid');
  o_payeecode := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'payeecode');
  o_consumercode := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'consumercode');
  o_amount := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'amount');
  o_result := 'OK'; o_desc := 'Payment read';
end $$;

-- ACLReadChequeBookTransaction: 'bank' transeqno tranid -> :prodrefid :normalheritage
-- :registerstub :twentyfivty :wallet :initial :result :desc.
create function selectpkg.readcheckbooktran(p_bank text, p_transeqno numeric, p_tranid numeric,
  out o_prodrefid text, out o_normalheritage text, out o_registerstub text, out o_twentyfivty text,
  out o_wallet text, out o_initial text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.bank_transactions where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid) then
    o_result := 'NOTOK'; o_desc := 'Transaction ' || coalesce(p_tranid::text, '') || ' not found';
    return;
  end if;
  o_prodrefid := selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'prodrefid');
  o_normalheritage := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'normalheritage'), '0');
  o_registerstub := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'registerstub'), '0');
  o_twentyfivty := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'twentyfivty'), '0');
  o_wallet := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'wallet'), '0');
  o_initial := coalesce(selectpkg.trandetail(p_bank, p_transeqno, p_tranid, 'initial'), 'NO INITIAL');
  o_result := 'OK'; o_desc := 'Cheque book request read';
end $$;

-- ACLReadTransactionDetails: 'bank' 'transeqno' 'tranid' -> cursor detailcode, datavalue.
create function cursorpkg.readtransactiondetails(p_bank text, p_transeqno numeric, p_tranid numeric, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select detailcode, datavalue from banknet.bank_transaction_details
     where bank = p_bank and transeqno = p_transeqno and tranid = p_tranid
     order by detailcode;
end $$;

-- ACLReadTranPerService: 'bank' 'serviceid' 'uid' 'customerid' 'status' (-99 = any) -> cursor of
-- the service's transactions.
create function cursorpkg.readtranperservice(p_bank text, p_serviceid text, p_uid text, p_customerid numeric, p_status integer,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select tranid, transeqno, serviceid, customerid, userid as uid, status, servicemode, prodrefid, amount,
           to_char(trandate, 'DD.MM.YYYY') as trandate
      from banknet.bank_transactions
     where bank = p_bank and serviceid = p_serviceid
       and (p_uid = '-99' or userid = p_uid)
       and (p_customerid = -99 or customerid = p_customerid)
       and (p_status = -99 or status = p_status)
     order by tranid;
end $$;

-- ACLReadSysCode: 'bank' 'syscode' -> cursor sys_paramid, sys_datavalue1, sys_datavalue2.
create function cursorpkg.readsyscode(p_bank text, p_syscode integer, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select sys_paramid, sys_datavalue1, sys_datavalue2 from banknet.sys_codes
     where bank = p_bank and sys_code = p_syscode and sys_status = 1
     order by sys_paramid;
end $$;

-- ACLInsertDailyLimit: 'bank' customerid type 'refid' dailylimit -> :result :desc.
create function insertpkg.insertdailylimit(p_bank text, p_customerid numeric, p_type integer, p_refid text, p_dailylimit numeric,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.daily_limits (bank, customerid, limittype, refid, dailylimit)
  values (p_bank, p_customerid, p_type, p_refid, p_dailylimit)
  on conflict (bank, customerid, limittype, refid) do update set dailylimit = excluded.dailylimit, status = 1;
  o_result := 'OK'; o_desc := 'Daily limit of ' || p_refid || ' set';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Balances and exchange rates
---------------------------------------------------------------------------------------------

-- Offline ACLCreditCardStatement: 'creditcardno' -> cursor date, refid, description, amount, cc
-- of the card's statement lines.
create function offlinedbpkg.creditcardstatement(p_creditcardno text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select to_char(trandate, 'DD.MM.YYYY') as date, refid, description, to_char(amount, 'FM9999999990.00') as amount, cc
      from banknet.off_card_trans
     where cardno = p_creditcardno
     order by seqno;
end $$;

-- Offline ACLAccountBalanceEnquiry, ACLAccountAVLBalance: 'bank' 'prodrefid' 'today' -> cursor
-- currency, balance, shadowcredit, shadowdebit, overdraftlimit of the offline account.
create function offlinedbpkg.availbalance(p_bank text, p_prodrefid text, p_today text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select currency, balance::text as balance, shadowcredit::text as shadowcredit,
           shadowdebit::text as shadowdebit, overdraftlimit::text as overdraftlimit
      from banknet.off_accounts
     where bank = p_bank and prodrefid = p_prodrefid;
end $$;

-- The rate of one currency in the bank's base currency (1 for the base currency and DH).
create function selectpkg.fxrow(p_bank text, p_ratecategory text, p_currency text,
  out o_bid numeric, out o_ask numeric, out o_description text)
language plpgsql stable as $$
begin
  if upper(trim(p_currency)) in ('AED', 'DH') or p_currency = (select basecurrency from banknet.banks where bank = p_bank) then
    o_bid := 1; o_ask := 1; o_description := 'UAE Dirham';
    return;
  end if;
  select bid, ask, description into o_bid, o_ask, o_description from banknet.fx_rates
   where bank = p_bank and ratecategory = coalesce(p_ratecategory, 'FOR') and currency = upper(trim(p_currency));
end $$;

-- ACLGetForexRate: 'bank' 'ratecatogory' 'fromccy' 'toccy' -> :fxrate :result :desc: units of
-- toccy for one unit of fromccy (the bank buys fromccy at bid and sells toccy at ask).
create function selectpkg.getforexrate(p_bank text, p_ratecategory text, p_fromccy text, p_toccy text,
  out o_fxrate numeric, out o_result text, out o_desc text)
language plpgsql as $$
declare
  f record;
  t record;
begin
  f := selectpkg.fxrow(p_bank, p_ratecategory, p_fromccy);
  t := selectpkg.fxrow(p_bank, p_ratecategory, p_toccy);
  if f.o_bid is null or t.o_ask is null or t.o_ask = 0 then
    o_result := 'NOTOK'; o_desc := 'No rate for ' || coalesce(p_fromccy, '') || '/' || coalesce(p_toccy, '');
    return;
  end if;
  o_fxrate := round(f.o_bid / t.o_ask, 6);
  o_result := 'OK'; o_desc := 'Rate found';
end $$;

-- Offline ACLSingleForexRate: 'bank' 'currency' -> :bid :ask :description :result :desc.
create function offlinedbpkg.readbuyrate(p_bank text, p_currency text,
  out o_bid numeric, out o_ask numeric, out o_description text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  r record;
begin
  r := selectpkg.fxrow(p_bank, 'FOR', p_currency);
  if r.o_bid is null then
    o_result := 'NOTOK'; o_desc := 'No rate for ' || coalesce(p_currency, '');
    return;
  end if;
  o_bid := r.o_bid; o_ask := r.o_ask; o_description := r.o_description;
  o_result := 'OK'; o_desc := 'Rate found';
end $$;

-- ACLSingleForexRate (acl/oracle): 'bank' 'currency' -> :crosscurrency :date :bid :result :desc.
create function selectpkg.singleforexrate(p_bank text, p_currency text,
  out o_crosscurrency text, out o_date text, out o_bid numeric, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_ratedate timestamp;
begin
  select currency, ratedate, bid into o_crosscurrency, v_ratedate, o_bid from banknet.fx_rates
   where bank = p_bank and ratecategory = 'FOR' and currency = upper(trim(p_currency));
  if not found then
    o_result := 'NOTOK'; o_desc := 'No rate for ' || coalesce(p_currency, '');
    return;
  end if;
  o_date := to_char(v_ratedate, 'DD.MM.YYYY');
  o_result := 'OK'; o_desc := 'Rate found';
end $$;

-- ACLFXRateOracle: 'bank' 'ratecatogory' 'description' 'currency' bid ask -> :result :desc.
create function insertpkg.fxoracle(p_bank text, p_ratecategory text, p_description text, p_currency text,
  p_bid numeric, p_ask numeric, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.fx_rates (bank, currency, ratecategory, description, bid, ask, ratedate)
  values (p_bank, upper(trim(p_currency)), p_ratecategory, p_description, p_bid, p_ask, now())
  on conflict (bank, currency, ratecategory)
  do update set description = excluded.description, bid = excluded.bid, ask = excluded.ask, ratedate = now();
  o_result := 'OK'; o_desc := 'Rate of ' || p_currency || ' stored';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLDXRateOracle: 'bank' 'fxtype-currency' 'call1w' 'call2m' 'call3m' 'call6m' 'call1y' 'callyy'
-- 'callzz' -> :result :desc.
create function insertpkg.dxrateoracle(p_bank text, p_ratekey text, p_call1w text, p_call2m text, p_call3m text,
  p_call6m text, p_call1y text, p_callyy text, p_callzz text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.deposit_rates (bank, ratekey, call1w, call2m, call3m, call6m, call1y, callyy, callzz)
  values (p_bank, p_ratekey, p_call1w, p_call2m, p_call3m, p_call6m, p_call1y, p_callyy, p_callzz)
  on conflict (bank, ratekey) do update set call1w = excluded.call1w, call2m = excluded.call2m,
    call3m = excluded.call3m, call6m = excluded.call6m, call1y = excluded.call1y,
    callyy = excluded.callyy, callzz = excluded.callzz, moddate = now();
  o_result := 'OK'; o_desc := 'Deposit rate ' || p_ratekey || ' stored';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Beneficiaries of telegraphic transfers (ACLManageBeneficiary; table of 40-portfolio.sql)
---------------------------------------------------------------------------------------------

-- ACLManageBeneficiary (usertype A): 'bank' 'uid' 'benid' 'beneficiary' 'recipientbank'
-- 'bankaddress' 'telephone' 'fax' 'email' status 'accountno' -> :result :desc. Adds the
-- beneficiary (benid empty: a new id).
create function insertpkg.managebenificiary(p_bank text, p_uid text, p_benid text, p_beneficiary text, p_recipientbank text,
  p_bankaddress text, p_telephone text, p_fax text, p_email text, p_status text, p_accountno text,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_benefid numeric;
begin
  insert into banknet.beneficiaries (benefid, bank, userid, beneficiary, recepientbank, bankaddress, telephone, fax, email, consumercode)
  values (coalesce(nullif(trim(p_benid), '')::numeric, nextval('banknet.benefid_seq')), p_bank, p_uid, p_beneficiary,
          p_recipientbank, p_bankaddress, p_telephone, p_fax, p_email, p_accountno)
  returning benefid into v_benefid;
  o_result := 'OK'; o_desc := 'Beneficiary ' || v_benefid || ' added';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLManageBeneficiary (usertype M): same arguments; changes the user's beneficiary benid.
create function updatepkg.managebenificiary(p_bank text, p_uid text, p_benid text, p_beneficiary text, p_recipientbank text,
  p_bankaddress text, p_telephone text, p_fax text, p_email text, p_status text, p_accountno text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.beneficiaries
     set beneficiary = p_beneficiary, recepientbank = p_recipientbank, bankaddress = p_bankaddress,
         telephone = p_telephone, fax = p_fax, email = p_email, consumercode = p_accountno
   where bank = p_bank and userid = p_uid and benefid::text = trim(p_benid);
  if found then
    o_result := 'OK'; o_desc := 'Beneficiary ' || p_benid || ' changed';
  else
    o_result := 'NOTOK'; o_desc := 'Beneficiary ' || coalesce(p_benid, '') || ' not found';
  end if;
end $$;

-- ACLManageBeneficiary (usertype D): same arguments; removes the user's beneficiary benid.
create function deletepkg.managebenificiary(p_bank text, p_uid text, p_benid text, p_beneficiary text, p_recipientbank text,
  p_bankaddress text, p_telephone text, p_fax text, p_email text, p_status text, p_accountno text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.beneficiaries where bank = p_bank and userid = p_uid and benefid::text = trim(p_benid);
  if found then
    o_result := 'OK'; o_desc := 'Beneficiary ' || p_benid || ' removed';
  else
    o_result := 'NOTOK'; o_desc := 'Beneficiary ' || coalesce(p_benid, '') || ' not found';
  end if;
end $$;

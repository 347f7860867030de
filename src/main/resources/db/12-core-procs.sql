-- The stored procedures on every request's path and on login (BSLAuthentication.checkLogin):
-- the backend status and online transactions of ACLFactory (offlinedbpkg), the login check,
-- the user's banks and products, the offline account enquiries of the account synchronisation
-- and the product updates. IN parameters come in the order of the acl class's literal args,
-- OUT parameters in the order of its :name args; cursors are refcursor OUT parameters. Errors
-- are reported through result 'OK'/'NOTOK' and desc, never raised.
set search_path = banknet, public;

---------------------------------------------------------------------------------------------
-- offlinedbpkg: backend status of a bank and the online transactions (ACLFactory)
---------------------------------------------------------------------------------------------

-- ACLGetBackendStatus: 'bank' -> :backendstatus :result :desc. An unknown bank gives XX.
create function offlinedbpkg.readbankoffstatus(p_bank text,
  out o_backendstatus text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select backendstatus into o_backendstatus from banknet.banks where bank = p_bank;
  if found then
    o_result := 'OK'; o_desc := 'Status retrieved';
  else
    o_backendstatus := 'XX'; o_result := 'NOTOK'; o_desc := 'Bank ' || coalesce(p_bank, '') || ' not found';
  end if;
end $$;

-- ACLInitiateTransaction: 'bank' -> :trxid :backendstatus :result :desc. Opens an online
-- transaction of the bank; an unknown bank gives no trxid and no status (offline path).
create function offlinedbpkg.open_online_trx(p_bank text,
  out o_trxid numeric, out o_backendstatus text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.banks set opentrx = opentrx + 1 where bank = p_bank
    returning backendstatus into o_backendstatus;
  if not found then
    o_result := 'NOTOK'; o_desc := 'Bank ' || coalesce(p_bank, '') || ' not found';
    return;
  end if;
  insert into banknet.online_trx (bank) values (p_bank) returning trxid into o_trxid;
  o_result := 'OK'; o_desc := 'Transaction opened';
end $$;

-- ACLTerminateTransaction: trxid -> :bank :trxnr :backendstatus. Closes the transaction;
-- trxnr is the number of the bank's transactions still open.
create function offlinedbpkg.closeonlinetrx(p_trxid numeric,
  out o_bank text, out o_trxnr integer, out o_backendstatus text)
language plpgsql as $$
begin
  update banknet.online_trx set status = 'C', closed = now()
   where trxid = p_trxid and status = 'O' returning bank into o_bank;
  if found then
    update banknet.banks set opentrx = greatest(opentrx - 1, 0) where bank = o_bank;
  else
    select bank into o_bank from banknet.online_trx where trxid = p_trxid;
  end if;
  select count(*) into o_trxnr from banknet.online_trx where bank = o_bank and status = 'O';
  select backendstatus into o_backendstatus from banknet.banks where bank = o_bank;
end $$;

-- ACLSetBackendStatus: 'bank' 'backendstatus' -> :result :desc.
create function offlinedbpkg.updatebankoffstatus(p_bank text, p_backendstatus text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.banks set backendstatus = p_backendstatus, moddate = now() where bank = p_bank;
  if found then
    o_result := 'OK'; o_desc := 'Backend status of ' || p_bank || ' set to ' || p_backendstatus;
  else
    o_result := 'NOTOK'; o_desc := 'Bank ' || coalesce(p_bank, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Login (ACLCheckLogin, also ACLBOCheckLogin for updateloginstatus)
---------------------------------------------------------------------------------------------

-- ACLCheckLogin: 'uid' -> :acrefid :ulstatus :cpstatus :failedattempts :password :result.
-- NOTOK when the uid has no login; the password is compared by the caller.
create function selectpkg.checklogin(p_uid text,
  out o_acrefid numeric, out o_ulstatus integer, out o_cpstatus integer,
  out o_failedattempts integer, out o_password text, out o_result text)
language plpgsql as $$
begin
  select p.acrefid, u.ulstatus, p.cpstatus, p.failedattempts, p.passcode
    into o_acrefid, o_ulstatus, o_cpstatus, o_failedattempts, o_password
    from banknet.user_login u join banknet.customer_password p on p.acrefid = u.acrefid
   where u.userid = p_uid
   order by (u.ulstatus = 1) desc, u.bank
   limit 1;
  o_result := case when found then 'OK' else 'NOTOK' end;
end $$;

-- ACLCheckLogin, ACLBOCheckLogin: acrefid failedattempts cpstatus 'Y'|'N' -> :result.
-- Records the outcome of a login try (cpstatus 2 after the fifth wrong password).
create function updatepkg.updateloginstatus(p_acrefid numeric, p_failedattempts integer,
  p_cpstatus integer, p_loginok text, out o_result text)
language plpgsql as $$
begin
  update banknet.customer_password
     set failedattempts = p_failedattempts, cpstatus = p_cpstatus,
         lastloginok = p_loginok, lastlogindate = now()
   where acrefid = p_acrefid;
  if not found then
    o_result := 'NOTOK';
    return;
  end if;
  if p_loginok = 'Y' then
    update banknet.user_login set lastvalidlogin = now() where acrefid = p_acrefid;
  else
    update banknet.user_login set lastinvalidlogin = now() where acrefid = p_acrefid;
  end if;
  o_result := 'OK';
exception when others then
  o_result := 'NOTOK';
end $$;

-- ACLCheckTheUser: 'uid' -> cursor, one row per bank the uid is a user of.
create function cursorpkg.checktheuser(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct on (u.bank) u.bank, b.bankname, u.customerid, u.userid, u.usertype,
           u.userlevel, u.ulstatus
      from banknet.user_login u join banknet.banks b on b.bank = u.bank
     where u.userid = p_uid
     order by u.bank, u.customerid;
end $$;

---------------------------------------------------------------------------------------------
-- Account synchronisation at login (BSLAuthentication._synchronizingAccount)
---------------------------------------------------------------------------------------------

-- ACLAccountFromOracle: 'uid' -> cursor of the user's accounts (13-character prodrefids; cards
-- are left out): customerid, prodrefid, bank, status (cprstatus), prodcode.
create function cursorpkg.productsfromoracle(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select customerid, prodrefid, bank, cprstatus as status, prodcode
      from banknet.customer_products
     where userid = p_uid and length(prodrefid) = 13 and coalesce(ccflag, 'N') <> 'Y'
     order by bank, prodrefid;
end $$;

-- offline ACLAccountSummary: 'bank' 'prodrefid' 'today' -> cursor of every account with the
-- same branch and basic number (first 10 characters): accountno, suffix, accounttype,
-- accountdesc, currency, balance (unsigned), balsign, accstatus (O open, C closed).
create function offlinedbpkg.acctsummary(p_bank text, p_prodrefid text, p_today text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select prodrefid as accountno, suffix, acctype as accounttype, acctypedesc as accountdesc,
           currency, to_char(abs(balance), 'FM999999999999990.00') as balance,
           case when balance < 0 then '-' else '+' end as balsign, accstatus
      from banknet.off_accounts
     where bank = p_bank and branch || basic = substr(p_prodrefid, 1, 10)
     order by suffix;
end $$;

-- offline ACLAccountExistStatus: 'bank' 'prodrefid' -> :accstatusblocked :accstatusinactive
-- :accstatusclosed :ACCTYPE :shortname :currency :FULLNAME :result :desc.
create function offlinedbpkg.accountstatus(p_bank text, p_prodrefid text,
  out o_blocked text, out o_inactive text, out o_closed text, out o_acctype text,
  out o_shortname text, out o_currency text, out o_fullname text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select blocked, inactive, closed, acctype, shortname, currency, fullname
    into o_blocked, o_inactive, o_closed, o_acctype, o_shortname, o_currency, o_fullname
    from banknet.off_accounts where bank = p_bank and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'Account found';
  else
    o_result := 'NOTOK'; o_desc := 'Account not found';
  end if;
end $$;

-- offline ACLAccountBaseEnquiry: 'bank' 'prodrefid' -> :strOpenDate :currency :acctTypeDesc
-- :balance :shortname :laststmntdate :acctClosed :acctBlocked :acctInact :acctDeceased :acctRate
-- :result :desc (dates CYYMMDD, balance signed).
create function temppkg.acctbaseq(p_bank text, p_prodrefid text,
  out o_opendate text, out o_currency text, out o_accttypedesc text, out o_balance text,
  out o_shortname text, out o_laststmntdate text, out o_closed text, out o_blocked text,
  out o_inactive text, out o_deceased text, out o_rate text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select opendate, currency, acctypedesc, to_char(balance, 'FM999999999999990.00'), shortname,
         laststmntdate, closed, blocked, inactive, deceased, ratecode
    into o_opendate, o_currency, o_accttypedesc, o_balance, o_shortname, o_laststmntdate,
         o_closed, o_blocked, o_inactive, o_deceased, o_rate
    from banknet.off_accounts where bank = p_bank and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'Account found';
  else
    o_result := 'NOTOK'; o_desc := 'Account not found';
  end if;
end $$;

-- ACLUpdateCustProdStatus: 'bank' 'uid' customerid 'prodrefid' ('%' = all) cprstatus
-- -> :result :desc.
create function updatepkg.updatecustprodstatus(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, p_cprstatus integer, out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  update banknet.customer_products set cprstatus = p_cprstatus
   where bank = p_bank and userid = p_uid and customerid = p_customerid
     and prodrefid like p_prodrefid;
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := n || ' products updated';
  else
    o_result := 'NOTOK'; o_desc := 'No product found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLInsertCustProduct: 'bank' 'uid' customerid 'prodrefid' 'prodcode' cprstatus -> :result :desc.
-- desc UPDATED when the user already had the product (then the caller adds no details).
create function insertpkg.insertcustprodacl(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, p_prodcode text, p_cprstatus integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_products set prodcode = p_prodcode, cprstatus = p_cprstatus
   where bank = p_bank and userid = p_uid and customerid = p_customerid and prodrefid = p_prodrefid;
  if found then
    o_result := 'OK'; o_desc := 'UPDATED';
  else
    insert into banknet.customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus, ccflag)
    values (p_bank, p_uid, p_customerid, p_prodrefid, p_prodcode, p_cprstatus,
            case when p_prodcode = 'BPCCD' then 'Y' else 'N' end);
    o_result := 'OK'; o_desc := 'INSERTED';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLInsertCustProduct: 'bank' customerid 'prodrefid' cprstatus 'detail' 'datavalue'
-- -> :result :desc (one product detail; an existing one is replaced).
create function insertpkg.insertcustproddetails(p_bank text, p_customerid numeric, p_prodrefid text,
  p_cprstatus integer, p_detail text, p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.customer_product_details (bank, customerid, prodrefid, detailcode, datavalue, status)
  values (p_bank, p_customerid, p_prodrefid, p_detail, p_datavalue, p_cprstatus)
  on conflict (bank, customerid, prodrefid, detailcode)
  do update set datavalue = excluded.datavalue, status = excluded.status;
  o_result := 'OK'; o_desc := 'INSERTED';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

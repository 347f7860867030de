-- Back office, package backoffice2pkg (BSLBackOffice): staff login and staff accounts, customer
-- inquiry, customer/product/service approval, bank details, bank products and services, menus
-- and system codes, bank transactions. IN parameters come in the order of the acl class's
-- literal args, OUT parameters in the order of its :name args; cursors are refcursor OUT
-- parameters. '-99' (or an empty value) in a filter means any. Dates arrive as 'yyyyMMdd'
-- (a blank date is no bound). Errors are reported through result 'OK'/'NOTOK' and desc; where
-- the acl class returns desc itself as its error, desc is the return code.
--
-- Seed data of this file (passwords stored as Digest.digest({UID, password})):
--   back-office user BOUSER1 / bopass1  bank MEB, acrefid 2111, userlevel 2
--   BOCUST1 / secret5  bank MEB, customerid 1101, acrefid 2121, master user (status tests)
--       0001100011001 CA AED BPCA active, 0001100011002 SB AED BPSB waiting for approval (0);
--       services ACS, TRF with rules on 0001100011001
--   BOSUB1 / secret6   bank MEB, customerid 1101, acrefid 2122, sub-user (userlevel 3)
--   offline copies (off_accounts) of BOCUST1's two accounts
--   bank_details, bank_prod_services, menu_services, sub_menu_services, sys_codes (syscode 20)
--   and gen_sys_codes (syscode 9) rows of bank MEB, see the inserts below
--   bank_transactions of BOCUST1: tranid 900001 (transeqno 901, TRF, 20.01.2024, status 41)
--   and 900002 (transeqno 902, TPT, 05.02.2024, status 45)
--   sys_log rows of MEB in January/February 2024; error_messages of MEB and NBD
set search_path = banknet, public;

---------------------------------------------------------------------------------------------
-- Seed: back-office users and a customer with a sub-user
---------------------------------------------------------------------------------------------

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2111, 'BOUSER1', '[CNf_aK1oo8DM=J<J9jQI@', 1, 0),
  (2121, 'BOCUST1', '21BCD`YG:@RM=k^8A`j1<@', 1, 0),
  (2122, 'BOSUB1', '^0MS=S;mAnjRg61jP3]ggP', 1, 0);

insert into bankadmin_login (bank, userid, customerid, usertype, userlevel, acrefid) values
  ('MEB', 'BOUSER1', 1, 1, 2, 2111);

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1101, 'BOCUST1', 'Khalid Back Office', 2, 1, 1, 'UAE', now());

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus, createdate) values
  ('MEB', 'BOCUST1', 1101, 2121, 2, 1, 1, '2024-01-10'),
  ('MEB', 'BOSUB1', 1101, 2122, 2, 3, 1, '2024-01-15');

insert into customer_details (bank, customerid, userid, detailcode, datavalue) values
  ('MEB', 1101, 'BOCUST1', 'PFNAME', 'Khalid'),
  ('MEB', 1101, 'BOCUST1', 'PLNAME', 'Back Office'),
  ('MEB', 1101, 'BOSUB1', 'PFNAME', 'Mariam'),
  ('MEB', 1101, 'BOSUB1', 'PLNAME', 'Sub User');

insert into off_accounts (bank, prodrefid, branch, basic, suffix, currency, acctype, acctypedesc, shortname, fullname,
                          opendate, laststmntdate, interesttype, accstatus, closed, balance) values
  ('MEB', '0001100011001', '0001', '100011', '001', 'AED', 'CA', 'CURRENT ACCOUNT', 'KHALID BACK OFFICE', 'KHALID BACK OFFICE', '1200101', '1240131', 'FIXED', 'O', 'N', 8000.00),
  ('MEB', '0001100011002', '0001', '100011', '002', 'AED', 'SB', 'SAVINGS ACCOUNT', 'KHALID BACK OFFICE', 'KHALID BACK OFFICE', '1240105', '1240131', 'FIXED', 'O', 'N', 0.00);

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'BOCUST1', 1101, '0001100011001', 'BPCA', 1),
  ('MEB', 'BOCUST1', 1101, '0001100011002', 'BPSB', 0);

insert into customer_product_details (bank, customerid, prodrefid, detailcode, datavalue) values
  ('MEB', 1101, '0001100011001', 'ACCSHORTNAME', 'KHALID BACK OFFICE'),
  ('MEB', 1101, '0001100011001', 'ACCTYPE', 'CA'),
  ('MEB', 1101, '0001100011001', 'ACCCURRENCY', 'AED'),
  ('MEB', 1101, '0001100011002', 'ACCSHORTNAME', 'KHALID BACK OFFICE'),
  ('MEB', 1101, '0001100011002', 'ACCTYPE', 'SB'),
  ('MEB', 1101, '0001100011002', 'ACCCURRENCY', 'AED');

insert into customer_services (bank, userid, customerid, servicecode, csstatus) values
  ('MEB', 'BOCUST1', 1101, 'ACS', 1),
  ('MEB', 'BOCUST1', 1101, 'TRF', 1);

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag) values
  ('MEB', 1101, 'BOCUST1', '0001100011001', 'ACS', 'A', 0, 0, 'R'),
  ('MEB', 1101, 'BOCUST1', '0001100011001', 'TRF', 'A', 20000, 20000, 'RDWXCA');

---------------------------------------------------------------------------------------------
-- Staff login and staff accounts (bankadmin_login, the password in customer_password)
---------------------------------------------------------------------------------------------

-- ACLBOGetUserPriv with a bank: 'bank' 'uid' 'password' oper -> :userlevel :result :desc.
-- result PWD-NULL when no password is stored, PWD-X when it is wrong, NOTOK when the uid is
-- no active back-office user of the bank (oper, the operation asked for, is open to each).
create or replace function backoffice2pkg.getuserprivilege(p_bank text, p_uid text, p_password text,
  p_oper text, out o_userlevel text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_status integer;
  v_passcode text;
begin
  select a.userlevel::text, a.status, p.passcode into o_userlevel, v_status, v_passcode
    from banknet.bankadmin_login a join banknet.customer_password p on p.acrefid = a.acrefid
   where a.bank = p_bank and a.userid = p_uid;
  if not found or v_status <> 1 then
    o_userlevel := null; o_result := 'NOTOK'; o_desc := 'No active back office user';
  elsif v_passcode is null then
    o_userlevel := null; o_result := 'PWD-NULL'; o_desc := 'No password set';
  elsif v_passcode <> coalesce(p_password, '') then
    o_userlevel := null; o_result := 'PWD-X'; o_desc := 'Wrong password';
  else
    o_result := 'OK'; o_desc := 'Privileges read';
  end if;
end $$;

-- ACLBOGetUserPriv without a bank: 'uid' 'password' oper -> :bank2 :userlevel :result :desc;
-- bank2 is the bank of the user (its first active one).
create or replace function backoffice2pkg.getuserprivilege2(p_uid text, p_password text, p_oper text,
  out o_bank2 text, out o_userlevel text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select a.bank into o_bank2 from banknet.bankadmin_login a
   where a.userid = p_uid order by (a.status = 1) desc, a.bank limit 1;
  select g.o_userlevel, g.o_result, g.o_desc into o_userlevel, o_result, o_desc
    from backoffice2pkg.getuserprivilege(o_bank2, p_uid, p_password, p_oper) g;
  if o_result <> 'OK' then
    o_bank2 := null;
  end if;
end $$;

-- ACLBOCheckValidUser: 'bank' 'uid' flag -> :result :desc. flag 1: OK when uid is an active
-- back-office user of the bank; flag 2: OK when uid is free (no back-office user, no login).
-- ACLBODeleteAdminLogin calls it with an empty flag: the back-office user is deleted (desc
-- -50011 when there is none).
create or replace function backoffice2pkg.checkvaliduser(p_bank text, p_uid text, p_flag text,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_acrefid numeric;
begin
  if coalesce(p_flag, '') = '' then
    delete from banknet.bankadmin_login where bank = p_bank and userid = p_uid returning acrefid into v_acrefid;
    if not found then
      o_result := 'NOTOK'; o_desc := '-50011';
      return;
    end if;
    delete from banknet.customer_password p where p.acrefid = v_acrefid
       and not exists (select 1 from banknet.bankadmin_login a where a.acrefid = v_acrefid)
       and not exists (select 1 from banknet.user_login u where u.acrefid = v_acrefid);
    o_result := 'OK'; o_desc := 'Back office user deleted';
  elsif p_flag = '2' then
    if exists (select 1 from banknet.bankadmin_login where userid = p_uid)
       or exists (select 1 from banknet.user_login where userid = p_uid) then
      o_result := 'NOTOK'; o_desc := 'User id already in use';
    else
      o_result := 'OK'; o_desc := 'User id is free';
    end if;
  elsif exists (select 1 from banknet.bankadmin_login where bank = p_bank and userid = p_uid and status = 1) then
    o_result := 'OK'; o_desc := 'Valid back office user';
  else
    o_result := 'NOTOK'; o_desc := 'No active back office user';
  end if;
end $$;

-- ACLBOReadBOUsers: 'bank' -> cursor of the bank's back-office users.
create or replace function backoffice2pkg.getbousers(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select a.userid as uid, a.customerid, a.usertype, a.userlevel, a.status, a.acrefid, a.createdate
      from banknet.bankadmin_login a
     where a.bank = p_bank
     order by a.userid;
end $$;

-- ACLBORegisterAdminLogin: 'bank' 'uid' usertype userlevel status -> :customerid :result :desc.
-- A new back-office user with a new acrefid and no password yet (set by updatePassword);
-- customerid is its new group number.
create or replace function backoffice2pkg.registadminlogin(p_bank text, p_uid text, p_usertype text,
  p_userlevel text, p_status text, out o_customerid text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_acrefid numeric;
begin
  if exists (select 1 from banknet.bankadmin_login where bank = p_bank and userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'Back office user exists';
    return;
  end if;
  insert into banknet.customer_password (userid, passcode) values (p_uid, null) returning acrefid into v_acrefid;
  insert into banknet.bankadmin_login (bank, userid, customerid, usertype, userlevel, acrefid, status)
  values (p_bank, p_uid, nextval('banknet.customerid_seq'), p_usertype::integer, p_userlevel::integer,
          v_acrefid, p_status::integer)
  returning customerid::text into o_customerid;
  o_result := 'OK'; o_desc := 'Back office user registered';
exception when others then
  o_customerid := null; o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOReadAdminLogin: bank customerid 'uid' status flag -> cursor of back-office users; flag 2
-- takes uid as the start of the user ids.
create or replace function backoffice2pkg.readadminlogin(p_bank text, p_customerid text, p_uid text,
  p_status text, p_flag text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select a.bank, a.userid as uid, a.customerid, a.usertype, a.userlevel, a.acrefid, a.status, a.createdate
      from banknet.bankadmin_login a
     where (coalesce(p_bank, '-99') in ('-99', '') or a.bank = p_bank)
       and (coalesce(p_customerid, '-99') in ('-99', '') or a.customerid::text = p_customerid)
       and (coalesce(p_uid, '-99') in ('-99', '') or a.userid = p_uid
            or (p_flag = '2' and a.userid like p_uid || '%'))
       and (coalesce(p_status, '-99') in ('-99', '') or a.status::text = p_status)
     order by a.bank, a.userid;
end $$;

-- ACLBOUpdateAdminLogin: 'bank' customerid 'uid' 'acrefid' usertype userlevel status
-- -> :result :desc.
create or replace function backoffice2pkg.updateadminlogin(p_bank text, p_customerid text, p_uid text,
  p_acrefid text, p_usertype text, p_userlevel text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bankadmin_login
     set customerid = coalesce(nullif(p_customerid, '')::numeric, customerid),
         usertype = p_usertype::integer, userlevel = p_userlevel::integer, status = p_status::integer
   where bank = p_bank and userid = p_uid and acrefid::text = p_acrefid;
  if found then
    o_result := 'OK'; o_desc := 'Back office user updated';
  else
    o_result := 'NOTOK'; o_desc := 'No such back office user';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOReadUserApp: uidflag 'bank' customerid 'uid' status -> cursor of the logins (with their
-- customer) in the given status, e.g. 0 = waiting for approval; uidflag 1 filters on uid.
create or replace function backoffice2pkg.readcustomerapp(p_uidflag text, p_bank text, p_customerid text,
  p_uid text, p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, c.customername as name, u.usertype, u.userlevel,
           c.cbstatus, u.ulstatus, u.createdate
      from banknet.user_login u join banknet.customer_base c on c.bank = u.bank and c.customerid = u.customerid
     where u.bank = p_bank
       and (coalesce(p_customerid, '-99') in ('-99', '') or u.customerid::text = p_customerid)
       and (p_uidflag <> '1' or u.userid = p_uid)
       and (coalesce(p_status, '-99') in ('-99', '') or u.ulstatus::text = p_status)
     order by u.customerid, u.userid;
end $$;

---------------------------------------------------------------------------------------------
-- Customer inquiry
---------------------------------------------------------------------------------------------

-- ACLBOReadCustomer: 'bank' 'uid' 'customerid' 'status'; ACLBOReadCustDetail: 'bank' customerid
-- 'uid' status. The two callers swap uid and customerid, so each of the two matches either.
-- -> cursor of the customer's logins; status filters the customer status (cbstatus).
create or replace function backoffice2pkg.readcustomer(p_bank text, p_id1 text, p_id2 text,
  p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select c.bank, c.customerid, u.userid as uid, c.customername as name, u.usertype, u.userlevel,
           c.cbstatus, u.ulstatus, u.createdate
      from banknet.customer_base c join banknet.user_login u on u.bank = c.bank and u.customerid = c.customerid
     where c.bank = p_bank
       and (coalesce(p_id1, '-99') in ('-99', '') or u.userid = p_id1 or c.customerid::text = p_id1)
       and (coalesce(p_id2, '-99') in ('-99', '') or u.userid = p_id2 or c.customerid::text = p_id2)
       and (coalesce(p_status, '-99') in ('-99', '') or c.cbstatus::text = p_status)
     order by c.customerid, u.userlevel, u.userid;
end $$;

-- ACLBOFindCustByName: 'bank' 'name' (a LIKE pattern) -> cursor of the customers whose name,
-- first or last name matches (any case).
create or replace function backoffice2pkg.findcustbyname(p_bank text, p_name text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select c.customerid, c.userid as uid, c.customername as name, c.cbstatus
      from banknet.customer_base c
     where c.bank = p_bank
       and (upper(c.customername) like upper(p_name)
            or exists (select 1 from banknet.customer_details d
                        where d.bank = c.bank and d.customerid = c.customerid
                          and d.detailcode in ('PFNAME', 'PLNAME') and upper(d.datavalue) like upper(p_name)))
     order by c.customerid;
end $$;

-- ACLBOGetCustomerInfo: 'bank' status 'uid' -> cursor of the logins with their customer;
-- status filters the login status (ulstatus).
create or replace function backoffice2pkg.getcustomerinfo(p_bank text, p_status text, p_uid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, c.customername as name, u.usertype, u.userlevel,
           c.cbstatus, u.ulstatus
      from banknet.user_login u join banknet.customer_base c on c.bank = u.bank and c.customerid = u.customerid
     where u.bank = p_bank
       and (coalesce(p_uid, '-99') in ('-99', '') or u.userid = p_uid)
       and (coalesce(p_status, '-99') in ('-99', '') or u.ulstatus::text = p_status)
     order by u.customerid, u.userid;
end $$;

-- ACLBOShowCustMembers: 'bank' 'uid' -> cursor of all logins of uid's customer(s).
create or replace function backoffice2pkg.showcustmembers(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, u.usertype, u.userlevel, u.ulstatus
      from banknet.user_login u
     where u.bank = p_bank
       and u.customerid in (select m.customerid from banknet.user_login m where m.bank = p_bank and m.userid = p_uid)
     order by u.customerid, u.userlevel, u.userid;
end $$;

-- ACLBOReadUsers: 'bank' customerid 'uid' -> cursor of the logins.
create or replace function backoffice2pkg.readusers(p_bank text, p_customerid text, p_uid text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.userid as uid, u.customerid, u.usertype, u.userlevel, u.ulstatus
      from banknet.user_login u
     where u.bank = p_bank
       and (coalesce(p_customerid, '-99') in ('-99', '') or u.customerid::text = p_customerid)
       and (coalesce(p_uid, '-99') in ('-99', '') or u.userid = p_uid)
     order by u.customerid, u.userlevel, u.userid;
end $$;

-- ACLBOReadSecUsers: 'bank' customerid 'fromdate' 'todate' status -> cursor of the sub-users
-- (userlevel 3) created in the range.
create or replace function backoffice2pkg.getsecondaryuser(p_bank text, p_customerid text, p_fromdate text,
  p_todate text, p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, u.usertype, u.userlevel, u.ulstatus, u.createdate
      from banknet.user_login u
     where u.bank = p_bank and u.userlevel = 3
       and (coalesce(p_customerid, '-99') in ('-99', '') or u.customerid::text = p_customerid)
       and (coalesce(trim(p_fromdate), '') = '' or u.createdate >= to_date(p_fromdate, 'YYYYMMDD'))
       and (coalesce(trim(p_todate), '') = '' or u.createdate < to_date(p_todate, 'YYYYMMDD') + 1)
       and (coalesce(p_status, '-99') in ('-99', '') or u.ulstatus::text = p_status)
     order by u.customerid, u.userid;
end $$;

-- ACLBOReadSecUsers1: 'bank' 'uid' -> cursor of the sub-users of uid's customer(s).
create or replace function backoffice2pkg.getsecondaryuser1(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.userid as uid, u.usertype, u.userlevel, u.ulstatus, u.createdate
      from banknet.user_login u
     where u.bank = p_bank and u.userlevel = 3 and u.userid <> p_uid
       and u.customerid in (select m.customerid from banknet.user_login m where m.bank = p_bank and m.userid = p_uid)
     order by u.customerid, u.userid;
end $$;

-- ACLBOMasterUser: 'bank' customerid -> :uid :result :desc, the customer's master user.
create or replace function backoffice2pkg.masteruser(p_bank text, p_customerid text,
  out o_uid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select c.userid into o_uid from banknet.customer_base c
   where c.bank = p_bank and c.customerid::text = p_customerid;
  if found then
    o_result := 'OK'; o_desc := 'Master user found';
  else
    o_result := 'NOTOK'; o_desc := 'No such customer';
  end if;
end $$;

-- ACLBOPersDetails: 'bank' 'uid' 'pfname' status -> cursor of the personal details of uid
-- ('-99' any user whose first name matches pfname, a LIKE pattern); status filters cdstatus.
create or replace function backoffice2pkg.persdetails(p_bank text, p_uid text, p_pfname text,
  p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select d.customerid, d.userid as uid, d.detailcode, d.datavalue, d.cdstatus
      from banknet.customer_details d
     where d.bank = p_bank
       and (coalesce(p_uid, '-99') in ('-99', '') or d.userid = p_uid)
       and (coalesce(p_pfname, '-99') in ('-99', '')
            or exists (select 1 from banknet.customer_details f
                        where f.bank = d.bank and f.customerid = d.customerid and f.userid = d.userid
                          and f.detailcode = 'PFNAME' and upper(f.datavalue) like upper(p_pfname)))
       and (coalesce(p_status, '-99') in ('-99', '') or d.cdstatus::text = p_status)
     order by d.customerid, d.userid, d.detailcode;
end $$;

-- ACLGetSecQuestAns: 'uid' -> cursor of the user's security questions and answers.
create or replace function backoffice2pkg.getsecquestans(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select a.questioncode, q.questiontext, a.answertext, a.status
      from banknet.sec_quest_answers a join banknet.sec_questions q on q.questioncode = a.questioncode
     where a.userid = p_uid
     order by a.questioncode;
end $$;

-- ACLBOReadCustProducts: 'bank' customerid 'uid' status -> cursor of the customer's products
-- with short name, type and currency; status filters cprstatus.
create or replace function backoffice2pkg.readcustproducts(p_bank text, p_customerid text, p_uid text,
  p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select p.prodrefid, p.prodcode, p.cprstatus, p.userid as uid, p.customerid,
           (select d.datavalue from banknet.customer_product_details d where d.bank = p.bank
               and d.customerid = p.customerid and d.prodrefid = p.prodrefid and d.detailcode = 'ACCSHORTNAME') as accshortname,
           (select d.datavalue from banknet.customer_product_details d where d.bank = p.bank
               and d.customerid = p.customerid and d.prodrefid = p.prodrefid and d.detailcode = 'ACCTYPE') as acctype,
           (select d.datavalue from banknet.customer_product_details d where d.bank = p.bank
               and d.customerid = p.customerid and d.prodrefid = p.prodrefid and d.detailcode = 'ACCCURRENCY') as acccurrency
      from banknet.customer_products p
     where p.bank = p_bank
       and (coalesce(p_customerid, '-99') in ('-99', '') or p.customerid::text = p_customerid)
       and (coalesce(p_uid, '-99') in ('-99', '') or p.userid = p_uid)
       and (coalesce(p_status, '-99') in ('-99', '') or p.cprstatus::text = p_status)
     order by p.customerid, p.userid, p.prodrefid;
end $$;

-- ACLBOReadProducts: the same with every argument quoted.
create or replace function backoffice2pkg.readcustproducts2(p_bank text, p_customerid text, p_uid text,
  p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  o_cursor := backoffice2pkg.readcustproducts(p_bank, p_customerid, p_uid, p_status);
end $$;

-- ACLBOReadCustServices: 'bank' 'uid' 'customerid' 'status' -> cursor of the customer's
-- services; status filters csstatus.
create or replace function backoffice2pkg.readcustomerservices(p_bank text, p_uid text, p_customerid text,
  p_status text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.servicecode, b.description, s.csstatus, s.userid as uid, s.customerid
      from banknet.customer_services s
      left join banknet.bank_services b on b.bank = s.bank and b.servicecode = s.servicecode
     where s.bank = p_bank
       and (coalesce(p_uid, '-99') in ('-99', '') or s.userid = p_uid)
       and (coalesce(p_customerid, '-99') in ('-99', '') or s.customerid::text = p_customerid)
       and (coalesce(p_status, '-99') in ('-99', '') or s.csstatus::text = p_status)
     order by s.customerid, s.userid, s.servicecode;
end $$;

-- ACLBOReadProdServRules: 'bank' 'uid' 'customerid' 'prodservid' -> cursor of the rules of a
-- product or a service (prodservid is a prodrefid or a servicecode; '-99' or '%' all).
create or replace function backoffice2pkg.readproductservicerules(p_bank text, p_uid text, p_customerid text,
  p_prodservid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select r.prodrefid, r.servicecode, r.ruletype, r.crlimit, r.dblimit, r.userflag, r.cpsrstatus as status
      from banknet.prod_serv_rules r
     where r.bank = p_bank
       and (coalesce(p_uid, '-99') in ('-99', '') or r.userid = p_uid)
       and (coalesce(p_customerid, '-99') in ('-99', '') or r.customerid::text = p_customerid)
       and (coalesce(p_prodservid, '-99') in ('-99', '', '%') or r.prodrefid = p_prodservid
            or r.servicecode = p_prodservid)
     order by r.prodrefid, r.servicecode;
end $$;

---------------------------------------------------------------------------------------------
-- Approval of customers, products and services
---------------------------------------------------------------------------------------------

-- ACLBOUpdateCustProdStatus: 'bank' customerid 'uid' 'prodrefid' 'detail' cprstatus
-- -> :result :desc. Sets the status of the customer's product (of every user of the customer
-- when uid is '-99'); detail is the officer's remark, shown back in desc.
create or replace function backoffice2pkg.updcustprodstatus(p_bank text, p_customerid text, p_uid text,
  p_prodrefid text, p_detail text, p_cprstatus text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  update banknet.customer_products set cprstatus = p_cprstatus::integer
   where bank = p_bank and customerid::text = p_customerid and prodrefid = p_prodrefid
     and (coalesce(p_uid, '-99') in ('-99', '') or userid = p_uid);
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := 'Product status set to ' || p_cprstatus || coalesce(': ' || nullif(p_detail, ''), '');
  else
    o_result := 'NOTOK'; o_desc := 'No such product of the customer';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOUpdateCustServStatus: 'bank' customerid 'uid' 'servicecode' 'ruletype' 'prodservid'
-- csstatus 'description' crlimit dblimit -> :result :desc. Sets the status of the user's
-- service and, when prodservid names one of the user's products, the rule type and limits of
-- that product for the service (the rule is added when missing).
create or replace function backoffice2pkg.updatecustservstatus(p_bank text, p_customerid text, p_uid text,
  p_servicecode text, p_ruletype text, p_prodservid text, p_csstatus text, p_description text,
  p_crlimit text, p_dblimit text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_services set csstatus = p_csstatus::integer
   where bank = p_bank and customerid::text = p_customerid and userid = p_uid and servicecode = p_servicecode;
  if not found then
    o_result := 'NOTOK'; o_desc := 'No such service of the user';
    return;
  end if;
  if exists (select 1 from banknet.customer_products p where p.bank = p_bank and p.customerid::text = p_customerid
                and p.userid = p_uid and p.prodrefid = p_prodservid) then
    insert into banknet.prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit)
    values (p_bank, p_customerid::numeric, p_uid, p_prodservid, p_servicecode, p_ruletype,
            nullif(p_crlimit, '')::numeric, nullif(p_dblimit, '')::numeric)
    on conflict (bank, customerid, userid, prodrefid, servicecode)
    do update set ruletype = excluded.ruletype, crlimit = excluded.crlimit, dblimit = excluded.dblimit;
  end if;
  o_result := 'OK'; o_desc := coalesce(nullif(p_description, ''), 'Service status set to ' || p_csstatus);
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLBOUpdateCustStatus: 'bank' 'uid' status -> :result :desc. Sets the status of the login
-- (1 active, 2 disabled, 10 blocked); the customer's login check then answers accordingly.
create or replace function backoffice2pkg.updatecuststatus(p_bank text, p_uid text, p_status text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.user_login set ulstatus = p_status::integer where bank = p_bank and userid = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'User status set to ' || p_status;
  else
    o_result := 'NOTOK'; o_desc := 'No such user';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Bank configuration: bank details, products and services, menus, system codes
---------------------------------------------------------------------------------------------

-- Details of a bank by detail id and data code (e.g. ADDRESS/CITY, CONTACT/PHONE).
create table bank_details (
  bank      varchar(10) not null references banks,
  detailid  varchar(30) not null,
  datacode  varchar(30) not null,
  datavalue varchar(400),
  status    integer not null default 1,
  moduid    varchar(20),
  moddate   timestamp default now(),
  primary key (bank, detailid, datacode)
);

-- The products (recordtype P) and services (recordtype S, recordcode = servicecode) a bank
-- offers, with their category and charge rate.
create table bank_prod_services (
  bank         varchar(10) not null references banks,
  recordtype   varchar(2) not null,
  recordcode   varchar(20) not null,
  categorycode integer,
  description  varchar(100),
  chargerate   numeric(12,3) default 0,
  status       integer not null default 1,
  moduid       varchar(20),
  moddate      timestamp default now(),
  primary key (bank, recordtype, recordcode)
);

-- The back office's menu entries of a bank (sysparamid e.g. MEB-MENU-ACC, datacode the menu
-- code, datavalue its label) and the entries under a menu (menu = the menu's datacode,
-- submenu an entry's code, datacode its service, datavalue its label).
create table menu_services (
  sysparamid  varchar(40) primary key,
  bank        varchar(10) not null references banks,
  datacode    varchar(20) not null,
  datavalue   varchar(100),
  description varchar(200),
  status      integer not null default 1,
  moduid      varchar(20),
  moddate     timestamp default now()
);

create table sub_menu_services (
  bank      varchar(10) not null references banks,
  submenu   varchar(20) not null,
  menu      varchar(20) not null,
  datacode  varchar(20),
  datavalue varchar(100),
  sortorder integer not null default 1,
  primary key (bank, submenu)
);

insert into bank_details (bank, detailid, datacode, datavalue) values
  ('MEB', 'ADDRESS', 'CITY', 'Dubai'),
  ('MEB', 'ADDRESS', 'STREET', 'Sheikh Zayed Road'),
  ('MEB', 'CONTACT', 'PHONE', '97140000000');

insert into bank_prod_services (bank, recordtype, recordcode, categorycode, description, chargerate) values
  ('MEB', 'P', 'BPCA', 1, 'Current account', 0),
  ('MEB', 'P', 'BPSB', 1, 'Savings account', 0),
  ('MEB', 'S', 'TPT', 2, 'Third party transfer', 5),
  ('MEB', 'S', 'CHQ', 3, 'Cheque book request', 25);

insert into menu_services (sysparamid, bank, datacode, datavalue, description) values
  ('MEB-MENU-ACC', 'MEB', 'ACC', 'Accounts', 'account enquiries'),
  ('MEB-MENU-PAY', 'MEB', 'PAY', 'Payments', 'transfers and payments');

insert into sub_menu_services (bank, submenu, menu, datacode, datavalue, sortorder) values
  ('MEB', 'ACS', 'ACC', 'ACS', 'Account summary', 1),
  ('MEB', 'STM', 'ACC', 'STM', 'Account statement', 2),
  ('MEB', 'TRF', 'PAY', 'TRF', 'Own account transfer', 1),
  ('MEB', 'TPT', 'PAY', 'TPT', 'Third party transfer', 2);

insert into sys_codes (bank, sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description) values
  ('MEB', 20, 'MEB-CUTOFF-TIME', '1400', 'TRF', 'cut-off time of transfers'),
  ('MEB', 20, 'MEB-SESSION-MIN', '10', 'WEB', 'session time-out in minutes');

insert into gen_sys_codes (sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description) values
  (9, 'EN', 'English', 'LANG', 'language'),
  (9, 'AR', 'Arabic', 'LANG', 'language');

-- ACLBOAddBankDetails: 'bank' 'uid' 'detailid' 'datacode' 'datavalue' status -> :result :desc.
create or replace function backoffice2pkg.addbankdetails(p_bank text, p_uid text, p_detailid text,
  p_datacode text, p_datavalue text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.bank_details (bank, detailid, datacode, datavalue, status, moduid)
  values (p_bank, p_detailid, p_datacode, p_datavalue, coalesce(nullif(p_status, '')::integer, 1), p_uid);
  o_result := 'OK'; o_desc := 'Bank detail added';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- ACLBOReadBankDetails: 'bank' 'detailid' 'datacode' (a LIKE pattern; '' all) -> cursor.
create or replace function backoffice2pkg.readbankdetails(p_bank text, p_detailid text, p_datacode text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select d.bank, d.detailid, d.datacode, d.datavalue, d.status
      from banknet.bank_details d
     where d.bank = p_bank
       and (coalesce(p_detailid, '-99') in ('-99', '') or d.detailid = p_detailid)
       and (coalesce(p_datacode, '') = '' or d.datacode like p_datacode)
     order by d.detailid, d.datacode;
end $$;

-- ACLBOUpdateBankDetails: 'uid' 'bank' 'detailid' 'datacode' 'datavalue' status -> :result :desc.
create or replace function backoffice2pkg.updatebankdetails(p_uid text, p_bank text, p_detailid text,
  p_datacode text, p_datavalue text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_details
     set datavalue = p_datavalue, status = coalesce(nullif(p_status, '')::integer, status), moduid = p_uid, moddate = now()
   where bank = p_bank and detailid = p_detailid and datacode = p_datacode;
  if found then
    o_result := 'OK'; o_desc := 'Bank detail updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLBODeleteBankDetails: 'bank' 'detailid' 'datacode' -> :result :desc.
create or replace function backoffice2pkg.deletebankdetails(p_bank text, p_detailid text, p_datacode text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.bank_details where bank = p_bank and detailid = p_detailid and datacode = p_datacode;
  if found then
    o_result := 'OK'; o_desc := 'Bank detail deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOReadBankProducts: 'bank' 'recordtype' 'recordcode' (a LIKE pattern) -> cursor.
create or replace function backoffice2pkg.readbankprodservices(p_bank text, p_recordtype text, p_recordcode text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.bank, s.recordtype, s.recordcode, s.categorycode, s.description, s.chargerate, s.status
      from banknet.bank_prod_services s
     where s.bank = p_bank
       and (coalesce(p_recordtype, '-99') in ('-99', '') or s.recordtype = p_recordtype)
       and (coalesce(p_recordcode, '') = '' or s.recordcode like p_recordcode)
     order by s.recordtype, s.recordcode;
end $$;

-- ACLBODeleteBankProducts: 'bank' 'recordtype' 'recordcode' -> :result :desc.
create or replace function backoffice2pkg.deletebankprodservices(p_bank text, p_recordtype text, p_recordcode text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.bank_prod_services where bank = p_bank and recordtype = p_recordtype and recordcode = p_recordcode;
  if found then
    o_result := 'OK'; o_desc := 'Bank product deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOUpdateBankProducts: 'bank' 'recordtype' 'recordcode' category 'description' chargerate
-- status 'uid' -> :result :desc.
create or replace function backoffice2pkg.updatebankprodservices(p_bank text, p_recordtype text, p_recordcode text,
  p_category text, p_description text, p_chargerate text, p_status text, p_uid text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_prod_services
     set categorycode = nullif(p_category, '')::integer, description = p_description,
         chargerate = coalesce(nullif(p_chargerate, '')::numeric, 0), status = coalesce(nullif(p_status, '')::integer, status),
         moduid = p_uid, moddate = now()
   where bank = p_bank and recordtype = p_recordtype and recordcode = p_recordcode;
  if found then
    o_result := 'OK'; o_desc := 'Bank product updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLBOInsertBankProducts: 'bank' 'uid' 'recordtype' 'recordcode' categorycode 'description'
-- chargerate status -> :result :desc.
create or replace function backoffice2pkg.writebankprodservices(p_bank text, p_uid text, p_recordtype text,
  p_recordcode text, p_categorycode text, p_description text, p_chargerate text, p_status text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.bank_prod_services (bank, recordtype, recordcode, categorycode, description, chargerate, status, moduid)
  values (p_bank, p_recordtype, p_recordcode, nullif(p_categorycode, '')::integer, p_description,
          coalesce(nullif(p_chargerate, '')::numeric, 0), coalesce(nullif(p_status, '')::integer, 1), p_uid);
  o_result := 'OK'; o_desc := 'Bank product added';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- ACLBOReadBankServices: 'bank' 'datacode' (a servicecode or service group, '-99' all)
-- -> cursor of the bank's services with the charge rate of their service record.
create or replace function backoffice2pkg.readbankservices(p_bank text, p_datacode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select b.servicecode, b.description, b.servicegroup, b.status, coalesce(s.chargerate, 0) as chargerate
      from banknet.bank_services b
      left join banknet.bank_prod_services s on s.bank = b.bank and s.recordtype = 'S' and s.recordcode = b.servicecode
     where b.bank = p_bank
       and (coalesce(p_datacode, '-99') in ('-99', '') or b.servicecode = p_datacode or b.servicegroup = p_datacode)
     order by b.servicecode;
end $$;

-- ACLBOBankUniqServ: 'bank' -> cursor of the bank's distinct service codes.
create or replace function backoffice2pkg.readbankuniqserv(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select distinct on (b.servicecode) b.servicecode, b.description
      from banknet.bank_services b
     where b.bank = p_bank
     order by b.servicecode;
end $$;

-- ACLBODisplayMenuServ: 'bank' -> cursor of the bank's menu entries.
create or replace function backoffice2pkg.dispmenuservices(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select m.sysparamid, m.datacode, m.datavalue, m.description, m.status
      from banknet.menu_services m
     where m.bank = p_bank
     order by m.sysparamid;
end $$;

-- ACLBOEditMenuServ: 'sysparamid' 'datacode' 'datavalue' 'description' 'status' -> :result :desc.
create or replace function backoffice2pkg.editmenuservices(p_sysparamid text, p_datacode text, p_datavalue text,
  p_description text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.menu_services
     set datacode = p_datacode, datavalue = p_datavalue, description = p_description,
         status = coalesce(nullif(p_status, '')::integer, status), moddate = now()
   where sysparamid = p_sysparamid;
  if found then
    o_result := 'OK'; o_desc := 'Menu entry updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLBODeleteMenuServ: 'sysparamid' -> :result :desc.
create or replace function backoffice2pkg.delmenuservices(p_sysparamid text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.menu_services where sysparamid = p_sysparamid;
  if found then
    o_result := 'OK'; o_desc := 'Menu entry deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOInsertMenuServ: 'uid' 'sysparamid' 'datacode' 'datavalue' 'description' -> :result :desc;
-- the entry belongs to the bank of the back-office user uid.
create or replace function backoffice2pkg.insertmenuservices(p_uid text, p_sysparamid text, p_datacode text,
  p_datavalue text, p_description text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.menu_services (sysparamid, bank, datacode, datavalue, description, moduid)
  select p_sysparamid, a.bank, p_datacode, p_datavalue, p_description, p_uid
    from banknet.bankadmin_login a where a.userid = p_uid order by a.bank limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Menu entry added';
  else
    o_result := 'NOTOK'; o_desc := '-50010';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- ACLBOReadSubMenuServ: 'bank' 'menu' -> cursor of the entries under the menu in their order.
create or replace function backoffice2pkg.readsubmenuservices(p_bank text, p_menu text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.submenu, s.menu, s.datacode, s.datavalue, s.sortorder
      from banknet.sub_menu_services s
     where s.bank = p_bank and s.menu = p_menu
     order by s.sortorder, s.submenu;
end $$;

-- ACLBODeleteSubMenuServ: 'bank' 'submenu' -> :result :desc.
create or replace function backoffice2pkg.deletesubmenuservices(p_bank text, p_submenu text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.sub_menu_services where bank = p_bank and submenu = p_submenu;
  if found then
    o_result := 'OK'; o_desc := 'Sub menu entry deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOUpdateSubMenuServ: 'bank' 'submenu' 'datacode' 'datavalue' 'sortorder' 'oldsortorder'
-- -> :result :desc. The entry at oldsortorder ('' any) gets the new values and position.
create or replace function backoffice2pkg.updatesubmenuservices(p_bank text, p_submenu text, p_datacode text,
  p_datavalue text, p_sortorder text, p_oldsortorder text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.sub_menu_services
     set datacode = p_datacode, datavalue = p_datavalue, sortorder = coalesce(nullif(p_sortorder, '')::integer, sortorder)
   where bank = p_bank and submenu = p_submenu
     and (coalesce(p_oldsortorder, '') in ('', 'null') or sortorder::text = p_oldsortorder);
  if found then
    o_result := 'OK'; o_desc := 'Sub menu entry updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- System codes shared by every bank (gen_sys_codes): datavalue is sys_datavalue1, datacode
-- sys_datavalue2. ACLBOReadGenSysCodes: 'bank' 'syscode' -> cursor (paramid, sys_datavalue1 and
-- sys_datavalue2 once more under the names BankNetValidator reads).
create or replace function backoffice2pkg.readgensyscodes(p_bank text, p_syscode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select g.sys_code as syscode, g.sys_paramid as sysparamid, g.sys_datavalue2 as datacode,
           g.sys_datavalue1 as datavalue, g.sys_description as description, g.sys_status as status,
           g.sys_paramid as paramid, g.sys_datavalue1, g.sys_datavalue2
      from banknet.gen_sys_codes g
     where (coalesce(p_syscode, '-99') in ('-99', '') or g.sys_code::text = p_syscode)
     order by g.sys_code, g.sys_paramid;
end $$;

-- ACLBOShowGenSysCodes: 'bank' syscode 'datavalue' (a LIKE pattern, '-99' any) -> cursor.
create or replace function backoffice2pkg.showgensyscodes(p_bank text, p_syscode text, p_datavalue text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  o_cursor := backoffice2pkg.showgensyscodes2(p_bank, p_syscode, '-99', p_datavalue);
end $$;

-- ACLBOShowGenSysCodes with a sysparamid: 'bank' syscode 'sysparamid' 'datavalue' -> cursor.
create or replace function backoffice2pkg.showgensyscodes2(p_bank text, p_syscode text, p_sysparamid text,
  p_datavalue text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select g.sys_code as syscode, g.sys_paramid as sysparamid, g.sys_datavalue2 as datacode,
           g.sys_datavalue1 as datavalue, g.sys_description as description, g.sys_status as status
      from banknet.gen_sys_codes g
     where (coalesce(p_syscode, '-99') in ('-99', '') or g.sys_code::text = p_syscode)
       and (coalesce(p_sysparamid, '-99') in ('-99', '') or g.sys_paramid = p_sysparamid)
       and (coalesce(p_datavalue, '-99') in ('-99', '') or upper(g.sys_datavalue1) like upper(p_datavalue))
     order by g.sys_code, g.sys_paramid;
end $$;

-- ACLBODeleteGenSysCodes: 'syscode' 'sysparamid' 'datacode' ('' any) -> :result :desc.
create or replace function backoffice2pkg.deletegensyscodes(p_syscode text, p_sysparamid text, p_datacode text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.gen_sys_codes
   where sys_code::text = p_syscode and sys_paramid = p_sysparamid
     and (coalesce(p_datacode, '') in ('', 'null') or sys_datavalue2 = p_datacode);
  if found then
    o_result := 'OK'; o_desc := 'System code deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOUpdateGenSysCodes: 'uid' syscode 'sysparamid' 'datacode' 'datavalue' 'description'
-- -> :result :desc. The entry of the datacode, else the paramid's entry takes the datacode.
create or replace function backoffice2pkg.updategensyscodes(p_uid text, p_syscode text, p_sysparamid text,
  p_datacode text, p_datavalue text, p_description text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.gen_sys_codes
     set sys_datavalue1 = p_datavalue, sys_description = p_description, moduid = p_uid, moddate = now()
   where sys_code::text = p_syscode and sys_paramid = p_sysparamid and sys_datavalue2 = p_datacode;
  if not found then
    update banknet.gen_sys_codes
       set sys_datavalue2 = p_datacode, sys_datavalue1 = p_datavalue, sys_description = p_description,
           moduid = p_uid, moddate = now()
     where sys_code::text = p_syscode and sys_paramid = p_sysparamid;
  end if;
  if found then
    o_result := 'OK'; o_desc := 'System code updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLBOInsertGenSysCodes: 'uid' syscode 'sysparamid' 'datacode' 'datavalue' 'description' status
-- -> :result :desc.
create or replace function backoffice2pkg.insertgensyscodes(p_uid text, p_syscode text, p_sysparamid text,
  p_datacode text, p_datavalue text, p_description text, p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.gen_sys_codes (sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description, sys_status, moduid)
  values (p_syscode::integer, p_sysparamid, p_datavalue, p_datacode, p_description,
          coalesce(nullif(p_status, '')::integer, 1), p_uid);
  o_result := 'OK'; o_desc := 'System code added';
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- System codes of a bank (sys_codes), the bank being the back-office user's: datavalue is
-- sys_datavalue1, datacode sys_datavalue2. ACLBODeleteSysCodes: 'syscode' 'sysparamid'
-- -> :result :desc (sysparamid starts with the bank).
create or replace function backoffice2pkg.deletesyscodes(p_syscode text, p_sysparamid text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.sys_codes where sys_code::text = p_syscode and sys_paramid = p_sysparamid;
  if found then
    o_result := 'OK'; o_desc := 'System code deleted';
  else
    o_result := 'NOTOK'; o_desc := '-50011';
  end if;
end $$;

-- ACLBOUpdateSysCodes: 'uid' syscode 'sysparamid' 'datavalue' -> :result :desc.
create or replace function backoffice2pkg.updatesyscodes(p_uid text, p_syscode text, p_sysparamid text,
  p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.sys_codes s set sys_datavalue1 = p_datavalue, moduid = p_uid, moddate = now()
   where s.sys_code::text = p_syscode and s.sys_paramid = p_sysparamid
     and s.bank in (select a.bank from banknet.bankadmin_login a where a.userid = p_uid);
  if found then
    o_result := 'OK'; o_desc := 'System code updated';
  else
    o_result := 'NOTOK'; o_desc := '-50013';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50013';
end $$;

-- ACLBOInsertSysCodes: 'uid' syscode 'sysparamid' 'datacode' 'datavalue' 'description'
-- -> :result :desc.
create or replace function backoffice2pkg.writesyscodes(p_uid text, p_syscode text, p_sysparamid text,
  p_datacode text, p_datavalue text, p_description text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.sys_codes (bank, sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description, moduid)
  select a.bank, p_syscode::integer, p_sysparamid, p_datavalue, p_datacode, p_description, p_uid
    from banknet.bankadmin_login a where a.userid = p_uid order by a.bank limit 1;
  if found then
    o_result := 'OK'; o_desc := 'System code added';
  else
    o_result := 'NOTOK'; o_desc := '-50010';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := '-50010';
end $$;

-- ACLBOUniqSysCodes: 'bank' -> cursor of the bank's system codes (syscode with the
-- description of its first entry) and the number of entries of each.
create or replace function backoffice2pkg.uniqsyscodes(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select s.sys_code as syscode, min(s.sys_description) as description, count(*) as entries
      from banknet.sys_codes s
     where s.bank = p_bank
     group by s.sys_code
     order by s.sys_code;
end $$;

---------------------------------------------------------------------------------------------
-- Bank transactions (bank_transactions of 15-shared-tables.sql)
---------------------------------------------------------------------------------------------

insert into bank_transactions (bank, transeqno, tranid, serviceid, customerid, userid, status, prodrefid, amount, currency, trandate) values
  ('MEB', 901, 900001, 'TRF', 1101, 'BOCUST1', 41, '0001100011001', 150.00, 'AED', '2024-01-20 10:00'),
  ('MEB', 902, 900002, 'TPT', 1101, 'BOCUST1', 45, '0001100011001', 900.00, 'AED', '2024-02-05 11:30');

-- ACLBOReadBankTrans: 'bank' tranid 'fromdate' 'todate' status 'servicecode' -> cursor of the
-- bank's transactions in the range (servicecode '', '-99' or '%' any).
create or replace function backoffice2pkg.readbanktrans(p_bank text, p_tranid text, p_fromdate text,
  p_todate text, p_status text, p_servicecode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select t.tranid, t.transeqno, t.trandate, t.customerid, t.userid as uid, t.serviceid as servicecode,
           t.prodrefid, t.amount, t.currency, t.status
      from banknet.bank_transactions t
     where t.bank = p_bank
       and (coalesce(p_tranid, '-99') in ('-99', '') or t.tranid::text = p_tranid)
       and (coalesce(trim(p_fromdate), '') = '' or t.trandate >= to_date(p_fromdate, 'YYYYMMDD'))
       and (coalesce(trim(p_todate), '') = '' or t.trandate < to_date(p_todate, 'YYYYMMDD') + 1)
       and (coalesce(p_status, '-99') in ('-99', '') or t.status::text = p_status)
       and (coalesce(p_servicecode, '-99') in ('-99', '', '%') or t.serviceid = p_servicecode)
     order by t.trandate, t.tranid;
end $$;

-- ACLBOUpdateBankTransStatus: 'bank' transeqno tranid status -> :result :desc.
create or replace function backoffice2pkg.updatebanktransstatus(p_bank text, p_transeqno text, p_tranid text,
  p_status text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.bank_transactions set status = p_status::integer, moddate = now()
   where bank = p_bank and transeqno::text = p_transeqno and tranid::text = p_tranid;
  if found then
    o_result := 'OK'; o_desc := 'Transaction status set to ' || p_status;
  else
    o_result := 'NOTOK'; o_desc := 'No such transaction';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Function use and error texts (sys_log and error_messages of 15-shared-tables.sql)
---------------------------------------------------------------------------------------------

insert into sys_log (bank, userid, funcname, rectype, logtype, logdata, logdate) values
  ('MEB', 'BOCUST1', 'getAccountSummary', 1, 'info', 'summary', '2024-01-20 09:00'),
  ('MEB', 'BOCUST1', 'getAccountSummary', 1, 'info', 'summary', '2024-01-21 09:00'),
  ('MEB', 'BOCUST1', 'doTransferSameBank', 1, 'info', 'transfer', '2024-01-20 10:00'),
  ('MEB', 'BOSUB1', 'getAccountSummary', 1, 'info', 'summary', '2024-02-02 09:00');

insert into error_messages (bank, ercode, ertext) values
  ('MEB', -55000, 'Wrong user id or password'),
  ('MEB', -55002, 'The user is disabled'),
  ('MEB', -50002, 'No data found'),
  ('NBD', -55000, 'Invalid login');

-- ACLFunctionUtilz: 'bank' 'funcname' ('-99' all) 'fromdate' 'todate' -> cursor of the number
-- of uses of each function in the range and of its users, with the last use.
create or replace function backoffice2pkg.functionutilz(p_bank text, p_funcname text, p_fromdate text,
  p_todate text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select l.funcname, count(*) as nocalls, count(distinct l.userid) as nousers, max(l.logdate) as lastused
      from banknet.sys_log l
     where l.bank = p_bank
       and (coalesce(p_funcname, '-99') in ('-99', '') or l.funcname = p_funcname)
       and (coalesce(trim(p_fromdate), '') = '' or l.logdate >= to_date(p_fromdate, 'YYYYMMDD'))
       and (coalesce(trim(p_todate), '') = '' or l.logdate < to_date(p_todate, 'YYYYMMDD') + 1)
     group by l.funcname
     order by l.funcname;
end $$;

-- ACLGetErrorMessage: 'bank' ercode ('-99' all) 'ertext' (a LIKE pattern) -> cursor.
create or replace function backoffice2pkg.geterrormessages(p_bank text, p_ercode text, p_ertext text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select e.bank, e.ercode, e.ertext
      from banknet.error_messages e
     where e.bank = p_bank
       and (coalesce(p_ercode, '-99') in ('-99', '') or e.ercode::text = p_ercode)
       and upper(coalesce(e.ertext, '')) like upper(coalesce(p_ertext, '%'))
     order by e.ercode desc;
end $$;

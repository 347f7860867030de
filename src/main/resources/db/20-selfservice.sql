-- Self-service jobs: logout, password change and unlock, forgotten password with
-- security questions, customer identity look-ups, menus, bank list and welcome-page settings,
-- the secure message box, single status updates, bank charges, rates kept in the database,
-- customer notifications and temporary users (BSLAuthentication, BSLProfileManagement,
-- BSLMessageBox, BSLUpdateStatus, BSLServices, BSLTempUserLogin). The tables only these jobs
-- use, their seed rows and their procedures. IN parameters come in the order of the acl class's
-- literal args, OUT parameters in the order of its :name args; cursors are refcursor OUT
-- parameters. Errors are reported through result 'OK'/'NOTOK' and desc, never raised.
--
-- Seed additions (bank MEB; passwords stored as Digest.digest({UID, password})):
--   G1PWD  / pwd1old  customerid 1601, acrefid 2601 (password change, unlock)
--   G1SEC  / secq1pw  customerid 1602, acrefid 2602, answers to the security questions 1-5
--                     (MOTHER, 01011990, ABUDHABI, BLUE, REX)
--   G1MBX1 / mbx1pw   customerid 1603, acrefid 2603  \ message box: messages 901 and 902 from
--   G1MBX2 / mbx2pw   customerid 1604, acrefid 2604  / G1MBX2 to G1MBX1, 903 back; address book
--                     entries 801 (G1MBX1: G1MBX2 "Mona") and 802 (bank entry: G1MBX1 "Desk")
--   G1STAT / stat1pw  customerid 1605 at MEB and 1606 at NBD, acrefid 2605 (status updates):
--                     0001160005001 CA AED with the bank's services and their rules
--   security questions 4 and 5; welcome-page options with their defaults (gen_sys_codes 61:
--   SHOWBALANCES, SHOWRATES, SHOWMESSAGES)
--   rates (fx_rates) and bank charges (bank_charges) of MEB and NBD: see 15-shared-tables.sql
-- cursorpkg.readcustomerid and selectpkg.getnotification are here too: the
-- identity look-ups and BSLServices.readCustNotification of this group need them.
set search_path = banknet, public;

---------------------------------------------------------------------------------------------
-- Tables of this group
---------------------------------------------------------------------------------------------

-- The sessions of logged-in users (deletepkg.deleteusersession removes a user's sessions).
create table user_sessions (
  sessionid   varchar(40) not null,
  userid      varchar(20) not null,
  logintime   timestamp default now(),
  primary key (sessionid, userid)
);

-- A user's welcome-page settings; a parameter the user never set has its default
-- (gen_sys_codes 61).
create table interface_settings (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  paramid     varchar(40) not null,
  value1      varchar(200),
  moddate     timestamp default now(),
  primary key (bank, userid, paramid)
);

-- Temporary users (temppkg.register).
create table temp_users (
  userid      varchar(20) primary key,
  passcode    varchar(100),
  createdate  timestamp default now()
);

-- The secure message box: a message, its recipients with their receive flags (1 read,
-- 2 replied, 4 forwarded, 32 deleted), and address books (userid '*' = the bank's entries).
create sequence msgid_seq start 1000;
create table mail_messages (
  msgid       numeric primary key default nextval('msgid_seq'),
  sender      varchar(20) not null,
  msgtype     integer default 1,
  subject     varchar(200),
  msgbody     text,
  priority    integer default 3,
  parentid    numeric,                -- the message replied to or forwarded
  senddate    timestamp not null default now(),
  snddelflag  integer not null default 0
);

create table mail_recipients (
  msgid       numeric not null references mail_messages,
  recipient   varchar(20) not null,
  rcvflags    integer not null default 0,
  primary key (msgid, recipient)
);

create sequence addrbookid_seq start 1000;
create table mail_address_book (
  addrbookid  numeric primary key default nextval('addrbookid_seq'),
  bank        varchar(10),
  userid      varchar(20) not null,
  entryid     varchar(20) not null,
  entryalias  varchar(60)
);

---------------------------------------------------------------------------------------------
-- Seed
---------------------------------------------------------------------------------------------

insert into customer_base (bank, customerid, userid, customername, usertype, userlevel, cbstatus, country, approvedate) values
  ('MEB', 1601, 'G1PWD', 'Password Test', 1, 1, 1, 'UAE', now()),
  ('MEB', 1602, 'G1SEC', 'Security Question Test', 1, 1, 1, 'UAE', now()),
  ('MEB', 1603, 'G1MBX1', 'Mail Box One', 1, 1, 1, 'UAE', now()),
  ('MEB', 1604, 'G1MBX2', 'Mail Box Two', 1, 1, 1, 'UAE', now()),
  ('MEB', 1605, 'G1STAT', 'Status Test', 2, 1, 1, 'UAE', now()),
  ('NBD', 1606, 'G1STAT', 'Status Test', 2, 1, 1, 'OMAN', now());

insert into customer_password (acrefid, userid, passcode, cpstatus, failedattempts) values
  (2601, 'G1PWD', '9KJ@d27nZ^:bneK8gbfEBP', 1, 0),
  (2602, 'G1SEC', 'Y:=HY=m01T`2i4RKITgS60', 1, 0),
  (2603, 'G1MBX1', '1f\D32U`]__SM\^6=eLoA0', 1, 0),
  (2604, 'G1MBX2', '>3NmoNMYeGmRCNJo`?BkHP', 1, 0),
  (2605, 'G1STAT', 'neNchRNbgd^R7@;lAHgD^P', 1, 0);

insert into user_login (bank, userid, customerid, acrefid, usertype, userlevel, ulstatus) values
  ('MEB', 'G1PWD', 1601, 2601, 1, 1, 1),
  ('MEB', 'G1SEC', 1602, 2602, 1, 1, 1),
  ('MEB', 'G1MBX1', 1603, 2603, 1, 1, 1),
  ('MEB', 'G1MBX2', 1604, 2604, 1, 1, 1),
  ('MEB', 'G1STAT', 1605, 2605, 2, 1, 1),
  ('NBD', 'G1STAT', 1606, 2605, 2, 2, 1);

insert into customer_details (bank, customerid, userid, detailcode, datavalue, type) values
  ('MEB', 1605, 'G1STAT', 'PFNAME', 'Salim', 'N'),
  ('MEB', 1605, 'G1STAT', 'PEMAIL', 'g1stat@example.com', 'N'),
  ('MEB', 1605, 'G1STAT', 'PNATIONALITY', 'UAE', 'P'),
  ('NBD', 1606, 'G1STAT', 'PCOUNTRY', 'OMAN', 'N');

insert into customer_products (bank, userid, customerid, prodrefid, prodcode, cprstatus) values
  ('MEB', 'G1STAT', 1605, '0001160005001', 'BPCA', 1);

insert into customer_services (bank, userid, customerid, servicecode)
  select 'MEB', 'G1STAT', 1605, servicecode from bank_services where bank = 'MEB';

insert into prod_serv_rules (bank, customerid, userid, prodrefid, servicecode, ruletype, crlimit, dblimit, userflag)
  select 'MEB', 1605, 'G1STAT', '0001160005001', servicecode, 'A', 20000, 20000, 'RDWXCA'
    from bank_services where bank = 'MEB';

insert into sec_questions (questioncode, questiontext) values
  (4, 'What is your favourite colour?'),
  (5, 'What was the name of your first pet?');

insert into sec_quest_answers (userid, questioncode, answertext) values
  ('G1SEC', 1, 'MOTHER'), ('G1SEC', 2, '01011990'), ('G1SEC', 3, 'ABUDHABI'),
  ('G1SEC', 4, 'BLUE'), ('G1SEC', 5, 'REX');

insert into gen_sys_codes (sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description) values
  (61, 'SHOWBALANCES', 'Y', null, 'Show the account balances on the welcome page'),
  (61, 'SHOWRATES', 'Y', null, 'Show the exchange rates on the welcome page'),
  (61, 'SHOWMESSAGES', 'N', null, 'Show the new messages on the welcome page');

insert into mail_messages (msgid, sender, msgtype, subject, msgbody, priority, senddate) values
  (901, 'G1MBX2', 1, 'Welcome', 'Welcome to the secure message box.', 3, '2024-01-10 09:00'),
  (902, 'G1MBX2', 1, 'Statement ready', 'Your January statement is ready.', 1, '2024-02-01 09:00'),
  (903, 'G1MBX1', 1, 'Thanks', 'Thank you.', 3, '2024-02-02 10:00');

insert into mail_recipients (msgid, recipient, rcvflags) values
  (901, 'G1MBX1', 1), (902, 'G1MBX1', 0), (903, 'G1MBX2', 0);

insert into mail_address_book (addrbookid, bank, userid, entryid, entryalias) values
  (801, 'MEB', 'G1MBX1', 'G1MBX2', 'Mona'),
  (802, 'MEB', '*', 'G1MBX1', 'Desk');

---------------------------------------------------------------------------------------------
-- Logout (ACLDeleteUserSession)
---------------------------------------------------------------------------------------------

-- ACLDeleteUserSession: 'uid' -> :result. Ends every session of the uid; NOTOK for an
-- unknown uid.
create function deletepkg.deleteusersession(p_uid text, out o_result text)
language plpgsql as $$
begin
  delete from banknet.user_sessions where userid = p_uid;
  if exists (select 1 from banknet.user_login where userid = p_uid) then
    o_result := 'OK';
  else
    o_result := 'NOTOK';
  end if;
exception when others then
  o_result := 'NOTOK';
end $$;

---------------------------------------------------------------------------------------------
-- Password change, unlock, forgotten password (ACLCheckPasswordChange, ACLUpdatePassword,
-- ACLUpdatePasswordStatus, ACLReadSecurityQuestions, ACLCheckSecurityQuestionsAnswers,
-- ACLUpdateSecurityAnswer)
---------------------------------------------------------------------------------------------

-- ACLCheckPasswordChange: 'uid' -> :result :desc :password (the current one, compared by the
-- caller with the new one).
create function selectpkg.checkpasswordchange(p_uid text,
  out o_result text, out o_desc text, out o_password text)
language plpgsql as $$
begin
  select p.passcode into o_password
    from banknet.user_login u join banknet.customer_password p on p.acrefid = u.acrefid
   where u.userid = p_uid
   limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Password found';
  else
    o_result := 'NOTOK'; o_desc := 'User ' || coalesce(p_uid, '') || ' not found';
  end if;
end $$;

-- ACLUpdatePassword: 'uid' 'password' pkrefid (-99 = none) -> :result :desc. Sets the password
-- of a customer's or a back-office user's login and clears its failed attempts.
create function updatepkg.updatepassword(p_uid text, p_password text, p_pkrefid numeric,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_password
     set passcode = p_password, passworddate = now(), failedattempts = 0,
         pkrefid = case when p_pkrefid is null or p_pkrefid = -99 then pkrefid else p_pkrefid end
   where acrefid in (select acrefid from banknet.user_login where userid = p_uid
                     union select acrefid from banknet.bankadmin_login where userid = p_uid);
  if found then
    o_result := 'OK'; o_desc := 'Password changed';
  else
    o_result := 'NOTOK'; o_desc := 'User ' || coalesce(p_uid, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdatePasswordStatus: 'uid' cpstatus -> :result :desc. cpstatus 1 (unlock) also clears
-- the failed attempts.
create function updatepkg.updatepasswordstatus(p_uid text, p_cpstatus integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_password
     set cpstatus = p_cpstatus,
         failedattempts = case when p_cpstatus = 1 then 0 else failedattempts end
   where acrefid in (select acrefid from banknet.user_login where userid = p_uid);
  if found then
    o_result := 'OK'; o_desc := 'Password status set to ' || p_cpstatus;
  else
    o_result := 'NOTOK'; o_desc := 'User ' || coalesce(p_uid, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLReadSecurityQuestions: 'uid' questionno -> cursor of questionno questions the user has
-- answered, picked at random: acrefid, code, value (the question).
create function cursorpkg.readsecquestions(p_uid text, p_questionno integer, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.acrefid, q.questioncode as code, q.questiontext as value
      from banknet.sec_quest_answers a
      join banknet.sec_questions q on q.questioncode = a.questioncode and q.status = 1
      join (select acrefid from banknet.user_login where userid = p_uid limit 1) u on true
     where a.userid = p_uid and a.status = 1
     order by random()
     limit p_questionno;
end $$;

-- ACLCheckSecurityQuestionsAnswers: 'uid' 'questioncode' 'answertext' -> :failedattempts
-- :status :result :desc. The answer is compared without regard to case and outer blanks;
-- failedattempts and status are the login's wrong-answer counter and status (ulstatus).
create function selectpkg.checksecurityanswers(p_uid text, p_questioncode text, p_answertext text,
  out o_failedattempts integer, out o_status integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  select sec_failedattempts, ulstatus into o_failedattempts, o_status
    from banknet.user_login where userid = p_uid
   order by (ulstatus = 1) desc, bank
   limit 1;
  if not found then
    o_failedattempts := 0; o_result := 'NOTOK'; o_desc := 'User not found';
  elsif exists (select 1 from banknet.sec_quest_answers
                 where userid = p_uid and questioncode::text = trim(p_questioncode) and status = 1
                   and upper(trim(answertext)) = upper(trim(p_answertext))) then
    o_result := 'OK'; o_desc := 'Answer is correct';
  else
    o_result := 'NOTOK'; o_desc := 'Answer is wrong';
  end if;
end $$;

-- ACLCheckSecurityQuestionsAnswers: 'uid' failedattempts status -> :result :desc. Records the
-- wrong-answer counter; status 2 (after the fifth wrong answer) disables the login.
create function updatepkg.checksecurityanswers(p_uid text, p_failedattempts integer, p_status integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.user_login
     set sec_failedattempts = p_failedattempts, ulstatus = coalesce(p_status, ulstatus)
   where userid = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'Failed attempts ' || p_failedattempts;
  else
    o_result := 'NOTOK'; o_desc := 'User not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateSecurityAnswer: 'uid' 'questioncode' 'answertext' -> :result :desc. Sets the user's
-- answer to a question.
create function updatepkg.updatesecanswers(p_uid text, p_questioncode text, p_answertext text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login where userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'User not found';
    return;
  end if;
  insert into banknet.sec_quest_answers (userid, questioncode, answertext)
  values (p_uid, p_questioncode::integer, p_answertext)
  on conflict (userid, questioncode)
  do update set answertext = excluded.answertext, status = 1, createdate = now();
  o_result := 'OK'; o_desc := 'Answer saved';
exception when others then
  o_result := 'NOTOK'; o_desc := 'Question ' || coalesce(p_questioncode, '') || ' not saved: ' || sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Customer identity (ACLReadCustomerBase, ACLGetCustomerType, ACLReadCustomerDetail)
---------------------------------------------------------------------------------------------

-- ACLReadCustomerBase: 'bank' 'uid' 'customerid' -> :result :desc :acrefid :usertype
-- :userlevel :ulstatus.
create function selectpkg.readcustomerbase(p_bank text, p_uid text, p_customerid text,
  out o_result text, out o_desc text, out o_acrefid numeric, out o_usertype integer,
  out o_userlevel integer, out o_ulstatus integer)
language plpgsql as $$
begin
  select acrefid, usertype, userlevel, ulstatus
    into o_acrefid, o_usertype, o_userlevel, o_ulstatus
    from banknet.user_login
   where bank = p_bank and userid = p_uid and customerid::text = trim(p_customerid);
  if found then
    o_result := 'OK'; o_desc := 'Customer found';
  else
    o_result := 'NOTOK'; o_desc := 'No login of ' || coalesce(p_uid, '') || ' for customer '
                                   || coalesce(p_customerid, '') || ' at ' || coalesce(p_bank, '');
  end if;
end $$;

-- ACLGetCustomerType: 'bank' 'uid' 'servicecode' 'prodrefid' -> :customerid :usertype
-- :userlevel :PCOUNTRY :result :desc. The customer of the uid at the bank that holds the product
-- and may use the service; the country is the user's PCOUNTRY detail or the customer's country.
create function selectpkg.getcustomertype(p_bank text, p_uid text, p_servicecode text, p_prodrefid text,
  out o_customerid numeric, out o_usertype integer, out o_userlevel integer, out o_pcountry text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  select u.customerid, u.usertype, u.userlevel,
         coalesce((select d.datavalue from banknet.customer_details d
                    where d.bank = u.bank and d.customerid = u.customerid and d.userid = u.userid
                      and d.detailcode = 'PCOUNTRY'), c.country)
    into o_customerid, o_usertype, o_userlevel, o_pcountry
    from banknet.user_login u
    join banknet.customer_base c on c.bank = u.bank and c.customerid = u.customerid
   where u.bank = p_bank and u.userid = p_uid
     and exists (select 1 from banknet.customer_products p
                  where p.bank = u.bank and p.userid = u.userid and p.customerid = u.customerid
                    and p.prodrefid = p_prodrefid and p.cprstatus = 1)
     and exists (select 1 from banknet.customer_services s
                  where s.bank = u.bank and s.userid = u.userid and s.customerid = u.customerid
                    and s.servicecode = p_servicecode and s.csstatus = 1)
   order by u.customerid
   limit 1;
  if found then
    o_result := 'OK'; o_desc := 'Customer found';
  else
    o_result := 'NOTOK'; o_desc := 'No customer of ' || coalesce(p_uid, '') || ' with product '
                                   || coalesce(p_prodrefid, '') || ' and service ' || coalesce(p_servicecode, '');
  end if;
end $$;

-- ACLReadCustomerDetail: 'bank' ('%' = any) 'uid' 'customerid' 'type' ('%' = any; N notification
-- details) -> cursor: detailcode, datavalue, type, customerid, bank.
create function cursorpkg.readcustomerdetail(p_bank text, p_uid text, p_customerid text, p_type text,
  out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select detailcode, coalesce(datavalue, '') as datavalue, type, customerid, bank
      from banknet.customer_details
     where bank like p_bank and userid = p_uid and customerid::text = trim(p_customerid)
       and coalesce(type, 'N') like p_type
     order by bank, customerid, detailcode;
end $$;

-- ACLReadCustomerId: 'bank' 'uid' -> cursor of the customers the uid is a user of at the bank:
-- customerid, usertype, userlevel (1/2 master, 3 sub-user), cbstatus, ulstatus.
create function cursorpkg.readcustomerid(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select u.customerid, u.usertype, u.userlevel, c.cbstatus, u.ulstatus
      from banknet.user_login u
      join banknet.customer_base c on c.bank = u.bank and c.customerid = u.customerid
     where u.bank = p_bank and u.userid = p_uid
     order by u.customerid;
end $$;

---------------------------------------------------------------------------------------------
-- Bank list, menus, welcome-page settings (ACLReadBanks, ACLReadCustMainMenu,
-- ACLReadCustSubMenu, ACLReadProfileSetting, ACLUpdateProfileSetting)
---------------------------------------------------------------------------------------------

-- ACLReadBanks: 'uid' -> cursor of the active banks the uid is a user of: bank, bankname,
-- country, basecurrency.
create function cursorpkg.readbanks(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select b.bank, b.bankname, b.country, b.basecurrency
      from banknet.banks b
     where b.status = 1
       and exists (select 1 from banknet.user_login u where u.bank = b.bank and u.userid = p_uid)
     order by b.bank;
end $$;

-- ACLReadCustMainMenu: 'bank' 'uid' -> cursor of the bank's menus (menu_services, kept by the
-- back office) with an entry for an active service of the user: menucode, menuname, description.
create function cursorpkg.readcustmain(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select m.datacode as menucode, m.datavalue as menuname, m.description
      from banknet.menu_services m
     where m.bank = p_bank and m.status = 1
       and exists (select 1 from banknet.sub_menu_services e
                     join banknet.customer_services s on s.bank = e.bank and s.servicecode = e.datacode
                    where e.bank = m.bank and e.menu = m.datacode and s.userid = p_uid and s.csstatus = 1)
     order by m.sysparamid;
end $$;

-- ACLReadCustSubMenu: 'bank' 'uid' 'servicecode' (a menu's code) -> cursor of the menu's entries
-- (sub_menu_services) for the user's active services: submenu, servicecode, description,
-- sortorder, menucode.
create function cursorpkg.readcustsub(p_bank text, p_uid text, p_servicecode text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select e.submenu, e.datacode as servicecode, e.datavalue as description, e.sortorder, e.menu as menucode
      from banknet.sub_menu_services e
     where e.bank = p_bank and e.menu = p_servicecode
       and exists (select 1 from banknet.customer_services s
                    where s.bank = e.bank and s.userid = p_uid and s.servicecode = e.datacode and s.csstatus = 1)
     order by e.sortorder, e.submenu;
end $$;

-- ACLReadProfileSetting: 'bank' 'uid' -> cursor of the welcome-page options of a user of the
-- bank: paramid, value1 (the user's or the default), description.
create function cursorpkg.readinterfacesettings(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select g.sys_paramid as paramid, coalesce(s.value1, g.sys_datavalue1) as value1,
           g.sys_description as description
      from banknet.gen_sys_codes g
      left join banknet.interface_settings s
        on s.bank = p_bank and s.userid = p_uid and s.paramid = g.sys_paramid
     where g.sys_code = 61 and g.sys_status = 1
       and exists (select 1 from banknet.user_login u where u.bank = p_bank and u.userid = p_uid)
     order by g.sys_paramid;
end $$;

-- ACLUpdateProfileSetting: 'bank' 'uid' 'paramid' 'value1' -> :result :desc.
create function updatepkg.updateinterfacesettings(p_bank text, p_uid text, p_paramid text, p_value1 text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login where bank = p_bank and userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'User not found';
  elsif not exists (select 1 from banknet.gen_sys_codes where sys_code = 61 and sys_paramid = p_paramid) then
    o_result := 'NOTOK'; o_desc := 'Unknown option ' || coalesce(p_paramid, '');
  else
    insert into banknet.interface_settings (bank, userid, paramid, value1)
    values (p_bank, p_uid, p_paramid, p_value1)
    on conflict (bank, userid, paramid) do update set value1 = excluded.value1, moddate = now();
    o_result := 'OK'; o_desc := 'Option ' || p_paramid || ' set';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Single status updates (ACLUpdateUserLogin, ACLUpdateCustomerBase, ACLUpdateCustServStatus,
-- ACLUpdateProdServRuleStatus; ACLUpdateCustProdStatus and ACLUpdatePasswordStatus above/core)
---------------------------------------------------------------------------------------------

-- ACLUpdateUserLogin: 'uid' ulstatus -> :result :desc (every login of the uid).
create function updatepkg.updateuserlogin(p_uid text, p_ulstatus integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.user_login set ulstatus = p_ulstatus where userid = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'User status set to ' || p_ulstatus;
  else
    o_result := 'NOTOK'; o_desc := 'User ' || coalesce(p_uid, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateCustomerBase, ACLBOUpdateCustomerDetail: 'bank' 'uid' customerid cbstatus
-- -> :result :desc.
create function updatepkg.updatecustomerbase(p_bank text, p_uid text, p_customerid numeric,
  p_cbstatus integer, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.customer_base set cbstatus = p_cbstatus, moddate = now()
   where bank = p_bank and customerid = p_customerid;
  if found then
    o_result := 'OK'; o_desc := 'Customer status set to ' || p_cbstatus;
  else
    o_result := 'NOTOK'; o_desc := 'Customer ' || coalesce(p_customerid::text, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateCustServStatus: 'bank' 'uid' customerid 'servicecode' ('%' = all) csstatus
-- -> :result :desc.
create function updatepkg.updatecustservstatus(p_bank text, p_uid text, p_customerid numeric,
  p_servicecode text, p_csstatus integer, out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  update banknet.customer_services set csstatus = p_csstatus
   where bank = p_bank and userid = p_uid and customerid = p_customerid and servicecode like p_servicecode;
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := n || ' services updated';
  else
    o_result := 'NOTOK'; o_desc := 'No service found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateProdServRuleStatus: 'bank' 'uid' customerid 'prodrefid' ('%' = all) 'servicecode'
-- ('%' = all) crlimit dblimit (-9 = unchanged) cpsrstatus -> :result :desc.
create function updatepkg.updateprodservrulestatus(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, p_servicecode text, p_crlimit numeric, p_dblimit numeric, p_cpsrstatus integer,
  out o_result text, out o_desc text)
language plpgsql as $$
declare
  n integer;
begin
  update banknet.prod_serv_rules
     set cpsrstatus = p_cpsrstatus,
         crlimit = case when p_crlimit is null or p_crlimit = -9 then crlimit else p_crlimit end,
         dblimit = case when p_dblimit is null or p_dblimit = -9 then dblimit else p_dblimit end
   where bank = p_bank and userid = p_uid and customerid = p_customerid
     and prodrefid like p_prodrefid and servicecode like p_servicecode;
  get diagnostics n = row_count;
  if n > 0 then
    o_result := 'OK'; o_desc := n || ' rules updated';
  else
    o_result := 'NOTOK'; o_desc := 'No rule found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Services: bank charges, rates, customer notifications, temporary users
---------------------------------------------------------------------------------------------

-- ACLGetBankCharges: 'bank' -> cursor of the bank's charges: serviceid, description, currency,
-- charge.
create function cursorpkg.getbankcharges(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select serviceid, description, currency, to_char(charge, 'FM999999999990.00') as charge
      from banknet.bank_charges
     where bank = p_bank and status = 1
     order by serviceid;
end $$;

-- offline ACLForeignExchangeRate: 'bank' -> cursor of the bank's forex rates: currency,
-- description, bid, ask.
create function offlinedbpkg.readcurrcode(p_bank text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select currency, description, to_char(bid, 'FM999990.0000') as bid, to_char(ask, 'FM999990.0000') as ask
      from banknet.fx_rates
     where bank = p_bank and ratecategory = 'FOR'
     order by currency;
end $$;

-- ACLAddCustNotification: 'bank' 'uid' customerid prodrefid 'detailcode' 'datavalue'
-- -> :result :desc. Adds a notification setting of the user's product; NOTOK when the user
-- has no such product or the setting exists.
create function insertpkg.addcustnotification(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, p_detailcode text, p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.customer_products
                  where bank = p_bank and userid = p_uid and customerid = p_customerid and prodrefid = p_prodrefid) then
    o_result := 'NOTOK'; o_desc := 'Product ' || coalesce(p_prodrefid, '') || ' not found';
    return;
  end if;
  insert into banknet.cust_notifications (bank, customerid, userid, prodrefid, detailcode, datavalue)
  values (p_bank, p_customerid, p_uid, p_prodrefid, p_detailcode, p_datavalue);
  o_result := 'OK'; o_desc := 'Notification registered';
exception when unique_violation then
  o_result := 'NOTOK'; o_desc := 'Notification ' || p_detailcode || ' exists';
when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLUpdateCustNotification: 'bank' 'uid' customerid prodrefid 'detailcode' 'datavalue'
-- -> :result :desc. Changes an existing notification setting.
create function updatepkg.updatecustnotification(p_bank text, p_uid text, p_customerid numeric,
  p_prodrefid text, p_detailcode text, p_datavalue text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.cust_notifications set datavalue = p_datavalue
   where bank = p_bank and userid = p_uid and customerid = p_customerid
     and prodrefid = p_prodrefid and detailcode = p_detailcode;
  if found then
    o_result := 'OK'; o_desc := 'Notification updated';
  else
    o_result := 'NOTOK'; o_desc := 'Notification ' || coalesce(p_detailcode, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLReadCustNotification: 'bank' customerid 'uid' flag -> :PEMAIL :PMOBILENO (' ' where the
-- user has none) :result :desc. flag is the kind of notification (its callers send 1 for a
-- transaction made, 2 for one scheduled); every kind goes to each address the user has: the
-- user's notification detail (customer_details type N) or else a notification setting of one of
-- the user's products. NOTOK when the user has no address.
create function selectpkg.getnotification(p_bank text, p_customerid numeric, p_uid text, p_flag integer,
  out o_pemail text, out o_pmobileno text, out o_result text, out o_desc text)
language plpgsql as $$
declare
  v_code text;
  v_value text;
begin
  o_pemail := ' '; o_pmobileno := ' ';
  foreach v_code in array array['PEMAIL', 'PMOBILENO'] loop
    select coalesce(
             (select nullif(trim(datavalue), '') from banknet.customer_details
               where bank = p_bank and customerid = p_customerid and userid = p_uid
                 and detailcode = v_code and coalesce(type, 'N') = 'N'),
             (select nullif(trim(datavalue), '') from banknet.cust_notifications
               where bank = p_bank and customerid = p_customerid and userid = p_uid and detailcode = v_code
               order by createdate desc limit 1))
      into v_value;
    if v_value is not null then
      if v_code = 'PEMAIL' then o_pemail := v_value; else o_pmobileno := v_value; end if;
    end if;
  end loop;
  if o_pemail <> ' ' or o_pmobileno <> ' ' then
    o_result := 'OK'; o_desc := 'Notification wanted';
  else
    o_result := 'NOTOK'; o_desc := 'No notification wanted';
  end if;
end $$;

-- ACLTempUserLogin: 'uid' 'pass' -> :result :desc. Registers a temporary user; NOTOK when the
-- uid is taken.
create function temppkg.register(p_uid text, p_pass text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if exists (select 1 from banknet.user_login where userid = p_uid) then
    o_result := 'NOTOK'; o_desc := 'User ' || p_uid || ' exists';
    return;
  end if;
  insert into banknet.temp_users (userid, passcode) values (p_uid, p_pass);
  o_result := 'OK'; o_desc := 'Temporary user ' || p_uid || ' registered';
exception when unique_violation then
  o_result := 'NOTOK'; o_desc := 'Temporary user ' || p_uid || ' exists';
when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

---------------------------------------------------------------------------------------------
-- Secure message box (mailboxpkg)
---------------------------------------------------------------------------------------------

-- ACLGetReceivedMessageHeaders: 'uid' -> cursor of the user's received messages not deleted:
-- msgid, timestamp, sender, msgtype, subject, priority, rcvflags.
create function mailboxpkg.read_received_subject(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select m.msgid, to_char(m.senddate, 'DD.MM.YYYY HH24:MI') as timestamp, m.sender, m.msgtype,
           m.subject, m.priority, r.rcvflags
      from banknet.mail_recipients r join banknet.mail_messages m on m.msgid = r.msgid
     where r.recipient = p_uid and r.rcvflags & 32 = 0
     order by m.msgid desc;
end $$;

-- ACLGetSentMessageHeaders: 'uid' -> cursor of the user's sent messages not deleted, one row
-- per recipient: msgid, timestamp, msgtype, subject, priority, recipient.
create function mailboxpkg.read_sent_subject(p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select m.msgid, to_char(m.senddate, 'DD.MM.YYYY HH24:MI') as timestamp, m.msgtype, m.subject,
           m.priority, r.recipient
      from banknet.mail_messages m join banknet.mail_recipients r on r.msgid = m.msgid
     where m.sender = p_uid and m.snddelflag = 0
     order by m.msgid desc, r.recipient;
end $$;

-- ACLGetMessageBody: 'msgid' -> :timestamp :sender :recipient (';'-list) :msgtype :subject
-- :msgbody :priority; no row for an unknown message.
create function mailboxpkg.read_body(p_msgid text,
  out o_timestamp text, out o_sender text, out o_recipient text, out o_msgtype integer,
  out o_subject text, out o_msgbody text, out o_priority integer)
returns setof record
language plpgsql as $$
begin
  return query
    select to_char(m.senddate, 'DD.MM.YYYY HH24:MI'), m.sender::text,
           (select string_agg(r.recipient, ';' order by r.recipient) from banknet.mail_recipients r
             where r.msgid = m.msgid)::text,
           m.msgtype, m.subject::text, m.msgbody, m.priority
      from banknet.mail_messages m
     where m.msgid::text = trim(p_msgid);
end $$;

-- ACLGetMessageBody: 'msgid' 'recipient' -> :previousid :nextid among the recipient's received
-- messages not deleted.
create function mailboxpkg.read_prvnxt_rcvd(p_msgid text, p_recipient text,
  out o_previousid numeric, out o_nextid numeric)
language plpgsql as $$
begin
  select max(msgid) into o_previousid from banknet.mail_recipients
   where recipient = p_recipient and rcvflags & 32 = 0 and msgid < trim(p_msgid)::numeric;
  select min(msgid) into o_nextid from banknet.mail_recipients
   where recipient = p_recipient and rcvflags & 32 = 0 and msgid > trim(p_msgid)::numeric;
exception when others then
  o_previousid := null; o_nextid := null;
end $$;

-- ACLGetMessageBody: 'msgid' -> :previousid :nextid among the sender's sent messages not deleted.
create function mailboxpkg.read_prvnxt_sent(p_msgid text, out o_previousid numeric, out o_nextid numeric)
language plpgsql as $$
declare
  v_sender text;
begin
  select sender into v_sender from banknet.mail_messages where msgid = trim(p_msgid)::numeric;
  select max(msgid) into o_previousid from banknet.mail_messages
   where sender = v_sender and snddelflag = 0 and msgid < trim(p_msgid)::numeric;
  select min(msgid) into o_nextid from banknet.mail_messages
   where sender = v_sender and snddelflag = 0 and msgid > trim(p_msgid)::numeric;
exception when others then
  o_previousid := null; o_nextid := null;
end $$;

-- ACLGetMessageRecipientList: 'msgid' -> cursor: recipient, rcvflags.
create function mailboxpkg.read_recipient(p_msgid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select recipient, rcvflags from banknet.mail_recipients
     where msgid::text = trim(p_msgid)
     order by recipient;
end $$;

-- ACLSetMessageSndDelFlag: msgid snddelflag -> :result :desc.
create function mailboxpkg.update_sender_del_flag(p_msgid numeric, p_snddelflag integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.mail_messages set snddelflag = p_snddelflag where msgid = p_msgid;
  if found then
    o_result := 'OK'; o_desc := 'Sender flag set';
  else
    o_result := 'NOTOK'; o_desc := 'Message ' || coalesce(p_msgid::text, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLGetMessageRcvFlags: 'msgid' 'uid' -> :rcvflags :result :desc; no row when the uid did
-- not receive the message.
create function mailboxpkg.read_status(p_msgid text, p_uid text,
  out o_rcvflags integer, out o_result text, out o_desc text)
returns setof record
language plpgsql as $$
begin
  return query
    select r.rcvflags, 'OK'::text, 'Flags found'::text
      from banknet.mail_recipients r
     where r.msgid::text = trim(p_msgid) and r.recipient = p_uid;
end $$;

-- ACLSetMessageRcvFlags: msgid 'uid' rcvflags -> :result :desc.
create function mailboxpkg.update_status(p_msgid numeric, p_uid text, p_rcvflags integer,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  update banknet.mail_recipients set rcvflags = p_rcvflags where msgid = p_msgid and recipient = p_uid;
  if found then
    o_result := 'OK'; o_desc := 'Flags set';
  else
    o_result := 'NOTOK'; o_desc := 'Message not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLSendMessage: 'sender' msgtype 'subject' 'msgbody' priority msgid (0, or the message
-- replied to or forwarded) -> :msgid :result :desc. Stores a new message.
create function mailboxpkg.send_email(p_sender text, p_msgtype integer, p_subject text, p_msgbody text,
  p_priority integer, p_msgid numeric, out o_msgid numeric, out o_result text, out o_desc text)
language plpgsql as $$
begin
  insert into banknet.mail_messages (sender, msgtype, subject, msgbody, priority, parentid)
  values (p_sender, coalesce(p_msgtype, 1), p_subject, p_msgbody, coalesce(p_priority, 3),
          case when p_msgid is null or p_msgid = 0 then null else p_msgid end)
  returning msgid into o_msgid;
  o_result := 'OK'; o_desc := 'Message stored';
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLSendMessage: msgid 'recipient' -> :recipientok (Y, or N for an unknown user) :result :desc.
create function mailboxpkg.add_recipient(p_msgid numeric, p_recipient text,
  out o_recipientok text, out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login where userid = p_recipient
                 union all select 1 from banknet.bankadmin_login where userid = p_recipient) then
    o_recipientok := 'N'; o_result := 'NOTOK'; o_desc := 'Unknown recipient ' || coalesce(p_recipient, '');
    return;
  end if;
  insert into banknet.mail_recipients (msgid, recipient) values (p_msgid, p_recipient)
  on conflict do nothing;
  o_recipientok := 'Y'; o_result := 'OK'; o_desc := 'Recipient added';
exception when others then
  o_recipientok := 'N'; o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLGetAddressBookEntries: 'bank' 'uid' -> cursor of the user's and the bank's entries:
-- addrbookid, entryid, entryalias, owner ('*' = the bank's).
create function mailboxpkg.read_address_book(p_bank text, p_uid text, out o_cursor refcursor)
language plpgsql as $$
begin
  open o_cursor for
    select addrbookid, entryid, entryalias, userid as owner
      from banknet.mail_address_book
     where (userid = p_uid and coalesce(bank, p_bank) = p_bank) or (userid = '*' and bank = p_bank)
     order by userid = '*', entryalias;
end $$;

-- ACLAddAddressBookEntry: 'uid' ('*' = the bank's book) 'entryid' 'entryalias' 'bank'
-- -> :result :desc (desc USER_NOT_EXISTS or DUPLICATE_FOUND when refused).
create function mailboxpkg.add_address_book(p_uid text, p_entryid text, p_entryalias text, p_bank text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  if not exists (select 1 from banknet.user_login where userid = p_entryid
                  and (bank = p_bank or coalesce(p_bank, '') = '')) then
    o_result := 'NOTOK'; o_desc := 'USER_NOT_EXISTS';
  elsif exists (select 1 from banknet.mail_address_book where userid = p_uid and entryid = p_entryid
                   and coalesce(bank, '') = coalesce(p_bank, '')) then
    o_result := 'NOTOK'; o_desc := 'DUPLICATE_FOUND';
  else
    insert into banknet.mail_address_book (bank, userid, entryid, entryalias)
    values (nullif(p_bank, ''), p_uid, p_entryid, p_entryalias);
    o_result := 'OK'; o_desc := 'Entry added';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

-- ACLRemoveAddressBookEntry: addrbookid 'addrbookadmin' (Y removes a bank entry, N a user's)
-- -> :result :desc.
create function mailboxpkg.delete_address_book(p_addrbookid numeric, p_admin text,
  out o_result text, out o_desc text)
language plpgsql as $$
begin
  delete from banknet.mail_address_book
   where addrbookid = p_addrbookid and ((p_admin = 'Y') = (userid = '*'));
  if found then
    o_result := 'OK'; o_desc := 'Entry removed';
  else
    o_result := 'NOTOK'; o_desc := 'Entry ' || coalesce(p_addrbookid::text, '') || ' not found';
  end if;
exception when others then
  o_result := 'NOTOK'; o_desc := sqlerrm;
end $$;

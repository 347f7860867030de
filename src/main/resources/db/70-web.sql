-- The web tier's lookups (BankNetValidator): the box office of bank BOX (events, their sessions
-- and prices: boxofficepkg) and the form fields of the SADAD government payments of bank KSA
-- (sadadpkg), with the KSA system codes (gen_sys_codes) that DisplayService (syscode 202) and
-- DisplayObjects (syscode 204) read through backoffice2pkg.readGenSysCodes.
--
-- Seed:
--   bank BOX  event E100 "Desert Jazz Night": sessions S101 (prices P1011 Gold, P1012 Silver)
--                                             and S102 (price P1021 Standard)
--             event E200 "Winter Symphony":   session S201 (price P2011 Family)
--   bank KSA  service 010 (passports), payment types 01 and 02; payment 010/01 has the fields
--             NATIONAL_ID, DOB_HIJRY_DD (text) and PASSPORT_TYPE (select: O, D)
--             service 020 (traffic), payment type 01; payment 020/01 has the text fields
--             VIOLATION_NO and PLATE_NO
--             gen_sys_codes 202 (payment types of services 010 and 020) and 204 (options O, D of
--             PASSPORT_TYPE)
-- DESCRIPTION and SYS_DATAVALUE2 of the payment fields and options are keys of the bundles
-- props/payment_<lang>_<COUNTRY>_KSA.properties.
create schema if not exists boxofficepkg;
create schema if not exists sadadpkg;
set search_path = banknet, public;

-- An event of a bank's box office.
create table box_events (
  bank        varchar(10) not null,
  eventid     varchar(20) not null,
  eventdesc   varchar(200),
  artistname  varchar(100),
  venue       varchar(100),
  agelimit    varchar(20),
  dresscode   varchar(40),
  primary key (bank, eventid)
);

-- A session (performance) of an event.
create table box_sessions (
  bank        varchar(10) not null,
  sessionid   varchar(20) not null,
  eventid     varchar(20) not null,
  sessiondesc varchar(100),
  sessiondate timestamp,
  gatesopen   timestamp,
  remarks     varchar(200),
  primary key (bank, sessionid),
  foreign key (bank, eventid) references box_events
);

-- A price category of a session and the tickets it has.
create table box_prices (
  bank        varchar(10) not null,
  priceid     varchar(20) not null,
  sessionid   varchar(20) not null,
  pricedesc   varchar(100),
  price       numeric(12,2) not null,
  tickets     integer not null default 0,
  primary key (bank, priceid),
  foreign key (bank, sessionid) references box_sessions
);

-- A field of the form of a government payment (service and payment type), in form order.
create table sadad_payment_objects (
  bank        varchar(10) not null,
  serviceid   varchar(20) not null,
  paymenttype varchar(20) not null,
  seqno       integer not null,
  objectid    varchar(40) not null,
  description varchar(100) not null,
  datatype    varchar(10) not null default 'text',   -- text or select
  fieldname   varchar(40) not null,
  primary key (bank, serviceid, paymenttype, seqno)
);

-- The sessions of an event: flag 97 SESSIONID, SESSIONDESC; flag 98 also the event's details.
create function boxofficepkg.readsessions(p_bank text, p_eventid text, p_flag text,
                                          out sessioncursor refcursor) as $$
begin
  if p_flag = '98' then
    open sessioncursor for
      select s.sessionid, s.sessiondesc, e.artistname, e.venue, e.agelimit, e.dresscode, e.eventdesc
        from box_sessions s join box_events e on e.bank = s.bank and e.eventid = s.eventid
       where s.bank = p_bank and s.eventid = p_eventid
       order by s.sessiondate, s.sessionid;
  else
    open sessioncursor for
      select s.sessionid, s.sessiondesc
        from box_sessions s
       where s.bank = p_bank and s.eventid = p_eventid
       order by s.sessiondate, s.sessionid;
  end if;
end;
$$ language plpgsql;

-- The prices of a session: flag 98 the price list (PRICELIST "desc - price") with the session's
-- date, gates-open time and remarks on each row; flag 97 PRICEDESC, PRICE and TICKETS.
create function boxofficepkg.readprice(p_bank text, p_sessionid text, p_flag text,
                                       out pricecursor refcursor) as $$
begin
  if p_flag = '98' then
    open pricecursor for
      select p.priceid, p.pricedesc || ' - ' || p.price as pricelist, p.price,
             to_char(s.sessiondate, 'DD/MM/YYYY HH24:MI') as sessiondate,
             to_char(s.gatesopen, 'DD/MM/YYYY HH24:MI') as gatesopendate, s.remarks
        from box_prices p join box_sessions s on s.bank = p.bank and s.sessionid = p.sessionid
       where p.bank = p_bank and p.sessionid = p_sessionid
       order by p.price desc, p.priceid;
  else
    open pricecursor for
      select p.priceid, p.pricedesc, p.price, p.tickets
        from box_prices p
       where p.bank = p_bank and p.sessionid = p_sessionid
       order by p.price desc, p.priceid;
  end if;
end;
$$ language plpgsql;

-- The form fields of a government payment; selecttype is 'true' when one of them is a selection.
create function sadadpkg.getgovtpaymentobjects(p_bank text, p_service text, p_paymenttype text,
                                               out objectcursor refcursor, out selecttype text) as $$
begin
  select case when count(*) > 0 then 'true' else 'false' end into selecttype
    from sadad_payment_objects
   where bank = p_bank and serviceid = p_service and paymenttype = p_paymenttype
     and datatype = 'select';
  open objectcursor for
    select objectid as object_id, description, datatype, fieldname as field_name
      from sadad_payment_objects
     where bank = p_bank and serviceid = p_service and paymenttype = p_paymenttype
     order by seqno;
end;
$$ language plpgsql;

insert into box_events (bank, eventid, eventdesc, artistname, venue, agelimit, dresscode) values
  ('BOX', 'E100', 'Desert Jazz Night', 'Amal Trio', 'Creek Amphitheatre', '12+', 'Smart casual'),
  ('BOX', 'E200', 'Winter Symphony', 'Gulf Philharmonic', 'City Concert Hall', 'All ages', 'Formal');

insert into box_sessions (bank, sessionid, eventid, sessiondesc, sessiondate, gatesopen, remarks) values
  ('BOX', 'S101', 'E100', 'Evening show', '2027-01-15 20:00', '2027-01-15 19:00', 'No re-entry'),
  ('BOX', 'S102', 'E100', 'Late show', '2027-01-15 23:00', '2027-01-15 22:30', null),
  ('BOX', 'S201', 'E200', 'Matinee', '2027-02-01 15:00', '2027-02-01 14:00', 'Children welcome');

insert into box_prices (bank, priceid, sessionid, pricedesc, price, tickets) values
  ('BOX', 'P1011', 'S101', 'Gold', 350.00, 40),
  ('BOX', 'P1012', 'S101', 'Silver', 200.00, 120),
  ('BOX', 'P1021', 'S102', 'Standard', 150.00, 80),
  ('BOX', 'P2011', 'S201', 'Family', 500.00, 25);

insert into sadad_payment_objects (bank, serviceid, paymenttype, seqno, objectid, description, datatype, fieldname) values
  ('KSA', '010', '01', 1, 'NATIONAL_ID', 'payNationalId', 'text', 'nationalid'),
  ('KSA', '010', '01', 2, 'DOB_HIJRY_DD', 'payDobHijryDD', 'text', 'dobday'),
  ('KSA', '010', '01', 3, 'PASSPORT_TYPE', 'payPassportType', 'select', 'passporttype'),
  ('KSA', '020', '01', 1, 'VIOLATION_NO', 'payViolationNo', 'text', 'violationno'),
  ('KSA', '020', '01', 2, 'PLATE_NO', 'payPlateNo', 'text', 'plateno');

-- The KSA system codes that BankNetValidator reads through backoffice2pkg.readGenSysCodes (the
-- system codes shared by every bank, the bank in the paramid): syscode 202, the payment types of
-- a SADAD service (DisplayService keeps the rows whose paramid ends, after its first 8
-- characters, with the service code: value 1 the payment type, value 2 its name); syscode 204,
-- the options of a select field (paramid 'KSA-<OBJECT_ID>', value 1 the option's value, value 2
-- its label key). The options of one field share the paramid, so a system code is keyed with
-- its datacode (sys_datavalue2) as well.
alter table gen_sys_codes drop constraint gen_sys_codes_pkey;
alter table gen_sys_codes add constraint gen_sys_codes_key unique (sys_code, sys_paramid, sys_datavalue2);

insert into gen_sys_codes (sys_code, sys_paramid, sys_datavalue1, sys_datavalue2, sys_description) values
  (202, 'KSA-P01-010', '01', 'Passport renewal', 'payment type of SADAD service 010'),
  (202, 'KSA-P02-010', '02', 'Passport issue', 'payment type of SADAD service 010'),
  (202, 'KSA-P01-020', '01', 'Traffic fine', 'payment type of SADAD service 020'),
  (204, 'KSA-PASSPORT_TYPE', 'O', 'payPassportOrdinary', 'option of payment field PASSPORT_TYPE'),
  (204, 'KSA-PASSPORT_TYPE', 'D', 'payPassportDiplomatic', 'option of payment field PASSPORT_TYPE');

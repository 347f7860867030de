-- Tables that several groups' procedures share and the core lacks (create table if not exists; add, never rewrite).
set search_path = banknet, public;

-- Statement lines of the offline copy of the AS400 accounts (offlinedbpkg.acctstate): amount
-- signed (negative = debit), in the account's currency.
create table if not exists off_account_trans (
  bank        varchar(10) not null,
  prodrefid   varchar(13) not null,
  seqno       integer not null,
  trandate    date not null,
  description varchar(60),
  detail      varchar(60),
  nar1        varchar(60),
  nar2        varchar(60),
  nar3        varchar(60),
  amount      numeric(18,3) not null,
  primary key (bank, prodrefid, seqno)
);

-- Daily limits of a customer: type 1 per account (refid = prodrefid), other types per service.
create table if not exists daily_limits (
  bank        varchar(10) not null,
  customerid  numeric not null,
  limittype   integer not null default 1,
  refid       varchar(30) not null,
  dailylimit  numeric(18,3) not null,
  userid      varchar(20),
  status      integer not null default 1,
  createdate  timestamp default now(),
  primary key (bank, customerid, limittype, refid)
);

-- Limits of a customer's sub-user on a product, set by the master user.
create table if not exists user_limits (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  subuid      varchar(20) not null,
  crlimit     numeric(18,3) default 0,
  dblimit     numeric(18,3) default 0,
  status      integer not null default 1,
  createdate  timestamp default now(),
  primary key (bank, userid, prodrefid, subuid)
);

-- Dual signature of an account: above siglimit a transaction of uid needs uid1 and uid2.
create table if not exists dual_signatures (
  bank        varchar(10) not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  uid1        varchar(20),
  uid2        varchar(20),
  siglimit    numeric(18,3) not null default 0,
  status      integer not null default 1,
  createdate  timestamp default now(),
  primary key (bank, userid, prodrefid)
);

-- Privilege keys (PINs) of an application or a user; pkstatus 1 active, 0 pending.
create sequence if not exists pkrefid_seq start 7000;
create table if not exists customer_priv_keys (
  pkrefid      numeric primary key default nextval('pkrefid_seq'),
  customerid   numeric,
  owneruid     varchar(20),
  receuid      varchar(20),
  rececomemail varchar(100),
  pk           varchar(100),
  pkdesc       varchar(200),
  prodrefids   varchar(400),
  servicecodes varchar(400),
  pkstatus     integer not null default 1,
  createdate   timestamp default now()
);

-- Exchange rates of a bank kept in the database (offline rates, rate uploads from the AS400):
-- ratecategory FOR forex; bid/ask per unit of the currency in the bank's base currency.
create table if not exists fx_rates (
  bank         varchar(10) not null,
  currency     varchar(3) not null,
  ratecategory varchar(10) not null default 'FOR',
  description  varchar(60),
  bid          numeric(18,6) not null,
  ask          numeric(18,6) not null,
  ratedate     timestamp default now(),
  primary key (bank, currency, ratecategory)
);

-- Charges of a bank per service (serviceid e.g. TOB, SWT, DDF), in the bank's base currency.
create table if not exists bank_charges (
  bank        varchar(10) not null,
  serviceid   varchar(20) not null,
  description varchar(100),
  currency    varchar(3) not null default 'AED',
  charge      numeric(18,3) not null default 0,
  status      integer not null default 1,
  primary key (bank, serviceid)
);

-- A customer's notification settings per product (detailcode e.g. PEMAIL, PMOBILENO, NOTIFYTRX).
create table if not exists cust_notifications (
  bank        varchar(10) not null,
  customerid  numeric not null,
  userid      varchar(20) not null,
  prodrefid   varchar(30) not null,
  detailcode  varchar(30) not null,
  datavalue   varchar(400),
  createdate  timestamp default now(),
  primary key (bank, customerid, userid, prodrefid, detailcode)
);

-- Seed rows of the three tables above (rates and charges of MEB and NBD).
insert into fx_rates (bank, currency, description, bid, ask) values
  ('MEB', 'USD', 'US Dollar', 3.6700, 3.6750), ('MEB', 'EUR', 'Euro', 3.9800, 4.0200),
  ('MEB', 'GBP', 'Pound Sterling', 4.6000, 4.6500),
  ('NBD', 'USD', 'US Dollar', 3.6710, 3.6740), ('NBD', 'EUR', 'Euro', 3.9900, 4.0100)
on conflict do nothing;
insert into bank_charges (bank, serviceid, description, charge) values
  ('MEB', 'TOB', 'Transfer to another bank', 10), ('MEB', 'SWT', 'Telegraphic transfer', 50),
  ('MEB', 'DDF', 'Demand draft', 25), ('MEB', 'MCQ', 'Manager cheque', 15),
  ('NBD', 'TOB', 'Transfer to another bank', 5), ('NBD', 'SWT', 'Telegraphic transfer', 40)
on conflict do nothing;

-- Transactions registered by the internet banking (insertpkg.registertransaction: a header per
-- transeqno/tranid, its values as detail rows) and read/approved by the back office
-- (backoffice2pkg.readbanktrans, updatebanktransstatus). status e.g. 41 registered, 42 awaiting
-- a second signature, 45 processed; servicemode 2 = queued while offline.
create sequence if not exists transeqno_seq start 1000;
create sequence if not exists tranid_seq start 100000;
create table if not exists bank_transactions (
  bank        varchar(10) not null,
  transeqno   numeric not null default nextval('transeqno_seq'),
  tranid      numeric not null default nextval('tranid_seq'),
  channel     varchar(4) default 'BL',
  serviceid   varchar(20) not null,
  customerid  numeric,
  userid      varchar(20),
  status      integer not null default 41,
  servicemode integer default 1,
  prodrefid   varchar(400),
  amount      numeric(18,3),
  currency    varchar(3),
  trandate    timestamp not null default now(),
  moddate     timestamp,
  primary key (bank, transeqno, tranid)
);

create table if not exists bank_transaction_details (
  bank        varchar(10) not null,
  transeqno   numeric not null,
  tranid      numeric not null,
  detailcode  varchar(30) not null,
  datavalue   varchar(400),
  primary key (bank, transeqno, tranid, detailcode)
);

-- The system log (insertpkg.insertsyslog, cursorpkg.getsysloginfo; backoffice2pkg.functionutilz
-- counts the uses of each function) and the error texts of a bank by return code.
create sequence if not exists logid_seq start 1;
create table if not exists sys_log (
  logid       numeric primary key default nextval('logid_seq'),
  bank        varchar(10),
  userid      varchar(20),
  funcname    varchar(60),
  rectype     integer,
  ipaddress   varchar(40),
  logtype     varchar(20),
  logdata     varchar(2000),
  logdate     timestamp not null default now()
);

create table if not exists error_messages (
  bank        varchar(10) not null,
  ercode      integer not null,
  ertext      varchar(400),
  moddate     timestamp default now(),
  primary key (bank, ercode)
);

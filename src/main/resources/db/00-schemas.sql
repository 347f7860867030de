-- One schema per Oracle package: the package procedure pkg.proc is the function pkg.proc.
-- The tables live in the schema banknet.
create schema banknet;
alter role banknet set search_path = banknet, public;
set search_path = banknet, public;
create schema backoffice2pkg;
create schema backoffice3pkg;
create schema backofficepkg;
create schema banktranscards;
create schema cursorbopkg;
create schema cursorpkg;
create schema deletebopkg;
create schema deletepkg;
create schema genuniqueuser;
create schema insertbopkg;
create schema insertpkg;
create schema mailboxpkg;
create schema offlinedbpkg;
create schema rollbackpkg;
create schema selectbopkg;
create schema selectpkg;
create schema temppkg;
create schema updatebo2pkg;
create schema updatepkg;

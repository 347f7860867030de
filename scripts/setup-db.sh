#!/usr/bin/env bash
# Sets up the BankNet database on this machine: installs Debian's PostgreSQL when it is missing,
# starts it, creates the user and database that the repository names (banknet/banknet) and
# loads src/main/resources/db/*.sql in name order (schemas, tables, seed data, procedures).
# An argument names another database to set up the same way (default: banknet).
set -euo pipefail
db=${1:-banknet}
cd "$(dirname "$0")/.."

if ! command -v pg_lsclusters >/dev/null 2>&1 || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq postgresql >/dev/null
fi

version=$(ls /usr/lib/postgresql | sort -n | tail -1)
if [ -z "$(pg_lsclusters -h | awk -v v="$version" '$1==v')" ]; then
  pg_createcluster "$version" main >/dev/null
fi
cluster=$(pg_lsclusters -h | awk -v v="$version" '$1==v {print $2; exit}')
if ! pg_lsclusters -h | awk -v v="$version" -v c="$cluster" '$1==v && $2==c' | grep -q online; then
  pg_ctlcluster "$version" "$cluster" start
fi
for i in $(seq 1 30); do
  su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1 && break
  sleep 1
done

su postgres -c "psql -v ON_ERROR_STOP=1 -q" <<SQL
select 'create role banknet login password ''banknet''' where not exists (select from pg_roles where rolname = 'banknet')\gexec
drop database if exists $db with (force);
create database $db owner banknet;
SQL

for f in src/main/resources/db/*.sql; do
  PGPASSWORD=banknet psql -h 127.0.0.1 -U banknet -d "$db" -v ON_ERROR_STOP=1 -q -f "$f" >/dev/null
done
echo "database $db ready"

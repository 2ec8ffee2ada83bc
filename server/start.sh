#!/usr/bin/env bash
# Starts the Parse server that the app talks to (127.0.0.1:1337/parse) on a PostgreSQL cluster of its own
# (127.0.0.1:5433, data in /var/lib/postgresql/digger1-parse). `bash server/start.sh stop` ends both.
set -e
cd "$(dirname "$0")"
PG=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
DATA=/var/lib/postgresql/digger1-parse
pg() { su postgres -c "$*"; }
if [ "$1" = stop ]; then
    [ -f parse.pid ] && kill "$(cat parse.pid)" 2>/dev/null || true
    rm -f parse.pid
    [ -d "$DATA" ] && pg "$PG/pg_ctl -D $DATA -m fast stop" || true
    exit 0
fi
if [ ! -d "$DATA" ]; then
    install -d -o postgres "$DATA"
    pg "$PG/initdb -D $DATA -A trust -U postgres" > /dev/null
fi
pg "$PG/pg_ctl -D $DATA status" > /dev/null ||
    pg "$PG/pg_ctl -D $DATA -l $DATA/log -o '-h 127.0.0.1 -p 5433 -k /tmp' -w start" > /dev/null
psql -h 127.0.0.1 -p 5433 -U postgres -tc "SELECT 1 FROM pg_roles WHERE rolname = 'parse'" | grep -q 1 ||
    psql -h 127.0.0.1 -p 5433 -U postgres -qc "CREATE USER parse PASSWORD 'parse' CREATEDB" -c "CREATE DATABASE parse OWNER parse"
curl -sf http://127.0.0.1:1337/parse/health > /dev/null && exit 0
[ -d node_modules ] || npm ci --no-audit --no-fund > /dev/null
nohup node_modules/.bin/parse-server config.json > parse.log 2>&1 &
echo $! > parse.pid
for _ in $(seq 60); do
    curl -sf http://127.0.0.1:1337/parse/health > /dev/null && exit 0
    sleep 1
done
cat parse.log
exit 1

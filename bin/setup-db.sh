#!/bin/bash
# Starts MariaDB when it is not running, creates the database weibofetch and its user, and loads
# the schema. Safe to run again: nothing that exists is dropped or changed.
# DB_NAME, DB_USER, DB_PASSWORD override the defaults (keep them in step with database.properties).
set -e
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-weibofetch}
DB_USER=${DB_USER:-weibofetch}
DB_PASSWORD=${DB_PASSWORD:-weibofetch}
SCHEMA=com.elrovik.weibofetch/src/main/resources/com/elrovik/weibofetch/config/schema.sql
SUDO=
[ "$(id -u)" = 0 ] || SUDO=sudo

if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
	$SUDO service mariadb start >/dev/null
	for i in $(seq 1 30); do
		$SUDO mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

$SUDO mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL
$SUDO mariadb "$DB_NAME" < "$SCHEMA"
echo "MariaDB ready: database $DB_NAME, user $DB_USER"

#!/bin/bash
# Stand-in for the Oracle server, which cannot be had here: Debian's MariaDB in Oracle mode on this
# machine. Installs mariadb-server if missing, starts it, and creates database pg and user pg
# (password PG, View's standard password) with all privileges on pg. Connect with
# jdbc:mariadb://localhost:3306/pg?sessionVariables=sql_mode=ORACLE
# Safe to run again: when the server already answers, only the database and user are checked.
set -e

if ! command -v mariadbd >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin --protocol=socket ping >/dev/null 2>&1; then
	if [ ! -d /var/lib/mysql/mysql ]; then
		mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
	fi
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	(mysqld_safe --user=mysql >/dev/null 2>&1 &)
	for i in $(seq 1 60); do
		mariadb-admin --protocol=socket ping >/dev/null 2>&1 && break
		sleep 1
	done
	mariadb-admin --protocol=socket ping >/dev/null
fi

mariadb --protocol=socket <<'SQL'
CREATE DATABASE IF NOT EXISTS pg;
-- Oracle takes rows that utf8mb4 makes too large for MariaDB.
ALTER DATABASE pg CHARACTER SET latin1;
CREATE USER IF NOT EXISTS 'pg'@'localhost' IDENTIFIED BY 'PG';
CREATE USER IF NOT EXISTS 'pg'@'%' IDENTIFIED BY 'PG';
GRANT ALL PRIVILEGES ON pg.* TO 'pg'@'localhost';
GRANT ALL PRIVILEGES ON pg.* TO 'pg'@'%';
SQL

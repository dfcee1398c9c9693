#!/usr/bin/env bash
# Makes what the brokers need on this machine: the folders that broker.properties names, the renderer's
# stand-in (stubs/renderer) in visualization.executable, the database
# (MariaDB) that JDBC.properties names, and the SFTP server that receives the results (OpenSSH on
# 127.0.0.1 port 22, its host keys in the brokers' known_hosts file). Installs and starts what is
# missing; safe to run again. Run as root.
set -e
cd "$(dirname "$0")"
resources=src/main/resources/edu/vt/ndssl/granite
property() { sed -n "s/^$2=//p" "$resources/$1.properties"; }

for key in output.dir graphs.dir galib.platform.dir networkx.platform.dir snap.platform.dir visualization.executable; do
  mkdir -p "$(property broker/broker $key)"
done

# The cluster's visualization renderer: its stand-in, built into visualization.executable
classes=$(mktemp -d)
javac -d "$classes" stubs/renderer/GephiToolkit.java
jar cf "$(property broker/broker visualization.executable)/visualization.jar" -C "$classes" .
rm -rf "$classes"

if ! command -v mariadb-admin > /dev/null || [ ! -x /usr/sbin/sshd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server openssh-server
fi

# The database
mariadb-admin ping > /dev/null 2>&1 || service mariadb start
for i in $(seq 30); do mariadb-admin ping > /dev/null 2>&1 && break; sleep 1; done
database=$(property resources/JDBC db.url); database=${database##*/}
user=$(property resources/JDBC db.username)
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS $database;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$(property resources/JDBC db.password)';
GRANT ALL ON $database.* TO '$user'@'localhost';
SQL
mariadb -uroot "$database" < src/main/resources/schema.sql

# The web server that receives the results
user=$(property broker/broker datatransfer.destination.user)
id "$user" > /dev/null 2>&1 || useradd -m "$user"
echo "$user:$(property broker/broker datatransfer.destination.password)" | chpasswd
directory=$(property broker/broker datatransfer.destination.directory)
mkdir -p "$directory" && chown "$user" "$directory"
if ! (exec 3<> /dev/tcp/127.0.0.1/22) 2> /dev/null; then
  mkdir -p /run/sshd
  ssh-keygen -A
  /usr/sbin/sshd -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes
fi
# Its host keys, into the known_hosts file that the brokers check it by
knownhosts=$(property broker/broker datatransfer.destination.knownhosts)
host=$(property broker/broker datatransfer.destination.host)
ssh-keygen -R "$host" -f "$knownhosts" > /dev/null 2>&1 || true
for i in $(seq 30); do keys=$(ssh-keyscan "$host" 2> /dev/null || true); [ -n "$keys" ] && break; sleep 1; done
echo "$keys" >> "$knownhosts"

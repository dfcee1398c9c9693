#!/usr/bin/env bash
# Makes what the brokers need on this machine: the folders that broker.properties names.
set -e
cd "$(dirname "$0")"
properties=src/main/resources/edu/vt/ndssl/granite/broker/broker.properties
property() { sed -n "s/^$1=//p" "$properties"; }

for key in output.dir graphs.dir galib.platform.dir networkx.platform.dir snap.platform.dir visualization.executable; do
  mkdir -p "$(property $key)"
done

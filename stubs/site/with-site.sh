#!/bin/bash
# Runs a command with the site stand-in (SiteServer.java) serving on this machine, then stops it.
# Its key, trust store and hosts file go to .site/, which the pom hands to the test JVM.
cd "$(dirname "$0")/../.."
mkdir -p .site
rm -f .site/ready
java stubs/site/SiteServer.java stubs/site/catalogo.txt .site > .site/server.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for i in $(seq 1 120); do
  [ -f .site/ready ] && break
  kill -0 $pid 2>/dev/null || { cat .site/server.log; exit 1; }
  sleep 0.5
done
"$@"

#!/usr/bin/env bash
# Starts the app with Robolectric as its host: the MQTT broker and the stand-in servers first, then the launcher
# activity, or what is given: ./start.sh [agree | login=NAME] [class [key=value | key:int=N | key:bool=B ...]]
# (agree: a first start that accepts the terms; login=NAME: signed in as NAME at a platform stand-in of its own, "{base}" in a value stands for its address)
set -e
cd "$(dirname "$0")"
bash stubs/server/broker.sh
mvn -q -B test-compile
bash stubs/server/servers.sh
rm -f target/screen.txt target/screen.png
mvn -q -B surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapp.start="$*" || true
cat target/screen.txt

#!/usr/bin/env bash
# Starts the stand-in servers in the background unless they already run (logs in target/; each holds none of the
# caller's standard streams, so a pipe after the caller ends):
# the school platform on 127.0.0.1:8090 and the class PC's file server on 127.0.0.1:8080 (both PlatformServer,
# sharing target/platform-files), the class server (ClassServer) on the MQTT broker at 127.0.0.1:1883, and the PC's
# end of "explain together" (ExplainPeer) on 127.0.0.1:38323-38325, and its end of the screen push (ScreenPeer) on
# 127.0.0.1:8123, 8125, 8126.
set -e
cd "$(dirname "$0")/../.."
[ -s target/test-cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
CP="target/test-classes:target/classes:$(cat target/test-cp.txt)"
up() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
for port in 8090 8080; do
  up $port || { nohup java -cp "$CP" stubserver.PlatformServer $port < /dev/null > target/platform-$port.log 2>&1 & }
done
# stdin from /dev/null: it keeps serving (from a terminal nohup would hand it an unreadable stdin and it would end);
# send it a message with: java -cp "$CP" stubserver.ClassServer --send TOPIC FILE.json
if ! pgrep -f stubserver.ClassServer >/dev/null; then
  nohup java -cp "$CP" stubserver.ClassServer < /dev/null > target/class-server.log 2>&1 &
fi
up 38324 || { nohup java -cp "$CP" stubserver.ExplainPeer 127.0.0.1 < /dev/null > target/explain-peer.log 2>&1 & }
up 8125 || { nohup java -cp "$CP" stubserver.ScreenPeer 127.0.0.1 < /dev/null > target/screen-peer.log 2>&1 & }
for i in $(seq 1 50); do up 8090 && up 8080 && break; sleep 0.2; done

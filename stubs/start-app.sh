#!/usr/bin/env bash
# Starts the stub server, then the app under Robolectric (AppLauncher), then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
host=${STUB_HOST:-127.0.0.1}
port=${STUB_PORT:-9080}
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
java -Dstub.host="$host" -Dstub.port="$port" -cp "target/test-classes:$(cat target/cp.txt)" stubserver.StubServer &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B surefire:test -Dtest=AppLauncher -Dstub.url="http://$host:$port/" -DtrimStackTrace=false -Dsurefire.useFile=false

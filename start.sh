#!/usr/bin/env bash
# Starts the app as a user would here: the stub server on this machine (at ApiClient's default
# address), then StartApp under Robolectric, which prints what the home screen shows.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" stubserver.StubServer 8089 stubs/rates.json &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=StartApp

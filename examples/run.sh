#!/usr/bin/env bash
# Starts the local DynamoDB (stubs/dynamodb.js) seeded with examples/seed.json on a free loopback
# port, runs the example against it, and stops it again.
set -e
cd "$(dirname "$0")/.."
(cd stubs && npm ci --no-audit --no-fund >/dev/null)
# The classpath of the driver's dependencies (BouncyCastle reads the SSLCert certificate)
mvn -q -B compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
out=$(mktemp)
node stubs/dynamodb.js 0 --seed examples/seed.json > "$out" &
pid=$!
trap 'kill $pid; rm -f "$out"' EXIT
for i in $(seq 50); do grep -q listening "$out" && break; sleep 0.2; done
java -cp "target/classes:$(cat target/classpath.txt)" examples/DynamoDBExample.java "$(awk '/listening/{print $2}' "$out")"
